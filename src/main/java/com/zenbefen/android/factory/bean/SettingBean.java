package com.zenbefen.android.factory.bean;

/**
 * 设置/关于 data: the about text (an HTML fragment).
 */
public class SettingBean {
    /**
     * An HTML fragment; render it as HTML, or its tags show as literal text.
     */
    private String about;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }
}
