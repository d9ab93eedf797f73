package com.zenbefen.android.factory.bean;

/**
 * One vote category (a cell of the vote module's grid).
 */
public class VoteSortBean {
    private String id;//投票分类ID
    private String text;//分类名称

    /**
     * Both values stay null until set; the id is text, not a number.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
