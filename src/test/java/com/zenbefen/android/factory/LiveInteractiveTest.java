/*
 * Robolectric tests for an interactive TV channel, which open LiveVideoInteractiveActivity for
 * channel 4 of the "tv" module against a ContentServer seeded with channels, programmes, a topic
 * that ties channel 4 to a chat room, and chat messages. One test checks the stream path and
 * title, the other sends a chat message and checks the list, the cleared input and the record the
 * server stored. open builds all routes and keeps the ActivityController so tearDown can destroy
 * the activity before the server stops; it reuses CHANNELS, j and until from LiveChannelListTest
 * and PROGRAMS from LiveAudioDetailTest.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.find;
import static com.zenbefen.android.factory.LiveChannelListTest.j;
import static com.zenbefen.android.factory.LiveChannelListTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.ui.views.viewpager.SingleViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import contentserver.ContentServer;

/** A TV channel with interaction (module "tv"): its stream in the player, and the chat room. */
@RunWith(RobolectricTestRunner.class)
public class LiveInteractiveTest {

    private ContentServer server;
    /**
     * Held so the activity can be taken past setup to destroy after each test.
     */
    private ActivityController<LiveVideoInteractiveActivity> controller;

    @After
    public void tearDown() {
        // Null when a test failed before open created the controller.
        if (controller != null) {
            controller.destroy();
        }
        TestSupport.stop(server);
    }

    @Test
    public void theChannelsStreamPlaysUnderItsName() throws Exception {
        Activity activity = open();
        MyVideoView video = find(activity.getWindow().getDecorView(), MyVideoView.class);
        // The player gets its path only after the channel detail has loaded, hence the wait; the
        // expected value is channel 4's m3u8 from CHANNELS.
        until(() -> shadowOf(video).getVideoPath() != null);
        assertEquals("http://127.0.0.1:18765/live/4.m3u8", shadowOf(video).getVideoPath());
        // The channel name and its current programme, joined by a single space.
        assertEquals("韶关新闻综合 韶关新闻联播", ((TextView) activity.findViewById(R.id.channel_name)).getText().toString());
    }

    @Test
    public void aMessageSentShowsInTheChatList() throws Exception {
        Activity activity = open();
        // chatroom_id is a static on the fragment; "room4" comes from live/topics, whose entry
        // matches channel_id 4, so waiting on it means the topic request has finished.
        until(() -> "room4".equals(LiveInteractiveChatFragment.chatroom_id));
        ((SingleViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        ListView chat = (ListView) activity.findViewById(R.id.live_chat_list);
        // Two messages are seeded but only the one in room4 is expected, so the list must hold one
        // row.
        until(() -> chat.getAdapter().getCount() == 1);

        ((EditText) activity.findViewById(R.id.live_chat_input)).setText("新闻很及时");
        activity.findViewById(R.id.live_chat_send).performClick();
        until(() -> chat.getAdapter().getCount() == 2);
        assertEquals(2, chat.getAdapter().getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> sent = (Map<String, String>) chat.getAdapter().getItem(1);
        assertEquals("新闻很及时", sent.get("content"));
        // Sending also empties the input field.
        assertEquals("", ((EditText) activity.findViewById(R.id.live_chat_input)).getText().toString());
        // Index 2 is the third entry, the one appended after the two seeded messages, and its
        // chatroom_id shows the send carried room4.
        assertEquals("room4", server.store().collection("live/chat_messages").getJSONObject(2).getString("chatroom_id"));
    }

    private Activity open() throws Exception {
        // live/topic looks up one item by channel_id and wraps it under "info"; live/send_message
        // stores posted chatroom_id, content and user_name into live/chat_messages, where
        // live/messages lists it back.
        server = TestSupport.startServer("live/channels", j(LiveChannelListTest.CHANNELS),
                "live/channel_detail", j("{'handler':'list','from':'live/channels'}"),
                "live/programs", j(LiveAudioDetailTest.PROGRAMS),
                "live/program", j("{'handler':'program','from':'live/programs'}"),
                "live/topics", j("[{'channel_id':'4','chatroom_id':'room4'}]"),
                "live/topic", j("{'handler':'item','from':'live/topics','match':'channel_id','wrap':'info'}"),
                "live/chat_messages", j("[{'id':'1','chatroom_id':'room4','user_name':'网友小李','content':'开始了'},"
                        + "{'id':'2','chatroom_id':'room5','user_name':'网友','content':'别的频道'}]"),
                "live/messages", j("{'handler':'list','from':'live/chat_messages'}"),
                "live/send_message", j("{'handler':'store','into':'live/chat_messages','fields':{'chatroom_id':"
                        + "'chatroom_id','content':'content','user_name':'user_name'}}"));
        Bundle extra = new Bundle();
        extra.putString("sign", "tv");
        // Id "4" selects the TV channel in CHANNELS.
        extra.putString("id", "4");
        controller = Robolectric.buildActivity(LiveVideoInteractiveActivity.class, new Intent().putExtra("extra", extra))
                .setup();
        return controller.get();
    }
}
