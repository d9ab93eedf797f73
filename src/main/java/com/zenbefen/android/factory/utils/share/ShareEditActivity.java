/*
 * Lets the user edit share text before it goes to a platform that does not share through a
 * third-party app. ShareUtils.showShareView starts it with the prepared bundle under "extra", and
 * the target IShare comes from the static field that showShareView set just before. The preview
 * image is decoded from the bundle's bytes or loaded from pic_url. A counter shows the text length
 * against 140, a location lookup may add lat and lon to the bundle, and submit sends the bundle
 * and closes the screen.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

public class ShareEditActivity extends Activity {
	public static final String TAG = "CreateCommentActivity";

	private EditText mContent;
	private ImageView mSubmitBtn;
	private ImageView mCloseView;
	private ImageView share_img;
	private TextView input_tips;
	private TextView share_location_text;
	private Bundle bundle;
	private IShare iShare;
	private final int MAX_LENGTH = 140;
	private boolean within_max_length = false;

	private Handler mHandler = new Handler();
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		setContentView(R.layout.create_share_layout);
		setFullScreen();
		// Must run before initViews, which reads bundle and bitmap, and updateInputTips must follow
		// initViews because it needs mContent and input_tips.
		getIntentData();
		initViews();
		updateInputTips();
		getLocation();
	}

	private void setFullScreen() {
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is stretched to the full display width; the height is left as the theme sets
		// it.
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
	}

	/**
	 * Shows the characters left in gray while the text fits and the characters over the limit in
	 * red. For example, 100 characters show 40 in gray, 150 show 10 in red, and exactly 140 show 0
	 * in gray.
	 */
	private void updateInputTips() {
		String mText = mContent.getText().toString();
		int len = mText.length();
		StringBuilder sb = null;
		if (len <= MAX_LENGTH) {
			len = MAX_LENGTH - len;
			sb = new StringBuilder();
			sb.append("<font color='#333333'>").append(len).append("</font>");
			if (!within_max_length) {
				within_max_length = true;
			}
		} else {
			len = len - MAX_LENGTH;
			sb = new StringBuilder();
			sb.append("<font color='#FF0000'>").append(len).append("</font>");
			if (within_max_length) {
				within_max_length = false;
			}
		}
		input_tips.setText(Html.fromHtml(sb.toString()));
	};

	private void getIntentData() {
		// The bundle comes from ShareUtils.editParams, so content, title, content_url and pic_url
		// are set. The bitmap bytes are present only if an image was loaded before startShare.
		bundle = getIntent().getBundleExtra("extra");
		byte[] bis = bundle.getByteArray("bitmap");
		bitmap = ShareUtils.getBitmapByByte(bis);
		iShare = ShareUtils.getIShare();
		if (bitmap == null) {
			// displayImg clears its cached bitmap, starts the load and then returns that field.
			// The result is non-null only when the loader delivers the image before returning;
			// otherwise initViews shows no preview.
			bitmap = ShareUtils.displayImg(this, bundle.getString("pic_url"), null);
		}
	}

	private void initViews() {
		mSubmitBtn = (ImageView) findViewById(R.id.comment_submit);
		mCloseView = (ImageView) findViewById(R.id.share_close_btn);
		mContent = (EditText) findViewById(R.id.comment_edit_input);
		share_img = (ImageView) findViewById(R.id.share_img);
		input_tips = (TextView) findViewById(R.id.input_tips);
		share_location_text = (TextView) findViewById(R.id.share_location_text);
		if (bitmap != null) {
			share_img.setVisibility(View.VISIBLE);
			share_img.setImageBitmap(bitmap);
		}

		mCloseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Setting text fires no watcher yet because the listener is added afterwards; the explicit
		// updateInputTips call in onCreate covers the initial count.
		mContent.setText(bundle.getString("content"));
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Util.isConnected()) {
					CustomToast.showToast(ShareEditActivity.this, R.string.no_connection, 100);
				} else {
					// The bundle is sent with the text edited in mContent, and lat and lon may have
					// been added by getLocation.
					bundle.putString("content", mContent.getText().toString());
					// iShare is the instance ShareUtils stored in showShareView, and its send
					// makes the platform request.
					iShare.send(bundle);
					goBack();
				}
			}
		});

		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateInputTips();
			}
		});
	}

	public void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_null, R.anim.anim_bottom_out);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view handles finishes the activity, without the exit animation
		// that goBack adds.
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getLocation() {
		LocationUtil.getLocation(this, true, new CurrentLocationListener() {

			@Override
			public void onReceiveLocationFail() {

			}

			@Override
			public void onReceiveLocationSuccess(String lat, String lon) {
				if (!TextUtils.isEmpty(lon)) {
					// Coordinates are stored only when a longitude comes back, both in the global
					// Variable fields and in the bundle that submit later sends.
					Variable.LNG = lon;
					Variable.LAT = lat;
					bundle.putString("lat", lat);
					bundle.putString("lon", lon);
				}
			}

			@Override
			public void onGetAccurateLocation(final List<String> addresses, String province, String city, String districtCode, String streetCode) {
				// mHandler was created on the main thread with the activity, so posting here keeps
				// the text view update on that thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Only the first address is shown; a null or empty list leaves the text
						// unchanged.
						if (addresses != null && addresses.size() > 0) {
							share_location_text.setText(addresses.get(0));
						}
					}
				});
			}
		});
	}

}
