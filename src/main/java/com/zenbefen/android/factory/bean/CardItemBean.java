/*
 * Mutable holder for one card item, filled through its setters and read back through matching
 * getters with no logic in between. It implements Serializable, so every object reachable from it
 * must be serializable too: CardPicBean is, and the list put into childs_data must be a
 * serializable implementation such as ArrayList.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a card; cssid picks how the card adapter draws it.
 */
public class CardItemBean implements Serializable {
    private String cssid;
    private String content_id;
    private String module_id;
    private String title;
    private String brief;
    private String outlink;
    private CardPicBean indexpic;
    /**
     * The getter hands back this same list, not a copy, so adding or removing pictures through it
     * changes the item itself; it is null until setChilds_data runs.
     */
    private List<CardPicBean> childs_data;// 图片组、图标、幻灯
    /**
     * Primitive, so it starts false until setRead(true) is called and can never be null.
     */
    private boolean read;

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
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

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public CardPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(CardPicBean indexpic) {
        this.indexpic = indexpic;
    }

    public List<CardPicBean> getChilds_data() {
        return childs_data;
    }

    public void setChilds_data(List<CardPicBean> childs_data) {
        this.childs_data = childs_data;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
