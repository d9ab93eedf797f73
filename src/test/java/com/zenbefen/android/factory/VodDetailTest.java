/*
 * Drives the video detail screen against a local content server whose routes are configured per
 * test. It checks that the video's address reaches the player, that its title, play count and
 * related videos show, and that comments can be written and liked. open() starts the server with
 * three videos in column 3, one comment with a useful count of 2, and routes for item, related,
 * comment list, add and vote, then builds the activity for one id. comments() switches to the
 * comment tab and returns its list, and list() finds a ListViewLayout by the type of its adapter.
 * Sign-in lives in static fields of Variable, which tearDown resets.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.find;
import static com.zenbefen.android.factory.LiveChannelListTest.j;
import static com.zenbefen.android.factory.LiveChannelListTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.TagLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/** A video's detail (module "vod"): player, title, related videos, and the comments with their likes. */
@RunWith(RobolectricTestRunner.class)
public class VodDetailTest {

    /**
     * The three videos share column_id 3, so the related list of any one of them holds the other
     * two.
     */
    static final String ITEMS = "[" + item("1042", "视频：丹霞山航拍", "1286") + "," + item("1043", "视频：韶关美食地图", "864")
            + "," + item("1044", "视频：北江夜景", "532") + "]";

    /**
     * Builds one video's JSON with single quotes, which j() turns into double quotes. The id
     * doubles as content_id and content_fromid and names the mp4 path. clicks feeds the play
     * count: 1286 shows as 1286次播放.
     */
    static String item(String id, String title, String clicks) {
        return "{'id':'" + id + "','content_id':'" + id + "','content_fromid':'" + id + "','column_id':'3',"
                + "'column_name':'视频','bundle_id':'livmedia','module_id':'vod','site_id':'1','title':'" + title + "',"
                + "'brief':'简介','keywords':'韶关','source':'韶关台','publish_time':'1765500000','click_num':'" + clicks + "',"
                + "'video':'http://127.0.0.1:18765/vod/" + id + ".mp4','aspect':'16:9'}";
    }

    /**
     * Kept in fields so tearDown can destroy the activity and stop the server even when an
     * assertion fails.
     */
    private ContentServer server;
    private ActivityController<VodDetailsTypeTwoPlayerActivity> controller;

    @After
    public void tearDown() {
        // Resets the user fields that aLikeRaisesTheCountOnce sets, so later tests don't start
        // with them.
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_TOKEN = "";
        if (controller != null) {
            controller.destroy();
        }
        TestSupport.stop(server);
    }

