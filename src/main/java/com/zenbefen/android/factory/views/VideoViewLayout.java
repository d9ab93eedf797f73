/*
 * Wraps a video surface in a touch-driven player overlay. The overlay has top and bottom control
 * bars that slide in and hide themselves, a vertical volume slider, a 0–1000 progress bar, a
 * quality picker popup, network warning banners, and pre-roll, pause and post-roll ads.
 * Construction fills the named views, loads animations, builds the bottom bar for the current
 * orientation, registers a connectivity receiver and starts a 100 ms volume-sync timer. Timer
 * tasks hand their work to two handlers, mHandler and adHandler, which are created during
 * construction. The host drives the layout through setVideoUrl, initAd, the orientation handlers
 * and onResume/onStop/onDestroy, and hears back through VideoLayoutListener.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.ui.views.VerticalSeekBar;
import com.zenbefen.android.factory.util.AsyncImageLoader2;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields marked InjectByName are filled by Injection.init before any other setup runs. The
 * bottom-bar controls (pause, seek, full-screen, volume, time labels, quality switch) are looked
 * up again each time initViewByConfiguration rebuilds that bar, so they always point at the
 * current bar's views.
 */
public class VideoViewLayout extends FrameLayout {

	private Context context;

	@InjectByName
	private RelativeLayout controller_layout;

	@InjectByName
	private RelativeLayout loading_pager;

	@InjectByName
	private MyVideoView video_view;

	@InjectByName
	private ImageView volume_icon;

	@InjectByName
	private RelativeLayout volume_layout;

	@InjectByName
	private FrameLayout bottom_bar;

	@InjectByName
	private RelativeLayout top_bar;

	@InjectByName
	private TextView tip_tv;

	@InjectByName
	private VerticalSeekBar vertical_seek_bar;

	private ImageView pause_btn;

	private SeekBar seek_bar;

	private ImageView full_screen;

	private ImageView volume_btn;

	private TextView cur_time;

	private TextView end_time;

	@InjectByName
	private ImageView back_btn;

	@InjectByName
	private TextView share_btn;

	private Animation anim_top_in;

	private Animation anim_top_out;

	private Animation anim_right_in;

	private Animation anim_right_out;

	private Animation anim_bottom_in;

	private Animation anim_bottom_out;

	@InjectByName
	private LinearLayout loading_layout;

	@InjectByName
	private RelativeLayout ad_layout;

	@InjectByName
	private ProgressBar ad_progressbar;

	@InjectByName
	private ImageView ad_img;

	@InjectByName
	private TextView ad_time;
	
	@InjectByName
	private ImageView logo;

	@InjectByName
	private LinearLayout interaction_layout;

	/**
	 * Aspect ratio used by the orientation handlers: portrait height = screen width × ratioHeight
	 * / ratioWidth, e.g. 1080 × 3 / 4 = 810.
	 */
	private int ratioWidth = 4;

	private int ratioHeight = 3;

	/**
	 * Ad countdown length in ms. initAd replaces it with the ad's time and falls back to 5000 when
	 * that value is zero or negative.
	 */
	private long count_time = 5000;

	/**
	 * Position saved by onStop and restored once by onResume; -1 means nothing to restore.
	 */
	private long play_position = -1;

	/**
	 * "1" makes HIDE_LOADING hide the small loading_layout instead of the full loading_pager.
	 */
	private String is_audio = "0";

	/**
	 * True while a pre-roll (or a video post-roll) holds the screen; taps then do not toggle the
	 * controls.
	 */
	private boolean isStartAd = false;

	/**
	 * True while the player shows an ad video rather than the program. It decides whether the
	 * first-frame poll starts the ad countdown and whether a playback error falls back to
	 * videoUrl.
	 */
	private boolean isPlayAdVideo = false;

	/**
	 * Marks the ad video as a post-roll, so the end of the countdown stops playback and calls
	 * finish instead of loading the program.
	 */
	private boolean isEndPlayAdVideo = false;

	private boolean isFull = false;

	private boolean isShow = false;
	
	private boolean isMute = false;

	private boolean isOnlyBack = false;

	/**
	 * Volume saved when the mute icon is tapped and restored on the next tap; -1 until the first
	 * mute.
	 */
	private int savecurrentVolume = -1;

	/**
	 * Last stream volume read by setVolume, refreshed every 100 ms through VOLUME_CHANGED.
	 */
	private int currentVolume;

	@InjectByName
	private TextView channel_name;

	/**
	 * Message codes for mHandler. VOLUME_CHANGED is posted every 100 ms by MyVolumeThread;
	 * PROGRESS_CHANGED loops once a second while the controls are up.
	 */
	private static final int HIDE_LOADING = 0;
	private static final int PROGRESS_CHANGED = 1;
	private static final int HIDE_CONTROLBAR = 2;
	private static final int VOLUME_CHANGED = 3;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_LOADING:
				// Audio content shows the smaller loading_layout, so that is the view hidden.
				if (is_audio.equals("1")) {
					loading_layout.setVisibility(View.GONE);
				} else {
					loading_pager.setVisibility(View.GONE);
				}

				break;
			case PROGRESS_CHANGED:
				long pos = setProgress();
				// The tick re-arms itself only while the bar is visible and not being dragged,
				// aligned to the next whole second of playback: at 12 340 ms the next tick comes
				// 1000 − 340 = 660 ms later.
				if (!mDragging && isShow) {
					msg = obtainMessage(PROGRESS_CHANGED);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			case HIDE_CONTROLBAR:
				hide();
				break;
			case VOLUME_CHANGED:
				setVolume();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private NetChangeReceiver mNetChangeReceiver;

	/**
	 * Polls every 300 ms after prepare until playback passes position 0; MyTime cancels and clears
	 * it itself once that happens.
	 */
	private Timer mTimer;

	private Timer mVolumeTimer;

	/**
	 * 播放自动隐藏时间
	 */
	private static final int DEFAULT_TIMEOUT = 5000;

	/**
	 * Runs on the timer thread and only posts to the handlers, so the actual view changes happen
	 * on the handlers' thread. A positive position is taken as the first played frame: an ad video
	 * then starts its countdown through adHandler code 3, and any other video drops the loading
	 * screen.
	 */
	private class MyTime extends TimerTask {
		@Override
		public void run() {
			if (video_view.getCurrentPosition() > 0) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if (isPlayAdVideo) {
					adHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(HIDE_LOADING);
				}
			}
		}
	}

