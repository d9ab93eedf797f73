/*
 * Holds the string keys for user info, base and system sets, publish and comment URL entries, app
 * id and key entries, and a percent display switch. Several values contain a slash, such as
 * publish/content_url, which is the same form as the attrs/ keys in ModuleData. All are
 * compile-time constants, so changing a value requires recompiling the classes that use it.
 */
package com.zenbefen.android.factory.constants;

public class ApiConstants {


    public static final String USER_INFO = "userInfo";
    public static final String BASE_SET = "baseset";
    public static final String SYSTEM_SET = "systemset";

    public static final String PUBLISH_COLUMN_URL = "publish/column_url";
    public static final String PUBLISH_GETSLIDEINFO_URL = "publish/getSlideInfo_url";
    public static final String PUBLISH_RELATED_CONTENT_URL = "publish/related_content_url";
    public static final String PUBLISH_CONTENT_URL = "publish/content_url";

    public static final String COMMENT_URL = "comment/comment_url";
    public static final String COMMENT_HOT_URL = "comment/comment_hot_url";
    public static final String ADD_COMMENT_URL = "comment/addComment_url";
    public static final String COMMENT_VOTE_URL = "comment/comment_vote_url";

    public static final String PUBLISH_GETCONTENTBYID_URL = "publish/getContentById_url";
    public static final String PUBLISH_DETAIL_URL = "publish/detail_url";


    public static final String ANDROID_APP_ID = "android_appid";
    public static final String ANDROID_APP_KEY = "android_appkey";
    public static final String AVOS_CHANNEL_NAME = "avos/android_channel_name";
    public static final String USERAGENT_USERNAME = "useragent_username";

    /**
     * 显示评论下的百分比数
     */
    public static final String SHOW_PERCENT_COUNT = "show_percent_count";

}
