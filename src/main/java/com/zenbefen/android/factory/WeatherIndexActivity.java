/*
 * Shows one weather index as a panel pinned to the bottom of the window, with bottom-edge slide
 * animations on entry and exit. onCreate sets the layout, resizes the window, reads four string
 * extras into fields, binds the views, then fills them. The views must be bound before
 * showDataToViews uses them. A non-empty image URL is loaded remotely; otherwise a bundled
 * drawable is picked by matching the index name.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

public class WeatherIndexActivity extends BaseActivity {
    private TextView mNameTv, mHintTv, mDesTv;
    private ImageView mImageIv;
    private String mName, mHint, mDes, mImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the entry animation for the transition that is starting this activity.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.weather_index_layout);
        setFullScreen();
        getIntentData();
        initViews();
        showDataToViews();
    }

    private void setFullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width and gravity change, so the window keeps its existing height, takes
        // Variable.WIDTH as its width and sits at the bottom edge.
        lp.width = Variable.WIDTH;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    /**
     * A missing extra leaves its field null, and showDataToViews then skips that text so the
     * layout's own text stays.
     */
    private void getIntentData() {
        Intent it = getIntent();
        mName = it.getStringExtra("name");
        mHint = it.getStringExtra("hint");
        mDes = it.getStringExtra("des");
        mImgUrl = it.getStringExtra("img");
    }

    private void initViews() {
        mNameTv = (TextView) findViewById(R.id.weather_index_name);
        mHintTv = (TextView) findViewById(R.id.weather_index_hint);
        mDesTv = (TextView) findViewById(R.id.weather_index_des);
        mImageIv = (ImageView) findViewById(R.id.weather_index_img);
    }

    private void showDataToViews() {
        if (mName != null) {
            mNameTv.setText(mName);
        }
        if (mHint != null) {
            mHintTv.setText(mHint);
        }
        if (mDes != null) {
            mDesTv.setText(mDes);
        }
        // A remote URL takes priority over the name checks. TextUtils.isEmpty treats null and an
        // empty string alike, so both fall through to the name matching. If no name matches, the
        // image view keeps what the layout gave it.
        if (!TextUtils.isEmpty(mImgUrl)) {
            ImageLoaderUtil.loadingImg(mContext, mImgUrl, mImageIv, R.drawable.weather_icon_loading);
        } else if (TextUtils.equals(mName, "穿衣指数")) {
            mImageIv.setImageResource(R.drawable.weather_index_dress_2x);
        } else if (TextUtils.equals(mName, "洗车指数")) {
            mImageIv.setImageResource(R.drawable.weather_index_car_washing_2x);
        } else if (TextUtils.equals(mName, "晾晒指数")) {
            mImageIv.setImageResource(R.drawable.weather_index_drying_2x);
        } else if (TextUtils.equals(mName, "运动指数")) {
            mImageIv.setImageResource(R.drawable.weather_index_sports_2x);
        } else if (TextUtils.equals(mName, "雨伞指数")) {
            mImageIv.setImageResource(R.drawable.weather_index_umbrella_2x);
        } else if (TextUtils.equals(mName, "紫外线强度指数")) {
            mImageIv.setImageResource(R.drawable.weather_index_uvi_2x);
        }
    }

    @Override
    public void goBack() {
        // finish comes first so that the following call can replace the exit animation of the
        // transition it starts.
        finish();
        overridePendingTransition(R.anim.slide_null, R.anim.anim_bottom_out);
    }
}
