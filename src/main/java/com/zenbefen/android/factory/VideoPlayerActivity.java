/*
 * Plays a single video full screen in landscape, using the extras passed in the launch bundle.
 * onCreate reads the extras through initDate, configures the VideoViewLayout, then checks the URL.
 * When both id and column_id are present, it fetches the item data for start, pause and end ads
 * before playback; otherwise it plays the URL directly. The layout calls back through
 * VideoLayoutListener for back, share, comment and loading the URL, and the lifecycle events are
 * forwarded to it.
 */
package com.zenbefen.android.factory;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.Map;

public class VideoPlayerActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener {

    private VideoViewLayout mVideoViewLayout;
    private MyVideoView mVideoView;
    private AdBaseBean mAdBaseBean;

    private String url, logo_url, title, pic_url, content_url, id, column_id, content_id;
    private String bundle_id, module_id, timestamp;
    /**
     * Default 4:3 aspect ratio, restored by initDate whenever either ratio extra fails to parse.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;

    private Map<String, String> share_map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoViewLayout = new VideoViewLayout(this);
        mVideoViewLayout.checkNetWork();
        setContentView(mVideoViewLayout, false);
        mVideoView = mVideoViewLayout.getVideoView();
        actionBar.setVisibility(View.GONE);
        // Must run before the setters below, since it fills ratio, title, logo, id and timestamp.
        initDate();

        mVideoViewLayout.setRatioWidth(ratioWidth);
        mVideoViewLayout.setRatioHeight(ratioHeight);
        mVideoViewLayout.setFull(true);
        mVideoViewLayout.onOrientationLandscape();
        mVideoViewLayout.setProgramName(title);
        mVideoViewLayout.displayLogo(logo_url);
        mVideoViewLayout.setVideoId(id);
        mVideoViewLayout.setOnVideoLayoutListener(this);
        // A null URL makes "".equals false, then fails url != null, so both null and empty go to
        // the invalid-address branch.
        if (!"".equals(url) && url != null) {

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The end ad exists only after loadData has parsed the ad data; direct
                    // playback never sets it.
                    if (mAdBaseBean != null) {
                        mVideoViewLayout.initAd("end", mAdBaseBean.getEnd_bean());
                    }
                }
            });


            // Share is shown only if the module's isOpenShare attribute converts to true; the
            // default "0" leaves it hidden.
            mVideoViewLayout.setShareBtnVisibility(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0")));
            if (!TextUtils.isEmpty(column_id) && !TextUtils.isEmpty(id)) {
                loadData();
            } else {
                loadVideoUrl(url);
                mVideoViewLayout.setStartAd(false);
            }
            // The timestamp is cut at its first dot, so "12.5" becomes "12" and the start position
            // becomes 12. A null or non-numeric value throws inside the try.
            try {
                if (!TextUtils.isEmpty(timestamp) && timestamp.contains(".")) {
                    timestamp = timestamp.substring(0, timestamp.indexOf("."));
                }
                mVideoViewLayout.setPlay_position(Long.parseLong(timestamp));
            } catch (Exception e) {
                // no usable start position, play from the beginning
            }

            Util.enabledSystemBarTintManager(tintManager, this, layout_2, false);
        } else {
            showToast("无效地址！", 100);
            goBack();
        }
    }

    /**
     * Copies launch extras into fields. The ratio pair falls back as a unit: for ratio_width "16"
     * with no ratio_height, parseInt(null) throws and both return to 4:3, dropping the 16.
     */
    private void initDate() {
        url = bundle.getString("url");
        try {
            ratioWidth = Integer.parseInt(bundle.getString("ratio_width"));
            ratioHeight = Integer.parseInt(bundle.getString("ratio_height"));
        } catch (Exception e) {
            ratioWidth = 4;
            ratioHeight = 3;
        }
        logo_url = bundle.getString("logo_url");
        timestamp = bundle.getString("timestamp");
        title = bundle.getString("title");
        pic_url = bundle.getString("pic_url");
        content_url = bundle.getString("content_url");
        share_map = (Map<String, String>) bundle.getSerializable("share_map");
        id = bundle.getString("id");
        column_id = bundle.getString("column_id");
        bundle_id = bundle.getString("bundle_id");
        module_id = bundle.getString("module_id");
        content_id = bundle.getString("content_fromid");
        // Normalised to "" so the share bundle never carries a null link.
        if (TextUtils.isEmpty(content_url)) {
            content_url = "";
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoViewLayout.onResume();
    }

    @Override
    protected void onStop() {
        // The layout is stopped and destroyed before the activity's own teardown in super.
        mVideoViewLayout.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mVideoViewLayout.onDestroy();
        super.onDestroy();
    }

    @Override
    public void goBack() {
        finish();
    }

    /**
     * Empty overrides, so these base-class transition hooks do nothing on this screen.
     */
    @Override
    protected void left2Right() {

    }

    @Override
    protected void right2Left() {

    }


    /**
     * Appends id and column_id to the configured item URL. Valid data starts playback of the
     * bundle URL; the response supplies only the ad beans. The start ad is enabled only when a
     * start bean is present. Invalid data closes the screen. A request error skips ads and plays
     * directly, so a network failure does not block the video.
     */
    private void loadData() {
        String data_url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id + "&column_id=" + column_id;
        mDataRequestUtil.request(data_url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!ValidateHelper.isValidData(VideoPlayerActivity.this, result)) {
                    finish();
                } else {
                    loadVideoUrl(url);
                    mAdBaseBean = JsonUtil.parse2AdBaseBean(result);
                    if (mAdBaseBean.getStart_bean() != null) {
                        mVideoViewLayout.setStartAd(true);
                    } else {
                        mVideoViewLayout.setStartAd(false);
                    }

                    mVideoViewLayout.setPause_bean(mAdBaseBean.getPause_bean());

                    mVideoViewLayout.initAd("start", mAdBaseBean.getStart_bean());
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mVideoViewLayout.setStartAd(false);
                loadVideoUrl(url);
                if (isFinishing()) {
                }
            }
        });
    }

    @Override
    public void back() {
        goBack();
    }

    @Override
    public void fullScreen() {

    }

    @Override
    public void loadVideoUrl(String url) {
        mVideoViewLayout.setVideoUrl(url);
    }

    @Override
    public void share() {
        // Builds the "watching 《title》 via the app" message from the app name and title. It sends
        // this with the page link and picture to the share screen, together with the extras' share
        // map.
        String content = "我正通过@" + getString(R.string.app_name) + " 客户端观看《" + title + "》 ";
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", sign);
        bundle.putString("content_url", content_url);
        bundle.putString("pic_url", pic_url);
        Go2Util.goShareActivity(this, sign, bundle, share_map);
    }

    @Override
    public void comment() {
        // Comments need both the video id and the module id; without either, the button does
        // nothing. The id is sent as cmid, and bundle_id and module_id are sent as the app and
        // module unique ids.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(module_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("cmid", id);
            bundle.putString("app_uniqueid", bundle_id);
            bundle.putString("mod_uniqueid", module_id);
            bundle.putString("content_id", content_id);
            bundle.putString("column_id", column_id);
            Go2Util.goToComment(mContext, sign, false, bundle);
        }
    }

}
