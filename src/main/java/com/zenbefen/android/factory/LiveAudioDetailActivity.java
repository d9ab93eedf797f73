/*
 * Shows a live audio channel: one tab per day of its program schedule, a now-playing title, and a
 * footer play/pause button with a progress bar. On create it requests the channel details. If the
 * channel differs from the stored one, its live stream starts; either way, the day pages are then
 * built and keyed by zone, where 0 is today, -1 yesterday and 1 tomorrow. Selecting a page loads
 * that zone's schedule, first from the local cache and then from the network, and tapping an
 * eligible program plays its stream. Playback commands go through one handler to AudioService,
 * while receivers registered in onStart update the progress bar and play state. The channel id,
 * play state, zone and position are kept in shared preferences so a later visit restores the
 * highlight.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ProgramAdapter;
import com.zenbefen.android.factory.adapter.ProgramBaseAdapter;
import com.zenbefen.android.factory.adapter.ProgramTwoAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.constants.LiveUtil;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.xlistview.XListView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveAudioDetailActivity extends BaseSimpleActivity {

    /**
     * Message codes for the playback handler: STATE_PLAY starts a URL, STATE_PLAYING resumes,
     * STATE_PAUSE pauses.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;

    private FrameLayout mPagerLayout;
    private SimplePagerView mPagerView;
    private TextView mProgramName;
    private ImageView mPlayBtn;
    private SeekBar mSeekBar;
    /**
     * Channel id from the launching bundle; it is used in every request URL and compared with the
     * stored "live_play_id" to decide whether this channel is the one playing.
     */
    private String id = "";

    private String live_url = "";
    private String save_time;//节目可显示回放的范围时间
    private String channel_name;
    private TelephoneBroadcastReceiver telReceiver;
    private MyProgressBroadCastReceiver receiver;
    private MediaStateBroadcastReceiver stateReceiver;
    /**
     * Mirror of the playback state ("play", "playing", "pause", or whatever a state broadcast
     * sends), which decides what the play button does on the next tap.
     */
    private String play = "";
    /**
     * Set when opening this channel starts its live stream, so the next non-empty schedule load
     * records the parser's current program as the playing position.
     */
    private boolean isFirst = false;

    private static final String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Zone of the playing program, paired with nowPosition; only the list of this zone gets the
     * highlight and title.
     */
    private int day = 0;// 当前
    private int nowPosition = -1;// 当前节目位置
    // 当前是第几周的第几天
    private int dayOfWeek, begin, num;
    private boolean isNewliveDetailStyle;
    /**
     * oldAdapter is the adapter holding the current highlight, so setAdapterPosition can clear it
     * when another list is selected.
     */
    private ProgramBaseAdapter adapter, oldAdapter;
    /**
     * Row last highlighted in oldAdapter, used to scroll back to it when its page is selected
     * again.
     */
    private int oldPosition;
    //每页列表数据
    private SparseArray<XListView> mListMap = new SparseArray<>();
    /**
     * Adapters by zone; a zone only gets one once a non-empty schedule is shown, and until then
     * selecting its page triggers a load.
     */
    private SparseArray<ProgramBaseAdapter> mAdapterMap = new SparseArray<>();
    /**
     * Loading overlays by zone, hidden when that zone's cached or remote data arrives or the
     * request fails.
     */
    private SparseArray<LinearLayout> mRequestLayoutMap = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_audio_detail_layout);
        isNewliveDetailStyle = ConvertUtils.toBoolean(LiveUtil.LoadLiveDetailStyle(module_data));
        getViews();
        setListeners();
        id = bundle.getString("id");
        // The views must exist before this call, because the channel response sets the button icon
        // and builds the pages.
        loadChannelData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receivers are registered once, here, and released in onDestroy.
        if (receiver == null) {
            receiver = new MyProgressBroadCastReceiver();
            IntentFilter filter = new IntentFilter(getPackageName() + ".progress");
            registerReceiver(receiver, filter);
            telReceiver = new TelephoneBroadcastReceiver();
            IntentFilter filter1 = new IntentFilter(getPackageName()
                    + ".telephone");
            registerReceiver(telReceiver, filter1);

            stateReceiver = new MediaStateBroadcastReceiver();
            IntentFilter f = new IntentFilter(getPackageName() + ".media.state");
            registerReceiver(stateReceiver, f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the play state and the playing zone and row, which the service or an earlier
        // visit may have changed while this screen was away.
        play = mSharedPreferenceService.get("audio_play_state", "");
        day = mSharedPreferenceService.get("live_play_zone", 0);
        nowPosition = mSharedPreferenceService.get("live_play_position", -1);

        // "stop" and any unknown state fall through to the play icon, the same as "pause".
        if ("play".equals(play) || "playing".equals(play)) {
            mPlayBtn.setImageResource(R.drawable.player_icon_pause_2x);
        } else if ("pause".equals(play)) {
            mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
        } else {
            mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
        }
    }

    @Override
    protected void onDestroy() {
        setResult(0);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (telReceiver != null) {
            unregisterReceiver(telReceiver);
        }
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
        // AudioService.playing is a static flag, so it still reports the service's state while
        // this screen is closing.
        if (AudioService.playing) {
            showToast("后台播放中，请注意流量!", 0);
        }
        super.onDestroy();
    }


    private void getViews() {
        mPagerLayout = (FrameLayout) findViewById(R.id.live_audio_detail_pager_layout);
        mPagerView = new SimplePagerView(this, R.layout.default_tag_pager_layout, module_data, actionBar);
        mPagerView.enableTabBar(true);
        mPagerLayout.addView(mPagerView);

        mProgramName = (TextView) findViewById(R.id.live_audio_detail_program_name);
        mPlayBtn = (ImageView) findViewById(R.id.footer_left_btn);
        mSeekBar = (SeekBar) findViewById(R.id.footer_seekbar);

    }

    private void setListeners() {
        //tab切换，列表数据加载
        mPagerView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                mPagerView.getTagLayout().move(i, v);
            }

            @Override
            public void onPageSelected(int i) {
                mPagerView.getTagLayout().updatePosition(i, false);
                // Page index i maps to zone i + 2 - num; with num = 3, pages 0, 1 and 2 become
                // zones -1, 0 and 1.
                int currentZone = 2 - num + i;
                if (mAdapterMap.get(currentZone) == null) {
                    // The 500 ms delay passes the zone as the message code; negative zones work
                    // because the handler only reads msg.what.
                    mLoadDataHandler.sendEmptyMessageDelayed(currentZone, 500);
                } else {
                    // The page holding the current highlight scrolls back to that row when it is
                    // shown again.
                    if (oldAdapter != null && oldAdapter == mAdapterMap.get(currentZone)) {
                        if (mListMap.get(currentZone) != null) {
                            mListMap.get(currentZone).setSelection(oldPosition);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        //播放、暂停
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap pauses while playing and resumes while paused; "stop" or no state yet only
                // asks the user to pick a program.
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(STATE_PLAYING);

                } else {
                    showToast("请选择要播放的节目", 0);
                }
            }
        });
    }

    private void loadAudioHandler(String url) {
        // Without a connection nothing is sent to the service, and an empty URL is silently
        // ignored.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            if (!TextUtils.isEmpty(url)) {
                Message msg = new Message();
                msg.what = STATE_PLAY;
                msg.obj = url;
                handler.sendMessage(msg);
            }
        }
    }


