/*
 * Shares a web-page link card to a WeChat chat through the WeChat Open SDK. send registers the app
 * id and checks that WeChat is installed. It then builds a 100x100 PNG thumbnail, wraps the URL,
 * title and text in a WXMediaMessage, and hands the request to the app; every path ends with
 * finishActivity. No sign-in is involved: auth does nothing and isSessionValid is always true.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class WeiXin extends IShare {
    public WeiXin(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public String getName() {
        return getString(R.string.wxchat_plat);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public void auth(final AuthListener authListener, boolean isgetUserInfo) {
    }

    /**
     * A plain field, so a subclass that declares its own scene does not change what this send
     * uses.
     */
    int scene = SendMessageToWX.Req.WXSceneSession;

    @Override
    public void send(Bundle bundle) {
        Util.log("appid:" + Variable.WEIXIN_APP_ID);
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, Variable.WEIXIN_APP_ID);
        api.registerApp(Variable.WEIXIN_APP_ID);


        Util.log("isWXAppInstalled:" + api.isWXAppInstalled());

        // Without WeChat installed, the install_wx_client message is shown through showToast and
        // nothing is sent.
        if (!api.isWXAppInstalled()) {
            showToast(R.string.install_wx_client, 100);
            finishActivity();
        } else {


            try {
                Bitmap bmp;
                byte[] bis = bundle.getByteArray("bitmap");
                // The picture is taken from the bundle bytes first, then the "pic_path" file, then
                // the app logo.
                bmp = ShareUtils.getBitmapByByte(bis);
                if (bmp == null) {
                    if (!TextUtils.isEmpty(bundle.getString("pic_path"))) {
                        bmp = BitmapFactory.decodeFile(bundle.getString("pic_path"));
                    } else {
                        bmp = Util.getBitMapFromResource(mActivity, R.drawable.app_logo);
                    }


                }

                Bitmap thumb = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                // The source is freed once the thumbnail exists; only the thumbnail is encoded
                // below. A source already 100x100 is the thumbnail itself and stays.
                if (thumb != bmp) bmp.recycle();
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = bundle.getString("content_url");
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.description = bundle.getString("content");
                msg.title = bundle.getString("title");
                // Passing false leaves the thumbnail unrecycled after encoding.
                msg.thumbData = bmpToByteArray(thumb, false);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                // sendReq only hands the request to the WeChat app; its boolean is logged and is
                // not passed to shareListener.
                boolean flag = api.sendReq(req);
                Util.log("W2:" + flag);
            } catch (Exception e) {
                // Errors are printed only; finishActivity still runs below.
                e.printStackTrace();
            }
            finishActivity();
        }
    }

    @Override
    public void send(String content, String lat, String lon, Bitmap bitmap, String pic_path) {

    }

    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(final String type) {
        // A millisecond suffix keeps transactions distinct: "webpage" at 1234 ms gives
        // "webpage1234", and null gives "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public boolean isSessionValid() {
        return true;
    }

    @Override
    public int getIcon(Map<String, Integer> icon_islogin) {
        return icon_islogin.get(SharePlatform.SHARE_WEIXINFRIEND);
    }

    @Override
    public boolean byThirdApp() {
        return true;
    }
}
