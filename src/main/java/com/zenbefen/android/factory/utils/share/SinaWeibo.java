/*
 * Posts a status to Sina Weibo over HTTP and starts the SDK's single sign-on for it. auth builds a
 * WeiboAuth from the app key, redirect URL and a fixed scope list, then starts SsoHandler
 * authorization and keeps that handler in a static field. send and isSessionValid both read the
 * access token from the private "sina_weibo" preferences; this class never writes it. send reports
 * through shareListener: startShare on the caller's thread, then shareSuccess or shareFail from a
 * worker thread.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class SinaWeibo extends IShare {

    /**
     * Opened once in the constructor; holds "token" and "expirestime", the only login state this
     * class reads.
     */
    private SharedPreferences pres;
    /**
     * Static, so every SinaWeibo shares it and it outlives the instance; each auth call replaces
     * it, and it is null until the first one.
     */
    private static SsoHandler mSsoHandler;

    public SinaWeibo(Activity mActivity) {
        super(mActivity);
        pres = mActivity.getSharedPreferences("sina_weibo", Context.MODE_PRIVATE);
    }

    @Override
    public String getName() {
        return mActivity.getResources().getString(R.string.sina_plat);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public void auth(final AuthListener authListener, boolean isgetUserInfo) {
        this.authListener = authListener;
        this.isgetUserInfo = isgetUserInfo;

        // The scopes form one comma-separated string with no spaces.
        String scopeString = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends," +
                "add_share,add_topic,list_album,upload_pic,add_album,set_user_face," +
                "get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
        WeiboAuth mSinaAuth = new WeiboAuth(mActivity, Variable.SINA_SUNSUMER_KEY, Variable.SINA_REDIRECT_URL, scopeString);

        mSsoHandler = new SsoHandler(mActivity, mSinaAuth);
        // authorize only starts the flow; its outcome is delivered later to WAuthListener, which
        // receives the caller's listener and activity.
        mSsoHandler.authorize(new WAuthListener(authListener, mActivity));
    }

    /**
     * Lets code that holds no SinaWeibo reach the handler from the latest auth call; returns null
     * before any auth.
     */
    public static SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    @Override
    public void send(Bundle bundle) {

        final String content = ShareUtils.getContent(mActivity, bundle.getString("content"), bundle.getString("content_url"));
        final String picPath = bundle.getString("pic_path");
        final String lat = bundle.getString("lat");
        final String lon = bundle.getString("lon");
        final byte[] bis = bundle.getByteArray("bitmap");

        // startShare runs before the thread starts, so it always comes before the shareSuccess or
        // shareFail sent from the worker thread.
        if (shareListener != null) {
            shareListener.startShare();
        }

        new Thread() {
            public HttpClient httpClient;

            public void run() {
                try {
                    httpClient = new DefaultHttpClient();
                    HttpContext localContext = new BasicHttpContext();
                    HttpResponse response;
                    // Text-only only when there is neither a picture path nor non-empty bitmap
                    // bytes. Example: pic_path "/sdcard/a.jpg" with a zero-length "bitmap" array
                    // fails this test and takes the upload branch with the file.
                    if (Util.isEmpty(picPath) && (bis == null || bis.length <= 0)) {
                        // The base address is looked up in the config map under "sina_weibo_api",
                        // with the upload host passed as the third argument; the endpoint path is
                        // appended to it.
                        String url = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "sina_weibo_api", "https://upload.api.weibo.com") + "/2/statuses/update.json?";
                        HttpPost httpPost = new HttpPost(url);
                        UrlEncodedFormEntity entity;
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("source", Variable.SINA_SUNSUMER_KEY));
                        params.add(new BasicNameValuePair("status", content));

                        // Coordinates go only as a pair, so a lat without a lon sends neither; the
                        // API field for longitude is "long".
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                            params.add(new BasicNameValuePair("lat", lat));
                            params.add(new BasicNameValuePair("long", lon));
                        }

                        // An unset token is sent as an empty string; the request is still made.
                        params.add(new BasicNameValuePair("access_token", pres.getString("token", "")));
                        entity = new UrlEncodedFormEntity(params, "Utf-8");
                        httpPost.setEntity(entity);
                        response = httpClient.execute(httpPost, localContext);
                    } else {
                        MultipartEntity reqEntity = new MultipartEntity();
                        String url = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "sina_weibo_api", "https://upload.api.weibo.com") + "/2/statuses/upload.json?";
                        // Bytes take priority over a file path when both are present; the byte
                        // part is named "pic".
                        if (bis != null && bis.length > 0) {
                            reqEntity.addPart("pic", new ByteArrayBody(bis, "pic"));
                        } else {
                            File f = new File(picPath);
                            reqEntity.addPart("pic", new FileBody(f));
                        }

                        HttpPost httpPost = new HttpPost(url);
                        reqEntity.addPart("source", new StringBody(Variable.SINA_SUNSUMER_KEY));
                        // Only the status gets an explicit UTF-8 charset, since it may hold
                        // non-ASCII text; the other parts use StringBody's default.
                        reqEntity.addPart("status", new StringBody(content, Charset.forName("Utf-8")));

                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                            reqEntity.addPart("lat", new StringBody(lat));
                            reqEntity.addPart("long", new StringBody(lon));
                        }

                        reqEntity.addPart("access_token", new StringBody(pres.getString("token", "")));
                        httpPost.setEntity(reqEntity);
                        response = httpClient.execute(httpPost, localContext);
                    }
                    String resultString = EntityUtils.toString(response.getEntity());

                    // The result is a substring test on the body: any non-empty body containing
                    // "error", such as an error JSON object, counts as failure, and an empty body
                    // counts as success. The HTTP status code is not checked.
                    if (!TextUtils.isEmpty(resultString) && resultString.contains("error")) {
                        if (shareListener != null) {
                            shareListener.shareFail();
                        }
                    } else {
                        if (shareListener != null) {
                            shareListener.shareSuccess();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, from building the request to reading the body, becomes
                    // shareFail with no detail.
                    if (shareListener != null) {
                        shareListener.shareFail();
                    }
                } finally {
                    // Shut down on both paths, after a success and after an exception.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    @Override
    public void send(String content, String lat, String lon, Bitmap bitmap, String pic_path) {

    }

    @Override
    public boolean isSessionValid() {
        // Built from stored values only, with no network call; with nothing stored the token is
        // empty and the expiry is 0 from the "0" default.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(pres.getString("token", ""));
        token.setExpiresTime(ConvertUtils.toLong(pres.getString("expirestime", "0")));
        return token.isSessionValid();
    }

    @Override
    public int getIcon(Map<String, Integer> icon_islogin) {
        // The map value is unboxed, so the map must contain SHARE_SINA; a missing key throws
        // NullPointerException.
        return icon_islogin.get(SharePlatform.SHARE_SINA);
    }

    @Override
    public boolean byThirdApp() {
        return false;
    }

}