//=======================================================数据获取

    //获取标题，tab数据、默认播放链接m3u8
    private void loadChannelData() {
        // Answered through channel_handler, whose case 0 reads the JSON array of channel details.
        String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id;
        loadData(url, channel_handler, 0l);
    }


    //生成tab数据
    private void setTagData(String saveTime) {
        // save_time is a count of hours; it is turned into whole days, and at least three pages
        // are kept so yesterday, today and tomorrow always exist. Example: "168" gives 7 pages,
        // "48" gives 2, which is raised to 3.
        if (TextUtils.isEmpty(saveTime)) {
            num = 3;
        } else {
            num = Integer.parseInt(saveTime) / 24;
            if (num < 3) {
                num = 3;
            }
        }

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Calendar counts Sunday as 1, so subtracting one gives an index into week, with Sunday as
        // 0.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // 显示开始是星期几: num - 2 days before today, so only num % 7 moves the weekday
        begin = (dayOfWeek + 7 - num % 7 + 2) % 7;

        //tab中的view
        List<View> views = new ArrayList<>();
        List<TabData> tabs = new ArrayList<>();

        //设置tab栏数据
        int top = Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(
                module_data, "attrs/columnHeight", "35")));
        XListView mListView;

        // With num = 3 on a Wednesday (dayOfWeek 3), begin is (3 + 7 - 3 + 2) % 7 = 2, so i runs
        // 2, 3, 4. Those three pages become yesterday, today and tomorrow, and any earlier pages
        // get weekday names from week[i % 7].
        for (int i = begin; i < num + begin; i++) {
            TabData tab;
            // The last three pages are always labelled as relative days instead of weekday names.
            if (i == begin + num - 3) {
                tab = new TabData("昨天", "昨天");
            } else if (i == begin + num - 2) {
                tab = new TabData("今天", "今天");
            } else if (i == (begin + num - 1)) {
                tab = new TabData("明天", "明天");
            } else {
                tab = new TabData(week[i % 7], week[i % 7]);
            }
            tabs.add(tab);

            //内容布局
            View view = getLayoutInflater().inflate(R.layout.live_detail_pager, null);
            //设置列表数据
            mListView = (XListView) view.findViewById(R.id.list_view);
            mListView.init(top, 0);
            //设置loading遮蔽层
            final LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
            ConfigureUtils.getLoadingGifView(mContext, requestLayout);

            views.add(view);

            // The key runs from 2 - num for the first page up to 1 for the last, so today's page
            // is always zone 0.
            mListMap.put(i - begin - num + 2, mListView);
            mRequestLayoutMap.put(i - begin - num + 2, requestLayout);
        }

        mPagerView.getTagLayout().setTags(tabs);
        mPagerView.setViews(views);

        //加载数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page num - 2 is today's zone 0; selecting it fires onPageSelected, which starts
                // the first schedule load.
                mPagerView.getViewPager().setCurrentItem(num - 2, true);
            }
        }, 100);


    }

