/*
 * Builds a playback bar with a play/pause button, a seek bar and two time labels, and drives
 * AudioService through start intents whose "state" extra is play, playing or pause. A click picks
 * a handler message from the string field state. The handler then sends the matching intent, swaps
 * the icon and records the new state. Four receivers, added by registerReceiver and removed by
 * unregisterReceiver, report progress, service state, call interruptions and completion. They
 * update the same state, the bar, the labels and an optional AudioLayoutListener. Each broadcast
 * action is the context's package name plus a suffix.
 */
package com.zenbefen.android.factory.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.widget.CustomToast;

@SuppressWarnings("deprecation")
public class AudioViewLayout extends FrameLayout {

	@InjectByName
	ImageView audio_btn;//播放按钮
	@InjectByName
	SeekBar audio_seekbar;//进度条
	@InjectByName
	TextView audio_end_text;//末尾时间
	@InjectByName
	TextView audio_start_text;//起始时间
	
	private Context context;
	private MyProgressBroadCastReceiver progressReceiver;
	private TelephoneBroadcastReceiver telReceiver;
	private CompleteBroadCastReceiver completeReceiver;
	private MediaStateBroadcastReceiver stateReceiver;
	private String audioUrl;
	/**
	 * Shared by the click listener, the handler and all four receivers. Null or empty means
	 * nothing is loaded, play and playing mean audio is running, and pause and stop mean it can
	 * resume. Any other string makes a click show a toast.
	 */
	private String state;
	/**
	 * Message codes for the handler: STATE_PLAY starts from audioUrl, STATE_PLAYING resumes
	 * without a URL, and STATE_PAUSE pauses.
	 */
	private static final int STATE_PLAY = 0x00;
	private static final int STATE_PLAYING = 0x01;
	private static final int STATE_PAUSE = 0x02;
	
	private AudioLayoutListener listener;
	
