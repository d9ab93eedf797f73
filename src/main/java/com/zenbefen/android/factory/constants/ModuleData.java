/*
 * Defines the keys used to read module and template configuration. Most values share the attrs/
 * prefix, the slash form that LiveUtil passes as ListBackground to ConfigureUtils.getMultiColor.
 * Plain keys such as id, name, sign, module_id and column_id carry no prefix. All are compile-time
 * String constants, so a changed value takes effect only after the classes using it are
 * recompiled.
 */
package com.zenbefen.android.factory.constants;

/**
 * 模版相关常量定义
 *
 */

public class ModuleData {

    /**
     * API, Id and Sign hold the same text as Constants.API, ID and SIGN, so either class's
     * constant reads the same entry.
     */
    public static final String API = "api";
    public static final String Id = "id";
    public static final String Name = "name";
    public static final String Sign = "sign";
    public static final String Pic = "pic";
    public static final String Icon = "icon";
    public static final String Index_Content = "attrs/index_content";
    public static final String Navigate_Right_Action = "attrs/navigate_right_action";
    public static final String Navigate_Left_Action = "attrs/navigate_left_action";
    public static final String Title_Center = "attrs/title_center";
    /**
     * The attrs/ keys mix snake_case, such as card_color, with camelCase, such as listBackground,
     * so each must be used exactly as spelled; a change of case gives a different key.
     */
    public static final String Card_Color = "attrs/card_color";
    public static final String Card_Vertical_Space = "attrs/card_vertical_space";
    public static final String Card_Horizontal_Space = "attrs/card_horizontal_space";
    public static final String Card_Content_Top_Distance = "attrs/card_content_top_distance";
    public static final String Card_Content_Side_Distance = "attrs/card_content_side_distance";
    public static final String Module_Type = "attrs/module_type";
    /**
     * Attrs is the shared prefix without its slash; Attrs + "/" + "listBackground" equals
     * ListBackground.
     */
    public static final String Attrs = "attrs";
    public static final String Ui = "ui";
    public static final String ListBackground = "attrs/listBackground";
    public static final String TitleTextSize = "attrs/titleTextSize";
    public static final String TitleTextLeading = "attrs/titleTextLeading";
    public static final String TitleColor = "attrs/titleColor";
    public static final String TitleLines = "attrs/titleLines";
    public static final String BriefTextSize = "attrs/briefTextSize";
    public static final String BriefTextLeading = "attrs/briefTextLeading";
    public static final String BriefColor = "attrs/briefColor";
    public static final String BriefLines = "attrs/briefLines";
    public static final String ShowTime = "attrs/showTime";
    public static final String ShowViews = "attrs/showViews";
    public static final String ShowTitle = "attrs/showTitle";
    public static final String ShowBrief = "attrs/showBrief";
    public static final String ItemHeight = "attrs/itemHeight";
    public static final String TitleBgAlpha = "attrs/titleBgAlpha";
    public static final String TitleBgColor = "attrs/titleBgColor";
    public static final String SlideHeight = "attrs/slideHeight";
    public static final String SliderStyle = "attrs/sliderStyle";
    public static final String NavBarBackground = "attrs/navBarBackground";
    public static final String NavBarTitle = "attrs/navBarTitle";
    public static final String SlidePicCount = "attrs/slidePicCount";
    /**
     * Module_Id and Column_id are plain keys without the attrs/ prefix that their neighbors carry;
     * Column_id has the same text as Constants.COMMENT_COLUMN_ID and VOD_COLUMN_ID.
     */
    public static final String Module_Id = "module_id";
    public static final String Column_id = "column_id";
    public static final String ItemPicWidth = "attrs/itemPicWidth";
    public static final String ItemPicHeight = "attrs/itemPicHeight";
    public static final String ModuleIsLevel2 = "attrs/moduleIsLevel2";
    public static final String English_Name = "english_name";
    public static final String ModuleIconPercent = "attrs/moduleIconPercent";
    public static final String ShowSlide = "attrs/showSlide";
    public static final String ModuleDetailSlide = "attrs/moduleDetailSlide";
    public static final String ContributeListStyle = "attrs/contributeListStyle";
    public static final String NeedContributeLogin = "attrs/need_contribute_login";
    public static final String SlideScale = "attrs/slideScale";
    /**
     * WebUrl's value is the word webview rather than a URL, and it has no attrs/ prefix.
     */
    public static final String WebUrl = "webview";
    public static final String ShowNumRow = "attrs/showNumRow";
    public static final String ShowOrderFunctions = "attrs/showOrderFunctions";
    public static final String ColumnBackgroundColor = "attrs/columnBackgroundColor";
    public static final String ColumnHeight = "attrs/columnHeight";
    public static final String ColumnSpace = "attrs/columnSpace";
    public static final String ColumnFontSize = "attrs/columnFontSize";
    public static final String ColumnFontColor = "attrs/columnFontColor";
    public static final String ColumnCheckedBackgroundColor = "attrs/columnCheckedBackgroundColor";
    public static final String ColumnLocalCity = "attrs/columnLocalCity";
    public static final String ColumnUnderLineHeight = "attrs/columnUnderLineHeight";
    public static final String ColumnAverage = "attrs/columnAverage";
    public static final String ColumnStyle = "attrs/columnStyle";
    public static final String ColumnCheckedBackgroundColorAlpha = "attrs/columnCheckedBackgroundColorAlpha";
    public static final String ColumnBackgroundColorAlpha = "attrs/columnBackgroundColorAlpha";
    public static final String OpenColumn = "attrs/openColumn";
    public static final String DividerColor = "attrs/dividerColor";
    public static final String IsOpenComment = "attrs/isOpenComment";
    public static final String IsOpenShare = "attrs/isOpenShare";
    public static final String IsOpenHeader = "attrs/isOpenHeader";
    public static final String WidthHeightPercent = "attrs/widthHeightPercent";
    public static final String SHARE_SET_TITLE = "attrs/shareSetTitle";//分享设置标题
    public static final String SHARE_SET_BRIEF = "attrs/shareSetBrief";//分享设置简介
    public static final String SHARE_SET_LINK = "attrs/shareSetLink";//分享设置"点击进入查看详情"的字样
    public static final String ShouldShowNavLogo = "attrs/shouldShowNavLogo";//是否显示导航栏Logo
    public static final String CornerPicLocation = "attrs/cornerPicLocation";//角标文件位置
    public static final String ShouldShowSlideTitle = "attrs/shouldShowSlideTitle";//自登录页导航是否显示滚动新闻标题
    public static final String ButtonBgColor = "attrs/button_backgroundcolor";//注册按钮背景色
    /**
     * ButtonGo has no attrs/ prefix; its text is button_go.
     */
    public static final String ButtonGo = "button_go";//菜单小红点
    public static final String tabar_navi = "attrs/tabar_navi";//底部tab导航
    public static final String showCoverColumn = "attrs/showCoverColumn";//是否展示覆盖月排行
    public static final String VodPlayAutoNext = "attrs/vodPlayAutoNext";//vod连播
    /**
     * The value of ListPicShow is all lowercase, unlike the camelCase of the constant's name.
     */
    public static final String ListPicShow = "attrs/listpicshow";
    /**
     * Unlike every other value here, this one begins with an underscore and contains no slash;
     * appended to a name x, it gives x_listStyleSet.
     */
    public static final String ListStyleSet="_listStyleSet";
}
