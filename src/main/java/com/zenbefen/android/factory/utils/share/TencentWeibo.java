/*
 * Shares text, or text with a picture, to Tencent Weibo through its Android SDK, after an SSO
 * sign-in run by the same SDK. auth parses the app key as a long and registers a one-shot listener
 * with AuthHelper. On success, that listener saves the token and related values to the SDK's
 * persistent store, where send and isSessionValid later read "ACCESS_TOKEN". send posts
 * asynchronously, and MyHttpCallback turns the SDK result into shareSuccess or shareFail and then
 * frees the bitmap that send kept in bm.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.Map;

public class TencentWeibo extends IShare {
    public TencentWeibo(Activity mActivity) {
        super(mActivity);
    }

    /**
     * Set by send and recycled by MyHttpCallback after the post finishes, so it has to outlive the
     * send call.
     */
    private Bitmap bm;

    @Override
    public String getName() {
        return mActivity.getResources().getString(R.string.tencent_plat);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public void auth(final AuthListener authListener, boolean isgetUserInfo) {
        this.authListener = authListener;
        this.isgetUserInfo = isgetUserInfo;
        // Long.parseLong throws NumberFormatException for a non-numeric key, before any listener
        // is registered.
        long appid = Long.parseLong(Variable.TENCENT_SUNSUMER_KEY);
        String app_secket = Variable.TENCENT_APP_SECRET;
        auth(appid, app_secket);
    }

    @Override
    public void send(Bundle bundle) {
        String access_token = Util.getSharePersistent(mActivity.getApplicationContext(), "ACCESS_TOKEN");

        // Without a stored token nothing is sent and shareListener receives no call at all.
        if (!TextUtils.isEmpty(access_token)) {
            String content = ShareUtils.getContent(mActivity, bundle.getString("content"), bundle.getString("content_url"));
            byte[] bis = bundle.getByteArray("bitmap");
            // Only the "bitmap" bytes are used; this send reads neither "pic_path" nor the
            // bundle's lat and lon.
            bm = ShareUtils.getBitmapByByte(bis);

            AccountModel accountModel = new AccountModel(access_token);
            WeiboAPI weiboAPI = new WeiboAPI(accountModel);
            double longitude = 0;
            double latitude = 0;

            // The coordinates come from Variable.LAT and LNG and are used only if both are
            // non-empty and neither equals the string form of Double.MIN_VALUE, "4.9E-324".
            // Otherwise both stay 0.
            if (!TextUtils.isEmpty(Variable.LAT) && !TextUtils.isEmpty(Variable.LNG)
                    && !TextUtils.equals(Variable.LAT, Double.MIN_VALUE + "") && !TextUtils.equals(
                            Variable.LNG, Double.MIN_VALUE + "")) {
                longitude = Double.parseDouble(Variable.LNG);
                latitude = Double.parseDouble(Variable.LAT);
            }

            // A null bitmap, from missing or undecodable bytes, selects the text-only call.
            if (bm == null) {
                weiboAPI.addWeibo(mActivity, content, "json", longitude, latitude, 0, 0, new MyHttpCallback(), null,
                        4);
            } else {
                weiboAPI.addPic(mActivity, content, "json", longitude, latitude, bm, 0, 0, new MyHttpCallback(), null,
                        4);
            }
        }
    }

    @Override
    public void send(String content, String lat, String lon, Bitmap bitmap, String pic_path) {

    }

    @Override
    public boolean isSessionValid() {
        boolean sessionValid = false;
        String access_token = Util.getSharePersistent(mActivity.getApplicationContext(), "ACCESS_TOKEN");
        // Returns false when no token is stored or when the expiry check throws; otherwise the
        // SDK's expiry check decides.
        if (!TextUtils.isEmpty(access_token)) {
            try {
                AccountModel accountModel = new AccountModel(access_token);
                WeiboAPI weiboAPI = new WeiboAPI(accountModel);
                sessionValid = !weiboAPI.isAuthorizeExpired(mActivity.getApplicationContext());
            } catch (Exception e) {

            }
        }
        return sessionValid;
    }

    @Override
    public int getIcon(Map<String, Integer> icon_islogin) {
        return icon_islogin.get(SharePlatform.SHARE_TENXUN);
    }

    @Override
    public boolean byThirdApp() {
        return false;
    }

    private void auth(long appid, String app_secket) {
        // Every callback unregisters the listener, so each auth call registers a fresh one.
        AuthHelper.register(mActivity, appid, app_secket, new OnAuthListener() {

            // If the Weibo app is too old or absent, sign-in falls back to the SDK's Authorize
            // activity, and authListener gets no call here.
            @Override
            public void onWeiboVersionMisMatch() {
                AuthHelper.unregister(mActivity);
                mActivity.startActivity(new Intent(mActivity, Authorize.class));
            }

            @Override
            public void onWeiBoNotInstalled() {
                AuthHelper.unregister(mActivity);
                mActivity.startActivity(new Intent(mActivity, Authorize.class));
            }

            @Override
            public void onAuthPassed(String name, WeiboToken token) {
                Util.saveSharePersistent(mActivity.getApplicationContext(), "ACCESS_TOKEN", token.accessToken);
                Util.saveSharePersistent(mActivity.getApplicationContext(), "EXPIRES_IN", String.valueOf(token.expiresIn));
                Util.saveSharePersistent(mActivity.getApplicationContext(), "OPEN_ID", token.openID);
                // The refresh token is stored blank, and the authorize time is stored in whole
                // seconds: 12,345 ms becomes 12.
                Util.saveSharePersistent(mActivity.getApplicationContext(), "REFRESH_TOKEN", "");
                Util.saveSharePersistent(mActivity.getApplicationContext(), "CLIENT_ID", Variable.TENCENT_SUNSUMER_KEY);
                Util.saveSharePersistent(mActivity.getApplicationContext(), "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000l));
                // The token is already persisted when the listener is told, and unregistering
                // happens only afterwards.
                authListener.onComplete();
                AuthHelper.unregister(mActivity);
            }

            @Override
            public void onAuthFail(int result, String err) {
                AuthHelper.unregister(mActivity);
                authListener.onFail();
            }
        });
        AuthHelper.auth(mActivity, "");
    }

    class MyHttpCallback implements HttpCallback {

        @Override
        public void onResult(Object arg0) {

            ModelResult result = (ModelResult) arg0;

            // A null result calls no listener, but the bitmap below is still recycled; an expired
            // token counts as failure.
            if (result != null) {
                if (result.isExpires()) {
                    shareListener.shareFail();
                } else {
                    if (result.isSuccess()) {
                        shareListener.shareSuccess();
                    } else {
                        shareListener.shareFail();
                    }
                }
            }

            // Recycling after the result and nulling bm leaves no stale bitmap for the next send.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }

        }

    }

}