	public VideoViewLayout(Context context) {
		super(context);
		init(context);
	}

	public VideoViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Order matters. Injection must fill the fields before initView and setListeners use them, and
	 * the animations must be loaded before show() starts them. The receiver and volume timer are
	 * created only here, so a destroyed layout cannot be revived.
	 */
	private void init(Context context) {
		this.context = context;
		// Inflated without a parent; initView attaches it with addView once every field is set up.
		View view = LayoutInflater.from(context).inflate(R.layout.video_layout, null);
		Injection.init(this, view);
		// Start point for the stay_time that upLoadDataStatistics reports.
		_operationOccurTime = System.currentTimeMillis();
		initAnim();
		initView(view);
		registerNetChangeReceiver();
		if (mVolumeTimer == null) {
			mVolumeTimer = new Timer();
			mVolumeTimer.schedule(new MyVolumeThread(), 0, 100);
		}
		show();
	}

	private AudioManager mAM;

	private int maxVolume;

	/**
	 * The volume slider spans 0..stream max and starts at half. The 100 ms sync soon replaces that
	 * with the real volume.
	 */
	private void initView(View view) {
		mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
		vertical_seek_bar.setMax(maxVolume);
		vertical_seek_bar.setProgress(maxVolume / 2);
		ad_layout = (RelativeLayout) view.findViewById(R.id.ad_layout);
		tip_tv = (TextView) view.findViewById(R.id.tip_tv);
		initViewByConfiguration();
		addView(view);
	}