	/**
	 * The no-argument constructor binds this handler to the looper of the thread that builds the
	 * view, so clicks post messages that are handled on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_PLAY:
				// Only this case puts the url extra; the playing and pause intents send the state
				// alone.
				Intent serviceIntent = new Intent(context,AudioService.class);
				   serviceIntent.putExtra("state","play");
				   serviceIntent.putExtra("url", audioUrl);
				    context.startService(serviceIntent);
				    audio_btn.setImageResource(R.drawable.player_icon_pause_2x);
				   state = "play";
				break;
			case STATE_PLAYING:
				Intent playingIntent = new Intent(context,AudioService.class);
				playingIntent.putExtra("state", "playing");
				context.startService(playingIntent);
				audio_btn.setImageResource(R.drawable.player_icon_pause_2x);
				state = "playing";
				break;
			case STATE_PAUSE:
				Intent pauseIntent = new Intent(context,AudioService.class);
				pauseIntent.putExtra("state", "pause");
				context.startService(pauseIntent);
				audio_btn.setImageResource(R.drawable.player_icon_play_2x);
				state = "pause";
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private boolean showPlayTime = false;//是否显示播放时间
	
	public AudioViewLayout(Context context) {
		super(context);
		initView(context);
	}
	public AudioViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public AudioViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		this.context =context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with no parent drops the XML root's layout attributes, so addView below gives
		// it default frame parameters.
		View view = inflater.inflate(R.layout.audio_layout, null);
		Injection.init(this, view);
		setBackgroundColor(0xff404141);
		this.addView(view);
		// Runs last because both listeners dereference audio_btn and audio_seekbar, which must
		// already be bound from the inflated view.
		setListener();
	}
	/**
	 * 设置播放地址
	 */
	public void setAudioUrl(String audio_url){
		audioUrl = audio_url;
	}
	private void setListener(){
		audio_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(audioUrl)){
					CustomToast.showToast(context, "播放地址不存在", 100);
					return;
				}
				// Example: the first click, with state null, sends STATE_PLAY. The next, with
				// state "play", sends STATE_PAUSE. A third, with "pause", sends STATE_PLAYING.
				if(TextUtils.isEmpty(state)){
					handler.sendEmptyMessage(STATE_PLAY);
				}else if("play".equals(state)||"playing".equals(state)){
					handler.sendEmptyMessage(STATE_PAUSE);
				}else if("pause".equals(state)||"stop".equals(state)){
					handler.sendEmptyMessage(STATE_PLAYING);
				}else{
					CustomToast.showToast(context, "请选择要播放的音频", 100);
				}
			}
		});
		audio_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The position is broadcast only when the drag ends, so positions passed through
				// during the drag are never sent.
				audio_seekbar.setProgress(seekBar.getProgress());
				Intent intent = new Intent(context.getPackageName()+".seekBar");
				intent.putExtra("seekBarPosition", seekBar.getProgress());
				context.sendBroadcast(intent);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
	}
	/**
	 * 是否显示播放时间
	 * @param time  音频的总时长
	 */
	public void showPlayTime(String time){
		// Sets the flag that lets the progress and completion receivers write the start label. An
		// empty time keeps the end label's current text.
		showPlayTime = true;
		audio_start_text.setVisibility(View.VISIBLE);
		audio_end_text.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(time)){
			audio_end_text.setText(time);
		}
	}
	/**
	 *设置播放时间文字颜色
	 * @param color
	 */
	public void setTimeTextColor(int color){
		audio_start_text.setTextColor(color);
		audio_end_text.setTextColor(color);
		
	}
	/**
	 * 设置音频播放布局背景色
	 * @param color 颜色值
	 */
	public void setAudioLayoutBg(int color){
		setBackgroundColor(color);
	}
	
	//时长： 毫秒 转为 时分秒
	private String transPosition(long position){
		long sec = position/1000;
		long min = sec/60;
		long hour =0;
		String time;
		if(sec<60){
			if(sec<10){
				time = "0:0"+sec;
			}else{
				time = "0:"+sec;
			}
		}else if(min>=1&&min<60){
			if((sec%60)<10){
				time = min+":0"+sec%60;
			}else{
				time = min+":"+sec%60;
			}
		}else{
			hour = min/60;
			time = hour+":"+min%60+":"+sec%60;
		}
		return time;
	}
	/**
	 * 注册广播接收器
	 */
	public void registerReceiver(){
		//进度条广播接收器
		progressReceiver = new MyProgressBroadCastReceiver();
		// Pair this with unregisterReceiver, which releases the receivers held in these four
		// fields.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(context.getPackageName()+".progress");
		context.registerReceiver(progressReceiver, filter1);
		//接电话广播接收器
		telReceiver = new TelephoneBroadcastReceiver();
		IntentFilter filter2 = new IntentFilter(); 
		filter2.addAction(context.getPackageName()+".telephone");
		context.registerReceiver(telReceiver, filter2);
		//当前音频播放状体广播接收器
		stateReceiver = new MediaStateBroadcastReceiver();
		IntentFilter filter3 = new IntentFilter(); 
		filter3.addAction(context.getPackageName()+".media.state");
		context.registerReceiver(stateReceiver, filter3);
		//播放完成广播接收器
		completeReceiver = new CompleteBroadCastReceiver();
		IntentFilter filter4 = new IntentFilter(); 
		filter4.addAction(context.getPackageName()+".complete");
		context.registerReceiver(completeReceiver, filter4);
	}
	
	/**
	 * 播放完成广播接收器
	 *
	 */
	private class CompleteBroadCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing state makes the next click send STATE_PLAY with the URL again, while the
			// bar and start label go back to zero.
			state = "";
			audio_btn.setImageResource(R.drawable.player_icon_play_2x);
			audio_seekbar.setProgress(0);
			if(showPlayTime){
				audio_start_text.setText("0:00");
			}
			if(listener!=null){
				listener.onCompleteListener();
			}
		}
	}
	/**
	 * 媒体播放状体广播接收器
	 *
	 */
	private class MediaStateBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores whatever the service reports. A value other than pause, playing or stop is
			// kept but leaves the icon unchanged.
			state = intent.getStringExtra("state");
			if(state.equals("pause")){
				audio_btn.setImageResource(R.drawable.player_icon_play_2x);
			}
			if(state.equals("playing")){
				audio_btn.setImageResource(R.drawable.player_icon_pause_2x);
			}
			if(state.equals("stop")){
				audio_btn.setImageResource(R.drawable.player_icon_play_2x);
			}
		}
	}
	/**
	 * 电话状体广播接收器
	 *
	 */
	private class TelephoneBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the local state and icon change; no intent goes to the service. The next click
			// therefore sends STATE_PLAYING.
			audio_btn.setImageResource(R.drawable.player_icon_play_2x);
			state = "pause";
		}
	}
	/**
	 * 音频播放进度改变广播接收器
	 *
	 */
	private class MyProgressBroadCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			long position = intent.getLongExtra("position", 0);
			long total = intent.getLongExtra("total", 0);
			// Progress is a percentage of total: position 30000 of total 120000 gives 25. A total
			// of 0 or less skips the bar and the division, but the label and listener still get
			// the position.
			if(total>0){
				int progress = (int) (position*100/total);
				audio_seekbar.setProgress(progress);
				audio_seekbar.invalidate();
			}
			if(showPlayTime){
				audio_start_text.setText(transPosition(position));
			}
			if(listener!=null){
				listener.onProgressChangedListener(position);
			}
		}
	}
	/**
	 * 注销广播接收器
	 @ isAudioRun 表示是否后台播放音频 </br>ture  表示 后台播放音频</br>false  表示不后台播放音频
	 */
	public void unregisterReceiver(boolean isAudioRun ){
		if(progressReceiver!=null){
			context.unregisterReceiver(progressReceiver);
		}
		if(telReceiver!=null){
			context.unregisterReceiver(telReceiver);
		}
		if(stateReceiver!=null){
			context.unregisterReceiver(stateReceiver);
		}
		if(completeReceiver!=null){
			context.unregisterReceiver(completeReceiver);
		}
		// false stops AudioService. true leaves it running and shows a toast only while
		// AudioService.playing is set.
		if(!isAudioRun){
			Intent audioIntent = new Intent(context,AudioService.class);
			context.stopService(audioIntent);
		}else{
			if(AudioService.playing){
				CustomToast.showToast(context, "后台播放中，请注意流量!", 100);
			}
		}
	}
	
	/**
	 * 在onResume方法中 调用此方法
	 */
	public void onResume(){
		
	}
	
	public void setAudioLayoutListener(AudioLayoutListener audioListener){
		this.listener = audioListener;
	}
	/**
	 * Both callbacks are called from the receivers; the position is the raw millisecond value from
	 * the progress broadcast.
	 */
	public interface AudioLayoutListener{
		public void onProgressChangedListener(long position);
		public void onCompleteListener();
	}
}