//================================================================================音频播放加载

    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long position = intent.getLongExtra("position", 0);
            long total = intent.getLongExtra("total", 0);
            // A zero total is skipped to avoid dividing by zero. Example: position 30000 of total
            // 120000 gives 25 on the 0–100 bar.
            if (total > 0) {
                int progress = (int) (position * 100 / total);
                mSeekBar.setProgress(progress);
                mSeekBar.invalidate();
            }
        }
    }

    private class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 有来电
            mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
            // Only the button and local state change here; no pause command is sent to the service
            // from this receiver.
            play = "pause";
        }
    }

    private class MediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any state is stored as given, so one other than the three checked below leaves the
            // icon unchanged but still changes what the play button does.
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
            }
            if (play.equals("playing")) {
                mPlayBtn.setImageResource(R.drawable.player_icon_pause_2x);
            }
            if (play.equals("stop")) {
                mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    // Storing the channel id marks this channel as the playing one, which
                    // channel_handler and the highlight check compare against later.
                    mSharedPreferenceService.put("live_play_id", id);
                    // Static mode flag on the service, set before the start intent so the service
                    // sees live mode.
                    AudioService.MODE = "live";
                    Intent intent = new Intent(LiveAudioDetailActivity.this,
                            AudioService.class);
                    intent.putExtra("state", "play");
                    intent.putExtra("url", msg.obj + "");
                    startService(intent);
                    mPlayBtn.setImageResource(R.drawable.player_icon_pause_2x);
                    play = "play";
                    break;
                case STATE_PLAYING:
                    Intent intent2 = new Intent(LiveAudioDetailActivity.this,
                            AudioService.class);
                    intent2.putExtra("state", "playing");
                    startService(intent2);
                    mPlayBtn.setImageResource(R.drawable.player_icon_pause_2x);
                    play = "playing";
                    break;
                case STATE_PAUSE:
                    Intent intent3 = new Intent(LiveAudioDetailActivity.this,
                            AudioService.class);
                    intent3.putExtra("state", "pause");
                    startService(intent3);
                    mPlayBtn.setImageResource(R.drawable.player_icon_play_2x);
                    play = "pause";
                    break;
            }
            super.handleMessage(msg);
        }
    };

