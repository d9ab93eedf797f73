/*
 * Shows the onboarding images listed by ConfigureUtils in a pager, then opens the main activity,
 * or goes straight there when the list is empty. The adapter inflates one image page per path, and
 * only the last page gets a click that opens the main screen. go2Main records the current version
 * name in shared preferences before starting the main activity and finishing this one.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager mViewPager;
    private List<String> guidesPicPath;
    private LayoutInflater mInflater;
    private ImageView mJumpIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        mInflater = getLayoutInflater();
        guidesPicPath = ConfigureUtils.getGuidePicPath();
        // With no guide images the pager is never set up and initView and setListener are skipped.
        if (guidesPicPath.size() == 0) {
            go2Main();
        } else {
            initView();
            setListener();
        }
    }

    private void initView() {
        // mCanR2L starts false and the page listener below sets it true only while the last page
        // is selected.
        mCanR2L = false;
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mJumpIv = (ImageView) findViewById(R.id.jump_iv);
        mViewPager.setAdapter(new GuideViewPagerAdapter());
    }

    private void setListener() {
        mJumpIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The skip image goes through goBack, which opens the main screen only on a first
                // open.
                goBack();
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == guidesPicPath.size() - 1) {
                    mCanR2L = true;
                } else {
                    mCanR2L = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private class GuideViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guidesPicPath.size();
        }

        @Override
        public boolean isViewFromObject(View collection, Object view) {
            return (collection == view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate its pages on a data change instead of keeping
            // the old ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = mInflater.inflate(R.layout.guide_img, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_pager_img);
            try {
                // An asset that fails to load leaves the page blank instead of stopping the guide.
                imageView.setImageDrawable(ThemeUtil.getDrawableFromAssets(mContext, guidesPicPath.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the last page responds to a tap.
            if (position == guidesPicPath.size() - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        go2Main();
                    }
                });
            }
            ((ViewPager) container).addView(view, 0);
            return view;
        }
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {
        // A right-to-left gesture opens the main screen.
        go2Main();
    }

    @Override
    public void goBack() {
        // On a first open the flag is cleared and the main screen started before the base back
        // handling runs; otherwise only the base handling runs.
        if (Variable.IS_FIRST_OPEN) {
            Variable.IS_FIRST_OPEN = false;
            go2Main();
        }
        super.goBack();
    }

    private void go2Main() {
        try {
            // The version name is saved before the start. If anything throws, the exception is
            // logged and finish is not reached, so the guide stays open.
            mSharedPreferenceService.put("APP_VERSION_NAME", Variable.APP_VERSION_NAME);
            Intent intent = new Intent(GuideActivity.this, ConfigureUtils.getMainActivity());
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
