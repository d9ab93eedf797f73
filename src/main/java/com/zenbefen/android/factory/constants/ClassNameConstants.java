/*
 * Gives constant names to class-name strings for six numbered list types and for detail,
 * info-and-list, chat, list, audio and player screens. Callers compare or build class names
 * through these constants instead of spelling them out.
 */
package com.zenbefen.android.factory.constants;

/**
 * Simple names of the video screen classes.
 */
public class ClassNameConstants {

    /**
     * The first type has no numeric suffix in its constant name; the rest run from VOD_2 to VOD_6
     * and match VodTypeTwo to VodTypeSix.
     */
    public static final String VOD = "VodTypeOne";
    public static final String VOD_2 = "VodTypeTwo";
    public static final String VOD_3 = "VodTypeThree";
    public static final String VOD_4 = "VodTypeFour";
    public static final String VOD_5 = "VodTypeFive";
    public static final String VOD_6 = "VodTypeSix";
    public static final String VOD_DETAIL_Info = "VodPlayDetailInfo";
    public static final String VOD_DETAIL_Player = "VodDetailsTypeTwoPlayer";
    public static final String VOD_DETAIL_Chat = "VodChatDetail";
    public static final String VOD_LIST = "VodShowDetailInfo";
    public static final String VOD_AUDIO = "VodAudioDetails";
    public static final String VOD_DETAIL = "VodDetails";
    public static final String VOD_DETAIL_InfoAndList = "VodDetailsTypeTwo";

    public static final String VIDEO_PLAYER = "VideoPlayer";
}
