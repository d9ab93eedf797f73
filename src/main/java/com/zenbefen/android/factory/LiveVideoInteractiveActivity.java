/*
 * Plays a live channel above a three-page pager (program list, detail, chat) that starts on the
 * detail page. onCreate may add a one-time guide overlay, then asks the server for the current
 * topic, which supplies a chat room id, and for the channel detail, which supplies name, share
 * data, logo, aspect ratio and stream. The video area's height is always computed from the screen
 * width and ratioWidth:ratioHeight. Landscape hides the action bar and pager and goes fullscreen.
 * The program fragment and the video layout report swipes, URLs, share, full screen and back
 * through this class's listener methods.
 */
package com.zenbefen.android.factory;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.live.interfaces.LiveInteractiveListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.ui.views.viewpager.SingleViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播-带交互
 * 
 *
 */
@SuppressWarnings("deprecation")
public class LiveVideoInteractiveActivity extends BaseSimpleActivity implements LiveInteractiveListener, VideoViewLayout.VideoLayoutListener {
	/**视频区域 */
	@InjectByName
	private VideoViewLayout live_video_detail_video_layout;
	@InjectByName
	private RelativeLayout live_detail_top_layout;
	/**
	 * Taken from the video layout in init(); loadVideoHandler sets the stream path on it.
	 */
	private MyVideoView mVideoView;
	@InjectByName
	private RelativeLayout root_layout;
	/**预告中间 */
	@InjectByName
	private SingleViewPager view_pager;

	/**
	 * Created lazily by MyPagerAdapter.getItem and kept here, so each page has one instance the
	 * activity can reach.
	 */
	private LiveInteractiveProgramFragment mLiveInteractiveProgramFragment;
	private LiveInteractiveChatFragment mLiveInteractiveChatFragment;
	private LiveInteractiveDetailFragment mLiveInteractiveDetailFragment;
	
	/**
	 * Share data from the channel detail, passed to the share screen; null until that response has
	 * been parsed.
	 */
	private Map<String, String> map;
	/**默认4:3 */
	private int ratioWidth = 4;
	/**默认4:3 */
	private int ratioHeight = 3;
	
