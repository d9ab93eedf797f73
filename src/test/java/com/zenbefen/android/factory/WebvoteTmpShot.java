package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.view.MyRadioGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebvoteTmpShot {
    @Test
    public void shot() throws Exception {
        ContentServer server = ContentServer.start(18765, new File("stubs/sample-data"));
        try {
            Bundle extra = new Bundle();
            extra.putString("sign", "vote");
            extra.putString("id", "1");
            Activity vote = Robolectric.buildActivity(VoteDetailActivity.class, new Intent().putExtra("extra", extra)).setup().get();
            waitFor(() -> ((LinearLayout) vote.findViewById(R.id.vote_detail_option_layout)).getChildCount() > 0);
            MyRadioGroup group = (MyRadioGroup) ((LinearLayout) vote.findViewById(R.id.vote_detail_option_layout)).getChildAt(0);
            group.findRadioButton((ViewGroup) group.getChildAt(1)).performClick();
            save(vote, "/tmp/webvote-options.png");
            vote.findViewById(R.id.voteSubmit).performClick();
            LinearLayout results = (LinearLayout) vote.findViewById(R.id.vote_detail_result_layout);
            waitFor(() -> results.getChildCount() == 2);
            for (int i = 0; i < 150; i++) { com.zenbefen.android.factory.testutil.TestSupport.idle(); Thread.sleep(10); }
            save(vote, "/tmp/webvote-results.png");
        } finally {
            server.stop();
        }
    }

    static void save(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
