/*
 * Shows a sheet of share targets taken from configuration and sends the launch intent's text,
 * link, title and image to the one the user taps. Each target is an IShare inner class. The
 * item-click handler checks its session, runs its auth flow when needed, and then either calls
 * send at once (external-app targets) or opens an edit panel whose submit button calls send with
 * the edited text and the located coordinates. Targets report back through startShare,
 * shareSuccess and shareFail, which post codes to shareHandler so the toast, the progress dialog
 * and finish() all run on the main thread. Instances share state through the activity's fields:
 * content, content_url, title, img_url, loadBitmap, lat, lng and the SDK objects.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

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

/**
 * Implements IShare.ShareListener so each target can report progress here, and
 * IWeiboHandler.Response so results from the Weibo client reach onResponse.
 */
@SuppressLint("InflateParams")
public class ShareActivity extends Activity implements IShare.ShareListener,IWeiboHandler.Response{
	/**
	 * These view fields stay null until Injection.init(this) runs in onCreate, so no code may
	 * touch them before that call.
	 */
	@InjectByName
	private TextView cancel_btn;
	@InjectByName
	private View pop_layout_input,pop_layout_plat;
	@InjectByName
	private EditText comment_share_input_et;
	@InjectByName
	private TextView input_tips;
	@InjectByName
	private ImageView share_close_btn,share_img,share_location_img,share_submit_btn;
	@InjectByName
	private TextView share_location_text,share_title;
	@InjectByName
	private GridView grid;
	/**
	 * Holds the targets in configured order; grid positions index straight into this list, so the
	 * adapter and the click handler must see the same contents.
	 */
	private ArrayList<IShare> plats = new ArrayList<IShare>();
	/**
	 * Maps a target's display name to the grid position last clicked for it; only SinaAuthListener
	 * reads it, to find its target again after auth.
	 */
	private Map<String, Integer> plat_map = new HashMap<String, Integer>();
	/**
	 * After onCreate this holds the cut-down text with the client name appended; the submit button
	 * later overwrites it with the edited text.
	 */
	private String content = "";
	private String content_url = "";
	private String img_url = "";
	private String img_path = "";
	private String title = "";
	/**
	 * Static, so getModule returns the value from the most recent onCreate across instances; a
	 * successful share passes it to ShareCallBack.
	 */
	private static String module = "";
	/**
	 * The one limit used both to cut the initial text in onCreate and to drive the
	 * remaining-characters counter in updateInputTips.
	 */
	private final int MAX_LENGTH = 140;
	/**
	 * Set by updateInputTips to whether the current input fits within MAX_LENGTH.
	 */
	private boolean within_max_length = false;
	/**
	 * True while the edit panel is showing; onTouchEvent reads it to decide whether a stray touch
	 * closes the activity.
	 */
	private boolean isEditing = false;
	/**
	 * Filled in asynchronously by displayImg, so it stays null when there is no image URL, when
	 * loading fails, or when the user shares before loading finishes; in each of those cases the
	 * share carries no in-memory image.
	 */
	private Bitmap loadBitmap;
	private Dialog mDialog;
	/**
	 * Starts from the global last-known coordinates and is replaced by getLocation's callback once
	 * a fix arrives.
	 */
	private String lat = Variable.LAT;
	private String lng = Variable.LNG;
	/**
	 * Set from the first geocoded address, and shown in the edit panel only if it is already known
	 * when the panel opens.
	 */
	private String address = "";
	public static String getModule(){
		return module;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);
		Injection.init(this);
		fh = Util.getFinalHttp();
		// The launching intent must carry a Bundle under "extra"; without it getBundleExtra
		// returns null and the next line throws a NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("extra");
		content = bundle.getString("content");
		content_url = bundle.getString("content_url");
		img_url = bundle.getString("pic_url");
        img_path = bundle.getString("pic_path");
		title = bundle.getString("title");
		module = bundle.getString("module");
		
