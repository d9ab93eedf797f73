/*
 * Exercises the vote page against a local content server holding two votes. Choosing an option and
 * sending raises its count in the results, and sending with nothing chosen shows a message. A vote
 * that goes through a code dialog is refused with a wrong code and counted with the right one, and
 * the result bars leave no Timer thread behind. start() sets up the routes, open() builds the page
 * for a vote id and waits for its options, and the static helpers read results and toasts;
 * VoteListTest reuses j() and timers().
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.view.MyRadioGroup;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** A vote's page: choosing and sending a vote, then the results; the errors the page checks. */
@RunWith(RobolectricTestRunner.class)
public class VoteDetailTest {

    /**
     * Vote 1 has options counted 3 and 2 and is sent directly. Vote 2 has options counted 1 and 1
     * and is sent through the code dialog, as the tests below do.
     */
    static final String VOTES = j("[{'id':'1','title':'最美乡村','optionType':'1','status_flag':'ing',"
            + "'min_option':'1','max_option':'1','isVerifyCode':'2','total':5,"
            + "'options':[{'id':'11','title':'丹霞山下','total':3},{'id':'12','title':'南岭古村','total':2}]},"
            + "{'id':'2','title':'城市设施','optionType':'2','status_flag':'ing','min_option':'1','max_option':'2',"
            + "'isVerifyCode':'1','verify_type':'1','total':2,"
            + "'options':[{'id':'21','title':'公交站台','total':1},{'id':'22','title':'停车场','total':1}]}]");

    /**
     * Fields let tearDown close the page and stop the server even after a failed assertion.
     */
    private ContentServer server;
    private ActivityController<VoteDetailActivity> screen;

    /** Closes the vote's page, so its result timer posts nothing into the next test. */
    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        TestSupport.stop(server);
    }

    @Test
    public void aVoteRaisesTheChosenOptionsCountInTheResults() throws Exception {
        start();
        Activity vote = open("1");
        MyRadioGroup group = (MyRadioGroup) options(vote).getChildAt(0);
        // Chooses the second option, so its count goes from 2 to 3 and both rows then read 3票.
        group.findRadioButton((ViewGroup) group.getChildAt(1)).performClick();
        vote.findViewById(R.id.voteSubmit).performClick();

        LinearLayout results = (LinearLayout) vote.findViewById(R.id.vote_detail_result_layout);
        // Results are drawn only after the server answers, so the test waits for both rows and for
        // the updated count.
        waitFor(() -> results.getChildCount() == 2 && "3票".equals(count(results, 1)));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("3票", count(results, 0));
        assertEquals("3票", count(results, 1));
        // The send area is hidden once the results show.
        assertEquals(View.GONE, vote.findViewById(R.id.votesubmitLl).getVisibility());
    }

    @Test
    public void sendingWithNothingChosenShowsTheMessage() throws Exception {
        start();
        Activity vote = open("1");
        vote.findViewById(R.id.voteSubmit).performClick();

        // Asserted straight after the click, so the message must be shown by the click itself.
        assertEquals("没有选中任何一项", toast());
        assertEquals(View.GONE, vote.findViewById(R.id.vote_detail_result_layout).getVisibility());
    }

    @Test
    public void aVoteWithAWrongCodeIsRefusedAndTheRightCodeThenCounts() throws Exception {
        start();
        Activity vote = open("2");
        // The first row's inner layout holds the check box as its second child; checking it
        // chooses option 21, counted 1.
        LinearLayout row = (LinearLayout) options(vote).getChildAt(0);
        ((CheckBox) ((LinearLayout) row.getChildAt(1)).getChildAt(1)).performClick();

        // A code that differs from the one the verifycode route holds must leave the results
        // hidden and the send button enabled for another try.
        sendWithCode(vote, "0000");
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals("验证码错误", toast());
        assertEquals(View.GONE, vote.findViewById(R.id.vote_detail_result_layout).getVisibility());
        assertTrue(vote.findViewById(R.id.voteSubmit).isEnabled());

        // With the matching code, option 21 goes from 1 to 2 while 22 stays at 1.
        sendWithCode(vote, "6381");
        LinearLayout results = (LinearLayout) vote.findViewById(R.id.vote_detail_result_layout);
        waitFor(() -> results.getChildCount() == 2 && "2票".equals(count(results, 0)));
        assertEquals("2票", count(results, 0));
        assertEquals("1票", count(results, 1));
    }

    @Test
    public void theResultBarsStopTheirTimersOnceDrawn() throws Exception {
        start();
        // The snapshot is taken before the page exists, so any Timer thread the bars start counts
        // as new.
        Set<Thread> before = timers();
        Activity vote = open("1");
        MyRadioGroup group = (MyRadioGroup) options(vote).getChildAt(0);
        group.findRadioButton((ViewGroup) group.getChildAt(0)).performClick();
        vote.findViewById(R.id.voteSubmit).performClick();
        LinearLayout results = (LinearLayout) vote.findViewById(R.id.vote_detail_result_layout);
        waitFor(() -> results.getChildCount() == 2);

        // Holds once every live Timer thread already existed before, which means the bars' timers
        // have ended. The first option went from 3 to 4.
        waitFor(() -> before.containsAll(timers()));
        assertEquals("4票", count(results, 0));
        assertTrue(before.containsAll(timers()));
    }

    /** The live threads of java.util.Timer. */
    static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    private static void sendWithCode(Activity vote, String typed) throws InterruptedException {
        // The dialog from before the click is kept so that a new one can be told apart from a
        // dialog left by an earlier send.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        vote.findViewById(R.id.voteSubmit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
        // The custom area's first child is a group whose second child is the code field.
        ViewGroup box = (ViewGroup) ((ViewGroup) code.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) box.getChildAt(1)).setText(typed);
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void start() throws Exception {
        // Routes are given as name and payload pairs. vote/vote is configured with the closed and
        // wrong-code errors and reads its codes from vote/verifycode.
        server = TestSupport.startServer("vote/votes", VOTES,
                "vote/detail", j("{'handler':'list','from':'vote/votes'}"),
                "vote/vote", j("{'handler':'vote','from':'vote/votes','codes':'vote/verifycode',"
                        + "'closed':{'ErrorCode':'VOTE_CLOSED','ErrorText':'投票已结束'},"
                        + "'wrong_code':{'ErrorCode':'VERIFY_CODE_ERROR','ErrorText':'验证码错误'}}"),
                "vote/verifycode", j("[{'type':'2','session_id':'vs-2','code':'6381','img':''}]"));
    }

    private Activity open(String id) throws InterruptedException {
        Bundle extra = new Bundle();
        extra.putString("sign", "vote");
        extra.putString("id", id);
        screen = Robolectric.buildActivity(VoteDetailActivity.class, new Intent().putExtra("extra", extra)).setup();
        Activity vote = screen.get();
        // Options come from the detail route's answer, so the page is returned only once at least
        // one of them is present.
        waitFor(() -> options(vote).getChildCount() > 0);
        return vote;
    }

    static LinearLayout options(Activity vote) {
        return (LinearLayout) vote.findViewById(R.id.vote_detail_option_layout);
    }

    static String count(LinearLayout results, int row) {
        return ((TextView) results.getChildAt(row).findViewById(R.id.option_progressTxt)).getText().toString();
    }

    static String toast() {
        // Returns an empty string before any toast, so waitFor can poll it without failing.
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static String j(String json) {
        // Lets JSON be written with single quotes; an apostrophe inside the content would be
        // turned into a double quote as well.
        return json.replace('\'', '"');
    }
}
