/*
 * Displays a cached advertisement image, ad.png under Variable.AD_PATH, with three tappable views:
 * save a copy, follow the stored ad link, or close. Injection.init fills the @InjectByName views,
 * so it must run before initViews attaches listeners to them. The decoded bitmap is held in
 * mAdBitmap until onDestroy recycles it.
 */
package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class AdLaunchActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Assigned by Injection.init and null before that call.
	 */
	@InjectByName private ImageView ad_img;
	@InjectByName private ImageView ad_download;
	@InjectByName private ImageView ad_back;
	private Bitmap mAdBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_mainlayout);
		Injection.init(this);
		initViews();
		displayAd();
	}

	/**
	 * Any failure, such as a missing file, shows an error toast and closes the activity.
	 */
	private void displayAd() {
		File file = new File(Variable.AD_PATH, "ad.png");
		InputStream is;
		try {
			is = new FileInputStream(file);
			mAdBitmap = Util.getBitMapFromInputStream(is);
			ad_img.setImageBitmap(mAdBitmap);
		} catch (Exception e) {
			showToast("加载美图出现了小小的错误，请稍后重试:(", 0);
			finish();
		}
	}

	private void initViews() {
		ad_img.setOnClickListener(this);
		ad_download.setOnClickListener(this);
		ad_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ad_download) {
			//保存图片
			String fileName = System.currentTimeMillis() + ".png";
			FileHelper.copyFile(Variable.AD_PATH, "ad.png", Variable.FILE_PATH, fileName);
			showToast("图片已保存到" + Variable.FILE_PATH + fileName, 0);
			Util.updateGallery(mContext, Variable.FILE_PATH + fileName);
		} else if (id == R.id.ad_img) {
			//链接跳转
			String link = SharedPreferenceService.getInstance(this).get("AD_LINK", "");
			if (!TextUtils.isEmpty(link)) {
				Go2Util.goTo(mContext, "", link, "", null);
				finish();
			}
		} else if (id == R.id.ad_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap stays null if decoding failed, and the isRecycled check prevents a second
		// recycle.
		if (mAdBitmap != null && !mAdBitmap.isRecycled()) {
			mAdBitmap.recycle();
			mAdBitmap = null;
		}
		// The exit animation is set here, so it applies whichever button closed the screen.
		overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
	}

}
