/*
 * Serializable mutable holder for one list row, with a getter and setter per field and no logic.
 * Its only non-String field, img, is an ImageData, which is itself Serializable, so the whole row
 * can go through Java serialization.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One row of a news list. On the first page, rows flagged is_slide go to the carousel and rows
 * flagged is_module to the module grid above the list.
 */
public class NewsBean implements Serializable {
    private String id;
    private String title;
    private String brief;
    private String cssid;
    private String module_id;
    private String content_fromid;
    private String outlink;
    private String column_id;
    private String column_name;
    /**
     * Kept as a string exactly as set; nothing here parses or formats it.
     */
    private String create_time;
    /**
     * Both flags are strings, not booleans, so a caller tests them by comparing text; a check
     * should call equals on the expected constant rather than on the getter's result, since the
     * field is null until set and calling equals on null throws NullPointerException.
     */
    private String is_slide;
    private String is_module;
    /**
     * Null until set; the getter returns this same object, so changing its url, width or height
     * through it changes the row.
     */
    private ImageData img;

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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_slide() {
        return is_slide;
    }

    public void setIs_slide(String is_slide) {
        this.is_slide = is_slide;
    }

    public String getIs_module() {
        return is_module;
    }

    public void setIs_module(String is_module) {
        this.is_module = is_module;
    }

    public ImageData getImg() {
        return img;
    }

    public void setImg(ImageData img) {
        this.img = img;
    }
}
