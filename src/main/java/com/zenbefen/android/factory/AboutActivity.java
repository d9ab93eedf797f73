/*
 * Shows one of four informational pages in a WebView, chosen by the ABOUT_TYPE extra. The switch
 * in onCreate sets the title, the request address and the action-bar icon. setAbout then fetches
 * that address and renders the returned about text as HTML. The url field is shared: it first
 * holds the request address and is later overwritten with the styled markup. aboutType is kept so
 * that finishActivity can pick the exit transition when the action view is tapped.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SettingBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BaseSimpleActivity{

    /**
     * The caller passes the page type as a string under this key, and onCreate parses it to an
     * int.
     */
    public static final String ABOUT_TYPE = "ABOUT_TYPE"; // 关于类型
    private WebView mWebView;
    private int aboutType = 0;//关于内容类型
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // The extra is parsed from a string, so "2" selects the member-level page. Any value other
        // than 0 to 3 falls to default and leaves url empty.
        aboutType = Integer.valueOf(bundle.getString(ABOUT_TYPE));
        switch (aboutType){

            case 0://关于我们
                actionBar.setTitle("关于我们");
                url = ConfigureUtils.getAboutUsUrl();
                actionBar.setActionView(R.drawable.nav_back_selector);
                break;

            case 1://积分规则
                actionBar.setTitle("积分规则");
                // Types 1 and 2 build the address from api_map plus a fixed path, while type 3
                // takes a ready address from the bundle's "url" extra.
                url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/about_credits_rules");
                actionBar.setActionView(R.drawable.navbar_icon_cancel_selector);
                break;

            case 2://会员等级
                actionBar.setTitle("会员等级");
                url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/about_members_rules");
                actionBar.setActionView(R.drawable.navbar_icon_cancel_selector);
                break;

            case 3://游戏规则
                actionBar.setTitle("游戏规则");
                actionBar.setActionView(R.drawable.nav_back_selector);
                url = bundle.getString("url");
                break;

            default:
                break;
        }

        // Both colours come from template_map and fall back to white when the key is absent.
        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
                "moduleNavTitleColor", "#ffffff"));

        mWebView = (WebView) findViewById(R.id.web_view);

        // This must run after mWebView is assigned, because the response callback loads its markup
        // into it.
        setAbout();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case HogeActionBar.ACTION_VIEW_ID:
                finishActivity();
                break;
            default:
                break;
        }
    }

    private void setAbout() {

        // When offline, a toast is shown and no request is made, so the WebView stays blank.
        if(!Util.isConnected()){
            showToast(R.string.no_connection,101);
            return;
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Only the first SettingBean of the parsed list is used. An empty list or a
                    // parse error throws, is caught below, and leaves the page unchanged.
                    SettingBean bean = JsonUtil.getSettingList(response).get(0);
                    if (!TextUtils.isEmpty(bean.getAbout())) {
                        url = bean.getAbout();
                        // The about text is treated as an HTML fragment and prefixed with a style
                        // block: 10px side padding, 16px text with forced word breaks, and a 2em
                        // indent on paragraphs.
                        url = "<style>*{background: none;} body, body.small{margin:0;padding-top:0; padding-left:10px; padding-right:10px; font-size:16px; line-height:1.5;" +
                                "word-wrap:break-word;word-break:break-all;}body.middle{font-size:26px;}body.big{font-size:38px;}p{text-indent:2em;}</style>"
                                + url;
                        // The markup is loaded as inline data with no base URL, rather than
                        // navigated to.
                        mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /** 页面按钮返回操作 */
    private void finishActivity(){
        // Type 0 leaves through left2Right, and types 1 to 3 through goBackT2B. Any other type
        // does nothing, so the activity stays open.
        switch (aboutType){

            case 0://关于我们
                left2Right();
                break;

            case 1://积分规则
            case 2://会员等级
            case 3://游戏规则
                goBackT2B();
                break;
        }
    }
}
