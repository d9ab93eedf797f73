/*
 * Serializable mutable holder for one special topic, one getter and setter per field and no logic.
 * Every field is a String except summary, an array of Summary, which is Serializable too, so the
 * whole object can go through Java serialization.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One special topic (专题) of a special-topic list or detail.
 */
public class SpecialBean implements Serializable {
    private String id;
    private String title;
    private String outlink;
    private String brief;
    /**
     * Both times stay strings as set; this class neither parses nor compares them.
     */
    private String create_time;
    private String update_time;
    private String imgUrl;
    /**
     * The getter returns this array itself, not a copy, so writing into it changes the topic; it
     * is null until set, and its length is whatever the setter was given.
     */
    private Summary[] summary;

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

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Summary[] getSummary() {
        return summary;
    }

    public void setSummary(Summary[] summary) {
        this.summary = summary;
    }
}
