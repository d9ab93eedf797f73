/*
 * Plain mutable holder for one category with four String fields, each null until set and passed
 * through its getter and setter unchanged.
 */
package com.zenbefen.android.factory.bean;

/**
 * 报料分类: a contribution category.
 */
public class SubmitTagBean {
    private String dataId;
    private String brief;
    private String name;
    /**
     * Stored and returned as given; nothing here derives it from name.
     */
    private String py;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }
}