	/**0 节目成   1:详情    2：聊天 */
	private int pagerPosition = 1;
	/**
	 * Handed unchanged to the program fragment when it is created.
	 */
	private int nowPosition = 0 ;
	/**0:今天   -1:昨天   -2:前天   1:明天  2：后天 */
	private int day = 0;
	/**
	 * Set back to true when the channel detail starts a stream for a channel other than the one
	 * stored as last played.
	 */
	private boolean isFirst = true;/**刚进直播带交互页面是 isFirst=true*/
	private String chatroom_id = "";//聊天id
	private String channel_name = "";
	private String id;//频道id
	/**
	 * Used both as the logo on the video and as the picture in the share bundle.
	 */
	private String snap;//直播平在上面的图标
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_video_interactive);

		// bundle is an inherited field holding the launch extras; the id is copied out here
		// because share() later replaces that field.
		id = bundle.getString("id");
		// Binds the @InjectByName fields to views of the layout just set; it must follow
		// setContentView and come before root_layout and the other injected views are used.
		Injection.init(this);
		
		
		//引导页
		if(mSharedPreferenceService.get("live_interactive_is_first_open", true)){
			
			// Shown only while the preference flag is still true; the first touch clears the flag
			// and removes the overlay, so it appears once.
			final RelativeLayout guide_layout = new RelativeLayout(mContext);
			guide_layout.setBackgroundColor(Color.parseColor("#000000"));
			// Alpha 230 of 255 leaves the black backdrop about 90% opaque.
			guide_layout.getBackground().setAlpha(230);
			
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.live_interactive_guide_icon);
			
			// Image height is 0.234375 of the screen width, e.g. 1080 px wide gives 253 px.
			LayoutParams params = new LayoutParams(Variable.WIDTH,(int)(Variable.WIDTH * 0.234375));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			guide_layout.addView(img, params);
			
			guide_layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			root_layout.addView(guide_layout);
			guide_layout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					mSharedPreferenceService.put("live_interactive_is_first_open", false);
					root_layout.removeView(guide_layout);
					// Returning false leaves the gesture unconsumed; the overlay is already gone
					// after this first event.
					return false;
				}
			});
			
		}
		
		getData();
		getChannelData();
		init();
		setListeners();
		
		// Inherited swipe flags; the landscape branch of onConfigurationChanged clears mCanL2R and
		// portrait sets it again.
		mCanR2L = true;
		mCanL2R = true;
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		live_video_detail_video_layout.onResume();
	}
	
	@Override
	protected void onStop() {
		live_video_detail_video_layout.onStop();
		super.onStop();
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Menu id 3 is the one onMenuClick maps to share().
		actionBar.addMenu(3, R.drawable.photo_share_selector);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_VIEW_ID:
			goBack();
			break;
		case 3:
			share();
			break;
		default:
			break;
		}
	}
	
	private void init() {
		live_video_detail_video_layout.setVideoId(id);
		live_video_detail_video_layout.setLiveVideo(true);
		live_video_detail_video_layout.setOnVideoLayoutListener(this);
		mVideoView = live_video_detail_video_layout.getVideoView();
		// Multiplying before dividing keeps integer precision: with the 4:3 default and 720 px
		// width the height is 720*3/4 = 540.
		live_video_detail_video_layout.setLayoutParams(new LayoutParams(Variable.WIDTH, (Variable.WIDTH * ratioHeight / ratioWidth)));
		live_video_detail_video_layout.setVideoLayoutSize(Variable.WIDTH, (Variable.WIDTH * ratioHeight / ratioWidth));
		MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		view_pager.setAdapter(pagerAdapter);
		// Matches the initial pagerPosition of 1.
		view_pager.setCurrentItem(1);
	}

	private void setListeners() {
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Kept so left2Right and right2Left know which neighbour page to move to.
				pagerPosition = position;
				// When the chat page is shown and the chat fragment still has no room id, the id
				// from parseData is pushed into the static field the fragment shares.
				if(position == 2 && mLiveInteractiveChatFragment != null && Util.isEmpty(mLiveInteractiveChatFragment.getChatroom_id()) && !Util.isEmpty(chatroom_id)){
					LiveInteractiveChatFragment.chatroom_id = chatroom_id;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	@SuppressWarnings("static-access")
	private void getChannelData() {
		// Offline: a toast is shown and no request is made.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
			return;
		}
		if (!TextUtils.isEmpty(id)) {
			String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id;
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					if(!Util.isEmpty(response)){
						try {
							// The response must be a JSON array; its first element supplies the
							// aspect, and any parse failure in this block ends in
							// showFailureError.
							JSONObject obj = new JSONArray(response).getJSONObject(0);
							
							LiveChannelBean bean = LiveJsonParse.getChannelData(response).get(0);
							channel_name = bean.getName();
							map = bean.getShareMap();
							snap = bean.getSnap();
							live_video_detail_video_layout.displayLogo(snap);
							actionBar.setTitle(channel_name);
							live_video_detail_video_layout.setProgramName(channel_name + " " + bean.getCur_program_name());
		
							// 处理下宽高比
							try {
								// "16:9" gives 16 and 9, so a 1080 px width yields 1080*9/16 = 607
								// px; a value such as "0:9" becomes 4:9, and a value without a
								// colon throws, resetting to 4:3 without resizing the layout.
								String[] ratio = JsonUtil.parseJsonBykey(obj, "aspect").split(":");
								ratioWidth = Integer.parseInt(ratio[0]);
								ratioHeight = Integer.parseInt(ratio[1]);
								if(ratioWidth <= 0){
									ratioWidth = 4;
								}
								if(ratioHeight <= 0){
									ratioHeight = 3;
								}
								live_video_detail_video_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, (Variable.WIDTH * ratioHeight / ratioWidth)));
								live_video_detail_video_layout.setVideoLayoutSize(Variable.WIDTH, (Variable.WIDTH * ratioHeight / ratioWidth));
							} catch (Exception e) {
								ratioWidth = 4;
								ratioHeight = 3;
							}
		
							// Passed to the video layout even when the fallback ratio was used.
							live_video_detail_video_layout.setRatioWidth(ratioWidth);
							live_video_detail_video_layout.setRatioHeight(ratioHeight);
							
							// The stream is started only when this channel differs from the id
							// stored under "live_play_id"; day returns to 0 (today).
							if (!id.equals(mSharedPreferenceService.get("live_play_id", ""))) {
								isFirst= true;
								loadVideoHandler(bean.getM3u8());
								day = 0;
							}
							
						} catch (Exception e) {
							ValidateHelper.showFailureError(mActivity, response);
						}
					}
				}
				
			}, new DataRequestUtil.ErrorResponseListener() {

				@Override
				public void errorResponse(String error) {
					// The error toast only appears while connected; offline failures stay silent.
					if (Util.isConnected()) {
						showToast(R.string.error_connection, 100);
					}
				}
				
			});
		}
	}

	private void getData() {
		String url = ConfigureUtils.getUrl(api_data, "channel_curr_topic") + "&channel_id=" + id;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if(!Util.isEmpty(response)){
					parseData(response);
				}
			}
			
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
			
		});
	}
	
	private void parseData(String data) {

		try {
			// The room id comes from the "info" object; on any failure it is only logged and
			// chatroom_id keeps its previous value ("" at start).
			chatroom_id = JsonUtil.parseJsonBykey(new JSONObject(data).getJSONObject("info"), "chatroom_id");
			LiveInteractiveChatFragment.chatroom_id = chatroom_id;
		} catch (Exception e) {
			Log.d("cz", "e = "+e);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape gives the video layout Variable.HEIGHT as width and Variable.WIDTH as height;
		// the share button shows only when module config "attrs/isOpenShare" reads true, default
		// "0".
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			mCanL2R = false;
			live_video_detail_video_layout.setFull(true);
			live_video_detail_video_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
			live_video_detail_video_layout.onOrientationLandscape();
			actionBar.setVisibility(View.GONE);
			live_video_detail_video_layout.setShareBtnVisibility(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), false));
			view_pager.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Util.enabledSystemBarTintManager(tintManager, this, layout_2, false);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			mCanL2R = true;
			// Portrait restores the ratio-based height, so a ratio changed by the channel detail
			// also applies after rotating back.
			live_video_detail_video_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, (Variable.WIDTH * ratioHeight / ratioWidth)));
			live_video_detail_video_layout.onOrientationPortrait();
			actionBar.setVisibility(View.VISIBLE);
			view_pager.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Util.enabledSystemBarTintManager(tintManager, this, layout_2, true);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void left2Right() {
		// Bounds 0 to 2 match the three pages from getCount.
		if(pagerPosition > 0){
			view_pager.setCurrentItem(pagerPosition - 1);
		}
	}

	@Override
	public void right2Left() {
		if(pagerPosition < 2){
			view_pager.setCurrentItem(pagerPosition + 1);
		}
	}

	@Override
	public void loadVideoUrl(String url) {
		live_video_detail_video_layout.setVideoUrl(url);
	}
	
	@Override
	public void fullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
	}
	
	@Override
	public void share() {
		// channel_name fills both the channel and the quoted title; before the channel detail
		// arrives it is empty and snap and map are null.
		String content = "我正通过" + getString(R.string.app_name) + "观看" + channel_name + "的《" + channel_name + "》";
		// Replaces the inherited launch bundle, which is why id was copied in onCreate.
		bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("pic_url", snap);
		bundle.putString("module", "common");
		bundle.putString("title", channel_name);
		Go2Util.goShareActivity(mContext, sign, bundle, map);
	}
	
	@Override
	public void comment() {
		
	}

	@Override
	public void loadVideoHandler(String url) {
		// Null or empty URLs are ignored, and exceptions from setting the path are swallowed.
		if(!TextUtils.isEmpty(url)){
			try {
				mVideoView.setVideoPath(url);
				mVideoView.requestFocus();
			} catch (Exception e) {}
		}
	}

	/**
	 * FragmentPagerAdapter calls getItem only for pages it has not yet created; the cached fields
	 * keep one instance per page.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if (mLiveInteractiveProgramFragment == null) {
					// Receives day, nowPosition and isFirst as they are at creation time; later
					// changes to them are not passed on.
					mLiveInteractiveProgramFragment = new LiveInteractiveProgramFragment(module_data, id, day, nowPosition, isFirst, false);
					mLiveInteractiveProgramFragment.setLiveInteractiveListener(LiveVideoInteractiveActivity.this);
				}
				fragment = mLiveInteractiveProgramFragment;
				break;
			case 2:
				if (mLiveInteractiveChatFragment == null) {
					mLiveInteractiveChatFragment = new LiveInteractiveChatFragment(module_data, id);
				}
				fragment = mLiveInteractiveChatFragment;
				break;
			// Position 1 and any other value fall through to the detail page.
			default:
				if (mLiveInteractiveDetailFragment == null) {
					mLiveInteractiveDetailFragment = new LiveInteractiveDetailFragment(module_data, id,view_pager);
				}
				fragment = mLiveInteractiveDetailFragment;
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	@Override
	public void setProgramText(String name) {
		// Program names shown on the video are always prefixed with the channel name and a space.
		live_video_detail_video_layout.setProgramName(channel_name + " " + name);		
	}
	
	@Override
	protected void onDestroy() {
		live_video_detail_video_layout.onDestroy();
		// Clears the static room id so a later chat fragment does not start with this channel's
		// room.
		LiveInteractiveChatFragment.chatroom_id = "";
		super.onDestroy();
	}

	@Override
	public void back() {
		// In landscape, back first returns to portrait; only in portrait does it leave the screen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			goBack();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to the base class.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
