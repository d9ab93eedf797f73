/*
 * Runs one MediaPlayer at a time: play releases any old player, prepares the new url
 * asynchronously and starts it in onPrepared, while pause and resume touch the player only once
 * prepared. setState updates the static playing flag, the stored preference and the state
 * broadcast together. A one-second handler loop started in onCreate sends progress, and two
 * receivers handle seek requests and incoming calls; onDestroy stops the loop, unregisters both
 * and releases the player.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.file.SharedPreferenceService;

/**
 * 音频播放服务 (直播电台、点播音频、投票音频): plays one stream through MediaPlayer.
 * Started with extra "state": "play" (with "url") starts that stream, "pause" pauses it, "playing" resumes it.
 * Broadcasts (actions prefixed with the package name): ".media.state" (extra "state": playing/pause/stop),
 * ".progress" (long "position", "total" in ms, every second while playing), ".complete" when a stream ends,
 * ".telephone" when a call comes in (playback pauses). Listens to ".seekBar" (int "seekBarPosition", percent).
 * The state is also kept in the preference "audio_play_state" for screens opened later.
 */
public class AudioService extends Service {

	/** 是否正在播放 */
	public static boolean playing = false;
	/** 播放类型，如直播"live" */
	public static String MODE = "";

	private MediaPlayer mPlayer;
	private String url;
	/**
	 * False for each new player until onPrepared; checked before calls that need a prepared
	 * player.
	 */
	private boolean prepared = false;
	private SharedPreferenceService mSharedPreferenceService;
	private Handler handler = new Handler();
	private BroadcastReceiver seekReceiver;
	private BroadcastReceiver phoneReceiver;

	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null && prepared && playing) {
				Intent intent = new Intent(getPackageName() + ".progress");
				intent.putExtra("position", (long) mPlayer.getCurrentPosition());
				intent.putExtra("total", (long) mPlayer.getDuration());
				sendBroadcast(intent);
			}
			// Reposts itself whatever the state, so the loop runs from onCreate until onDestroy
			// removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		seekReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int percent = intent.getIntExtra("seekBarPosition", 0);
				if (mPlayer != null && prepared && mPlayer.getDuration() > 0) {
					// Scaled in long: for a 60,000,000 ms duration at 50 percent, 60,000,000 * 50
					// would overflow int before the division; the result 30,000,000 fits.
					mPlayer.seekTo((int) ((long) mPlayer.getDuration() * percent / 100));
				}
			}
		};
		registerReceiver(seekReceiver, new IntentFilter(getPackageName() + ".seekBar"));
		// 来电时暂停
		phoneReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the ringing state while playing pauses; the end of the call does not resume
				// playback.
				if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)) && playing) {
					pause();
					sendBroadcast(new Intent(getPackageName() + ".telephone"));
				}
			}
		};
		registerReceiver(phoneReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		handler.post(progressTask);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an unknown state does nothing.
		String state = intent == null ? null : intent.getStringExtra("state");
		if ("play".equals(state)) {
			play(intent.getStringExtra("url"));
		} else if ("pause".equals(state)) {
			pause();
		} else if ("playing".equals(state)) {
			resume();
		}
		return START_NOT_STICKY;
	}

	private void play(String newUrl) {
		if (TextUtils.isEmpty(newUrl)) {
			return;
		}
		// The old player is released first so only one stream plays; url is kept for resume.
		release();
		url = newUrl;
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
				setState("playing");
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				setState("stop");
				sendBroadcast(new Intent(getPackageName() + ".complete"));
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error handled, so MediaPlayer does not also call
				// onCompletion.
				release();
				setState("stop");
				return true;
			}
		});
		try {
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
			// Marked playing as soon as the request is made; progress broadcasts still wait for
			// prepared.
			playing = true;
			mSharedPreferenceService.put("audio_play_state", "play");
		} catch (Exception e) {
			release();
			setState("stop");
		}
	}

	private void pause() {
		if (mPlayer != null && prepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		setState("pause");
	}

	private void resume() {
		if (mPlayer == null) {
			// After an error or a failed start the player is gone; resume rebuilds it from the
			// last url, and play ignores an empty one.
			play(url);
			return;
		}
		if (prepared) {
			mPlayer.start();
		}
		setState("playing");
	}

	/** 记下并广播播放状态 */
	private void setState(String state) {
		playing = "playing".equals(state);
		mSharedPreferenceService.put("audio_play_state", state);
		Intent intent = new Intent(getPackageName() + ".media.state");
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}

	private void release() {
		prepared = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(progressTask);
		unregisterReceiver(seekReceiver);
		unregisterReceiver(phoneReceiver);
		// Released before the final stop state, so listeners get stop after playback has ended.
		release();
		setState("stop");
		super.onDestroy();
	}
}
