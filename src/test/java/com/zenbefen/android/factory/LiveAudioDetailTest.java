/*
 * Tests LiveAudioDetailActivity for channel 1 against a local ContentServer that serves the
 * channel list, channel detail, programme and programme-guide paths. The guide and tab checks read
 * each page's ProgramBaseAdapter rows through lists() and the TagLayout titles, and turn pages by
 * tapping a tab title. The playback checks read the service intents Robolectric records, run
 * AudioService by hand, and check the play button's icon and the saved play state. j, until and
 * CHANNELS come from LiveChannelListTest. tearDown destroys any started service and resets the
 * static playing flag and nowPosition, which outlive a single test.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.all;
import static com.zenbefen.android.factory.testutil.TestSupport.find;
import static com.zenbefen.android.factory.LiveChannelListTest.j;
import static com.zenbefen.android.factory.LiveChannelListTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ProgramBaseAdapter;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.ui.views.xlistview.XListView;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.views.tab.TagLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import contentserver.ContentServer;

/** A radio channel's screen: its programme guide by day, and playing its stream through AudioService. */
@RunWith(RobolectricTestRunner.class)
public class LiveAudioDetailTest {

    /**
     * Two programmes for channel 1 in zone 0 and one in zone -1, which the tests expect on
     * yesterday's date, plus one for channel 2 with no stream. The single quotes go through j.
     */
    static final String PROGRAMS = "[{'channel_id':'1','zone':'0','theme':'早间新闻','start_time':'00:00','display':'1',"
            + "'m3u8':'http://127.0.0.1:18765/replay/1/0/1.m3u8'},"
            + "{'channel_id':'1','zone':'0','theme':'夜间节目','start_time':'23:59','display':'1',"
            + "'m3u8':'http://127.0.0.1:18765/replay/1/0/2.m3u8'},"
            + "{'channel_id':'1','zone':'-1','theme':'昨日新闻','start_time':'08:00','display':'1',"
            + "'m3u8':'http://127.0.0.1:18765/replay/1/-1/1.m3u8'},"
            + "{'channel_id':'2','zone':'0','theme':'路况直通车','start_time':'07:30','display':'1','m3u8':''}]";