		Util.log("content:"+content);
		Util.log("content_url:"+content_url);
		Util.log("img_url:"+img_url);
		Util.log("img_path:"+img_path);
		Util.log("title:"+title);
		// Defaults cascade: an empty link becomes the configured default, an empty title becomes
		// the app name, and an empty body then becomes that title, so a launch with only a title
		// still shares that title.
		if (TextUtils.isEmpty(content_url)) {
			content_url = Variable.SHARE_URL_DEFAULT;
		}
		// Turns a null image URL into "" so later isEmpty checks and Bundle puts get a non-null
		// string.
		if (TextUtils.isEmpty(img_url)) {
			img_url = "";
		}
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.app_name);
		}
		if (TextUtils.isEmpty(content)) {
			content = title;
		}
		// If the client name and URL alone take more than 130 characters, len goes negative and
		// substring throws; the catch then leaves content uncut. The same catch covers a null
		// client name.
		try {
			// This is the room left after the client name, a 10-character allowance and the URL.
			// For example, a 6-character name and a 40-character URL give 140 - 6 - 10 - 40 = 84.
			// Any longer content is cut to that room.
			int len = MAX_LENGTH-ConfigureUtils.getShareClientName().length() - 10 -content_url.length();
			if(content.length()>len){
				content = content.substring(0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Appends two spaces and the client name unless the text already contains it. After the
		// cut, the text holds at most 140 - name - 10 - url characters, so adding 2 + name leaves
		// at most 132 - url, with room left for the URL and separators that getContent inserts.
		if(!content.contains(ConfigureUtils.getShareClientName())){
			content += "  " + ConfigureUtils.getShareClientName();
		}

    	initPlats();
		// Starts the asynchronous image load; loadBitmap is set later on the loader's callback.
		displayImg();
		initView();
		
		// The location request also runs asynchronously and only updates lat, lng and address when
		// results arrive.
		getLocation();
		isEditing = false;
		setLayoutparams();
		
		// Only when the activity is recreated (savedInstanceState non-null) is the current intent
		// handed to the Weibo share API, so a result delivered in it still reaches onResponse.
		if (savedInstanceState != null && mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		
    }
    /**
     * Inserts the link in front of the first occurrence of the share_frome string, which split
     * treats as a regex. For "abcMxyz" with marker M the result is "abc" + url + "  M" + "xyz".
     * With no marker, or with the marker only at the end, split yields one element, contentarr[1]
     * throws, and the catch instead appends the URL and a space to the whole text. With two
     * markers, "aMbMc" keeps only "a" and "b", so "c" is dropped.
     */
    private String getContent(String content){
    	String s= "";
    	try {
    		String[] contentarr = content.split(getString(R.string.share_frome));
    		s=contentarr[0]+ (TextUtils.isEmpty(content_url) ? "" : content_url + " ") + " " + getString(R.string.share_frome) + contentarr[1];
		} catch (Exception e) {
			s = content + " " +  (TextUtils.isEmpty(content_url) ? "" : content_url + " ");
		}
    	return s;
    }
    
	/**
	 * When the Weibo client returns to this running instance, its result comes in here rather than
	 * through onCreate, so it is forwarded to onResponse the same way.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}
	/**
	 * Sets the window width to the full display width, so the sheet spans the screen however the
	 * theme sizes the window.
	 */
	private void setLayoutparams(){
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Receives touches that no child view consumed, such as taps outside the panels. These close
	 * the activity while the platform grid is shown, but not while the user is editing. Returning
	 * true consumes the event either way.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEditing) {
			finish();
		}
		return true;
	}
	
	/**
	 * Reads comma-separated ids from template key "share_plant"; "sina,qq" yields [SinaWeibo, QQ].
	 * Ids are matched exactly with no trimming, so " qq" is skipped, as is any unknown id. A
	 * repeated id adds a second instance, and an empty value leaves the grid empty.
	 */
	private void initPlats(){
		String share_plat = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "share_plant", "");
		if(TextUtils.isEmpty(share_plat)){
			return;
		}
		String[] share_plats = share_plat.split(",");
		for(String platId:share_plats){
			if(platId.equals("sina")){
				plats.add(new SinaWeibo(this));
			}else if(platId.equals("tenXun")){
				plats.add(new TencentWeibo(this));
			}else if(platId.equals("message")){
				plats.add(new SMS(this));
			}else if(platId.equals("email")){
				plats.add(new Email(this));
			}else if(platId.equals("qq")){
				plats.add(new QQ(this));
			}else if(platId.equals("qqZone")){
				plats.add(new QQZone(this));
			}else if(platId.equals("weiXinFriend")){
				plats.add(new WeiXin(this));
			}else if(platId.equals("weiXinTimeline")){
				plats.add(new WeiXinMoments(this));
			}
		}
	}
	private void initView(){
		grid.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycles the row view when the grid offers one and inflates a new one with a
				// null parent otherwise, which is why the class suppresses InflateParams.
				if(convertView==null){
					convertView = getLayoutInflater().inflate(R.layout.pop_window_item, null);
				}
				ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
				TextView name = (TextView) convertView.findViewById(R.id.item_name);
				// The target at the same position as the row supplies its icon and name, so the
				// row order follows the configured order.
				IShare share = plats.get(position);
				img.setImageResource(share.getIcon());
				name.setText(share.getName());
				return convertView;
			}
			
			// The id and item values are placeholders; the click handler goes straight to plats by
			// position and never uses them.
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
		
			}
			
			@Override
			public int getCount() {
				return plats.size();
			}
		});
		// Records the clicked position under the target's name and registers this activity as its
		// listener before any send or auth, since send and the callbacks reach shareListener.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final IShare iShare = plats.get(position);
				plat_map.put(iShare.getName(),position);
				iShare.setShareListener(ShareActivity.this);
				if(iShare.isSessionValid()){
					// External-app targets skip the edit panel and send the prepared content
					// unchanged, while in-app targets open the panel so the user can edit first.
					if(iShare.byThirdApp()){
						// Empty lat and lon are passed here. For the edit-panel path they are the
						// located ones.
						iShare.send(content,"","", loadBitmap, img_path);
					}else {
						showShareView(iShare);
					}
				}else {
					// Only SinaWeibo and TencentWeibo can report an invalid session; every other
					// target returns true from isSessionValid, so only those two reach this auth
					// call. After a successful auth the edit panel opens, and a cancelled or
					// failed auth just shows a toast and stays on the grid.
					iShare.auth(new IShare.AuthListener() {
						
						@Override
						public void onComplete() {
							showToast("授权成功", 102);
							showShareView(iShare);
						}
						
						@Override
						public void onCancel() {
							showToast("授权取消", 100);
							
						}
						
						@Override
						public void onFail() {
							showToast("授权失败", 101);
						}
					},false);
				}
			}
		});
		
		// Returns to the grid without finishing; content keeps whatever value it last had, so the
		// panel refills with it when reopened.
		share_close_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop_layout_plat.setVisibility(View.VISIBLE);
				pop_layout_input.setVisibility(View.GONE);
				isEditing = false;
			}
		});
		
		// The counter updates on every change, including the setText call in showShareView, so it
		// is already filled when the panel opens.
		comment_share_input_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateInputTips();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Replaces the submit listener on every call, so the button always sends through the target
	 * most recently opened. The location label is only set when an address is already known.
	 */
	private void showShareView(final IShare iShare){
		setText();
		isEditing = true;
		pop_layout_plat.setVisibility(View.GONE);
		pop_layout_input.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(address)){
			share_location_text.setText(address);
		}
		share_submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed text is sent as typed; the counter only shows the count and does not
				// block submission, even when the text is over MAX_LENGTH.
				content = comment_share_input_et.getText().toString().trim();
				showShareDialog();
				// lat and lng are the located values if a fix arrived, otherwise the global
				// defaults they were initialized from.
				iShare.send(content,lat,lng, loadBitmap, img_path);
			}
		});
	}
	
	// Shows how many characters are left, or in red how many are over the limit
	private void updateInputTips(){
		String mText = comment_share_input_et.getText().toString();
		int len = mText.length();
		// With 130 characters typed the tip shows 10 in grey; with 150 it shows 10 in red. Both
		// show the same number, so only the colour tells under from over.
		if (len<=MAX_LENGTH) {
			len = MAX_LENGTH-len;
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#333333'>").append(len).append("</font>");
			if (!within_max_length) {
				within_max_length = true;
			}
			input_tips.setText(Html.fromHtml(sb.toString()));
		}else{
			len = len - MAX_LENGTH;
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#FF0000'>").append(len).append("</font>");
			if (within_max_length) {
				within_max_length = false;
			}
			input_tips.setText(Html.fromHtml(sb.toString()));
		}
	}
	
	/**
	 * An empty content leaves whatever the field already held. The cursor moves to the end so
	 * typing appends, and the preview is hidden when no bitmap has loaded.
	 */
	private void setText() {
		if (!TextUtils.isEmpty(content)) {
			comment_share_input_et.setText(content);
			comment_share_input_et.setSelection(content.length());
		}
		
		if(loadBitmap == null){
			share_img.setVisibility(View.GONE);
		}else {
			share_img.setImageBitmap(loadBitmap);
		}
	}

	public FinalHttp fh;
	
	/**
	 * Skips loading when img_url is empty or equals "hoge". Otherwise it shows a progress dialog,
	 * creates the storage directory if missing, and loads asynchronously. Both callbacks dismiss
	 * the dialog, and only a non-null result is stored in loadBitmap.
	 */
	private void displayImg(){
		String path = StorageUtils.getPath(BaseApplication.getInstance());
		if(!TextUtils.isEmpty(img_url) && !TextUtils.equals(img_url, "hoge")){
			mDialog = MMProgress.showProgress(this, "正在获取图片...", false);
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			ImageLoaderUtil.loadingImg(this,img_url,new ImageLoaderUtil.LoadingImageListener() {
				@Override
				public void onLoadFailed() {
					if(mDialog != null){
						mDialog.dismiss();
					}
				}
				@Override
				public <T> void onResourceReady(T t) {
					if(mDialog != null){
						mDialog.dismiss();
					}
					if (t != null) {
						loadBitmap = (Bitmap)t;
					} else {
						showToast("获取图片失败", 101);
					}
				}
			});
		}
	}
	
	/**
	 * Created lazily by showShareDialog and dismissed by the handler when a result arrives.
	 */
	private ProgressDialog shareDialog;

	/**
	 * Message codes posted to shareHandler; START_SHARE alone leaves the activity open.
	 */
	private static final int START_SHARE = 0;
	private static final int SUCCESS_SHARE = 1;
	private static final int FAIL_SHARE = 2;
	private static final int CANCEL_SHARE = 3;
	
	private void dismissShareDialog() {
		if (shareDialog != null) {
			shareDialog.cancel();
			shareDialog.dismiss();
		}
	}
	
	/**
	 * Creates the dialog only once, so repeated submits do not stack dialogs.
	 */
	private void showShareDialog() {
		if (shareDialog == null)
			shareDialog = MMProgress.showProgressDlg(this, null, "正在分享，请稍后...", false,true,null);
	}
	/**
	 * The Handler is built during construction on the main thread and binds to its looper, so
	 * codes posted from worker threads (Weibo upload, QQ calls) are handled on the UI thread.
	 * Every code except START_SHARE, unknown codes included, falls through to finish().
	 */
	@SuppressLint("HandlerLeak")
	public Handler shareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_SHARE:
				return;
			case SUCCESS_SHARE:
				dismissShareDialog();
				showToast("分享成功", 102);
				ShareCallBack.shareCallBack(ShareActivity.this, module);
				break;
			case FAIL_SHARE:
				dismissShareDialog();
				showToast("分享失败", 101);
				break;
			case CANCEL_SHARE:
				dismissShareDialog();
				break;
			default:
				break;
			}
			finish();
		};
	};

	/**
	 * Requires loadBitmap to be non-null; the only caller checks this first. The 100 quality
	 * argument has no effect for lossless PNG.
	 */
	private byte[] getBitmapByte() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		loadBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * The overloads without a time pass 0 through to CustomToast.
	 */
	public void showToast(String msg, int type) {
		CustomToast.showToast(ShareActivity.this, msg, 0, type);
	}

	public void showToast(String msg, int time, int type) {
		CustomToast.showToast(ShareActivity.this, msg, time, type);
	}
	public void showToast(int resId, int type) {
		CustomToast.showToast(ShareActivity.this, resId, 0, type);
	}

	public void showToast(int resId, int time, int type) {
		CustomToast.showToast(ShareActivity.this, resId, time, type);
	}

	/**
	 * Targets may call these from background threads, so each one only posts a code to
	 * shareHandler instead of touching views.
	 */
	@Override
	public void startShare() {
		shareHandler.sendEmptyMessage(START_SHARE);
	}
	
	@Override
	public void shareSuccess() {
		shareHandler.sendEmptyMessage(SUCCESS_SHARE);
	}
	
	@Override
	public void shareFail() {
		shareHandler.sendEmptyMessage(FAIL_SHARE);
	}
	/**
	 * Authorizes via WeiboAuth/SsoHandler and keeps the token and expiry in the private
	 * "sina_weibo" preferences. It posts the share itself over HTTP on a worker thread.
	 */
	class SinaWeibo extends IShare{
		private SharedPreferences pres;
		public SinaWeibo(Activity activity) {
			super(activity);
			pres = activity.getSharedPreferences("sina_weibo", MODE_PRIVATE);
		}

		@Override
		public String getName() {
			return mActivity.getResources().getString(R.string.sina_plat);
		}

		@Override
		public int getIcon() {
			return R.drawable.share_icon_sina;
		}
		
		/**
		 * Keeps the SsoHandler in the activity field so onActivityResult can pass the SSO result
		 * back; without that forwarding WAuthListener is never called.
		 */
		@Override
		public void auth(final IShare.AuthListener authListener ,boolean isgetUserInfo) {
			this.authListener = authListener;
			this.isgetUserInfo = isgetUserInfo;
			WeiboAuth mSinaAuth = new WeiboAuth(mActivity, Variable.SINA_SUNSUMER_KEY, Variable.SINA_REDIRECT_URL, SCOPE);
			mSsoHandler = new SsoHandler(mActivity, mSinaAuth);
			mSsoHandler.authorize(new WAuthListener());
		}

		@Override
		public void send(String content,String lat,String lon, Bitmap bm,String picPath) {
			if (shareListener != null) {
				shareListener.startShare();
			}
			new Thread(){

				public HttpClient httpClient; 
				
				@Override
				public void run() {
					try{
						httpClient = new DefaultHttpClient();
						HttpContext httpContext = new BasicHttpContext();
						byte[] bis = null;
						if(loadBitmap != null){
							bis = getBitmapByte();
						}
						
						HttpResponse response = null;
						// With no file path and no bitmap bytes it posts form-encoded text to
						// update.json; otherwise it posts multipart to upload.json. In-memory
						// bytes are preferred over the file at picPath. Coordinates are only added
						// when both are non-empty.
						if(Util.isEmpty(picPath) && (bis == null || bis.length <= 0)){
							String url = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "sina_weibo_api", "https://upload.api.weibo.com") + "/2/statuses/update.json?";
							HttpPost httpPost = new HttpPost(url);
							List<NameValuePair> parameters = new ArrayList<NameValuePair>();
							parameters.add(new BasicNameValuePair("source", Variable.SINA_SUNSUMER_KEY));
							parameters.add(new BasicNameValuePair("status", getContent(content)));
							if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
								parameters.add(new BasicNameValuePair("lat", lat));
								parameters.add(new BasicNameValuePair("long", lon));					
							}
							parameters.add(new BasicNameValuePair("access_token", pres.getString("token", "")));
							// Both the form and multipart status fields are UTF-8 encoded.
							UrlEncodedFormEntity entity = new UrlEncodedFormEntity( parameters,"Utf-8");
							httpPost.setEntity(entity);
							response = httpClient.execute(httpPost, httpContext);
						}else {
								MultipartEntity reqEntity = new MultipartEntity();
								String url = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "sina_weibo_api", "https://upload.api.weibo.com") + "/2/statuses/upload.json?";
								if(bis != null && bis.length > 0){
									reqEntity.addPart("pic", new ByteArrayBody(bis, "pic"));
								}else {
									reqEntity.addPart("pic", new FileBody(new File(picPath)));
								}
								HttpPost httpPost = new HttpPost(url);
								reqEntity.addPart("source", new StringBody(Variable.SINA_SUNSUMER_KEY));
								reqEntity.addPart("status", new StringBody(getContent(content),Charset.forName("Utf-8")));
								if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
									reqEntity.addPart("lat", new StringBody(lat));
									reqEntity.addPart("long", new StringBody(lon));
								}
								reqEntity.addPart("access_token", new StringBody(pres.getString("token", "")));
								httpPost.setEntity(reqEntity);
								response = httpClient.execute(httpPost,httpContext);
						}
						String serverResponse;
						serverResponse = EntityUtils.toString(response.getEntity());
						// Success is judged from the body text alone: any body containing "error"
						// anywhere counts as failure, and an empty body counts as success.
						if(!TextUtils.isEmpty(serverResponse) && serverResponse.contains("error")){
							if(shareListener != null){
								shareListener.shareFail();
							}
						}else {
							if(shareListener != null){
								shareListener.shareSuccess();
							}
						}
					}catch (Exception e) {
						if(shareListener != null){
							shareListener.shareFail();
						}
					}finally {
						// Shutting down the connection manager releases the per-share client's
						// connections after every attempt, whether it succeeded or failed.
						httpClient.getConnectionManager().shutdown();
					}
				}	
			}.start();
		}

		/**
		 * Rebuilds a token from preferences. Before any auth, the token is "" and the expiry is
		 * "0", which parses to 0, and that pair is passed to the SDK's validity check.
		 */
		@Override
		public boolean isSessionValid() {
			Oauth2AccessToken accessToken = new Oauth2AccessToken();
			accessToken.setToken(pres.getString("token", ""));
			accessToken.setExpiresTime(ConvertUtils.toLong(pres.getString("expirestime", "0")));
			return accessToken.isSessionValid();
		}

		@Override
		public boolean byThirdApp() {
			return false;
		}

		@Override
		public int getIcon(Map<String, Integer> map) {
			return 0;
		}

		/**
		 * A null bundle fails the auth. Otherwise the token, its expiry as a decimal string and
		 * the uid are committed synchronously before onComplete opens the edit panel. If parsing
		 * yields null, neither listener method is called.
		 */
		class WAuthListener implements WeiboAuthListener {

			@Override
			public void onComplete(Bundle values) {
				if (values == null) {
					showToast("获取 Code 失败", 101);
					authListener.onFail();
					return;
				}else{
					Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
					if (accessToken != null) {
						SharedPreferences.Editor editor = pres.edit();
						editor.putString("token", accessToken.getToken());
						editor.putString("expirestime", "" + accessToken.getExpiresTime());
						editor.putString("uid", accessToken.getUid());

						editor.commit();
						authListener.onComplete();
					}
				}
			}

			@Override
			public void onCancel() {
				showToast("取消授权", 100);
				authListener.onCancel();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				showToast("Auth exception : " + e.getMessage(), 101);
				authListener.onFail();
			}

		}
	
	}
	
	/**
	 * Authorizes through AuthHelper, stores the token with the Tencent SDK's persistence helper,
	 * and sends through WeiboAPI, whose callback reports the result.
	 */
	public class TencentWeibo extends IShare{
		private Bitmap bm;

		public TencentWeibo(Activity activity) {
			super(activity);
		}

		@Override
		public String getName() {
			return getResources().getString(R.string.tencent_plat);
		}

		@Override
		public int getIcon() {
			return R.drawable.share_icon_tencent;
		}
		
		@Override
		public void auth(IShare.AuthListener authListener,boolean isgetUserInfo) {
			this.authListener = authListener;
			this.isgetUserInfo = isgetUserInfo;
			// The consumer key must parse as a long; otherwise parseLong throws
			// NumberFormatException before auth starts.
			auth(Long.parseLong(Variable.TENCENT_SUNSUMER_KEY), Variable.TENCENT_APP_SECRET);
		}
		
		@Override
		public void send(String content,String lat,String lon, Bitmap bm,String picPath) {
			// When no access token is stored, no request is made and no listener callback fires.
			String s= getContent(content);
			String accessToken = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
			if(!TextUtils.isEmpty(accessToken)){
				AccountModel account = new AccountModel(accessToken);
				WeiboAPI weiboAPI = new WeiboAPI(account);
				double lon_d = 0;
				double lat_d = 0;
				// Coordinates come from the Variable globals, not the lat and lon parameters. They
				// stay 0,0 when either value is empty or equals "4.9E-324". Parsing a non-numeric
				// value throws.
				if(!TextUtils.isEmpty(Variable.LAT) && ! TextUtils.isEmpty(Variable.LNG)
						&& !TextUtils.equals(Variable.LAT, "4.9E-324") && !TextUtils.equals(Variable.LNG, "4.9E-324")){
					lon_d = Double.parseDouble(Variable.LNG);
					lat_d = Double.parseDouble(Variable.LAT);
				}
				// A null bitmap sends a text-only post; otherwise the bitmap is uploaded with the
				// text.
				if(bm == null){
					weiboAPI.addWeibo(ShareActivity.this, s, "json", lon_d, lat_d, 0, 0, new MyHttpCallback(), null, 4);
				}else {
					weiboAPI.addPic(ShareActivity.this, s, "json", lon_d, lat_d, bm, 0, 0, new MyHttpCallback(), null, 4);
				}
			}
		}
		
		/**
		 * A missing token, an expired authorization, or any exception while checking all yield
		 * false, which sends the click through auth.
		 */
		@Override
		public boolean isSessionValid() {
			boolean sessionValid = false;
			String accessToken = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
			if(!TextUtils.isEmpty(accessToken)){
				try{
					AccountModel account = new AccountModel(accessToken);
					WeiboAPI weiboAPI = new WeiboAPI(account);
					sessionValid = weiboAPI.isAuthorizeExpired(getApplicationContext()) ? false : true;
				}catch (Exception e) {
				}
			}
			return sessionValid;
		}
		
		@Override
		public boolean byThirdApp() {
			return false;
		}

		@Override
		public int getIcon(Map<String, Integer> map) {
			return 0;
		}

		/**
		 * A null result calls neither listener method. An expired or unsuccessful result reports
		 * failure and logs the server message. Afterwards the bitmap field is recycled if one is
		 * set.
		 */
		class MyHttpCallback implements HttpCallback {
			@Override
			public void onResult(Object object) {
				ModelResult result = (ModelResult) object;
				if (null != result) {
					if (result.isExpires()) {
						shareListener.shareFail();
						Log.d("app_factory", " = "+result.getError_message());
					} else {
						if (result.isSuccess()) {
							shareListener.shareSuccess();
						} else {
							shareListener.shareFail();
							Log.d("app_factory", " = "+result.getError_message());
						}
					}
				}
				if(bm != null && !bm.isRecycled()){
					bm.recycle();
					bm = null;
				}
			}
		}
		
		/**
		 * If the client is missing or its version does not match, it unregisters and opens the
		 * SDK's web Authorize activity without calling authListener. On success it saves the token
		 * fields before calling onComplete, so the session check and send can read them. Every
		 * outcome unregisters the helper.
		 */
		private void auth(long appid,String app_secket){
			AuthHelper.register(ShareActivity.this,appid, app_secket, new OnAuthListener() {
				@Override
				public void onWeiBoNotInstalled() {
					AuthHelper.unregister(ShareActivity.this);
					ShareActivity.this.startActivity(new Intent(ShareActivity.this, com.tencent.weibo.sdk.android.component.Authorize.class));
				}
	        
				@Override
				public void onWeiboVersionMisMatch() {
					AuthHelper.unregister(ShareActivity.this);
					ShareActivity.this.startActivity(new Intent(ShareActivity.this, com.tencent.weibo.sdk.android.component.Authorize.class));
				}
	        
				@Override
				public void onAuthPassed(String openid, WeiboToken token) {
					com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(getApplicationContext(), "ACCESS_TOKEN", token.accessToken);
					com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(getApplicationContext(), "EXPIRES_IN", String.valueOf(token.expiresIn));
					com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(getApplicationContext(), "OPEN_ID", token.openID);
					com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(getApplicationContext(), "REFRESH_TOKEN", "");
					com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(getApplicationContext(), "CLIENT_ID", Variable.TENCENT_SUNSUMER_KEY);
					// The authorize time is stored in whole seconds, e.g. 12,345,678 ms becomes
					// "12345".
					com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(getApplicationContext(), "AUTHORIZETIME",String.valueOf(System.currentTimeMillis() / 1000l));
					authListener.onComplete();
					AuthHelper.unregister(ShareActivity.this);
		        	
				}
				@Override
				public void onAuthFail(int result, String err) {
					AuthHelper.unregister(ShareActivity.this);
					authListener.onFail();
				}
			});
			AuthHelper.auth(ShareActivity.this, "");
		}
	}
	
	/**
	 * Always counts as signed in and runs as an external app, so a tap goes straight to send with
	 * no auth and no edit panel.
	 */
	public class SMS extends IShare{

		public SMS(Activity activity) {
			super(activity);
		}

		@Override
		public String getName() {
			return getString(R.string.sms_plat);
		}

		@Override
		public int getIcon() {
			return R.drawable.share_icon_message;
		}

		@Override
		public void auth(IShare.AuthListener authListener,boolean isGetUserInfo) {
		}

		/**
		 * First tries the generic MMS/SMS viewer. If starting it throws, it falls back to an SMSTO
		 * intent with a fixed recipient. Each branch finishes the activity only after its
		 * startActivity succeeds; if both throw, the activity stays open.
		 */
		@Override
		public void send(String content,String lat,String lon, Bitmap bm,String picPath) {
			final String s= getContent(content);
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("sms_body", s);
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
				finish();
			}catch (Exception e) {
				try {
					Intent it= new Intent(Intent.ACTION_SENDTO);
					it.putExtra("sms_body", s);
					it.setData(Uri.parse("smsto:"+Uri.encode("000")));
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					startActivity(it);
					finish();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		@Override
		public boolean isSessionValid() {
			return true;
		}

		@Override
		public boolean byThirdApp() {
			return true;
		}

		@Override
		public int getIcon(Map<String, Integer> map) {
			return 0;
		}
		
	}
	
	public class Email extends IShare{

		public Email(Activity activity) {
			super(activity);
		}

		@Override
		public String getName() {
			return getString(R.string.email_plat);
		}

		@Override
		public int getIcon() {
			return R.drawable.share_icon_email;
		}

		@Override
		public void auth(IShare.AuthListener authListener,boolean isGetUserInfo) {
			
		}

		/**
		 * Opens a chooser for message/rfc822 apps with the text and a fixed subject, then finishes
		 * at once. No success or failure is ever reported to the listener.
		 */
		@Override
		public void send(String content,String lat,String lon, Bitmap bm,String picPath) {
			String s= getContent(content);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, "");
			intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.share));
			intent.putExtra(Intent.EXTRA_TEXT, s);
			intent.setType("message/rfc822");
			ShareActivity.this.startActivity(Intent.createChooser(intent, ""));
			finish();
		}

		@Override
		public boolean isSessionValid() {
			return true;
		}

		@Override
		public boolean byThirdApp() {
			return true;
		}

		@Override
		public int getIcon(Map<String, Integer> map) {
			return 0;
		}
		
	}
	
	/**
	 * The QQAuth and QQShare objects live in activity fields and are created only when both are
	 * null, so all QQ instances within one activity share them.
	 */
	public class QQ extends IShare{

		public QQ(Activity activity) {
			super(activity);
			if(mQQAuth == null && mQQShare == null){
				mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, activity);
				mQQShare = new QQShare(activity, mQQAuth.getQQToken());
			}
		}

		@Override
		public String getName() {
			return getString(R.string.qq_plat);
		}

		@Override
		public int getIcon() {
			return R.drawable.share_icon_qq;
		}

		@Override
		public void auth(IShare.AuthListener authListener,boolean isGetUserInfo) {
			
		}

		@Override
		public void send(String content,String lat,String lon, Bitmap bm, String picPath) {
			
			if(mQQAuth == null && mQQShare == null){
				mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID,ShareActivity.this);
				mQQShare = new QQShare(ShareActivity.this, mQQAuth.getQQToken());
			}
			
			// The summary is the raw content without the link inserted, and the link goes
			// separately as targetUrl. The image URL is only included when non-empty.
			final Bundle params = new Bundle();
			params.putString("title", title);
			params.putString("summary",  content);
			params.putString("targetUrl", content_url);
			if(!TextUtils.isEmpty(img_url)){
				params.putString("imageUrl", img_url);
			}
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			// The share runs on a new thread and reports back through shareListener, which posts
			// to the handler. A cancel calls neither listener method, so the activity stays open.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mQQShare.shareToQQ(ShareActivity.this, params, new IUiListener() {
						
						@Override
						public void onCancel() {
						}

						@Override
						public void onComplete(Object arg0) {
							shareListener.shareSuccess();
						}

						@Override
						public void onError(UiError arg0) {
							shareListener.shareFail();
						}
					});
				}
			}).start();
		}

		@Override
		public boolean isSessionValid() {
			return true;
		}

		@Override
		public boolean byThirdApp() {
			return true;
		}

		@Override
		public int getIcon(Map<String, Integer> map) {
			return 0;
		}

	}
	/**
	 * Declared after the QQ class, which is legal in Java; QQ's constructor and send both fill it.
	 */
	public QQAuth mQQAuth;
	
	/**
	 * The Tencent instance lives in an activity field, created at most once by whichever QQZone
	 * constructor or send runs first.
	 */
	public class QQZone extends IShare{
		public QQZone(Activity activity) {
			super(activity);
			if (mTencent == null) {
				mTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, activity);
			}
		}

		@Override
		public String getName() {
			return getString(R.string.q_zone_plat);
		}

		@Override
		public int getIcon() {
			return R.drawable.share_icon_qzone;
		}

		@Override
		public void auth(IShare.AuthListener authListener,boolean isgetUserInfo) {
		}

		
		@Override
		public void send(String content,String lat,String lon, Bitmap bm,String picPath) {
			if (mTencent == null) {
				mTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, ShareActivity.this);
			}
			final Bundle params = new Bundle();
			params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
			params.putString("title", title);
			params.putString("summary",content);
			params.putString("targetUrl", content_url);
			// Putting the list under "imageUrl" replaces the string stored under the same key, so
			// the request carries a list with one URL, or an empty list when there is no image.
			ArrayList<String> list = new ArrayList<String>();
			if(!TextUtils.isEmpty(img_url)){
				params.putString("imageUrl", img_url);
				list.add(img_url);
			}
			params.putStringArrayList("imageUrl", list);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mTencent.shareToQzone(ShareActivity.this, params, new IUiListener() {
						
						@Override
						public void onCancel() {
						}
						
						@Override
						public void onError(UiError arg0) {
							shareListener.shareFail();
						}
						
						@Override
						public void onComplete(Object arg0) {
							shareListener.shareSuccess();
						}
					});
				}
			}).start();
		
		}
		@Override
		public boolean isSessionValid() {
			return true;
		}
		
		@Override
		public boolean byThirdApp() {
			return true;
		}

		@Override
		public int getIcon(Map<String, Integer> map) {
			return 0;
		}
		
	}
	
	public class WeiXin extends IShare{
		public WeiXin(Activity activity) {
			super(activity);
		}

		/**
		 * The session scene. WeiXinMoments declares its own scene field that hides this one, and
		 * code in WeiXin always reads this one.
		 */
		int scene = SendMessageToWX.Req.WXSceneSession;
		
		@Override
		public String getName() {
			return getString(R.string.wxchat_plat);
		}

		@Override
		public int getIcon() {
			return R.drawable.share_icon_wechat;
		}

		@Override
		public void auth(IShare.AuthListener authListener,boolean isGetUserInfo) {
		}

		
		/**
		 * Registers the app id on every send. If WeChat is missing it shows a toast and finishes.
		 * The message is a web page with the link, title and description. The activity finishes
		 * after sendReq whatever the outcome, and no listener method is called.
		 */
		@Override
		public void send(String content,String lat,String lon, Bitmap bm,String picPath) {
			Util.log("appid:"+Variable.WEIXIN_APP_ID);
			IWXAPI wxApi = WXAPIFactory.createWXAPI(ShareActivity.this, Variable.WEIXIN_APP_ID);
			wxApi.registerApp(Variable.WEIXIN_APP_ID);
			Util.log("isWXAppInstalled:"+wxApi.isWXAppInstalled());
			if (!wxApi.isWXAppInstalled()) {
				showToast(R.string.install_wx_client, 100);
				ShareActivity.this.finish();
				return;
			}
			try {
				Bitmap bmp;
				if(bm != null){
					bmp = bm;
				}else{
					// If the file cannot be decoded, decodeFile returns null and
					// createScaledBitmap then throws. The catch just prints it, and the activity
					// finishes without sending.
					if(!TextUtils.isEmpty(picPath)){
						bmp = BitmapFactory.decodeFile(picPath);
					}else {
						bmp = Util.getBitMapFromResource(ShareActivity.this, R.drawable.app_logo);
					}
				}
				// WeChat needs a small thumbnail, scaled to 100x100. The source is recycled
				// afterwards, including a passed-in loadBitmap, unless it is the thumbnail itself.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
				if(thumbBmp != bmp) bmp.recycle();
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = content_url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.description = content;
				msg.title = title;
				msg.thumbData = bmpToByteArray(thumbBmp, false);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = scene;
				Util.log("W2:"+wxApi.sendReq(req));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ShareActivity.this.finish();
			
		}
		/**
		 * Both callers pass needRecycle false and recycle the thumbnail source themselves. Closing
		 * a ByteArrayOutputStream has no effect on the bytes already taken.
		 */
		public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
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
		/**
		 * Prefixes the current time in milliseconds with the type, e.g. "webpage" and 1234 give
		 * "webpage1234", so each request gets a distinct transaction id.
		 */
		private String buildTransaction(final String type) {
			return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}

		@Override
		public boolean isSessionValid() {
			return true;
		}

		@Override
		public boolean byThirdApp() {
			return true;
		}

		@Override
		public int getIcon(Map<String, Integer> map) {
			return 0;
		}
	}
	
	/**
	 * Its send matches WeiXin.send line for line, except that req.scene reads this class's scene
	 * field, the timeline scene. The inherited send would read the parent's hidden field, the
	 * session scene.
	 */
	public class WeiXinMoments extends WeiXin{
		
		public WeiXinMoments(Activity activity) {
			super(activity);
		}
		
		/**
		 * Hides WeiXin.scene; only code declared in this class sees this timeline value.
		 */
		int scene = SendMessageToWX.Req.WXSceneTimeline;

		@Override
		public String getName() {
			return getString(R.string.wxmonent_plat);
		}

		@Override
		public int getIcon() {
			return R.drawable.share_icon_wechatmoments;
		}

		@Override
		public void send(String content,String lat,String lon, Bitmap bm,String picPath) {
			Util.log("appid:"+Variable.WEIXIN_APP_ID);
			IWXAPI wxApi = WXAPIFactory.createWXAPI(ShareActivity.this, Variable.WEIXIN_APP_ID);
			wxApi.registerApp(Variable.WEIXIN_APP_ID);
			Util.log("isWXAppInstalled:"+wxApi.isWXAppInstalled());
			if (!wxApi.isWXAppInstalled()) {
				showToast(R.string.install_wx_client, 100);
				ShareActivity.this.finish();
				return;
			}
			try {
				Bitmap bmp;
				if(bm != null){
					bmp = bm;
				}else{
					if(!TextUtils.isEmpty(picPath)){
						bmp = BitmapFactory.decodeFile(picPath);
					}else {
						bmp = Util.getBitMapFromResource(ShareActivity.this, R.drawable.app_logo);
					}
				}
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
				if(thumbBmp != bmp) bmp.recycle();
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = content_url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.description = content;
				msg.title = title;
				msg.thumbData = bmpToByteArray(thumbBmp, false);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = scene;
				Util.log("W2:"+wxApi.sendReq(req));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ShareActivity.this.finish();
		}

		@Override
		public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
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
			return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}

	}
	
	/**
	 * Shares through the installed Weibo client via mWeiboShareAPI, and the result comes back
	 * through onResponse. shareListener must be set before send, as the grid click does, because
	 * send calls startShare on it unguarded.
	 */
	public class SinaWeiboThird extends IShare{
		
		public SinaWeiboThird(Activity activity) {
			super(activity);
		}

		@Override
		public String getName() {
			return getResources().getString(R.string.sina_plat);
		}

		@Override
		public int getIcon() {
			return R.drawable.share_icon_sina;
		}

		@Override
		public void auth(IShare.AuthListener authListener,boolean isgetUserInfo) {
		}
		
		@Override
		public void send(String content,String lat,String lon, Bitmap bm,String picPath) {
			final String s= getContent(content);
			// When the client is absent, a download listener is registered whose cancel shows a
			// toast and finishes; the share itself still goes on to checkEnvironment.
			if (!mWeiboShareAPI.isWeiboAppInstalled()) {
				mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				    @Override
				    public void onCancel() {
				    	showToast("取消下载", 101);
				    	ShareActivity.this.finish();
				    }
				});
			}
			
			shareListener.startShare();			
			mWeiboShareAPI.handleWeiboResponse(ShareActivity.this.getIntent(), ShareActivity.this);
					
			try {
			    // Clients at API level 10351 or higher get a multi-message with text plus an
			    // image, taken from bm first and otherwise decoded from picPath. Older clients get
			    // text only. An unsupported client gets a toast, and a WeiboShareException shows
			    // its message.
			    if (mWeiboShareAPI.checkEnvironment(true)) {
			        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			            if (supportApi >= 10351 ) {
			                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			                TextObject textObject = new TextObject();
			                textObject.text = s;
			                weiboMessage.textObject = textObject;
			                if(bm != null){
			                	ImageObject imageObject = new ImageObject();
			                	imageObject.setImageObject(bm);
			                	weiboMessage.imageObject = imageObject;
			                }else if(!TextUtils.isEmpty(picPath)){
			                	ImageObject imageObject = new ImageObject();
			                	imageObject.setImageObject(BitmapFactory.decodeFile(picPath));
			                	weiboMessage.imageObject = imageObject;
			                }
			                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			                request.transaction = String.valueOf(System.currentTimeMillis());
			                request.multiMessage = weiboMessage;
			                mWeiboShareAPI.sendRequest(request);
			            } else {
			                WeiboMessage weiboMessage = new WeiboMessage();
			                TextObject textObject = new TextObject();
			                textObject.text = s;
			                weiboMessage.mediaObject = textObject;
			                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			                request.transaction = String.valueOf(System.currentTimeMillis());
			                request.message = weiboMessage;
			                mWeiboShareAPI.sendRequest(request);
			            }
			        } else {
			        	showToast("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", 100);
			        }
			    }
			} catch (WeiboShareException e) {
				showToast(e.getMessage(), 101);
			}		
		}
		

		@Override
		public boolean isSessionValid() {
			return true;
		}

		@Override
		public boolean byThirdApp() {
			return true;
		}

		@Override
		public int getIcon(Map<String, Integer> map) {
			return 0;
		}

		/**
		 * On a valid token it calls onComplete, saves the token, and reopens the edit panel for
		 * the target found by name in plat_map. That name must have been recorded by an earlier
		 * grid click, or get returns null and unboxing throws. An invalid token only logs the
		 * returned code.
		 */
		class SinaAuthListener implements WeiboAuthListener {

			@Override
			public void onCancel() {
				authListener.onCancel();
			}

			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				if (mAccessToken.isSessionValid()) {
					authListener.onComplete();
					AccessTokenKeeper.writeAccessToken(ShareActivity.this, mAccessToken);
					showShareView(plats.get(plat_map.get(getName())));
				} else {
					String code = values.getString("code");
					Log.d("app_factory","code = "+code);
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				authListener.onFail();
			}
			
		}
	}
      
	/**
	 * Forwards results to the Sina SSO handler when a Sina auth has started; this is how
	 * WAuthListener gets its callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

	/**
	 * Code 0 posts success and code 2 posts failure, and both paths close the activity. Code 1
	 * only shows a toast of type 0, leaving the activity and any progress dialog open. Other codes
	 * are ignored.
	 */
	@Override
    public void onResponse(BaseResponse baseResp) {
		Log.d("app_factory","errMsg = "+baseResp.errMsg);
        switch (baseResp.errCode) {
        case 0:
        	shareHandler.sendEmptyMessage(SUCCESS_SHARE);
            break;
        case 1:
        	showToast("分享已取消", 0);
            break;
        case 2:
        	shareHandler.sendEmptyMessage(FAIL_SHARE);
        	break;
        }
    }
	
	/**
	 * Each use of this field in onCreate and onNewIntent is guarded by a null check.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	private QQShare mQQShare = null;
    private Tencent mTencent;
    /**
     * Set by SinaWeibo.auth and read by onActivityResult to finish the SSO flow.
     */
    private SsoHandler mSsoHandler;
    /**
     * Comma-separated permission list passed to WeiboAuth when SinaWeibo starts authorization.
     */
    public static final String SCOPE ="get_user_info,get_simple_userinfo,get_user_profile,get_app_friends"+
    		",add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info"+
    		",get_intimate_friends_weibo,match_nick_tips_weibo";
    

	/**
	 * Every finish path, including the handler, the share targets and touches outside the panels,
	 * goes through here, so the activity always closes with no transition animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0,0);
	}
	
	/**
	 * A failed location keeps the initial lat and lng. A fix replaces both only when its longitude
	 * is non-empty. The first geocoded address is kept for the edit panel, which reads it only
	 * when the panel opens.
	 */
	private void getLocation(){
		LocationUtil.getLocation(this, true, new CurrentLocationListener() {
			
			@Override
			public void onReceiveLocationFail() {
				
			}
			
			@Override
			public void onReceiveLocationSuccess(String latitude, String longitude) {
				if(!TextUtils.isEmpty(longitude)){
					lng = longitude;
					lat = latitude;
				}
			}
			
			@Override
			public void onGetAccurateLocation(List<String> addresses, String province, String city, String district, String street) {
				if(addresses != null && addresses.size() > 0){
					address = addresses.get(0);
				}
			}
		});
	}
}
