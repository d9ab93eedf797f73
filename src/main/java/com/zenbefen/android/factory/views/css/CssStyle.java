/*
 * Holds one list item style as plain strings: title and brief font size and colour, whether the
 * brief and date show, and the content background colour, with a getter and setter for each. Being
 * Serializable, a style can be passed or stored whole.
 */
package com.zenbefen.android.factory.views.css;

import java.io.Serializable;

/**
 * The look of one list item style (the keys of constants.ListConstant).
 */
public class CssStyle implements Serializable {
    /**
     * Sizes and colours stay unparsed strings; whatever applies the style has to convert them.
     */
    private String titleFontSize;
    private String titleFontColor;
    private String briefFontSize;
    private String briefFontColor;
    private String showBrief;
    private String showDate;
    private String contentBgColor;

    public String getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(String titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public String getTitleFontColor() {
        return titleFontColor;
    }

    public void setTitleFontColor(String titleFontColor) {
        this.titleFontColor = titleFontColor;
    }

    public String getBriefFontSize() {
        return briefFontSize;
    }

    public void setBriefFontSize(String briefFontSize) {
        this.briefFontSize = briefFontSize;
    }

    public String getBriefFontColor() {
        return briefFontColor;
    }

    public void setBriefFontColor(String briefFontColor) {
        this.briefFontColor = briefFontColor;
    }

    public String getShowBrief() {
        return showBrief;
    }

    public void setShowBrief(String showBrief) {
        this.showBrief = showBrief;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getContentBgColor() {
        return contentBgColor;
    }

    public void setContentBgColor(String contentBgColor) {
        this.contentBgColor = contentBgColor;
    }
}