//======================================================================================数据格式转换

    // 获取频道详细信息
    private Handler channel_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // Only the first object of the array is used.
                        JSONArray array = new JSONArray(msg.obj.toString());
                        JSONObject obj = array.getJSONObject(0);
                        save_time = JsonUtil.parseJsonBykey(obj, "save_time");
                        live_url = JsonUtil.parseJsonBykey(obj, "m3u8");
                        channel_name = JsonUtil.parseJsonBykey(obj, "name");

                        // Opening a different channel starts its live stream at once and resets
                        // the playing zone to today. Reopening the playing channel only restores
                        // the pause icon, and only when the stored state is exactly "play".
                        if (!id.equals(
                                mSharedPreferenceService.get("live_play_id", ""))) {
                            isFirst = true;
                            loadAudioHandler(live_url);
                            day = 0;
                        } else if (TextUtils.equals("play", mSharedPreferenceService.get("audio_play_state", ""))) {
                            mPlayBtn.setImageResource(R.drawable.player_icon_pause_2x);
                            play = "play";
                        }

                        // Pages are built only after a successful parse, so a JSON error leaves
                        // the screen without tabs.
                        setTagData(save_time);
                        actionBar.setTitle(channel_name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    /************************节目单*****列表加载******************/
    private ArrayList<LiveProgramBean> items = null;

    //读取本地数据
    @SuppressLint("HandlerLeak")
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message code is the zone chosen in onPageSelected.
            getProgramDataFromDB(msg.what);
        }
    };

    private void getProgramDataFromDB(final int zone) {
        String url = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + id + "&zone=" + zone;
        // Looks up a response that getProgramData saved under this same URL.
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        final LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        if (bean != null) {
            requestLayout.setVisibility(View.GONE);
            setProgramData(url, bean.getData(), zone);
        }
        // The network request runs even after a cache hit, so the list may be filled twice, first
        // with cached and then with fresh data.
        getProgramData(zone);
    }

    //获取远程数据
    private void getProgramData(final int zone) {
        final String url = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + id + "&zone=" + zone;
        final LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                requestLayout.setVisibility(View.GONE);
                // The response is saved under its URL so the next visit to this zone can show it
                // before the network answers.
                Util.save(fdb, DBListBean.class, response,url);
                setProgramData(url, response, zone);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed request only removes the loading overlay; the page stays empty unless
                // cached data was shown.
                requestLayout.setVisibility(View.GONE);
            }
        });
    }

    //设置列表数据
    private void setProgramData(String url, String response, final int zone) {
        XListView mListView = mListMap.get(zone);
        try {
            // A parse failure is swallowed, and then items is not replaced and keeps whatever it
            // held before.
            items = LiveJsonParse.parseJsonData(response);
        } catch (Exception e) {
        }
        // 本页节目列表，点击时不受其他页加载的影响
        final ArrayList<LiveProgramBean> zoneItems = items;
        // An empty or missing list gets no adapter, so this zone is requested again each time its
        // page is selected.
        if (items != null && items.size() > 0) {
            if (isNewliveDetailStyle) {
                adapter = new ProgramTwoAdapter(mContext, items, module_data);
            } else {
                adapter = new ProgramAdapter(mContext, items, module_data);
            }

            mListView.setAdapter(adapter);
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);
            mAdapterMap.put(zone, adapter);


            // Only the first load after a new channel starts uses the parser's current position,
            // and it is saved together with the playing zone.
            if (isFirst) {
                nowPosition = LiveJsonParse.nowPosition;
                isFirst = false;
                mSharedPreferenceService.put("live_play_position", nowPosition);
                mSharedPreferenceService.put("live_play_zone", day);
            }


            // The highlight and "now playing" title apply only to the stored zone of the channel
            // that is playing, when the stored position is in this list.
            if (zone == day && id.equals(mSharedPreferenceService.get("live_play_id", ""))
                    && nowPosition >= 0 && nowPosition < items.size()) {
                // Highlights the playing row and scrolls to it, then stores the title shown for
                // the playing program.
                setAdapterPosition(adapter, zone, nowPosition);
                mListView.setSelection(nowPosition);
                mProgramName.setText("正在播放：" + items.get(nowPosition).getTheme());
                mSharedPreferenceService.put("live_play_program", mProgramName.getText().toString());
            }
        }

        //条目点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 每个条目的索引都要减2
                int i = position - 2;
                // Taps on positions below 2 are ignored.
                if (i >= 0) {
                    final LiveProgramBean bean = zoneItems.get(i);
                    String time = bean.getDates() + " " + bean.getStart_time();
                    // A program plays only when its display flag is not "0" and compareTime, given
                    // its start time and the current time, returns false. It also needs a
                    // non-empty m3u8 URL, which loadAudioHandler checks.
                    if (!"0".equals(bean.getDisplay()) && !DataConvertUtil.compareTime(
                            DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"),
                            DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"),
                            "yyyy-MM-dd HH:mm")) {
                        String url = bean.getM3u8();
                        mProgramName.setText("正在播放：" + bean.getTheme());
                        mSharedPreferenceService.put("live_play_program", mProgramName.getText().toString());
                        loadAudioHandler(url);
                        setAdapterPosition(mAdapterMap.get(zone), zone, i);
                        // The playing zone and row are updated in memory and in preferences, so
                        // onResume and later schedule loads highlight this program.
                        day = zone;
                        nowPosition = i;
                        mSharedPreferenceService.put("live_play_position", nowPosition);
                        mSharedPreferenceService.put("live_play_zone", day);
                    }

                }
            }
        });


    }

    //记录上次选择的条目
    private void setAdapterPosition(ProgramBaseAdapter adapter, int zone, int position) {
        // Clears the previous highlight before setting the new one, so at most one list shows a
        // selected row.
        if (isNewliveDetailStyle) {
            if (oldAdapter != null) {
                oldAdapter.setSelectedItem(-1);
            }
            adapter.setSelectedItem(position);
        } else {
            if (oldAdapter != null) {
                oldAdapter.setSelectedItem(-1);
            }
            adapter.setSelectedItem(position);
        }
        // Remembered so onPageSelected can scroll this list back to the row when its page is shown
        // again.
        oldAdapter = adapter;
        oldPosition = position;
    }
}
