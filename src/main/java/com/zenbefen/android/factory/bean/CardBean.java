/*
 * Holds one card of the card page as plain fields with getters and setters; the flags are strings
 * that hold "1" when set. Because the class is Serializable, a card can be put into an Intent or
 * Bundle, which also requires its CardItemBean entries to be serializable.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One card of the card page: an optional title row with a "more" link, the edge flags and the
 * items drawn inside it.
 */
public class CardBean implements Serializable {
    private String id;
    private String title;
    private String is_title;// "1": 显示标题栏
    private String more_link;
    private String dingbian_outer_show;// "1": 外层无白边
    private String dingbian_inner_show;// "1": 内层无白边
    /**
     * The getter returns this same list, not a copy, so any change made through it changes the
     * card.
     */
    private List<CardItemBean> cardItems;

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

    public String getIs_title() {
        return is_title;
    }

    public void setIs_title(String is_title) {
        this.is_title = is_title;
    }

    public String getMore_link() {
        return more_link;
    }

    public void setMore_link(String more_link) {
        this.more_link = more_link;
    }

    public String getDingbian_outer_show() {
        return dingbian_outer_show;
    }

    public void setDingbian_outer_show(String dingbian_outer_show) {
        this.dingbian_outer_show = dingbian_outer_show;
    }

    public String getDingbian_inner_show() {
        return dingbian_inner_show;
    }

    public void setDingbian_inner_show(String dingbian_inner_show) {
        this.dingbian_inner_show = dingbian_inner_show;
    }

    public List<CardItemBean> getCardItems() {
        return cardItems;
    }

    public void setCardItems(List<CardItemBean> cardItems) {
        this.cardItems = cardItems;
    }
}
