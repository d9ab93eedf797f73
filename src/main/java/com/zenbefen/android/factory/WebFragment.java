/*
 * Hosts a WebView page and bridges its JavaScript to native features such as login, location,
 * payments, file picking and phone calls, while keeping the action bar's back and close buttons in
 * step with the WebView history. getContentView inflates and configures the views, and onStart
 * posts loadData after 500 ms unless a page is already in view. loadData either renders fetched
 * about-us HTML or configures the WebView, resolves the start URL, and calls showData to load
 * currentUrl. When a page finishes, its HTML is sent back through HtmlHandler, which rewrites any
 * form with file inputs. The rewritten form then drives the chooseFile, onActivityResult,
 * uploadFormFile, getFormValue, getSerializValue and uploadFormData chain, sharing currentUrl,
 * actionUrl, currentClickTag, currentClickImg and fileMap along the way.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.ui.views.MyWebView;
import com.zenbefen.android.factory.ui.views.WebScrollerView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.unionpay.UnionpayUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HandlerWebAppUtil;
import com.zenbefen.android.factory.util.InfoJSCallBack;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.HandlerImage;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.utils.WXPayUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

@SuppressLint({ "ClickableViewAccessibility", "InflateParams", "HandlerLeak" })
public class WebFragment extends BaseSimpleFragment implements ModuleBackEvent{
	
	// Request code used by chooseFile, showPhotoActionSheet and showVideoActionSheet;
	// onActivityResult hands any other request code to the union pay handler.
	private static final int FILECHOOSER_RESULTCODE = 1;
	
	// Injection.init(this, dataView) fills the injected fields by matching their names to views in
	// module_webview, so they stay null until getContentView has run.
	@InjectByName
	private MyWebView web_view;
	@InjectByName
	private ProgressBar progress;
	@InjectByName
	private View webview_gesture_left, webview_gesture_right, empty_view;
	
	// The inflated module_webview layout, added either straight into the content view or inside
	// swipe_container.
	private View dataView;
	private View header;
	// mUrl is the start page, while currentUrl follows each navigation (set in onPageStarted);
	// showData reloads currentUrl and the isOwnPage gates check it.
	private String mUrl,currentUrl;
	
	// htmlString is read only by handler message 1; actionUrl is the form action stored by
	// getFormValue and read by uploadFormData.
	private String htmlString, actionUrl;
	// currentClickTag is the name of the file input last tapped and is the fileMap key;
	// currentClickImg is the class of the preview block that shows the chosen image.
	private String currentClickTag, currentClickImg;

	// Set once a page has finished loading and cleared when a new one starts; onStart skips
	// loadData while it is true.
	private boolean dataIsInView = false;
	// If set, it is handed the picked Uri in onActivityResult and then cleared, so each callback
	// gets at most one value.
	private ValueCallback<Uri> mUploadMessage;
	// Built when the fragment is constructed, so its runnables run on that thread; the JavaScript
	// bridge posts here because WebView calls must happen on the UI thread. Message 1 renders
	// htmlString using currentUrl as its base URL.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				web_view.loadDataWithBaseURL(currentUrl, htmlString, "text/html", "UTF-8", "");
				break;
			}
		};
	};
	// Name token appended to the user agent and prefixed to the user id to build m2ouid in
	// callUserInfo.
	private String appname_en;
	// Read from the template config in getContentView; when true, the WebView is wrapped in a
	// pull-to-refresh container.
	private boolean refreshEnable = true;
	private WebScrollerView swipe_container;

	// With this constructor, the URL comes from the "outLink" argument in getContentView.
	public WebFragment() {
		super();
	}
	
	// Seeds both URLs, so the argument lookup in getContentView is skipped.
	public WebFragment(String mUrl){
		this.mUrl = mUrl;
		currentUrl = mUrl;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown; web_view cannot be used after this call.
		web_view.destroy();
		LogUtil.log("web module destory");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics event is only sent when the module sign is non-empty.
		if(!TextUtils.isEmpty(sign)){
			UmengUtil.onEvent(mContext, sign);
		}
		// Must be set before unionPayInvoke or handlerPayInvoke is called.
		unionpayUtil = UnionpayUtil.getInstance(mContext);
		appname_en = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "useragent_username", "");
		// Falls back to the last segment of the package name, so "com.zenbefen.android.factory"
		// gives "factory"; a name with no dot gives the whole name, because lastIndexOf returns -1
		// and substring starts at 0.
		if(TextUtils.isEmpty(appname_en)){
			try {
				appname_en = mContext.getPackageName().substring(mContext.getPackageName().lastIndexOf(".")+1, mContext.getPackageName().length());
			} catch (Exception e) {
				e.printStackTrace();
				appname_en = "appname_en";
			}
		}
	}

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The root RelativeLayout; initBaseViews comes from the base class and prepares the action
        // bar and the loading and failure layouts used later.
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        initBaseViews(mContentView);
        dataView = inflater.inflate(R.layout.module_webview, null);
        // A URL passed to the constructor takes priority; otherwise the start page is read from
        // the "outLink" argument.
        if(TextUtils.isEmpty(mUrl)){
        	mUrl = getArguments().getString("outLink");
        	currentUrl = mUrl;
        }
		// Must run before the following lines, because it is what assigns web_view, progress and
		// the gesture views.
		Injection.init(this, dataView);
		String userAgent = web_view.getSettings().getUserAgentString();
		// The user agent gains " <appname_en> <versionName> (m2oapp 1.0.0)" after the platform
		// string, so pages can recognise the app.
		web_view.getSettings().setUserAgentString(userAgent + " " + appname_en + " " + Util.getVersionName(mContext) + " (m2oapp 1.0.0)");
		// A horizontal ClipDrawable anchored on the left shows a growing slice of the theme colour
		// as the progress level rises, which gives a coloured loading bar.
		ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff")),
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		progress.setProgressDrawable(clipDrawable);
		refreshEnable = ConvertUtils.toBoolean(ConfigureUtils.template_map.get("webviewDownRefresh"));
        // The pull-to-refresh wrapper reloads the WebView's current URL on refresh and does
        // nothing on load-more.
        if(refreshEnable){
        	swipe_container = new WebScrollerView(mContext);
        	swipe_container.setMyWebView(web_view);
        	swipe_container.dataView.addView(dataView);
        	swipe_container.setXListViewListener(new IXListViewListener() {
				
				@Override
				public void onRefresh() {
					web_view.loadUrl(web_view.getUrl());
				}
				
				@Override
				public void onLoadMore() {
					
				}
			});
        	// Adding at index 0 places the page beneath the other children of the content view,
        	// such as the loading and failure layouts.
        	mContentView.addView(swipe_container, 0);
        }else{
            mContentView.addView(dataView, 0);
        }
        // On a tabbed main UI, empty_view is shown unless the module belongs to the "more" list.
        if(ConfigureUtils.getMainUI()==MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)){
			empty_view.setVisibility(View.VISIBLE);
		}
        // Needs the injected gesture strips and mLoadingFailureLayout, so it must follow
        // Injection.init and initBaseViews.
        setListener();
        return mContentView;
    }
    
    @Override
	protected void initActionBar() {
		// Inside WebActivity, the bar always shows a back arrow and adds close menu 0 only when
		// there is history; the bar is also coloured from the template. Other hosts use the base
		// action bar.
		if(getActivity() instanceof WebActivity){
			actionBar.setActionView(R.drawable.nav_back_selector);
			if (web_view.canGoBack()) {
				actionBar.addMenu(0, R.drawable.web_cancle_selector);
			}
			actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
	        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
			actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
			tintManager = Util.initBarForLollipop(getActivity(), 0, layout_2, sign);
			Util.enabledSystemBarTintManager(tintManager, mActivity, layout_2, true);
		}else{
			super.initActionBar();
		}
		// Reuses the loaded page's title when the bar is rebuilt, for example from updateButton.
		if(!TextUtils.isEmpty(web_view.getTitle())){
			setHeaderText(web_view.getTitle());
		}
	}
    
    @Override
    public void onMenuClick(int mid, View v) {
    	switch (mid) {
    	case HogeActionBar.ACTION_VIEW_ID:
    		if (web_view.canGoBack()) {
    			web_view.goBack();
    		} else if (getActivity() instanceof WebActivity) {
    			back();
    		} else {
    			super.onMenuClick(mid, v);
    		}
    		break;
		case 0:
			if(getActivity() instanceof WebActivity){
				back();
			}else{
				if(ConfigureUtils.getMainUI()==MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)){
        			web_view.loadUrl(mUrl);
        			// The 1000 ms delay lets the reload of mUrl start before clearHistory runs, so
        			// the start page stays as the only entry and updateButton then drops the back
        			// arrow.
        			web_view.postDelayed(new Runnable() {
						@Override
						public void run() {
							web_view.clearHistory();
							updateButton();
						}
					}, 1000);

        		}else{
        			super.onMenuClick(HogeActionBar.ACTION_VIEW_ID, v);
        		}
			}
			break;
		// Covers any other menu id, for example menu 1 added by updateButton in WebActivity.
		default:
			if(getActivity() instanceof WebActivity){
				back();
			}else{
				super.onMenuClick(mid, v);
			}
			break;
		}
	}
    
    public String RecursionJson(JSONObject jsonObj,String key) {
		try {
			String json = JsonUtil.parseJsonBykey(jsonObj, key);
			if (!TextUtils.isEmpty(json) && json.startsWith("[")) {
				JSONObject obj = jsonObj.getJSONObject(key);
				RecursionJson(obj,key);
			} else if (!TextUtils.isEmpty(json) && json.startsWith("{")) {
				JSONArray jsonArr = jsonObj.getJSONArray(key);
				
				final int LEN= jsonArr.length();
				
				for (int i = 0; i < LEN; i++) {
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The value returned is always the key that was passed in.
		return key;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView)
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadData();
				};
			}, 500);
		updateButton();
	}

	@SuppressLint("NewApi") 
	@Override
	public void onResume() {
		// Forwarding the lifecycle lets the WebView pause and resume its timers and media together
		// with the fragment.
		super.onResume();
		web_view.onResume();
	}

	@SuppressLint("NewApi") 
	@Override
	public void onPause() {
		super.onPause();
		web_view.onPause();
	}
	
	// Maps a file input name to a local file path; onActivityResult fills it and uploadFormData
	// attaches every entry. Picking again for the same input replaces the earlier path.
	private Map<String, String> fileMap = new HashMap<String, String>();
	// Decides in onActivityResult whether a content Uri is resolved through ImagePathUtil or a
	// MediaStore query.
	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	
	private void getFormValue(String url){
		// The action URL is kept for uploadFormData. The injected script needs jQuery on the page
		// and answers through window.android.getSerializValue, which posts uploadFormData.
		actionUrl = url;
		final String js = "javascript:(function(){window.android.getSerializValue($('form').serialize())})()";
		web_view.loadUrl(js);
	}

	private void uploadFormData(String params){
		final String url = actionUrl+"?"+params;
		
		AjaxParams prams = new AjaxParams();
		Set<String> keys = fileMap.keySet();
		for (String s : keys) {
			// A path that no longer points to a readable file is skipped, and the remaining files
			// are still sent.
			try {
				prams.put(s, new File(fileMap.get(s)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// A modal dialog that cannot be cancelled; both callbacks dismiss it.
		final ProgressDialog mDialog = MMProgress.showProgressDlg(mContext, null, "正在提交数据，请稍候...", true, false, null);
		FinalHttp fh = new FinalHttp();

		fh.post(url, prams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				if (mDialog != null) {
					mDialog.cancel();
					mDialog.dismiss();
				}
				if (!Util.isValidData(mContext, t)) {
					return;
				}

				// The response is treated as script: script tags are stripped and the rest runs
				// inside an anonymous function on the current page.
				t = t.replace("<script>", "").replace("</script>", "");
				
				web_view.loadUrl("javascript:(function(){"+t+"})()");
				
				// A response mentioning feedback_id reloads currentUrl through showData.
				if(t.contains("feedback_id")){
					showData();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (mDialog != null) {
					mDialog.cancel();
					mDialog.dismiss();
				}
				// Offline failures show the no-connection text; otherwise the server message is
				// shown only if there is one.
				if (!Util.isConnected()) {
					showToast(getString(R.string.no_connection), 0);
				} else if (!TextUtils.isEmpty(strMsg)) {
					showToast(strMsg, 0);
				}
			}

		});

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadData() {
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		// Chooses the about-us path when the module config's attrs/module_type marks it as the
		// about-us module.
		if (module_data != null	&& ConfigureUtils.isAboutUs(ConfigureUtils.getMultiValue(module_data, "attrs/module_type", ""))) {
			mUrl = ConfigureUtils.getAboutUsUrl();
			mDataRequestUtil.request(mUrl, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String t) {
					try {
						// Fixed styles prepended to the fetched body give padding, font sizes for
						// the small, middle and big body classes, and first-line indentation.
						String css = "<style>*{background: none;} body, body.small{margin:0;padding-top:0; padding-left:10px; padding-right:10px; font-size:16px; line-height:1.5;word-wrap:break-word;word-break:break-all;}body.middle{font-size:26px;}body.big{font-size:38px;}p{text-indent:2em;}</style>";
						// Unescapes angle brackets and removes backslashes, so
						// "&lt;p&gt;x&lt;/p&gt;" becomes "<p>x</p>".
						t = css+t.replace("&lt;", "<").replace("&gt;", ">").replace("\\", "");
						web_view.loadDataWithBaseURL(null, t, "text/html", "utf-8", null);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The page counts as shown whether or not rendering threw; the failure
						// layout appears only when mUrl is empty.
						dataIsInView = true;
						if (TextUtils.isEmpty(mUrl)) {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.VISIBLE);
						} else {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.GONE);
						}
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					// Skips UI updates once the hosting activity is gone or finishing.
					if (getActivity() != null && !getActivity().isFinishing()) {
						mRequestLayout.setVisibility(View.GONE);
						mLoadingFailureLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			// Registers the "handler" bridge, which receives page HTML, and the "android" bridge
			// (MyJavaScript) that pages call for native features; a retry through the failure
			// layout registers them again.
			web_view.addJavascriptInterface(new HtmlHandler(), "handler");
			web_view.getSettings().setUseWideViewPort(true);
			web_view.getSettings().setJavaScriptEnabled(true);
			web_view.getSettings().setLoadWithOverviewMode(true);
			web_view.getSettings().setBuiltInZoomControls(false);
			web_view.getSettings().setDomStorageEnabled(true);

			web_view.addJavascriptInterface(new MyJavaScript(), "android");
			web_view.setDownloadListener(new MyDownLoadListener());
			web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			web_view.getSettings().setDatabaseEnabled(true);
			// An app-private "database" directory holds the WebView's geolocation permission data.
			String dir = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

			// 启用地理定位
			web_view.getSettings().setGeolocationDatabasePath(dir);
			web_view.getSettings().setGeolocationEnabled(true);
			web_view.getSettings().setDomStorageEnabled(true);
			GeoClient geo = new GeoClient();
			web_view.setWebChromeClient(geo);

			// With no URL, the start page is fetched from the configured webview_url API with an
			// empty m_id, and the "url" key of the JSON reply is used.
			if (TextUtils.isEmpty(mUrl)) {
				String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "webview/webview_url") + "&m_id=";
				mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String t) {
						if (getActivity() != null && !getActivity().isFinishing()) {
							try {
								JSONObject object = new JSONObject(t);
								mUrl = JsonUtil.parseJsonBykey(object, "url");
								currentUrl = mUrl;
								// Loads the resolved URL; the finally block then chooses between
								// the failure layout and a plain view based on whether a URL was
								// found.
								showData();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								dataIsInView = true;
								if (TextUtils.isEmpty(mUrl)) {
									mRequestLayout.setVisibility(View.GONE);
									mLoadingFailureLayout.setVisibility(View.VISIBLE);
								} else {
									mRequestLayout.setVisibility(View.GONE);
									mLoadingFailureLayout.setVisibility(View.GONE);
								}
							}
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						if (getActivity() != null && !getActivity().isFinishing()) {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.VISIBLE);
						}
					}
				});
			} else {
				// A URL is already known, so loading indicators are hidden and the page is
				// requested directly.
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				showData();
			}
		}
	}
    
    private void setListener(){
        // A fling on the left edge strip calls back(), and a fling on the right strip asks a
        // HomeEvent host to handle rightClick.
        final GestureDetector leftGesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				back();
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
            
        });

		webview_gesture_left.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				leftGesture.onTouchEvent(event);
				// Returning true claims the whole touch stream, so the detector sees each event
				// through the fling and the page under the strip gets none.
				return true;
			}
		});
		
		final GestureDetector rightGesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				if (getActivity() instanceof HomeEvent) {
					((HomeEvent)getActivity()).rightClick();
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
            
        });
		webview_gesture_right.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rightGesture.onTouchEvent(event);
				return true;
			}
		});
		
		// Tapping the failure layout retries the full load.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
        
        web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				boolean result = false;
				// A tel: link is confirmed in a dialog and then opened with ACTION_DIAL using the
				// original URL; returning true stops the WebView from loading it.
				if(!TextUtils.isEmpty(url) && url.startsWith("tel:")){
		        	final String tel=url.replace("tel:", ""); 
		        	result = true;
		        	MMAlert.showAlert(mContext, null, "确认拨打"+tel+"?", "拨打电话", null, null, new MMAlert.OnDialogClick(){
						@Override
						public void onCancelListener(EditText et) {
						}
						@Override
						public void onOkListener(String content) {
							Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
					        startActivity(phoneIntent);
						}
		        		@Override
		        		public void onClickPreListener(EditText et) {
		        			
		        		}
			  		}, true);
				}else{
		            // Decides by hit type: a link carrying "_ddtarget=push" opens in a new Web
		            // module page, a tapped anchor loads in this view, and an unknown hit type (no
		            // tap target) is left to the WebView. Anything else goes to the default
		            // handling.
		            WebView.HitTestResult hit = web_view.getHitTestResult();
		            if (null != hit) {
		            	if(url.contains("_ddtarget=push")){
		            		Bundle bundle = new Bundle();
		    				bundle.putString("url", url);
		    				Go2Util.goTo(mContext, Go2Util.join(sign, "Web",null), null, null, bundle);
		    				return true;
		            	}else{
			                int hitType = hit.getType();
			                if (WebView.HitTestResult.SRC_ANCHOR_TYPE == hitType) {
			                    view.loadUrl(url);
			                    return true;
			                }else if(hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
			                    return false;
			                }
		            	}
		            }
		            result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

        	@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			// Tracking each navigation keeps currentUrl current for the isOwnPage checks and
    			// for showData.
    			currentUrl = url;
        		dataIsInView = false;
        		updateButton();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				updateButton();
				dataIsInView = true;
				LogUtil.log("url:%0",url);
				System.out.println("onPageFinish");
				// Sends the finished page's full HTML to HtmlHandler.show, which adds the form
				// rewrite and picks the layer type.
				view.loadUrl("javascript:window.handler.show(document.documentElement.outerHTML);");
				// The title is read after 500 ms so a title set late by the page can still reach
				// the action bar.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						String title = web_view.getTitle();
						if(!TextUtils.isEmpty(title)){
							setHeaderText(title);
						}
					}
				}, 500);
				// swipe_container exists only when pull-to-refresh is enabled.
				if(swipe_container!=null)
					swipe_container.stopRefresh();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				updateButton();
			}
		});
    }
    
	private class GeoClient extends WebChromeClient {
	    @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is granted only to origins that isOwnPage accepts; retain is false, so
            // the choice is not remembered for later requests.
            callback.invoke(origin, ConfigureUtils.isOwnPage(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
	    
	    /**
	     * Js窗口 alert
	     */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity())
	                .setTitle("提示：")
	                .setMessage(message)
	                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        result.confirm();
	                    }
	                });
	        builder.setCancelable(false);
	        builder.create();
	        builder.show();
			return true;
		}
	    
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is shown on every update and hidden once the load reaches 100.
			progress.setProgress(newProgress);
			progress.setVisibility(View.VISIBLE);
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
		
	}
	
	private class MyDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getActivity().startActivity(intent);
			} catch (Exception e) {
			}
		}	
	}
	
	@Override
	public void left2Right() {

	}

	@Override
	public void right2Left() {
		
	}

	// Exposed to pages as window.android. Calls arrive on the WebView's JavaScript thread, which
	// is why most methods post their work to handler.
	public class MyJavaScript implements InfoJSCallBack {
		
		boolean isInstalled = false;
		
		@JavascriptInterface
		public void deleteImg() {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					String del = "javascript:(function(){$('."+currentClickImg+"').hide();})()";
					web_view.loadUrl(del);
					
				}
			});
		}
		
		@JavascriptInterface
		public void getSerializValue(final String value){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					uploadFormData(value);
				}
			});
		}
		
		@JavascriptInterface
		public void chooseFile(final String tagName, final String key){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					currentClickTag = tagName;
					currentClickImg = key;
					Intent intent = new Intent();
					intent.setAction("android.intent.action.GET_CONTENT");
					intent.setType("video/*;image/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, FILECHOOSER_RESULTCODE);
				}
			});
		}
		
		@JavascriptInterface
		public void uploadFormFile(final String actionUrl){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					getFormValue(actionUrl);
				}
			});
		}
		
		
		@Override
		@JavascriptInterface
		public void callSystemInfo() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					LocationUtil.getLocation(mContext, false, new CurrentLocationListener(){

						@Override
						public void onReceiveLocationSuccess(String Latitude, String Longitude) {
							super.onReceiveLocationSuccess(Latitude, Longitude);
							String info = "{\"deviceInfo\":"+Util.getDeviceInfo(mContext, Latitude, Longitude)+"}";
							web_view.loadUrl("javascript:getSystemInfo("+info+")");
						}

						@Override
						public void onReceiveLocationFail() {
							super.onReceiveLocationFail();
							String info = "{\"deviceInfo\":"+Util.getDeviceInfo(mContext, "get location failure")+"}";
							web_view.loadUrl("javascript:getSystemInfo("+info+")");
						}
						
					});
				}
			});
		}

		@Override
		@JavascriptInterface
		public void callUserInfo() {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
						web_view.loadUrl("javascript:getUserInfo()");
					}else{
						Map<String, String>map = new HashMap<String, String>();
						map.put("username", Variable.SETTING_USER_NAME);
						map.put("picurl", Variable.SETTING_USER_AVATAR);
						map.put("userid", Variable.SETTING_USER_ID);
						map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
						map.put("telephone", Variable.SETTING_USER_MOBILE);
						map.put("m2ouid", appname_en+Variable.SETTING_USER_ID);
						String userinfo = "{\"userInfo\":"+JsonUtil.map2json(map)+"}";
						web_view.loadUrl("javascript:getUserInfo("+userinfo+")");
					}
				}
			});
		}
		
		@Override
		@JavascriptInterface
		public void goOutlink(final String outlink) {
			((Activity) mContext).runOnUiThread(new Runnable() {
	            @Override  
	            public void run() {
					Go2Util.goTo(mContext, null, outlink, null, null);
	            } 
	        }); 
		}
		
		@Override
		@JavascriptInterface
		public void makeTelephone(final String tel) {
			if (!ConfigureUtils.isOwnPage(currentUrl)) return;
		    CustomDialog dialog = new CustomDialog(mContext);
			dialog.show("拨打电话", tel, new String[]{"拨打","取消"}, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
					startActivity(dialIntent);
				}
			}, null);
		}

		@Override
		@JavascriptInterface
		public void makeMail(String email) {
			Util.sendEmail(mContext, email, null, null);
		}

		@Override
		@JavascriptInterface
		public void makeMsm(String tel) {
			Util.sendMsg(mContext, tel, null);
		}

		@Override
		@JavascriptInterface
		public void goUcenter() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
						Variable.LOGIIN_CALLBACK = new ILoginCallBack(){
							@Override
							public void loginCallBack(Context c) {
								//登录成功后，返回h5页面
								((Activity)c).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								onRefresh();
								clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(mContext, Util.isEmpty(sign)?"sign":sign);
					} else {
						Go2Util.goUserCenterActivity(mContext, Util.isEmpty(sign)?"sign":sign);
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public void goLogin() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Variable.LOGIIN_CALLBACK = new ILoginCallBack(){
							@Override
							public void loginCallBack(Context c) {
								//登录成功后，返回h5页面
								((Activity)c).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								onRefresh();
								clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(mContext, Util.isEmpty(sign)?"sign":sign);
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public void goHome() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// If the host activity is not a HomeEvent, the cast throws and the exception
					// is only logged.
					try {
						((HomeEvent)getActivity()).toHome();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public void goBack() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Steps back only within the WebView history and never leaves the fragment.
					if (web_view.canGoBack()) {
						web_view.goBack();
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public void onRefresh() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Reloads currentUrl, the latest page, rather than the start page.
					showData();
				}
			});
		}

		@Override
		@JavascriptInterface
		public void hideTopView() {
			// H5通过此接口隐藏顶部header
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Acts only when header is set and currently visible.
					if (header != null && header.getVisibility() == View.VISIBLE) {
						header.setVisibility(View.GONE);
						header.setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public void showPhotoActionSheet() {
			// H5通过此接口让客户端选择图片
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Uses the shared request code, so the result is stored under the
					// currentClickTag left by the last chooseFile call.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.GET_CONTENT");
					intent.setType("image/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, FILECHOOSER_RESULTCODE);
				}
			});
		}
		
		@Override
		@JavascriptInterface
		public void showVideoActionSheet() {
			// H5通过此接口让客户端选择视频
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.GET_CONTENT");
					intent.setType("video/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, FILECHOOSER_RESULTCODE);
				}
			});
		}

		@Override
		@JavascriptInterface
		public void sharePlatsAction(final String content, final String content_url, final String pic) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Sharing needs both text and picture; the content string is used as both the
					// title and the body.
					if (Util.isEmpty(content) || Util.isEmpty(pic)) {
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putString("title", content);
					bundle.putString("content", content);
					bundle.putString("content_url", content_url);// 需要跳转链接的内容url
					bundle.putString("pic_url", pic);// 显示的图片url
					Go2Util.goShareActivity(mContext, pic, bundle, null);
				}
			});
		}

		@Override
		@JavascriptInterface
		public void checkLoginAction() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
							@Override
							public void loginCallBack(Context c) {
								// 登录成功后，返回h5页面
								((Activity) c).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								onRefresh();
								clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public void callLocation() {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Replies through the page function getLocation as {"latitude","longitude"},
					// with both values empty strings on failure.
					LocationUtil.getLocation(mContext, true, new CurrentLocationListener(){
						@Override
						public void onReceiveLocationSuccess(String Latitude, String Longitude) {
							Map<String,String> map = new HashMap<String, String>();
							map.put("latitude", Latitude);
							map.put("longitude", Longitude);
							web_view.loadUrl("javascript:getLocation("+JsonUtil.map2json(map)+")");
						}
						@Override
						public void onReceiveLocationFail() {
							Map<String,String> map = new HashMap<String, String>();
							map.put("latitude", "");
							map.put("longitude", "");
							web_view.loadUrl("javascript:getLocation("+JsonUtil.map2json(map)+")");
						}
						
					});
				}
			});
		}

		@Override
		@JavascriptInterface
		public void installApp(final String url) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Runs only for own pages; the APK is downloaded into the app's storage path,
					// and a toast is shown if no package name can be derived from the URL.
					if (!ConfigureUtils.isOwnPage(currentUrl)) return;
					String packageName = HandlerWebAppUtil.getApkName(url);
					if (TextUtils.isEmpty(packageName)) {
						showToast("安装失败", 100);
					} else {
						HandlerWebAppUtil.downloadAndInstall(mContext, url, StorageUtils.getPath(mContext));
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public void openApp(final String packageName, final String mainActivity) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Runs only for own pages; an empty package name shows a toast instead of
					// launching anything.
					if (!ConfigureUtils.isOwnPage(currentUrl)) return;
					if (TextUtils.isEmpty(packageName)) {
						showToast("打开失败", 100);
					} else {
						HandlerWebAppUtil.openApp(mContext, packageName, mainActivity);
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public boolean getAppState(final String packageName) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (TextUtils.isEmpty(packageName)) {
						showToast("获取状态失败", 0);
						isInstalled = false;
					}
					isInstalled = HandlerWebAppUtil.getAppState(packageName, mContext);
				}
			});
			isInstalled = HandlerWebAppUtil.getAppState(packageName, mContext);
			return isInstalled;
		}

		@Override
		@JavascriptInterface
		public void makeTel(final String tel) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (!ConfigureUtils.isOwnPage(currentUrl)) return;
					// Offers a one-entry list; only an index inside the list starts ACTION_CALL,
					// so other button indexes are ignored.
					final String[] tels = { tel };
					MMAlert.showAlert(mContext, "选择电话", tels, null, new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							if (whichButton < tels.length) {
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tels[whichButton]));
								startActivity(intent);
							}
						}
					});
				}
			});
		}

		@Override
		@JavascriptInterface
		public void goToMap(final String address, final String lat, final String lng, final String name) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Passes the place details as a bundle to the module's DiscountDetailMap page.
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putString("address", address);
					bundle.putString("lat", lat);
					bundle.putString("lng", lng);
					Go2Util.goTo(mContext, Go2Util.join(sign, "DiscountDetailMap",null), "", "", bundle);
				}
			});
		}
		
		@Override
		@JavascriptInterface
		public void hgPay(final String param, final String type){
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Runs only for own pages, and only the "weixin" type is handled, with the
					// type appended: param "a=1" becomes "a=1&type=weixin". Any other type is
					// ignored.
					if (!ConfigureUtils.isOwnPage(currentUrl)) return;
					if(TextUtils.equals("weixin", type)){
						WXPayUtil wxPayUtil = new WXPayUtil(mContext);
						wxPayUtil.goWXPay(param+"&type="+type);
					}
				}
			});
		}
		
		@Override
		@JavascriptInterface
		public void appALiPay(final String order_id){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Runs only for own pages; the order is fetched and paid in aliPayInvoke.
					if (!ConfigureUtils.isOwnPage(currentUrl)) return;
					aliPayInvoke(order_id);
				}
			});
		}

		@Override
		@JavascriptInterface
		public void appWXPay(final String param) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					// Runs only for own pages; param goes to WeChat Pay unchanged.
					if (!ConfigureUtils.isOwnPage(currentUrl)) return;
					WXPayUtil wxPayUtil = new WXPayUtil(mContext);
					wxPayUtil.goWXPay(param);
				}
			});
		}
		
		@JavascriptInterface
		public void appUnionPay(final String param){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Runs only for own pages; relies on unionpayUtil having been set in onCreate.
					if (!ConfigureUtils.isOwnPage(currentUrl)) return;
					unionPayInvoke(param);
				}
			});
		}
	}
	
	// Exposed as window.handler and called from onPageFinished with the page's outerHTML.
	class HtmlHandler
	{
		@JavascriptInterface
		@SuppressLint("NewApi")
		public void show(final String data)
		{
			handler.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {

					try{
						// If the page has file inputs, the script turns submit buttons into plain
						// buttons that call uploadFormFile with the form action. It also adds a
						// hidden preview block after each file input, classed by index (the second
						// input gets "1_img"), and makes each input call chooseFile with its name
						// and that class.
						String js = "javascript:(function(){ var MC = $('body'), f =MC.find('form');if(f){var type_f = MC.find(\"input[type='file']\");if( type_f.length > 0 ){ var type_s = MC.find(\"button[type='submit']\"); if(type_s){     var ac = f.attr('action'); \ttype_s.attr('type','button');     type_s.attr('onclick','window.android.uploadFormFile(\"'+ac+'\")'); } type_f.map(function( k , v ){var name = $(this).attr('name');var img_name = k + '_img';var ss = '<div class=\"'+ img_name +'\" onclick=\"window.android.deleteImg()\" style=\"display:none;width:25vw;height:25vw;position:relative;margin:15px 15px 15px 0px;\"><div class=\"display:block;width:25vw;height:25vw;position:absolute;top:0;left:0;background:rgba(244,174,164,0.6);\">轻触删除</div><img style=\"width:25vw;height:25vw;\" /></div>';$(this).after( ss );$(this).attr(\"onclick\" , \"window.android.chooseFile('\"+ name +\"', '\"+ img_name +\"')\"); }) } }})()";
						web_view.loadUrl(js);
						boolean hasVideo = false;
						// A page counts as having video if its raw HTML contains "video" or any
						// embed, object or video element. Video pages get a hardware layer and all
						// others a software layer.
						if(data.contains("video") || Jsoup.parse(data).select("embed").size()>0 || Jsoup.parse(data).select("object").size()>0 || Jsoup.parse(data).select("video").size()>0){
							hasVideo = true;
						}
						// setLayerType needs API 11 or later, so older devices keep their default
						// layer.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							if (hasVideo) {
								web_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							} else {
								web_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	private void showData() {
		// Loads currentUrl after 100 ms, and only if it is non-empty.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(currentUrl))
					web_view.loadUrl(currentUrl);
			}
		}, 100);
	}

	public void setHeaderText(final String txt) {
		// Posted to handler so that calls from bridge or timer threads update the bar on the UI
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				actionBar.setTitle(txt);
				actionBar.update();
			}
		});
	}

	public void updateButton() {
		// Outside WebActivity with a known start URL, history gives a back arrow plus close menu
		// 0; with no history, both are removed and the base bar is rebuilt. Otherwise only close
		// menu 1 follows the history.
		if (!(getActivity() instanceof WebActivity) && !TextUtils.isEmpty(mUrl)) {
			if (web_view.canGoBack()) {
				actionBar.setActionView(R.drawable.nav_back_selector);
				actionBar.removeMenu(1);
				actionBar.addMenu(0, R.drawable.web_cancle_selector);
			} else {
				actionBar.removeActionView();
				actionBar.removeMenu(0);
	            initActionBar();
			}
		} else {
			if (web_view.canGoBack()) {
				actionBar.addMenu(1, R.drawable.web_cancle_selector);
			} else {
				actionBar.removeMenu(1);
			}
		}
	}
	private UnionpayUtil unionpayUtil;
	
	private void aliPayInvoke(String order_id){
		// Fetches the Alipay order for this module and, on success, failure or cancel, opens the
		// URL stored in preferences under successUrl, errorUrl or cancelUrl.
		AliPayUtil.getInstance(getActivity()).getAlipayOrderFromNet(order_id, sign, mDataRequestUtil, new AliPayUtil.AlipayCallBack() {
			
			@Override
			public void paySuccessListener() {
				String url = mSharedPreferenceService.get("successUrl", "");
				goPayCallBack(url);
			}
			
			@Override
			public void payFailListener() {
				String url = mSharedPreferenceService.get("errorUrl", "");
				goPayCallBack(url);
			}
			
			@Override
			public void payCancleListener() {
				String url = mSharedPreferenceService.get("cancelUrl", "");
				goPayCallBack(url);
			}
		});
	}
	
	private void unionPayInvoke(String param){
		unionpayUtil.goUnionpay(param);
	}
	
	private void handlerPayInvoke(Intent data){
		 // Passes the returned intent to the union pay helper; onActivityResult calls this for
		 // every request code other than the file picker's.
		 unionpayUtil.handleUnionpayBack(data, null);
	 }
	
	private void goPayCallBack(String url){
		// An empty stored URL means no follow-up page is opened; otherwise the URL opens in a new
		// Web module page.
		if(!Util.isEmpty(url)){
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			Go2Util.goTo(mContext, Go2Util.join(sign, "Web",null), null, null, bundle);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==FILECHOOSER_RESULTCODE) {
			String fileUrl = null;
			ContentResolver cr = mContext.getContentResolver();
			String[] filePath = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			if(data != null && data.getData() != null) {
				try {
					Uri uri = data.getData();
					if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
						fileUrl = data.getData().toString().split("///")[1];
						fileMap.put(currentClickTag, fileUrl);
					} else if (mIsKitKat) {
						fileUrl = ImagePathUtil.getPath(mContext, uri);
						fileMap.put(currentClickTag, fileUrl);
					} else {
						cursor = cr.query(uri, filePath, null, null, null);
						cursor.moveToFirst();
						fileUrl = cursor.getString(cursor.getColumnIndex(filePath[0]));
						fileMap.put(currentClickTag, fileUrl);
					}
					// A reduced bitmap of the chosen file is PNG-encoded to Base64 and set as a
					// data URI on the matching preview image, which is then shown.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Bitmap bitmap = HandlerImage.getSmallBitmap(fileUrl);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					String base = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
					String js = "javascript:(function(){  var img_name = '"+currentClickImg+"'; $('.'+img_name).find('img').attr('src', 'data:image/png;base64,"+base+"'); $('.'+img_name).show();})()";
					web_view.loadUrl(js);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The cursor exists only on the MediaStore path and is closed even when
					// decoding fails.
					if (cursor!=null)
						cursor.close();
				}
			}
			if (mUploadMessage != null) {
				Uri result = null;

				// The callback gets the Uri only on RESULT_OK, and null otherwise, so a waiting
				// file input is always answered.
				if (data != null && resultCode == Activity.RESULT_OK) {
					result = data.getData();
				}
				if (result != null) {
					mUploadMessage.onReceiveValue(result);
				} else {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = null;
			}
		} else {
			// Any other request code is treated as a union pay result.
			handlerPayInvoke(data);
		}
	}
}
