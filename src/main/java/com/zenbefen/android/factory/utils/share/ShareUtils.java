/*
 * Drives sharing through the IShare platforms and holds the static state they share. getSharePlats
 * builds platform objects from the configured list. startShare attaches a result listener and
 * fills defaults via editParams, then sends at once, opens ShareEditActivity, or asks the platform
 * to authorize first. editParams attaches the bitmap from displayImg only if the load finished
 * before startShare. Results come back as Messages to the static handler, which shows a toast and,
 * on success, calls ShareCallBack with the latest sign.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ShareUtils {
	private static Bundle shareBundle;
	private static Bitmap loadBitmap;
	/**
	 * Hands the platform from showShareView to ShareEditActivity through getIShare; each new
	 * edit-screen share replaces it.
	 */
	private static IShare miShare;
	/**
	 * Each startShare overwrites this, so overlapping shares report the latest value to
	 * ShareCallBack.
	 */
	private static String sign = "web";

	public static IShare getIShare() {
		return miShare;
	}

	public static Bitmap getBitmapByByte(byte[] bis) {
		Bitmap bm = null;
		if (bis != null) {
			bm = BitmapFactory.decodeByteArray(bis, 0, bis.length);
		}
		return bm;
	}

	public static ArrayList<IShare> getSharePlats(Activity mContext) {
		ArrayList<IShare> plats = new ArrayList<IShare>();
		String share_plat = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "share_plant", "");
		if (TextUtils.isEmpty(share_plat)) {
			// An empty setting yields null rather than an empty list, so callers must check for
			// null.
			plats = null;
		} else {
			String[] share_plats = share_plat.split(",");
			for (String platId : share_plats) {
				// Ids are matched exactly and unknown ones are skipped, in the configured order:
				// "qq,email,foo" gives QQ, then Email.
				if (platId.equals("sina")) {
					plats.add(new SinaWeibo(mContext));
				} else if (platId.equals("tenXun")) {
					plats.add(new TencentWeibo(mContext));
				} else if (platId.equals("message")) {
					plats.add(new SMS(mContext));
				} else if (platId.equals("email")) {
					plats.add(new Email(mContext));
				} else if (platId.equals("qq")) {
					plats.add(new QQ(mContext));
				} else if (platId.equals("qqZone")) {
					plats.add(new QQZone(mContext));
				} else if (platId.equals("weiXinFriend")) {
					plats.add(new WeiXin(mContext));
				} else if (platId.equals("weiXinTimeline")) {
					plats.add(new WeiXinMoments(mContext));
				}
			}
		}
		return plats;
	}

	private static Bundle editParams(Activity activity, Bundle bundle, Map<String, String> map) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (map != null && map.size() > 0) {
			bundle.putString("content", map.get("content"));
			bundle.putString("title", map.get("title"));
			bundle.putString("content_url", map.get("content_url"));
		}
		// With a null bundle and no map: content_url becomes the default share URL, pic_url
		// becomes empty, title becomes the app name, and content copies the title and then gets
		// the client name appended once.
		if (TextUtils.isEmpty(bundle.getString("content_url"))) {
			bundle.putString("content_url", Variable.SHARE_URL_DEFAULT);
		}
		if (TextUtils.isEmpty(bundle.getString("pic_url"))) {
			bundle.putString("pic_url", "");
		}
		if (TextUtils.isEmpty(bundle.getString("title"))) {
			bundle.putString("title", activity.getString(R.string.app_name));
		}
		if (TextUtils.isEmpty(bundle.getString("content"))) {
			bundle.putString("content", bundle.getString("title"));
		}
		if (!bundle.getString("content").contains(ConfigureUtils.getShareClientName())) {
			bundle.putString("content", bundle.getString("content") + ConfigureUtils.getShareClientName());
		}
		if (loadBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// ShareEditActivity turns these PNG bytes back into a bitmap with getBitmapByByte.
			loadBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bitmapByte = baos.toByteArray();
			bundle.putByteArray("bitmap", bitmapByte);
		}
		return bundle;
	}

	public static String getContent(Activity activity, String content, String content_url) {
		// A missing URL goes just before the share_frome string: "A" + marker + "B" with URL U
		// becomes "AU  " + marker + "B". If the marker is absent, reading contentarr[1] throws,
		// and the catch appends " U " instead.
		if (TextUtils.isEmpty(content) || !content.contains(content_url)) {
			try {
				String[] contentarr = content.split(activity.getString(R.string.share_frome));
				content = contentarr[0] + (TextUtils.isEmpty(content_url) ? "" : (content_url + " ")) + " " + activity.getString(R.string.share_frome) + contentarr[1];
			} catch (Exception e) {
				content = content + " " + (TextUtils.isEmpty(content_url) ? "" : (content_url + " "));
			}
		}
		return content;
	}

	public static void startShare(final Activity context, String _sign, final IShare iShare, Bundle bundle, Map<String, String> map) {
		sign = _sign;
		iShare.setShareListener(new IShare.ShareListener() {

			@Override
			public void startShare() {

			}

			@Override
			public void shareSuccess() {

				iShare.finishActivity();
				// Results go through handler because QQ and QQZone start their SDK calls on new
				// threads.
				Message msg = new Message();
				msg.obj = context;
				msg.what = 0;
				handler.sendMessage(msg);
			}

			@Override
			public void shareFail() {
				Message msg = new Message();
				msg.obj = context;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		shareBundle = editParams(context, bundle, map);
		// A valid session sends at once for third-party apps and opens the edit screen otherwise.
		// An invalid session authorizes first and opens the edit screen only on onComplete.
		if (iShare.isSessionValid()) {
			if (iShare.byThirdApp()) {
				iShare.send(shareBundle);
			} else {
				showShareView(context, shareBundle, iShare);
			}
		} else {
			iShare.auth(new IShare.AuthListener() {

				@Override
				public void onFail() {
					CustomToast.showToast(context, "授权失败", 101);
				}

				@Override
				public void onComplete() {
					CustomToast.showToast(context, "授权成功", 102);
					showShareView(context, shareBundle, iShare);

				}

				@Override
				public void onCancel() {
					CustomToast.showToast(context, "授权取消", 100);

				}
			}, false);
		}
	}

	private static void showShareView(Activity context, Bundle bundle, IShare iShare) {
		Intent intent = new Intent(context, ShareEditActivity.class);
		intent.putExtra("extra", bundle);
		miShare = iShare;
		context.startActivity(intent);
	}

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that first loads
	 * ShareUtils. what 0 means success and 1 means failure, as the listener in startShare sets
	 * them.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Activity context = (Activity) msg.obj;
			switch (msg.what) {
			case 0:
				CustomToast.showToast(context, "分享成功", 102);
				ShareCallBack.shareCallBack(context, sign);
				break;
			case 1:

				CustomToast.showToast(context, "分享失败", 101);

				break;
			}
		};
	};

	public static Bitmap displayImg(final Activity context, String img_url, final IDisplayImgListener listener) {
		// Cleared first, so a failed or skipped load leaves no old image for editParams to attach.
		loadBitmap = null;
		String path = StorageUtils.getPath(BaseApplication.getInstance());
		// An empty URL or the literal "hoge" skips loading entirely, with no dialog, and null is
		// returned.
		if (!TextUtils.isEmpty(img_url) && !TextUtils.equals(img_url, "hoge")) {
			final Dialog mDialog = MMProgress.showProgress(context, "正在获取图片...", false);
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			ImageLoaderUtil.loadingImg(context, img_url, new ImageLoaderUtil.LoadingImageListener() {

				@Override
				public void onLoadFailed() {
					if (null != mDialog) {
						mDialog.dismiss();
					}

					if (null != listener) {
						listener.displayListener(null);
					}
				}

				@Override
				public <T> void onResourceReady(T t) {
					MMProgress.dismissProgress(mDialog);
					if (t == null) {
						CustomToast.showToast(context, "获取图片失败", 101);
					} else {
						loadBitmap = (Bitmap) t;
						if (null != listener) {
							listener.displayListener(loadBitmap);
						}
					}
				}
			});
		}
		return loadBitmap;

	}

	public interface IDisplayImgListener {
		void displayListener(Bitmap bitmap);
	}
}