    @Test
    public void theVideoShowsItsTitleAndRelatedVideosAndPlaysItsAddress() throws Exception {
        Activity activity = open();
        MyVideoView video = find(activity.getWindow().getDecorView(), MyVideoView.class);
        // The path is read only once the player has one, since the item comes from the server.
        until(() -> shadowOf(video).getVideoPath() != null);
        assertEquals("http://127.0.0.1:18765/vod/1042.mp4", shadowOf(video).getVideoPath());
        assertEquals("视频：丹霞山航拍", ((TextView) activity.findViewById(R.id.channel_name)).getText().toString());
        assertEquals("1286次播放", ((TextView) activity.findViewById(R.id.play_num)).getText().toString());

        ListViewLayout related = list(activity, VodNewSingleListAdapter.class);
        // Two, not three: the related route is configured to match on column_id and to exclude the
        // opened id, so 1042 gets 1043 and 1044.
        until(() -> related.getAdapter().getCount() == 2);
        assertEquals("视频：韶关美食地图", ((VodDetailBean) related.getAdapter().getItem(0)).getTitle());
        assertEquals("视频：北江夜景", ((VodDetailBean) related.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void aCommentAddedShowsInTheList() throws Exception {
        Activity activity = open();
        ListViewLayout comments = comments(activity);

        // The tap only records the start of CommentActivity; the test then builds that activity
        // itself from the captured intent.
        activity.findViewById(R.id.comment_img).performClick();
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("1042", write.getBundleExtra("extra").getString("content_id"));
        Activity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.comment_edit)).setText("北江边也很美");
        comment.findViewById(R.id.comment_send).performClick();
        until(comment::isFinishing);
        assertTrue(comment.isFinishing());

        // The list only sees the new comment after a reload. The stored comment then follows the
        // seeded one, at position 1.
        comments.onRefresh();
        until(() -> comments.getAdapter().getCount() == 2);
        CommentBean added = (CommentBean) comments.getAdapter().getItem(1);
        assertEquals("北江边也很美", added.getContent());
        // Drawing the row with no convertView checks that the adapter binds the text into the row,
        // not only into the bean.
        View row = comments.getAdapter().getView(1, null, (ViewGroup) comments.getListView());
        assertEquals("北江边也很美", ((TextView) row.findViewById(R.id.comment_item_content_tv)).getText().toString());
    }

    @Test
    public void aLikeRaisesTheCountOnce() throws Exception {
        // A user id and token let the vote route's signedIn check pass, so the like is counted.
        Variable.SETTING_USER_ID = "7";
        Variable.SETTING_USER_TOKEN = "token-7";
        Activity activity = open();
        ListViewLayout comments = comments(activity);
        NewCommentListAdapter adapter = (NewCommentListAdapter) comments.getAdapter();
        // The bean is kept so the test can watch its useful field go from the seeded 2 to 3.
        CommentBean liked = (CommentBean) adapter.getItem(0);

        View row = adapter.getView(0, null, (ViewGroup) comments.getListView());
        row.findViewById(R.id.comment_item_zan_layout).performClick();
        until(() -> "3".equals(liked.getUseful()));
        assertEquals("3", liked.getUseful());
        ImageView zan = (ImageView) row.findViewById(R.id.comment_item_zan_img);
        // The icon is checked on the tapped row, and it must have been created from the active
        // like drawable.
        assertEquals(R.drawable.comment_like_active, shadowOf(zan.getDrawable()).getCreatedFromResId());

        // a second tap, on the row drawn again, sends nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A new row view carries no click state from the first one, so refusing the second like
        // has to rest on what the adapter keeps for the comment.
        View again = adapter.getView(0, null, (ViewGroup) comments.getListView());
        again.findViewById(R.id.comment_item_zan_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Real time is given to any request the second tap might have sent, and the idle
        // afterwards runs its callbacks. Only then are the bean and the stored comment checked to
        // still read 3.
        Thread.sleep(500);
        TestSupport.idle();
        assertEquals("3", liked.getUseful());
        assertEquals("3", server.store().collection("comment/comments").getJSONObject(0).getString("useful"));
    }

    @Test
    public void aLikeWithoutSigningInAsksToSignIn() throws Exception {
        Activity activity = open();
        ListViewLayout comments = comments(activity);
        CommentBean comment = (CommentBean) comments.getAdapter().getItem(0);

        View row = comments.getAdapter().getView(0, null, (ViewGroup) comments.getListView());
        row.findViewById(R.id.comment_item_zan_layout).performClick();
        until(() -> toasts().contains("需登录后才可点赞"));
        assertTrue(toasts().contains("需登录后才可点赞"));
        // Without a user, the count stays at the seeded 2 both in the bean and in the server's
        // store.
        assertEquals("2", comment.getUseful());
        assertEquals("2", server.store().collection("comment/comments").getJSONObject(0).getString("useful"));
    }

    @Test
    public void aNewVideoOpensAfterAFailedOneAndClearsTheRelatedVideosItHasNone() throws Exception {
        // Adds video 1050 in column 4 and opens id 9999, which matches no item, so the screen
        // starts from a failed load. ITEMS holds a single ']', so the replace appends 1050 at the
        // end of the array.
        Activity activity = open(ITEMS.replace("]", "," + item("1050", "视频：南华寺", "17").replace("'column_id':'3'",
                "'column_id':'4'") + "]"), "9999");
        MyVideoView video = find(activity.getWindow().getDecorView(), MyVideoView.class);
        ListViewLayout related = list(activity, VodNewSingleListAdapter.class);

        // newIntent hands 1042 to the same activity, which must then load it as if it had been
        // opened with it.
        controller.newIntent(intent("1042"));
        until(() -> related.getAdapter().getCount() == 2);
        assertEquals("http://127.0.0.1:18765/vod/1042.mp4", shadowOf(video).getVideoPath());
        assertEquals(2, related.getAdapter().getCount());

        // 1050 is alone in column 4 and is excluded from its own related list. The two rows left
        // from 1042 must therefore be cleared, giving a count of 0.
        controller.newIntent(intent("1050"));
        until(() -> "http://127.0.0.1:18765/vod/1050.mp4".equals(shadowOf(video).getVideoPath())
                && related.getAdapter().getCount() == 0);
        assertEquals("视频：南华寺", ((TextView) activity.findViewById(R.id.channel_name)).getText().toString());
        assertEquals(0, related.getAdapter().getCount());
    }

    /**
     * Builds the extras bundle the screen reads, with sign set to vod and id naming the video.
     */
    private static Intent intent(String id) {
        Bundle extra = new Bundle();
        extra.putString("sign", "vod");
        extra.putString("id", id);
        return new Intent().putExtra("extra", extra);
    }

    private Activity open() throws Exception {
        return open(ITEMS, "1042");
    }

    private Activity open(String items, String id) throws Exception {
        server = TestSupport.startServer("vod/items", j(items),
                "vod/item", j("{'handler':'item','from':'vod/items','match':'id'}"),
                "vod/related", j("{'handler':'related','from':'vod/items','match':'column_id','exclude':'exclude_id'}"),
                "comment/comments", j("[{'id':'1','cmid':'1042','app_uniqueid':'livmedia','mod_uniqueid':'vod',"
                        + "'content_id':'1042','column_id':'3','content':'航拍太美了','username':'网友阿明','useful':'2'}]"),
                "comment/list", j("{'handler':'list','from':'comment/comments'}"),
                "comment/add", j("{'handler':'store','into':'comment/comments','fields':{'cmid':'cmid','app_uniqueid':"
                        + "'app_uniqueid','mod_uniqueid':'mod_uniqueid','content_id':'content_id','column_id':'column_id',"
                        + "'content':'content','username':'username'}}"),
                "comment/vote", j("{'handler':'signedIn','nologin':{'ErrorCode':'NOLOGIN','ErrorText':'请先登录'},"
                        + "'then':{'handler':'increment','from':'comment/comments','match':'id','field':'useful'}}"));
        // setup() runs create, start and resume and makes the activity visible before it is
        // returned.
        controller = Robolectric.buildActivity(VodDetailsTypeTwoPlayerActivity.class, intent(id)).setup();
        return controller.get();
    }

    /** Turns to the comment tab and waits for its first page. */
    private static ListViewLayout comments(Activity activity) throws InterruptedException {
        MyVideoView video = find(activity.getWindow().getDecorView(), MyVideoView.class);
        until(() -> shadowOf(video).getVideoPath() != null);
        // Of the tag texts, only the one labelled 详情·评论 is clicked.
        for (TextView tab : LiveAudioDetailTest.textViews(find(activity.getWindow().getDecorView(), TagLayout.class))) {
            if ("详情·评论".equals(tab.getText().toString())) {
                tab.performClick();
            }
        }
        ListViewLayout comments = list(activity, NewCommentListAdapter.class);
        // Exactly one comment is seeded, so a count of 1 means the first page has arrived.
        until(() -> comments.getAdapter().getCount() == 1);
        assertEquals(1, comments.getAdapter().getCount());
        return comments;
    }

    /**
     * Returns the first ListViewLayout whose adapter is an instance of the given type, or null if
     * none has one yet.
     */
    private static ListViewLayout list(Activity activity, Class<?> adapter) {
        for (ListViewLayout list : TestSupport.all(activity.getWindow().getDecorView(), ListViewLayout.class)) {
            if (adapter.isInstance(list.getAdapter())) {
                return list;
            }
        }
        return null;
    }

    /**
     * Collects the text of every toast the application has shown, so a later toast cannot hide the
     * sign-in message.
     */
    private static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        }
        return texts;
    }
}
