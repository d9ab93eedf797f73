package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A picture inside a card item (icon grid, picture group or slide), opening its own link.
 */
public class CardPicBean implements Serializable {
    /**
     * Serializable because it is held inside CardItemBean; without it, serializing a card item
     * that has pictures fails.
     */
    private String title;
    private String url;
    private String outlink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
