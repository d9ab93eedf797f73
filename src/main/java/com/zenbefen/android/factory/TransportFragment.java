/*
 * Builds the transport menu: getContentView inflates a scrolling list and calls loadImage, which
 * requests the "trip_types" address, parses the JSON array into Item records and adds one
 * clickable banner image per record to the trip layout. A loading layout shows while the request
 * runs; on error a failure layout appears, and tapping it calls loadImage again. A banner tap goes
 * through setOnclick, which opens the item's outlink when it has one and otherwise starts
 * TransportActivity with the item's en code as its index.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransportFragment extends BaseSimpleFragment {

    /**
     * One trip type from the response: en is passed on as the index, zh as the display name, url
     * holds the joined logo address and outlink an optional external target.
     */
    private class Item {
        public String en;
        public String zh;
        public String url;
        public String outlink;
    }

    int width, height;
    /**
     * Keyed by en, so a repeated en replaces the earlier map entry while its banner is still added
     * to the layout.
     */
    private HashMap<String, Item> items = new HashMap<>();
    private LinearLayout mTripLayout;
    private View scrollView;

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.transport_main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        initBaseViews(mContentView);
        scrollView = mContentView.findViewById(R.id.scrollView);
        mTripLayout = (LinearLayout) mContentView.findViewById(R.id.trip_layout);
        loadImage();
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    private void loadImage() {
        // Resets the view to its loading state, which matters when this runs again as a retry from
        // the failure layout.
        mLoadingFailureLayout.setVisibility(View.GONE);
        mRequestLayout.setVisibility(View.VISIBLE);
        String url = ConfigureUtils.getUrl(api_data, "trip_types");

        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        try {
                            // An empty body shows a no-data toast and returns, and the finally
                            // block below still hides the loading layout.
                            if (Util.isEmpty(response)) {
                                showToast("无数据", 100);
                                return;
                            }
                            items.clear();
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                final Item item = new Item();
                                JSONObject object = array.getJSONObject(i);
                                item.en = JsonUtil.parseJsonBykey(object, "en");
                                item.zh = JsonUtil.parseJsonBykey(object, "zh");
                                item.outlink = JsonUtil.parseJsonBykey(object, "outlink");
                                try {
                                    // getJSONObject throws when "logo" is missing or is not an
                                    // object; the inner catch leaves url null and the item is
                                    // still added, so one bad logo does not end the loop.
                                    JSONObject oPic = object.getJSONObject("logo");
                                    if (oPic != null) {
                                        item.url = JsonUtil.parseJsonBykey(oPic, "host") + JsonUtil.parseJsonBykey(oPic, "dir")
                                                + JsonUtil.parseJsonBykey(oPic, "filepath") + JsonUtil.parseJsonBykey(oPic, "filename");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ImageView imageView = new ImageView(mContext);
                                // Banner size traced: with Variable.WIDTH 1080 and Variable.DESITY
                                // 3, width is 1080 - 150 = 930, and height is 930 × 0.4333,
                                // truncated to about 403.
                                width = Variable.WIDTH - (int) (50 * Variable.DESITY);
                                height = (int) (width * 1.0f * 0.4333333333f);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                                        height);
                                imageView.setLayoutParams(lp);
                                // The margins are set on the same params object already attached
                                // to the view, so the 20-density-unit top gap still applies.
                                lp.setMargins(0, (int) (20 * Variable.DESITY), 0, 0);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                ImageLoaderUtil.loadingImg(mContext, item.url, imageView, width, height);
                                // item is final and new on each pass, so each click listener keeps
                                // its own record.
                                items.put(item.en, item);
                                imageView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        setOnclick(item.en, item.zh, item.outlink);
                                    }
                                });
                                mTripLayout.addView(imageView);
                            }
                            // The scroll view is shown only when the whole array parsed; a failure
                            // part-way shows the data-error toast and leaves it hidden, though the
                            // banners added so far stay in the layout.
                            scrollView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            showToast("数据异常", 100);
                        } finally {
                            mRequestLayout.setVisibility(View.GONE);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The toast tells apart a device with no connection from a request that
                        // failed while connected.
                        if (!Util.isConnected()) {
                            showToast(R.string.no_connection, 100);
                        } else {
                            showToast(R.string.error_connection, 100);
                        }
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadImage();
                            }
                        });
                    }
                });
    }

    public void setOnclick(String en, String zh, String outlink) {
        // Items with an outlink leave through Go2Util; the others open TransportActivity, whose
        // index extra picks AirportFragment, CoachFragment or TrainFragment and whose sign is this
        // fragment's sign.
        if (!TextUtils.isEmpty(outlink)) {
            Go2Util.goTo(mContext, "", outlink, "", null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("index", en);
            intent.putExtra("name", zh);
            intent.putExtra("sign", sign);
            intent.setClass(getActivity(), TransportActivity.class);
            mContext.startActivity(intent);
        }
    }

}
