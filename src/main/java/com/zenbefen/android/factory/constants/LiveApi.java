/*
 * Lists string names for live features: channel, channel node, current topic, channel detail,
 * program, replay message, spot and detail screens, chatroom messages and the spot slider. Most
 * are snake_case, but LIVE_SPOT_DETAIL and LIVE_DETAIL hold camel-case names, so lookups must
 * match each value's exact case.
 */
package com.zenbefen.android.factory.constants;

public class LiveApi {

    public static final String CHANNEL = "channel";

    public static final String CHANNEL_NODE = "channel_node";

    public static final String CHANNEL_CUR_TOPIC = "channel_curr_topic";

    public static final String CHANNEL_DETAIL = "channel_detail";

    public static final String PROGRAM = "program";

    public static final String REPLAY_MESSAGE = "replay_message";

    public static final String LIVE_SPOT_DETAIL = "LiveSpotDetail";

    public static final String LIVE_DETAIL = "LiveDetail";

    public static final String GET_CHATROOM_MESSAGE = "get_chatroom_messages";
    public static final String liveSpotSlider = "live_spot_slider";

}
