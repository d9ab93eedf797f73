/*
 * Serializable mutable holder for one special-topic entry; every field is a String with its own
 * getter and setter and no logic, so any parsing, including splitting childImgPath, happens
 * outside this class.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One content entry of a special topic; childImgPath holds the child picture URLs, each followed
 * by "#".
 */
public class SpecialContent implements Serializable {
    /**
     * id, columnId, moduleId and content_fromid are independent strings; nothing here checks that
     * any is set, and all start as null.
     */
    private String id;
    private String brief;
    private String title;
    private String columnId;
    private String moduleId;
    private String outlink;
    private String content_fromid;
    /**
     * Held as a string; this class does not turn it into any layout choice itself.
     */
    private String cssid;
    private String specialContentColumn;
    /**
     * With two pictures p1 and p2 the value reads "p1#p2#"; split("#") on it yields exactly two
     * elements, because String.split drops trailing empty strings, so the final "#" adds no empty
     * entry.
     */
    private String childImgPath;
    private String imgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getSpecialContentColumn() {
        return specialContentColumn;
    }

    public void setSpecialContentColumn(String specialContentColumn) {
        this.specialContentColumn = specialContentColumn;
    }

    public String getChildImgPath() {
        return childImgPath;
    }

    public void setChildImgPath(String childImgPath) {
        this.childImgPath = childImgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
