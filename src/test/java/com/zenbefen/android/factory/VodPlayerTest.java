/*
 * Starts the full-screen player with a vod bundle holding an address, a title and a timestamp. It
 * checks that the player's path, current position and shown title match what was passed. The
 * timestamp travels as the string 15000 and must come back as a position of 15000.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenbefen.android.factory.ui.views.MyVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The full-screen player given an address: it plays it from the position it is given. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerTest {

    private ActivityController<VideoPlayerActivity> controller;

    @After
    public void tearDown() {
        // Destroys the player after the test so it does not run on into the next one.
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void playsTheAddressFromTheGivenPosition() {
        Bundle extra = new Bundle();
        extra.putString("sign", "vod");
        extra.putString("url", "http://127.0.0.1:18765/vod/1042.mp4");
        extra.putString("title", "视频：丹霞山航拍");
        extra.putString("timestamp", "15000");
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("extra", extra)).setup();

        MyVideoView video = find(controller.get().getWindow().getDecorView(), MyVideoView.class);
        assertEquals("http://127.0.0.1:18765/vod/1042.mp4", shadowOf(video).getVideoPath());
        assertEquals(15000, video.getCurrentPosition());
        assertEquals("视频：丹霞山航拍", ((TextView) controller.get().findViewById(R.id.channel_name)).getText().toString());
    }
}