	/**
	 * Rebuilds the bottom bar from scratch for the current orientation: landscape uses the full
	 * layout with wrap-content height, portrait uses the compact layout with a fixed height. It is
	 * called from init and from both orientation handlers, and setListeners runs again so the
	 * fresh views get their listeners.
	 */
	private void initViewByConfiguration() {
		bottom_bar.removeAllViewsInLayout();
		View bottom_view = null;
		FrameLayout.LayoutParams bottom_par = null;
		Configuration newConfig = getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bottom_view = LayoutInflater.from(context).inflate(R.layout.video_bottom_full_layout, null);
			bottom_par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottom_view = LayoutInflater.from(context).inflate(R.layout.video_bottom_outfull_layout, null);
			bottom_par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Util.toDip(40));
		}
		pause_btn = (ImageView) bottom_view.findViewById(R.id.pause_btn);
		seek_bar = (SeekBar) bottom_view.findViewById(R.id.seek_bar);
		cur_time = (TextView) bottom_view.findViewById(R.id.cur_time);
		end_time = (TextView) bottom_view.findViewById(R.id.end_time);
		switch_videorate = (CheckedTextView) bottom_view.findViewById(R.id.switch_videorate);
		volume_btn = (ImageView) bottom_view.findViewById(R.id.volume_btn);
		full_screen = (ImageView) bottom_view.findViewById(R.id.full_screen);
		// The seek bar uses a 0–1000 scale, so its progress is per-mille of the duration
		// everywhere in this class.
		seek_bar.setMax(1000);
		setListeners();
		bottom_bar.addView(bottom_view, bottom_par);
	}

	private void initAnim() {
		anim_top_in = AnimationUtils.loadAnimation(context, R.anim.video_anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(context, R.anim.video_anim_top_out);
		anim_right_in = AnimationUtils.loadAnimation(context, R.anim.video_anim_right_in);
		anim_right_out = AnimationUtils.loadAnimation(context, R.anim.video_anim_right_out);
		anim_bottom_in = AnimationUtils.loadAnimation(context, R.anim.video_anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(context, R.anim.video_anim_bottom_out);
	}

	private void setListeners() {
		tip_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidTip();
			}
		});
		pause_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});
		volume_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (volume_layout.getVisibility() == View.GONE) {
					volume_layout.setVisibility(View.VISIBLE);
				} else {
					volume_layout.setVisibility(View.GONE);
				}
			}
		});
		// One button works both ways: in full screen it leaves through back(), otherwise it asks
		// the host for fullScreen().
		full_screen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFull) {
					if (mVideoLayoutListener != null) {
						mVideoLayoutListener.back();
					}
				} else {
					if (mVideoLayoutListener != null) {
						mVideoLayoutListener.fullScreen();
					}
				}
			}
		});
		share_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.share();
				}
			}
		});
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.back();
				}
			}
		});
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Restores the 5 s hide, then restarts the ticks after 1 s so the seek has time to
				// settle.
				show(DEFAULT_TIMEOUT);
				mHandler.removeMessages(PROGRESS_CHANGED);
				mDragging = false;
				mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While dragging, the controls stay up for an hour and the progress ticks stop, so
				// setProgress does not fight the user's thumb.
				mDragging = true;
				show(3600000);
				mHandler.removeMessages(PROGRESS_CHANGED);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!fromUser) {
					return;
				}
				// Maps per-mille to ms: progress 250 of a 200 000 ms video seeks to 50 000 ms. It
				// uses the duration cached by setProgress, so before the first tick mDuration is 0
				// and the target is 0.
				long newposition = (mDuration * progress) / 1000;
				video_view.seekTo((int) newposition);
				String time = Util.generateTime(newposition);
				if (cur_time != null) {
					cur_time.setText(time);
				}
			}
		});
		vertical_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				show(DEFAULT_TIMEOUT);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				show(3600000);
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// No fromUser check here: every change reported to this listener writes the stream
				// volume. Zero also marks the layout muted and swaps the icon; any other value
				// unmutes the stream first.
				if(progress == 0){
					volume_icon.setImageResource(R.drawable.video_mute_btn_hover);
					isMute = true;
				}else{
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					volume_icon.setImageResource(R.drawable.video_volume_btn_hover);
					isMute = false;
				}
				mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		});
		volume_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mute goes through the slider rather than the stream, so the slider listener does
				// the real volume change. Because the 100 ms sync keeps currentVolume current, the
				// saved value is the volume at the moment of muting.
				if(isMute){
					currentVolume = savecurrentVolume;
					//恢复原来的音量
					vertical_seek_bar.setProgress(currentVolume);
					volume_icon.setImageResource(R.drawable.video_volume_btn_hover);
					isMute = false;
				}else{
					//静音
					savecurrentVolume = currentVolume;
					vertical_seek_bar.setProgress(0);
					volume_icon.setImageResource(R.drawable.video_mute_btn_hover);
					isMute = true;
				}
			}
		});
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				// Starts playback and the first-frame poll (MyTime). The null check keeps only one
				// poll alive even if prepare fires again.
				video_view.start();
				mHandler.removeMessages(HIDE_LOADING);

				if (mTimer == null) {
					mTimer = new Timer();
					mTimer.schedule(new MyTime(), 300, 300);
				}

				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// Buffering percent 0–100 is scaled to the bar's 0–1000 range: 45 %
						// becomes 450.
						seek_bar.setSecondaryProgress(percent * 10);
					}
				});
			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// A failed ad video gives way to the program: the ad state is cleared and the host
				// is asked to load videoUrl. Errors in the program itself are not handled here.
				if (isPlayAdVideo) {
					ad_layout.setVisibility(View.GONE);
					isStartAd = false;
					isPlayAdVideo = false;
					if (mVideoLayoutListener != null) {
						mVideoLayoutListener.loadVideoUrl(videoUrl);
					}
				}
				return false;
			}
		});
		switch_videorate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initRatePop();
			}
		});
	}

	/**
	 * The icon follows the player's real state, so it stays right after external pauses as well as
	 * after taps.
	 */
	private void updatePausePlay() {
		if (pause_btn == null) {
			return;
		}
		if (video_view.isPlaying()) {
			pause_btn.setImageResource(R.drawable.video_pause_btn_hover);
		} else {
			pause_btn.setImageResource(R.drawable.video_play_btn_hover);
		}
	}

	/**
	 * Pausing also shows the pause ad (pause_bean; initAd does nothing if it is null) and reports
	 * "paused". Resuming hides any ad layer and reports "playing".
	 */
	private void doPauseResume() {
		if (video_view.isPlaying()) {
			video_view.pause();
			initAd("pause", pause_bean);
			upLoadDataStatistics("paused");
		} else {
			video_view.start();
			ad_layout.setVisibility(View.GONE);
			upLoadDataStatistics("playing");
		}
		updatePausePlay();
	}

	private void show() {
		show(DEFAULT_TIMEOUT);
	}

	/**
	 * The bars slide in only on a hidden→shown change, so repeated calls just reset the hide
	 * timer. The top bar and interaction panel join only in full screen or back-only mode. A
	 * timeout of 0 keeps the bars up with no auto-hide; any other value replaces the pending hide.
	 * Sending PROGRESS_CHANGED starts the once-a-second tick loop.
	 */
	private void show(int timeout) {
		if (!isShow) {
			if(isFull || isOnlyBack){
				top_bar.setVisibility(View.VISIBLE);
				top_bar.startAnimation(anim_top_in);
				interaction_layout.setVisibility(View.VISIBLE);
				interaction_layout.startAnimation(anim_right_in);
			}
			bottom_bar.setVisibility(View.VISIBLE);
			bottom_bar.startAnimation(anim_bottom_in);
		}
		isShow = true;

		updatePausePlay();
		mHandler.sendEmptyMessage(PROGRESS_CHANGED);

		if (timeout != 0) {
			mHandler.removeMessages(HIDE_CONTROLBAR);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_CONTROLBAR), timeout);
		}
	}

	/**
	 * Mirror of show. It also stops the progress ticks, closes the volume panel and quality popup,
	 * and unchecks the quality button.
	 */
	private void hide() {
		if (isShow) {
			if(isFull || isOnlyBack){
				top_bar.setVisibility(View.GONE);
				top_bar.startAnimation(anim_top_out);
				interaction_layout.setVisibility(View.GONE);
				interaction_layout.startAnimation(anim_right_out);
			}
			mHandler.removeMessages(PROGRESS_CHANGED);

			if(volume_layout.getVisibility() == View.VISIBLE)
				volume_layout.setVisibility(View.GONE);

			bottom_bar.setVisibility(View.GONE);
			bottom_bar.startAnimation(anim_bottom_out);
			switch_videorate.setChecked(false);
			if(switchrate_pop != null && switchrate_pop.isShowing()){
				switchrate_pop.dismiss();
			}
		}
		isShow = false;
	}

	private boolean mDragging;

	private long mDuration;

	/**
	 * Returns the position in ms (0 while dragging) for the tick alignment. The bar moves only
	 * once both position and duration are positive: pos = 1000·position/duration, so 30 000 of 120
	 * 000 ms gives 250. It also caches mDuration, which the seek listener, gestures,
	 * getCurrentPosition and stats depend on.
	 */
	private long setProgress() {
		if (mDragging) {
			return 0;
		}

		long position = video_view.getCurrentPosition();

		long duration = video_view.getDuration();
		if (duration > 0 && position > 0) {
			int pos = (int) (1000 * position / duration);
			if (pos > 0) {
				seek_bar.setProgress(pos);
			}

			mDuration = duration;
			if (end_time != null) {
				end_time.setText(Util.generateTime(mDuration));
			}
			if(cur_time != null){
				cur_time.setText(Util.generateTime(position));
			}
		}
		return position;
	}
	
	/**
	 * Pulls the system volume into the slider every 100 ms, so hardware volume keys show up on
	 * screen.
	 */
	private void setVolume(){
		currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		vertical_seek_bar.setProgress(currentVolume);
	}

	/**
	 * Registered on the context passed to the constructor at high priority. It has to be paired
	 * with unregisterBroadcastReceiver, which onDestroy calls.
	 */
	private void registerNetChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		filter.setPriority(1000);
		mNetChangeReceiver = new NetChangeReceiver();
		context.registerReceiver(mNetChangeReceiver, filter);
	}

	private void unregisterNetChangeReceiver() {
		if (mNetChangeReceiver != null) {
			context.unregisterReceiver(mNetChangeReceiver);
		}
	}

	private class NetChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
				checkNetWork();
			}
		}
	}

	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Shows an offline banner when there is no connection, or a mobile-data warning when connected
	 * but not on Wi-Fi. Nothing is shown on Wi-Fi.
	 */
	public void checkNetWork() {
		if (!Util.isConnected()) {
			tip_tv.setText("网络异常，请打开网络");
			showTip();

		} else {
			if (!Util.isWifiActive(context)) {
				tip_tv.setText("您正在使用非WIFI网络，请注意流量");
				showTip();
			}
		}
	}

	/**
	 * Ignored while a tip is already up, so repeated network changes do not restart the animation.
	 * Each tip hides itself after 2 s, or earlier when tapped.
	 */
	private void showTip() {
		if (tip_tv == null) {
			return;
		}
		if (tip_tv.getVisibility() == View.VISIBLE) {
			return;
		}
		tip_tv.setVisibility(View.VISIBLE);
		tip_tv.startAnimation(anim_top_in);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hidTip();
			}
		}, 2000);
	}

	private void hidTip() {
		if (tip_tv == null) {
			return;
		}

		if (View.GONE == tip_tv.getVisibility()) {
			return;
		}
		tip_tv.setVisibility(View.GONE);
		tip_tv.startAnimation(anim_top_out);
	}

	private String videoUrl;

	/**
	 * Empty URLs are ignored and leave the previous source in place. videoUrl is reused by the ad
	 * fallbacks, the countdown finish, lifecycle checks and stats. Unless an ad video is playing,
	 * the ad layer is hidden. An exception while setting the path ends the call without any signal
	 * to the caller.
	 */
	public void setVideoUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		this.videoUrl = url;
		try {
			video_view.setVideoPath(url);
			video_view.requestFocus();
			if (!isPlayAdVideo()) {
				setAdLayoutVisibility(false);
			}
		} catch (Exception e) {
		}
	}

	public int getRatioWidth() {
		return ratioWidth;
	}

	public void setRatioWidth(int ratioWidth) {
		this.ratioWidth = ratioWidth;
	}

	public int getRatioHeight() {
		return ratioHeight;
	}

	public void setRatioHeight(int ratioHeight) {
		this.ratioHeight = ratioHeight;
	}

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	public boolean isStartAd() {
		return isStartAd;
	}

	public void setStartAd(boolean isStartAd) {
		this.isStartAd = isStartAd;
	}

	public boolean isPlayAdVideo() {
		return isPlayAdVideo;
	}

	public void setPlayAdVideo(boolean isPlayAdVideo) {
		this.isPlayAdVideo = isPlayAdVideo;
	}

	public boolean isEndPlayAdVideo() {
		return isEndPlayAdVideo;
	}

	public void setEndPlayAdVideo(boolean isEndPlayAdVideo) {
		this.isEndPlayAdVideo = isEndPlayAdVideo;
	}

	public boolean isShow() {
		return isShow;
	}

	/**
	 * Only changes the flag: no bar animates, so the next show or hide acts as if the bars already
	 * matched it.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public RelativeLayout getAdLayout() {
		return ad_layout;
	}

	private AdBean pause_bean;

	public void setPause_bean(AdBean pause_bean) {
		this.pause_bean = pause_bean;
	}

	public void setIs_audio(String is_audio) {
		this.is_audio = is_audio;
	}

	/**
	 * Lets outside code post adHandler codes 0–3 to start the matching ad countdowns.
	 */
	public Handler getAdHandler() {
		return adHandler;
	}

	/**
	 * Countdown shown in ad_time. position names the ad it ends: 0 is a pre-roll (the finish loads
	 * the program), 2 is a post-roll (the finish calls finish()), and the default -1 does neither.
	 */
	private class MyCount extends CountDownTimer {

		private int position = -1;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public MyCount(long millisInFuture, long countDownInterval, int position) {
			super(millisInFuture, countDownInterval);
			this.position = position;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ad_time.setVisibility(View.VISIBLE);
			// Ceil rounds the remaining ms up to whole seconds: 4 200 ms shows 5. onTick only runs
			// with time left, so the label never shows 0. The number is drawn red and the unit
			// black.
			int time = (int) Math.ceil(millisUntilFinished / 1000.0);
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#ff0000'>").append(time).append("</font>").append("<font color='#000000'>秒</font>");
			ad_time.setText(Html.fromHtml(sb.toString()));
		}

		@Override
		public void onFinish() {
			// Hides the ad layer and clears the ad flags first, so later taps and errors see
			// normal playback. A video post-roll stops the player and ends through finish();
			// otherwise position chooses between loading videoUrl (0) and finish() (2).
			ad_layout.setVisibility(View.GONE);
			isStartAd = false;
			isPlayAdVideo = false;
			if (isEndPlayAdVideo) {
				isEndPlayAdVideo = false;
				video_view.stopPlayback();
				if (mVideoLayoutListener != null) {
					mVideoLayoutListener.finish();
				}
			} else {
				if (position == 0 && mVideoLayoutListener != null) {
					mVideoLayoutListener.loadVideoUrl(videoUrl);
				}
				if (position == 2 && mVideoLayoutListener != null) {
					mVideoLayoutListener.finish();
				}
			}
		}
	}

	/**
	 * Codes: 0 means a pre-roll GIF finished loading, 1 a pause GIF, 2 a post-roll GIF, and 3 the
	 * first frame of an ad video, which also hides the still image. Each code hides the spinner.
	 * Codes 0, 2 and 3 start a count_time countdown with 1 s ticks; a pause ad stays until resume
	 * hides it.
	 */
	private Handler adHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// 片头
				ad_progressbar.setVisibility(View.GONE);
				MyCount mc = new MyCount(count_time, 1000, 0);
				mc.start();

			} else if (msg.what == 1) {
				// 暂停
				ad_progressbar.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				// 片尾
				ad_progressbar.setVisibility(View.GONE);
				MyCount mc = new MyCount(count_time, 1000, 2);
				mc.start();
			} else if (msg.what == 3) {
				ad_progressbar.setVisibility(View.GONE);
				ad_img.setVisibility(View.GONE);
				MyCount mc = new MyCount(count_time, 1000, 0);
				mc.start();
			}
			return false;
		}
	});

	/**
	 * Sent to stats as "live" or "vod".
	 */
	private boolean isLiveVideo = false;

	public MyVideoView getVideoView() {
		return video_view;
	}

	public long getCurrentPosition() {
		// Falls back to the bar when the player reports 0: progress 400 of a 90 000 ms duration
		// gives 36 000 ms. onStop stores this value as play_position.
		long curpos = video_view.getCurrentPosition();
		if (curpos == 0 && seek_bar != null) {
			curpos = (mDuration * seek_bar.getProgress()) / 1000;
		}
		return curpos;
	}

	public void setProgramName(String name) {
		if (!Util.isEmpty(name)) {
			// The same label is also sent as the stats "name".
			channel_name.setText(name);
		}
	}

	public void setAdLayoutVisibility(boolean flag) {
		this.ad_layout.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	public void setShareBtnVisibility(boolean flag) {
		this.share_btn.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	/**
	 * Back-only mode makes show and hide include the top bar even outside full screen. The
	 * portrait look here (transparent bar, title hidden) is swapped for a dark bar with a title in
	 * landscape.
	 */
	public void setTopBarShowBack(boolean isOnlyBack) {
		this.isOnlyBack = isOnlyBack;
		if (isOnlyBack) {
			top_bar.setBackgroundColor(Color.TRANSPARENT);
			channel_name.setVisibility(View.INVISIBLE);
		}
	}
	
	public void displayLogo(String url) {
		logo.setVisibility(View.VISIBLE);
		ImageLoaderUtil.loadingImg(context, url, logo, Util.toDip(100), Util.toDip(100));
	}

	public void setOnVideoLayoutListener(VideoLayoutListener videoLayoutListener) {
		this.mVideoLayoutListener = videoLayoutListener;
	}

	private VideoLayoutListener mVideoLayoutListener;

	public interface VideoLayoutListener {
		public void back();

		public void share();

		public void comment();

		public void finish();

		public void loadVideoUrl(String url);

		public void fullScreen();
	}
	
	public void unregisterBroadcastReceiver() {
		unregisterNetChangeReceiver();
	}

	/**
	 * Sets both the view's dimensions and the surface's fixed buffer size, so the picture and the
	 * view agree.
	 */
	public void setVideoLayoutSize(int width, int hight) {
		video_view.setDimensions(width, hight);
		video_view.getHolder().setFixedSize(width, hight);
	}

	private int videoVieWidth;

	private int videoVieHight;

	/**
	 * Variable.HEIGHT and WIDTH are swapped for the rotated screen, and the video keeps its ratio
	 * by height. With WIDTH 1080 and HEIGHT 1920, the overlays become 1920×1080 and the video
	 * 1080·4/3 = 1440 wide by 1080 tall. The quality switch appears only with more than one
	 * stream, and show() ends with the bars visible.
	 */
	public void onOrientationLandscape() {
		initViewByConfiguration();
		isFull = true;
		videoVieWidth = Variable.HEIGHT;
		videoVieHight = Variable.WIDTH;
		setVideoLayoutSize(videoVieHight * ratioWidth / ratioHeight, videoVieHight);
		controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(videoVieWidth, videoVieHight));
		loading_pager.setLayoutParams(new FrameLayout.LayoutParams(videoVieWidth, videoVieHight));
		ad_layout.setLayoutParams(new RelativeLayout.LayoutParams(videoVieWidth, videoVieHight));
		interaction_layout.setVisibility(View.VISIBLE);
		top_bar.setVisibility(View.VISIBLE);
		full_screen.setImageResource(R.drawable.video_outfull_btn_hover);
		if (mLiveChannelRateList != null && mLiveChannelRateList.size() > 1) { //多码流
			Util.setVisibility(switch_videorate, View.VISIBLE);
		}
		if(isOnlyBack){
			top_bar.setBackgroundColor(Color.parseColor("#e6000000"));
			channel_name.setVisibility(View.VISIBLE);
		}
		show();
	}

	/**
	 * The width fills the screen and the height follows the ratio: 1080·3/4 = 810. The top bar and
	 * interaction panel are hidden and hide() runs, so portrait starts with no controls. These
	 * sizes are also the divisors used by the swipe gestures.
	 */
	public void onOrientationPortrait() {
		initViewByConfiguration();
		isFull = false;
		videoVieWidth = Variable.WIDTH;
		videoVieHight = (Variable.WIDTH * ratioHeight) / ratioWidth;
		setVideoLayoutSize(videoVieWidth, videoVieHight);
		controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(videoVieWidth, videoVieHight));
		loading_pager.setLayoutParams(new FrameLayout.LayoutParams(videoVieWidth, videoVieHight));
		ad_layout.setLayoutParams(new RelativeLayout.LayoutParams(videoVieWidth, videoVieHight));
		interaction_layout.setVisibility(View.INVISIBLE);
		full_screen.setImageResource(R.drawable.video_full_btn_hover);
		top_bar.setVisibility(View.GONE);
		if (mLiveChannelRateList != null && mLiveChannelRateList.size() > 1) { //多码流
			Util.setVisibility(switch_videorate, View.VISIBLE);
		}
		if(isOnlyBack){
			top_bar.setBackgroundColor(Color.TRANSPARENT);
			channel_name.setVisibility(View.INVISIBLE);
		}
		hide();
	}

	public void setPlay_position(long play_position) {
		this.play_position = play_position;
	}

	public void onResume() {
		// Acts only once a URL is set, and reports "playing" on every call.
		if (!TextUtils.isEmpty(videoUrl)) {
			LogUtil.e("play_position>>>>>>>>>" + play_position);
			// Seeks back (before the first frame the player keeps it until prepared); the bar is set
			// only once a duration is known, because the position is divided by it. The saved
			// position is used once, then reset to -1.
			if (play_position != -1) {
				video_view.seekTo((int) play_position);
				if (mDuration != 0) seek_bar.setProgress((int) ((play_position * 1000) / mDuration));
				play_position = -1;
			}
			upLoadDataStatistics("playing");
		}
	}

	public void onStop() {
		// Only with a URL set: pauses, remembers the position (with the bar fallback) for
		// onResume, and reports "paused".
		if (!TextUtils.isEmpty(videoUrl)) {
			if (video_view.isPlaying()) {
				video_view.pause();
			}
			play_position = getCurrentPosition();
			LogUtil.e("play_position>>>>>>>>>" + play_position);
			upLoadDataStatistics("paused");
		}
	}

	public void onDestroy() {
		// Both timers stop before the player so no further first-frame or volume posts arrive.
		// Stats are sent before the receiver goes away.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mVolumeTimer != null) {
			mVolumeTimer.cancel();
			mVolumeTimer = null;
		}
		video_view.stopPlayback();
		upLoadDataStatistics("stopped");
		unregisterBroadcastReceiver();
	}

	private long _operationOccurTime;

	/**
	 * Touch-down coordinates, plus the volume and per-mille progress captured then. Moves are
	 * measured against these, so a whole swipe makes one relative change from the starting values.
	 */
	int x1 = 0;
	int y1 = 0;
	int x2 = 0;
	int y2 = 0;
	int curVolume;
	int curPlayRate;
	
	/**
	 * Every 100 ms it posts a volume resync. While the video plays it also stops AudioService if
	 * that service is running; any exception from that check is ignored.
	 */
	class MyVolumeThread extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(VOLUME_CHANGED);
			try {
				if(video_view != null && video_view.isPlaying() && Util.isServiceRunning(context, "com.zenbefen.android.factory.service.AudioService")) {
					context.stopService(new Intent(context, AudioService.class));
				}
			} catch (Exception e) {
			}
		}
	}
	boolean isMove;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every event. An UP within 200 ms of the previous recorded UP counts as a double
		// tap and toggles pause. Any other UP toggles the controls unless isStartAd is set.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = (int) ev.getX();
			y1 = (int) ev.getY();
			curVolume = vertical_seek_bar.getProgress();
			curPlayRate = seek_bar.getProgress();
			isMove = false;
			break;
		case MotionEvent.ACTION_UP:
			if(isFastDoubleClick()){
				doPauseResume();
				break;
			}
			if (!isStartAd) {
				if (isShow) {
					hide();
				} else {
					show();
				}
			}
			isMove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			x2 = (int) ev.getX();
			y2 = (int) ev.getY();
			// A horizontal swipe past LEFT_RIGHT_DISTANCE seeks and a vertical one past 50 px
			// changes the volume, each only within 15° of its axis (tan 15° ≈ 0.268). dx 200 with
			// dy 40 gives 0.2 and seeks; dy 80 gives 0.4 and is ignored. The horizontal test wins
			// once absx passes its threshold, so a steep swipe with enough sideways drift does
			// nothing.
			int absy = Math.abs(y1 - y2);
			int absx = Math.abs(x1 - x2);
			double tan = 0;
			double angle = Math.toRadians(15);
			if (absx > Variable.LEFT_RIGHT_DISTANCE) { // 手势满足基本的左右滑动量
				isMove = true;
				show();
				tan = (double) absy / absx;
				if (tan < Math.tan(angle)) {
					if (x1 > x2)
						right2Left(x1 - x2);
					else
						left2Right(x2 - x1);
				}
			} else if (absy > 50) { // 手势满足基本的上下滑动量
				isMove = true;
				show();
				tan = (double) absx / absy;
				if (tan < Math.tan(angle)) {
					// In full screen a vertical swipe also opens the volume panel so the change is
					// visible.
					if(isFull && volume_layout.getVisibility() != View.VISIBLE){
						volume_layout.setVisibility(View.VISIBLE);
					}
					if (y1 > y2)
						down2up(y1 - y2);
					else
						up2down(y2 - y1);
				}
			}
			isMove = false;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The volume change scales with the swipe against the view height. With maxVolume 15 and 810
	 * px, a 270 px swipe down from 10 gives 10 − 5 = 5. Results below 0 are dropped, not clamped,
	 * so an overlong swipe leaves the last value set.
	 */
	protected void up2down(int distance) {
		if (!Variable.VIDEO_CAN_GESTURE) {
			return;
		}
		double pro = (maxVolume * distance * 1.0000) / videoVieHight; // 比例计算有误差
		int setpro = (int) (curVolume - pro);
		if (setpro >= 0) {
			vertical_seek_bar.setProgress(setpro);
		}
	}

	/**
	 * Same scale upward: a 270 px swipe from 10 on an 810 px view gives 15. Results above
	 * maxVolume are dropped.
	 */
	protected void down2up(int distance) {
		if (!Variable.VIDEO_CAN_GESTURE) {
			return;
		}
		double pro = (maxVolume * distance * 1.0000) / videoVieHight; // 比例计算有误差
		int setpro = (int) (curVolume + pro);
		if (setpro <= maxVolume) {
			vertical_seek_bar.setProgress(setpro);
		}
	}

	/**
	 * The seek offset is per-mille of the view width. A 540 px swipe on a 1080 px view adds 500,
	 * so 200 becomes 700 and the player seeks to 0.7·mDuration. Only values below 1000 apply.
	 */
	protected void left2Right(int distance) {
		if (!Variable.VIDEO_CAN_GESTURE) {
			return;
		}
		double pro = (1000 * distance * 1.0000) / videoVieWidth; // 比例计算有误差
		int setpro = (int) (curPlayRate + pro);
		if (setpro < 1000) {
			seek_bar.setProgress(setpro);
			video_view.seekTo((int) ((mDuration * setpro) / 1000));
		}
	}

	/**
	 * The mirror of left2Right: a 540 px swipe on 1080 px takes 700 back to 200. Only results
	 * above 0 apply.
	 */
	protected void right2Left(int distance) {
		if (!Variable.VIDEO_CAN_GESTURE) {
			return;
		}
		double pro = (1000 * distance * 1.0000) / videoVieWidth; // 比例计算有误差
		int setpro = (int) (curPlayRate - pro);
		if (setpro > 0) {
			seek_bar.setProgress(setpro);
			video_view.seekTo((int) ((mDuration * setpro) / 1000));
		}
	}
	
	/**
	 * Static, so every instance shares one double-tap clock.
	 */
	private static long lastClickTime;

	/**
	 * True when called within 200 ms of the last recorded call. A true result does not update the
	 * time, so a third quick call is still compared with the first.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 200) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	private CheckedTextView switch_videorate;

	private PopupWindow switchrate_pop;

	private SimpleAdapter adapter;

	private View video_pop_layout;

	/**
	 * Stream name of the selected quality. It is empty until a stream list arrives and then
	 * defaults to the first stream.
	 */
	private String currentRateType = "";

	private ArrayList<VideoRateBean> mLiveChannelRateList;

	/**
	 * Backing list of the popup adapter. It is cleared and refilled in place, so the adapter built
	 * once keeps seeing the current titles.
	 */
	private List<Map<String, String>> switchratelist = new ArrayList<>();

	// 返回当前播放的清晰度的地址
	public String getCurrentRateUrl(ArrayList<VideoRateBean> mLiveChannelRateList, String defaultUrl) {
		// With one stream or none, defaultUrl comes back unchanged. With several, an empty
		// selection picks the first stream's m3u8; otherwise it picks the stream whose name
		// matches, with later matches winning, and records name plus stream in video_quality for
		// stats. If nothing matches, defaultUrl is kept. The list is then stored through
		// setLiveChannelRateList.
		String video_url = defaultUrl;
		if (mLiveChannelRateList != null && mLiveChannelRateList.size() > 1) {
			String currentRateType = getCurrentRateType(); // 当前的不同清晰度
			if (TextUtils.isEmpty(currentRateType)) { // 默认播放第一个
				video_url = mLiveChannelRateList.get(0).getM3u8();
			} else {
				for (VideoRateBean ratebean : mLiveChannelRateList) {
					if (currentRateType.equals(ratebean.getStream_name())) {
						video_url = ratebean.getM3u8();
						video_quality = ratebean.getName() + "  " + ratebean.getStream_name();
					}
				}
			}
			setLiveChannelRateList(mLiveChannelRateList);
		}
		return video_url;
	}

	// 设置多码流信息
	public void setLiveChannelRateList(ArrayList<VideoRateBean> mLiveChannelRateList) {
		this.mLiveChannelRateList = mLiveChannelRateList;
		// A default is chosen only when nothing is selected yet, so a user's earlier choice
		// survives a new list. The switch button is shown only for more than one stream.
		if (TextUtils.isEmpty(currentRateType) && mLiveChannelRateList != null && mLiveChannelRateList.size() > 0) { // 默认清晰度为第一个
			VideoRateBean bean = mLiveChannelRateList.get(0);
			currentRateType = bean.getStream_name();
			switch_videorate.setText(bean.getName());
			if (mLiveChannelRateList.size() > 1) {
				Util.setVisibility(switch_videorate, View.VISIBLE);
			}
		}
	}

	private String getCurrentRateType() {
		return currentRateType;
	}

	@SuppressWarnings("deprecation")
	private void initRatePop() {
		// Works as a toggle: a second tap while the popup is open closes it.
		if (mLiveChannelRateList == null || mLiveChannelRateList.size() == 0) {
			return;
		}
		if (switchrate_pop != null && switchrate_pop.isShowing()) {
			switchrate_pop.dismiss();
		} else {
			switchratelist.clear();

			for (VideoRateBean bean : mLiveChannelRateList) {
				Map<String, String> map = new HashMap<>();
				map.put("title", bean.getName());
				switchratelist.add(map);
			}
			// The popup view and list are built once; later openings only notify the adapter. Item
			// clicks pick by index in mLiveChannelRateList, which matches the order the titles
			// were filled in above.
			if (video_pop_layout == null) {
				video_pop_layout = LayoutInflater.from(context).inflate(R.layout.video_pop_layout, null, false);
				ListView videoplayer_poplist = (ListView) video_pop_layout.findViewById(R.id.videoplayer_poplist);
				adapter = new SimpleAdapter(context, switchratelist, R.layout.video_pop_item, new String[] { "title" },
						new int[] { R.id.videorate_type });
				videoplayer_poplist.setAdapter(adapter);
				videoplayer_poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						VideoRateBean bean = mLiveChannelRateList.get(position);
						currentRateType = bean.getStream_name();
						switch_videorate.setText(bean.getName());
						switchrate_pop.dismiss();
						if(mVideoLayoutListener != null){//不同清晰度切换的地址
							mVideoLayoutListener.loadVideoUrl(bean.getM3u8());
						}
					}
				});
			} else {
				adapter.notifyDataSetChanged();
			}
			switchrate_pop = CustomPopup
					.initPopupWindow(video_pop_layout, switch_videorate, 1, Util.toDip(42),
							Util.toDip(25) * switchratelist.size(), 0, null, new CustomPopup.PopTouchListener() {
								@Override
								public void setOnDismissListener() {
									// Unchecking on dismiss keeps the button's checked state in
									// step with the popup, however it closes.
									switch_videorate.setChecked(false);
								}
							});
			switch_videorate.setChecked(true);
		}
	}

	public void initAd(String state, AdBean bean) {
		// state is "start", "pause" or "end"; a null bean or any other state does nothing.
		// Pre-roll sets isStartAd so taps cannot bring up the controls meanwhile.
		if (state.equals("start")) {
			// 片头
			if (bean != null) {
				isStartAd = true;
				ad_layout.setVisibility(View.VISIBLE);

				// The ad time is taken as ms; a non-numeric value throws NumberFormatException
				// from Long.parseLong.
				count_time = Long.parseLong(bean.getTime());
				if (count_time <= 0) {
					count_time = 5000;
				}

				if (bean.getType().equals("image")) {// 图片
					// The image kind comes from the text after the last dot: "ad.gif" gives "gif".
					// GIFs load through AsyncImageLoader2, whose 100 % callback posts code 0;
					// other images start the countdown directly when ready. A failed load drops
					// the ad and loads the program.
					String type = bean.getMaterial().substring(bean.getMaterial().lastIndexOf(".") + 1);
					ad_img.setVisibility(View.VISIBLE);
					if (type.equals("gif")) {// 动图
						final AsyncImageLoader2 mLoader = new AsyncImageLoader2(context);
						mLoader.setmPercentCallBack(new AsyncImageLoader2.loadPercentCallBack() {

							@Override
							public void setPercent(int percent) {
								if (percent == 100) {
									adHandler.sendEmptyMessage(0);
								}
							}

							@Override
							public void onFailure() {
								ad_layout.setVisibility(View.GONE);
								isStartAd = false;
								if (mVideoLayoutListener != null) {
									mVideoLayoutListener.loadVideoUrl(videoUrl);
								}
							}
						});
						mLoader.loadImageView(bean.getMaterial(), ad_img);
					} else {
						ImageLoaderUtil.loadingImg(context, bean.getMaterial(), ad_img, new ImageLoaderUtil.LoadingImageListener() {

							@Override
							public void onLoadFailed() {
								ad_layout.setVisibility(View.GONE);
								isStartAd = false;
								if (mVideoLayoutListener != null) {
									mVideoLayoutListener.loadVideoUrl(videoUrl);
								}
							}

							@Override
							public <T> void onResourceReady(T resource) {
								ad_progressbar.setVisibility(View.GONE);
								MyCount mc = new MyCount(count_time, 1000, 0);
								mc.start();
							}
						}, Variable.HEIGHT, Variable.WIDTH);
					}
				} else if (bean.getType().equals("video")) {// 视频
					// A video ad goes to the host like any URL; the countdown then starts from
					// MyTime on the first frame, through code 3.
					isPlayAdVideo = true;
					if (mVideoLayoutListener != null) {
						mVideoLayoutListener.loadVideoUrl(bean.getMaterial());
					}
				}
			}
		} else if (state.equals("pause")) {
			// 暂停
			if (bean != null) {
				// Pause ads are image-only, with no countdown and no time label. They stay until
				// resume hides ad_layout, and a failed load just hides the layer.
				isStartAd = false;

				if (bean.getType().equals("image")) {

					String type = bean.getMaterial().substring(bean.getMaterial().lastIndexOf(".") + 1);
					ad_layout.setVisibility(View.VISIBLE);
					ad_img.setVisibility(View.VISIBLE);
					ad_time.setVisibility(View.GONE);

					// 动图
					if (type.equals("gif")) {
						final AsyncImageLoader2 mLoader = new AsyncImageLoader2(context);
						mLoader.setmPercentCallBack(new AsyncImageLoader2.loadPercentCallBack() {

							@Override
							public void setPercent(int percent) {
								if (percent == 100) {
									adHandler.sendEmptyMessage(1);
								}
							}

							@Override
							public void onFailure() {
								ad_layout.setVisibility(View.GONE);
							}
						});
						mLoader.loadImageView(bean.getMaterial(), ad_img);
					} else {
						ImageLoaderUtil.loadingImg(context, bean.getMaterial(), ad_img, new ImageLoaderUtil.LoadingImageListener() {

							@Override
							public void onLoadFailed() {
								ad_layout.setVisibility(View.GONE);
							}

							@Override
							public <T> void onResourceReady(T resource) {
								ad_progressbar.setVisibility(View.GONE);
							}
						}, Variable.HEIGHT, Variable.WIDTH);
					}
				}
			}
		} else if (state.equals("end")) {
			// 片尾
			if (bean != null) {
				// A post-roll image counts down with position 2 and ends through finish(). A
				// failed load only hides the layer, without calling finish.
				isStartAd = false;
				ad_layout.setVisibility(View.VISIBLE);

				count_time = Long.parseLong(bean.getTime());
				if (count_time <= 0) {
					count_time = 5000;
				}

				if (bean.getType().equals("image")) {

					String type = bean.getMaterial().substring(bean.getMaterial().lastIndexOf(".") + 1);
					ad_img.setVisibility(View.VISIBLE);
					// 动图
					if (type.equals("gif")) {
						final AsyncImageLoader2 mLoader = new AsyncImageLoader2(context);
						mLoader.setmPercentCallBack(new AsyncImageLoader2.loadPercentCallBack() {
							@Override
							public void setPercent(int percent) {
								if (percent == 100) {
									adHandler.sendEmptyMessage(2);
								}
							}

							@Override
							public void onFailure() {
								ad_layout.setVisibility(View.GONE);
							}
						});
						mLoader.loadImageView(bean.getMaterial(), ad_img);
					} else {
						ImageLoaderUtil.loadingImg(context, bean.getMaterial(), ad_img, new ImageLoaderUtil.LoadingImageListener() {

							@Override
							public void onLoadFailed() {
								ad_layout.setVisibility(View.GONE);
							}

							@Override
							public <T> void onResourceReady(T resource) {
								ad_progressbar.setVisibility(View.GONE);
								MyCount mc = new MyCount(count_time, 1000, 2);
								mc.start();
							}
						}, Variable.HEIGHT, Variable.WIDTH);
					}
				} else if (bean.getType().equals("video")) {
					// Setting all three flags makes MyTime start the countdown on the first frame
					// and MyCount.onFinish stop playback and call finish.
					isEndPlayAdVideo = true;
					isPlayAdVideo = true;
					isStartAd = true;
					if (mVideoLayoutListener != null) {
						mVideoLayoutListener.loadVideoUrl(bean.getMaterial());
					}
				}
			}
		}
	}

	public void setLiveVideo(boolean isLiveVideo) {
		this.isLiveVideo = isLiveVideo;
	}

	private String videoId;

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	private void upLoadDataStatistics(String type) {
		// An event is sent only when a customer id and a video URL exist. play_time is read back
		// from the on-screen time label through Util.reGenerateTime and multiplied by 1000, so it
		// has whole-second precision. stay_time is ms since construction. The response is ignored.
		if (!TextUtils.isEmpty(Variable.CUSTOM_ID) && !TextUtils.isEmpty(videoUrl)) {
			String url = "http://stats.example/player_stat.php";
			String nettype;
			if (Util.isConnected()) {
				if (Util.isWifiActive(context)) {
					nettype = "WiFi";
				} else {
					nettype = "WWAN";
				}
			} else {
				nettype = "Unavailable";
			}
			int play_time = (int) (cur_time != null ? Util.reGenerateTime(cur_time.getText().toString()) * 1000L : 0L);
			int stay_time = (int) (System.currentTimeMillis() - _operationOccurTime);
			HashMap<String, String> map = new HashMap<>();
			map.put("version_code", String.valueOf(Util.getVersionCode(context)));
			map.put("debug", Util.getDebug());
			map.put("device_token", Util.getDeviceToken(context));
			map.put("app_version", Variable.APP_VERSION_NAME);
			map.put("version", Variable.APP_VERSION_NAME);
			map.put("_member_id", Variable.SETTING_USER_ID);
			map.put("event", type);
			map.put("nettype", nettype);
			map.put("types", Build.MODEL);
			map.put("system", Build.VERSION.RELEASE);
			map.put("program_name", context.getString(R.string.app_name));
			map.put("current", play_time + "");
			map.put("stay_time", stay_time + "");
			map.put("customer_id", Variable.CUSTOM_ID);
			map.put("client", "android");
			map.put("id", videoId);
			map.put("dutation", mDuration + "");
			map.put("type", isLiveVideo ? "live" : "vod");
			map.put("name", channel_name.getText().toString());
			
			if(!TextUtils.isEmpty(video_quality)){
				map.put("video_quality", video_quality);
			}

			DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
				}

			}, null, map);
		}
	}

	/**
	 * Set only when a named stream is matched in getCurrentRateUrl, and sent with stats when it is
	 * not empty.
	 */
	private String video_quality;

}