    private ContentServer server;
    /**
     * Built only by the playback test; tearDown destroys it when set.
     */
    private ServiceController<AudioService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        AudioService.playing = false;
        LiveJsonParse.nowPosition = 0;
        TestSupport.stop(server);
    }

    @Test
    public void theGuideShowsTodayAndTheDayChosenByItsTab() throws Exception {
        Activity activity = open();
        // At first only today's page has a guide; other pages load when their tab is chosen.
        until(() -> lists(activity).size() == 1);
        List<LiveProgramBean> today = lists(activity).get(0);
        // Two, because the zone -1 and channel 2 entries are not part of channel 1's today.
        assertEquals(2, today.size());
        assertEquals("早间新闻", today.get(0).getTheme());
        // Dates use the yyyy-MM-dd form built by day.
        assertEquals(day(0), today.get(0).getDates());
        // Start times of 00:00 and 23:59 put the current time inside the first programme for
        // nearly the whole day.
        assertEquals("正在播放：早间新闻", ((TextView) activity.findViewById(R.id.live_audio_detail_program_name)).getText().toString());

        List<String> tabs = new ArrayList<String>();
        TextView yesterday = null;
        // Collects every text view under the strip in layout order, which are the tab titles.
        for (TextView tab : textViews(find(activity.getWindow().getDecorView(), TagLayout.class))) {
            tabs.add(tab.getText().toString());
            if ("昨天".equals(tab.getText().toString())) {
                yesterday = tab;
            }
        }
        // Three tabs, matching the save_time of 72 hours in CHANNELS that the weekday test
        // replaces.
        assertEquals("[昨天, 今天, 明天]", tabs.toString());
        yesterday.performClick();
        until(() -> lists(activity).size() == 2);
        // The page order of the two lists is not relied on; yesterday's is the one with a single
        // programme.
        List<LiveProgramBean> other = lists(activity).get(0).size() == 1 ? lists(activity).get(0) : lists(activity).get(1);
        assertEquals("昨日新闻", other.get(0).getTheme());
        assertEquals(day(-1), other.get(0).getDates());
    }

    @Test
    public void tappingAPastProgrammePlaysThatProgramme() throws Exception {
        Activity activity = open();
        // Waits for the automatic play request too, and takes it off the queue, so the next
        // started service read is the one from the tap.
        until(() -> lists(activity).size() == 1 && shadowOf(activity).peekNextStartedService() != null);
        shadowOf(activity).getNextStartedService();
        TestSupport.findText(find(activity.getWindow().getDecorView(), TagLayout.class), "昨天").performClick();
        until(() -> lists(activity).size() == 2);

        // the first row of yesterday's guide, at its place below the list's header rows
        XListView yesterday = find(activity.getWindow().getDecorView(), XListView.class,
                list -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                        && "昨日新闻".equals(((LiveProgramBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getTheme()));
        // List positions count the header rows, so the first programme row is at the header count.
        yesterday.performItemClick(null, yesterday.getHeaderViewsCount(), 0);
        // Lets the posted play work run before the checks.
        TestSupport.idle();

        // Yesterday's programme plays its own replay stream.
        assertEquals("http://127.0.0.1:18765/replay/1/-1/1.m3u8", shadowOf(activity).getNextStartedService().getStringExtra("url"));
        assertEquals("正在播放：昨日新闻", ((TextView) activity.findViewById(R.id.live_audio_detail_program_name)).getText().toString());
    }

    @Test
    public void playStartsTheServiceWithTheChannelsStreamAndTheButtonFollowsItsState() throws Exception {
        Activity activity = open();
        // Opening the screen starts the service by itself.
        until(() -> shadowOf(activity).peekNextStartedService() != null);
        Intent play = shadowOf(activity).getNextStartedService();
        assertEquals(AudioService.class.getName(), play.getComponent().getClassName());
        assertEquals("play", play.getStringExtra("state"));
        // The channel's live stream from CHANNELS.
        assertEquals("http://127.0.0.1:18765/live/1.m3u8", play.getStringExtra("url"));
        ImageView button = (ImageView) activity.findViewById(R.id.footer_left_btn);
        // The button shows the pause icon while playback is requested.
        assertEquals(R.drawable.player_icon_pause_2x, shadowOf(button.getDrawable()).getCreatedFromResId());

        // the service plays the stream and says so
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("url")),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Robolectric only records started services, so the recorded intent is delivered to a
        // built service by hand.
        service = Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1);
        until(() -> AudioService.playing);
        assertTrue(AudioService.playing);
        // The service also saves its state in shared preferences.
        assertEquals("playing", SharedPreferenceService.getInstance(activity).get("audio_play_state", ""));

        // pause from the screen
        button.performClick();
        // Runs the click's posted work before the next recorded intent is read.
        TestSupport.idle();
        Intent pause = shadowOf(activity).getNextStartedService();
        assertEquals("pause", pause.getStringExtra("state"));
        assertEquals(R.drawable.player_icon_play_2x, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Delivered as a second start command to the same service instance.
        service.withIntent(pause).startCommand(0, 2);
        TestSupport.idle();
        assertFalse(AudioService.playing);
        assertEquals("pause", SharedPreferenceService.getInstance(activity).get("audio_play_state", ""));
    }

    @Test
    public void aProgrammeChosenOnAnotherDayStaysChosenWhenTheChannelIsOpenedAgain() throws Exception {
        // PROGRAMS has a single closing bracket, so this appends a second yesterday programme at
        // 20:00.
        String programs = PROGRAMS.replace("]", ",{'channel_id':'1','zone':'-1','theme':'昨日戏曲','start_time':'20:00',"
                + "'display':'1','m3u8':'http://127.0.0.1:18765/replay/1/-1/2.m3u8'}]");
        start(LiveChannelListTest.CHANNELS, programs);
        ActivityController<LiveAudioDetailActivity> first = build();
        XListView yesterday = yesterday(first.get(), 2);
        // One past the first programme row, which selects the 20:00 programme.
        yesterday.performItemClick(null, yesterday.getHeaderViewsCount() + 1, 0);
        TestSupport.idle();
        assertEquals("正在播放：昨日戏曲", programName(first.get()));
        // The activity is fully destroyed, so the reopened screen can only get the choice from
        // state kept outside it.
        first.pause().stop().destroy();

        ActivityController<LiveAudioDetailActivity> again = build();
        yesterday(again.get(), 2);
        // The choice made on yesterday's page is shown again on the new screen.
        assertEquals("正在播放：昨日戏曲", programName(again.get()));
        again.pause().stop().destroy();

        // a day later that page's guide holds one programme fewer: it shows, with nothing chosen in it
        TestSupport.stop(server);
        // The server restarts with only one programme for yesterday, while the remembered choice
        // points at the second row.
        start(LiveChannelListTest.CHANNELS, PROGRAMS);
        Activity shorter = build().get();
        yesterday(shorter, 1);
        // The page still loads and shows its single programme.
        assertEquals(1, yesterdaySize(shorter));
    }

    @Test
    public void aGuideOfManyDaysNamesTheirWeekdays() throws Exception {
        // today's weekday plus ten days: the first day shown, eight days before today's weekday, is a Saturday
        int days = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 + 10;
        // save_time is in hours, e.g. 13 days becomes 312.
        start(LiveChannelListTest.CHANNELS.replace("'save_time':'72'", "'save_time':'" + days * 24 + "'"), PROGRAMS);
        Activity activity = build().get();
        until(() -> lists(activity).size() == 1);
        List<String> tabs = new ArrayList<String>();
        for (TextView tab : textViews(find(activity.getWindow().getDecorView(), TagLayout.class))) {
            tabs.add(tab.getText().toString());
        }
        assertEquals(days, tabs.size());
        assertEquals("周六", tabs.get(0));
        assertEquals("周日", tabs.get(1));
        // The last three tabs keep their relative names instead of weekdays.
        assertEquals("[昨天, 今天, 明天]", tabs.subList(days - 3, days).toString());
    }

    private Activity open() throws Exception {
        start(LiveChannelListTest.CHANNELS, PROGRAMS);
        return build().get();
    }

    private void start(String channels, String programs) throws Exception {
        // Pairs of path and JSON answer; the channel detail and program paths are given as handler
        // entries naming the path they draw from.
        server = TestSupport.startServer("live/channels", j(channels),
                "live/channel_detail", j("{'handler':'list','from':'live/channels'}"),
                "live/programs", j(programs), "live/program", j("{'handler':'program','from':'live/programs'}"));
    }

    private static ActivityController<LiveAudioDetailActivity> build() {
        Bundle extra = new Bundle();
        extra.putString("sign", "radio");
        extra.putString("id", "1");
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(LiveAudioDetailActivity.class, new Intent().putExtra("extra", extra)).setup();
    }

    /** Turns to yesterday's page once today's guide is in, and gives its list once it holds that many programmes. */
    private static XListView yesterday(Activity activity, int size) throws InterruptedException {
        until(() -> lists(activity).size() == 1);
        TestSupport.findText(find(activity.getWindow().getDecorView(), TagLayout.class), "昨天").performClick();
        // Waits for the exact size so that a guide from an earlier load is not taken.
        until(() -> yesterdaySize(activity) == size);
        // The page's list is the one whose first row after the headers is yesterday's first
        // programme.
        return find(activity.getWindow().getDecorView(), XListView.class, list -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() && "昨日新闻".equals(
                ((LiveProgramBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getTheme()));
    }

    /** The number of programmes in yesterday's guide (the one that starts with 昨日新闻), 0 before it is in. */
    private static int yesterdaySize(Activity activity) {
        for (List<LiveProgramBean> list : lists(activity)) {
            if (!list.isEmpty() && "昨日新闻".equals(list.get(0).getTheme())) {
                return list.size();
            }
        }
        return 0;
    }

    private static String programName(Activity activity) {
        return ((TextView) activity.findViewById(R.id.live_audio_detail_program_name)).getText().toString();
    }

    /** The programme lists loaded so far, in the order of their pages. */
    static List<List<LiveProgramBean>> lists(Activity activity) {
        List<List<LiveProgramBean>> lists = new ArrayList<List<LiveProgramBean>>();
        for (XListView list : all(activity.getWindow().getDecorView(), XListView.class)) {
            ListAdapter adapter = list.getAdapter();
            // XListView wraps its adapter when it has header rows; the wrapped adapter's count and
            // items exclude the headers.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // Lists backed by any other adapter are not programme guides and are skipped.
            if (adapter instanceof ProgramBaseAdapter) {
                List<LiveProgramBean> items = new ArrayList<LiveProgramBean>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    items.add((LiveProgramBean) adapter.getItem(i));
                }
                lists.add(items);
            }
        }
        return lists;
    }

    static List<TextView> textViews(View root) {
        return all(root, TextView.class);
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // The same yyyy-MM-dd form that getDates is compared against.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
