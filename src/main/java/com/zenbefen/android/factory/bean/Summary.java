/*
 * Serializable mutable holder with five String fields and paired accessors, no logic; being
 * Serializable lets SpecialBean and SpecialSlideBean, which hold Summary objects, serialize as
 * well.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A special-topic slide or summary entry; for slides, content holds the picture URL.
 */
public class Summary implements Serializable {
    private String id;
    private String title;
    /**
     * One field serves both uses, so whether it holds a picture URL or text depends only on where
     * the object came from; nothing here tells them apart.
     */
    private String content;
    private String outLink;
    private String moduleId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
