/*
 * Collects shared values: a default page size and a side distance as ints, and string keys for
 * requests, templates, location, sharing, payment URLs, push, comments and video data. Many keys
 * share the same text under different names, such as "id", "title", "column_id" and
 * "content_fromid". When two such keys are put into one map or Bundle, they refer to a single
 * entry, and the later put replaces the earlier one.
 */
package com.zenbefen.android.factory.constants;

/**
 * 公共常量定义类
 *
 */

public class Constants {


    /**
     * 每页请求的默认数量
     */
    public static final int DETAULT_COUNT = 20;

    /**
     * 左右的间距
     */
    public static final int LEFT_RIGHT_DISTANCE = 50;

    /**
     * 请求api
     */
    public static final String API = "api";

    /**
     * module唯一标识
     */
    public static final String TEMPLATE = "template";

    /**
     * 标题
     */
    public static final String TITLE = "title";

    /**
     * 自定义属性
     */
    public static final String EXTRA = "extra";

    /**
     * 自定义唯一标识
     */
    public static final String ID = "id";
    /**
     * module_list
     */
    public static final String MODULE_LIST = "module_list";
    /**
     * module_go
     */
    public static final String MODULE_GO = "module_go";
    /**
     * SIGN
     */
    public static final String SIGN = "sign";

    /**
     * latitude
     */
    public static final String LAT_KEY = "latitude";
    /**
     * longitude
     */
    public static final String LNG_KEY = "longitude";
    /**
     * 地址
     */
    public static final String ADDRESS = "address";

    /**
     * baidu_latitude
     */
    public static final String BAIDU_LATITUDE = "baidu_latitude";
    /**
     * baidu_longitude
     */
    public static final String BAIDU_LONGITUDE = "baidu_longitude";

    /**
     * The parts are joined at compile time into one comma-separated list with no spaces; a new
     * entry needs its own comma, or two names run together.
     */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    public static final String OUTLINK = "outLink";

    /**
     * 是否接收推送
     */
    public static final String IS_REVEIVE_NOTIFY = "is_receive_notify";
    /**
     * This is a full dotted name under com.zenbefen.android.app, unlike the short keys around it.
     */
    public static final String ClearAllSecondActivity = "com.zenbefen.android.app.clearall";

    /**
     * activity 传值
     */
    public static final String Share_TITLE = "title";
    /**
     * These share keys use the same strings as COMMENT_CONTENT, VOD_CONTENT_URL and VOD_PIC_URL,
     * so combined they address the same Bundle entries.
     */
    public static final String Share_CONTENT = "content";
    public static final String Share_CONTENT_URL = "content_url";
    public static final String Share_IMG_URL = "pic_url";
    public static final String Share_IMG_PATH = "pic_path";
    public static final String Share_MODULE = "module";

    /**
     * 分享用的bitmap
     */
    public static final String SHARE_BITMAP = "bitmap";

    /**
     * 分享经纬度
     */
    public static final String SHARE_LON = "lon";

    /**
     * Sharing uses the short keys lat and lon, which are distinct from LAT_KEY and LNG_KEY.
     */
    public static final String SHARE_LAT = "lat";

    /**
     * Each of these module suffixes begins with a dot, so appending M_MAIN to a base x gives
     * x.main with the separator already included.
     */
    public static final String M_MAIN = ".main";
    public static final String M_LOGIN = ".login";

    public static final String M_CHECKTEL = ".checkphone";

    public static final String M_CONFIRMTEL = ".confirmtel";

    public static final String M_SET_PASSWORD = ".setpwd";
    public static final String M_UCENTER = ".ucenter";
    public static final String M_LOGIN_BY_PHONE = ".loginbyphone";
    /**
     * The payment keys are camelCase, unlike most keys here, and must be matched exactly as
     * written.
     */
    public static final String Pay_SuccessUrl="successUrl";
    public static final String Pay_ErrorUrl="errorUrl";
    public static final String Pay_CancleUrl="cancelUrl";

    /**
     * 从通知栏过来的isPush字段
     */
    public static final String ISPUSH="ispush";

    /*****************评论相关************************/
    public static final String COMMENT_APP_ID = "app_uniqueid";
    public static final String COMMENT_MOD_ID = "mod_uniqueid";
    public static final String COMMENT_COLUMN_ID = "column_id";
    public static final String COMMENT_CONTENT_ID = "content_id";
    public static final String COMMENT_TITLE = "content_title";
    /**
     * COMMENT_CONTENTID ("contentid") differs from COMMENT_CONTENT_ID ("content_id") only by the
     * underscore, so the two are distinct keys.
     */
    public static final String COMMENT_CONTENTID = "contentid";
    public static final String COMMENT_CMID = "cmid";
    public static final String COMMENT_CID = "cid";
    public static final String COMMENT_CONTENT = "content";
    public static final String COMMENT_FID = "fid";


    /*****************VOD相关************************/
    public static final String VOD_BEAN = "vod_bean";

    /**
     * VOD_ID, VOD_TITLE, VOD_NAME and VOD_URL reuse generic strings, so VOD_ID equals ID, and
     * VOD_TITLE equals TITLE and Share_TITLE.
     */
    public static final String VOD_ID = "id";

    public static final String VOD_PIC_URL = "pic_url";

    public static final String VOD_CONTENT_URL = "content_url";

    public static final String VOD_URL = "url";

    public static final String VOD_TITLE = "title";

    public static final String VOD_TIME_STAMP = "timestamp";

    public static final String VOD_BUNDLE_ID = "bundle_id";

    public static final String VOD_MODULE_ID = "module_id";

    public static final String VOD_NAME = "name";

    public static final String VOD_SHARE_MAP = "share_map";

    public static final String VOD_LOGO_URL = "logo_url";

    public static final String VOD_RATIO_WIDTH = "ratio_width";

    public static final String VOD_RATIO_HEIGHT = "ratio_height";

    public static final String VOD_CONTENT_FROMID = "content_fromid";


    /**
     * CONTENT_FROMID holds the same text as VOD_CONTENT_FROMID, so either name reads the same
     * entry.
     */
    public static final String CONTENT_FROMID = "content_fromid";

    public static final String VOD_COLUMN_ID = "column_id";

    public static final String VOD_IS_AUDIO = "is_audio";

    public static final String VOD_PUBLISH_TIME = "publish_time";
}
