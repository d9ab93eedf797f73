/*
 * Names the string keys for list display settings. These cover background and content colors;
 * title and brief font size, color, alignment, line count and spacing; show switches for brief,
 * views, date, source, comments, title and logo; image ratios; and content distances. Apart from
 * LIST, each value is the same text as its constant's name, and the keys are camelCase without the
 * attrs/ prefix that ModuleData uses.
 */
package com.zenbefen.android.factory.constants;

/**
 * The class has only static final String constants, which are inlined into the classes that use
 * them, so changing a value means recompiling those classes.
 */
public class ListConstant {

    public static final String LIST="";

    /**
     * 背景色
     */
    public static final String globalbackground = "globalbackground";
    /**
     * 标题字体大小
     */
    public static final String titleFontSize = "titleFontSize";
    /**
     * 标题字体颜色
     */
    public static final String titleFontColor = "titleFontColor";
    /**
     * 简介字体大小
     */
    public static final String briefFontSize = "briefFontSize";
    /**
     * 简介字体颜色
     */
    public static final String briefFontColor = "briefFontColor";
    /**
     * 标题字体对齐方式
     */
    public static final String titleAlign = "titleAlign";
    /**
     * 是否显示简介
     */
    public static final String showBrief = "showBrief";
    /**
     * 是否显示浏览次数
     */
    public static final String showClickNum = "showClickNum";

    /**
     * 是否显示日期
     */
    public static final String showDate = "showDate";
    /**
     * 是否显示来源
     */
    public static final String showSource = "showSource";
    /**
     * 是否显示评论数
     */
    public static final String showCommentsNum = "showCommentsNum";
    /**
     * 是否显示标题
     */
    public static final String showTitle = "showTitle";
    /**
     * 标题行距
     */
    public static final String titleLineDistance = "titleLineDistance";
    /**
     * 简介行数
     */
    public static final String briefLineNum = "briefLineNum";
    /**
     * 简介行距
     */
    public static final String briefLineDistance = "briefLineDistance";
    /**
     * 简介与标题之间的间距
     */
    public static final String spaceBriefToTitle = "spaceBriefToTitle";
    /**
     * 位图宽占屏幕比例
     */
    public static final String imageWidthAsScreenRatio = "imageWidthAsScreenRatio";
    /**
     * 位图高占宽比例
     */
    public static final String imageHeightAsWidthRatio = "imageHeightAsWidthRatio";
    /**
     * 图标对齐方式
     */
    public static final String logoImageAlign = "logoImageAlign";
    /**
     * 是否显示图标
     */
    public static final String showLogoImage = "showLogoImage";
    /**
     * contentTopDistance
     */
    public static final String contentTopDistance = "contentTopDistance";
    /**
     * contentSideDistance
     */
    public static final String contentSideDistance = "contentSideDistance";
    /**
     * contentLineColor
     */
    public static final String contentLineColor = "contentLineColor";
    /**
     * contentBgColor
     */
    public static final String contentBgColor = "contentBgColor";
    /**
     * contentOutSideDistance
     */
    public static final String contentOutSideDistance = "contentOutSideDistance";
    /**
     * contentOutTopDistance
     */
    public static final String contentOutTopDistance = "contentOutTopDistance";
    /**
     * titleLineNum
     */
    public static final String titleLineNum = "titleLineNum";

}
