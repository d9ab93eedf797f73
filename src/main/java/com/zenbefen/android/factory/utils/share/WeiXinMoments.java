/*
 * Shares the same web-page link card as WeiXin, but to the WeChat timeline instead of a chat. It
 * redeclares scene, and because Java fields are not overridden, WeiXin.send would still read
 * WeiXin's chat scene. send is therefore repeated here so its request uses this class's value.
 * buildTransaction is private in WeiXin, so a copy lives here too. The no-login behaviour (auth
 * does nothing, session always valid) is inherited.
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
import com.zenbefen.android.factory.variable.Variable;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class WeiXinMoments extends WeiXin {
    public WeiXinMoments(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public String getName() {
        return getString(R.string.wxmonent_plat);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    /**
     * Hides WeiXin.scene rather than overriding it; only code in this class sees the timeline
     * value.
     */
    int scene = SendMessageToWX.Req.WXSceneTimeline;

    @Override
    public int getIcon(Map<String, Integer> icon_islogin) {
        return icon_islogin.get(SharePlatform.SHARE_WEIXINTIMELINE);
    }
    @Override
    public void send(Bundle bundle) {
        Util.log("appid:" + Variable.WEIXIN_APP_ID);
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, Variable.WEIXIN_APP_ID);
        api.registerApp(Variable.WEIXIN_APP_ID);


        Util.log("isWXAppInstalled:" + api.isWXAppInstalled());

        // Same install check as WeiXin: a showToast message and finishActivity when the app is
        // missing.
        if (!api.isWXAppInstalled()) {
            showToast(R.string.install_wx_client, 100);
            finishActivity();
        } else {


            try {
                Bitmap bmp;
                byte[] bis = bundle.getByteArray("bitmap");
                // Bytes first, then the file at "pic_path", then the app logo as a last resort.
                bmp = ShareUtils.getBitmapByByte(bis);
                if (bmp == null) {
                    if (!TextUtils.isEmpty(bundle.getString("pic_path"))) {
                        bmp = BitmapFactory.decodeFile(bundle.getString("pic_path"));
                    } else {
                        bmp = Util.getBitMapFromResource(mActivity, R.drawable.app_logo);
                    }


                }

                // Same fixed 100x100 thumbnail; the source bitmap is recycled right after, unless
                // it is the thumbnail itself.
                Bitmap thumb = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                if (thumb != bmp) bmp.recycle();
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = bundle.getString("content_url");
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.description = bundle.getString("content");
                msg.title = bundle.getString("title");
                msg.thumbData = bmpToByteArray(thumb, false);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                // The return value is only logged; shareListener is not told either way.
                boolean flag = api.sendReq(req);
                Util.log("W2:" + flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after a send and after a caught exception alike.
            finishActivity();
        }
    }

    @Override
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG ignores the quality argument, so 100 changes nothing.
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
        // Same format as WeiXin's: the type followed by the current milliseconds, or the
        // milliseconds alone for null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
