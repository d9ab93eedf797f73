/*
 * Shows the signed-in user's profile and offers profile editing, phone binding and logout. Each
 * resume with a non-empty token first fills the views from the locally stored user row, then
 * refreshes them from the member-info request. Both sources go through showData2View, and both
 * overwrite the shared bean and type fields that the click handlers pass to UserSettingUtil. Until
 * one of these loads succeeds, bean stays null and type stays empty.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class UserCenterForWXActivity extends BaseSimpleActivity {

    @InjectByName
    private FrameLayout frame_layout;
    @InjectByName
    private LinearLayout user_center_update_layout, user_center_bind_layout;
    @InjectByName
    private ImageView user_center_head_img, user_center_mark_img;
    @InjectByName
    private TextView user_center_name_tv, user_center_email_tv, user_center_bind_tel_tv;
    @InjectByName
    private Button user_center_exit_btn;


    private UserBean bean;
    private UserSettingUtil settingUtil;
    /**
     * Starts empty rather than null, so the update-info handler passes "" if it runs before any
     * user data has loaded.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_wuxi);
        // initView dereferences the annotated view fields, so Injection.init must run before it.
        Injection.init(this);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("个人中心");
    }

    private void initView() {
        // A single helper built here serves all three click handlers, which depend on the
        // base-class database, preferences and sign.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);

        // Falls back to white when the template has no main colour.
        user_center_exit_btn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));

        // The bind row shows only when the configured value is exactly "1"; a missing key defaults
        // to "0", which hides it.
        if ("1".equals(ConfigureUtils.getMultiValue(ConfigureUtils.api_map,"baseset/showPhone","0"))) {
            user_center_bind_layout.setVisibility(View.VISIBLE);
        } else {
            user_center_bind_layout.setVisibility(View.GONE);
        }

        user_center_update_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goUpdateInfo(bean, type);
            }
        });

        user_center_exit_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The callback closes this screen once logout's extra step runs.
                settingUtil.goLoginOut(bean, new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        finish();
                    }
                });

            }
        });

        user_center_bind_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goBindPhone(bean);
            }
        });
    }


    /**
     * Reads the user row whose access_token matches the current token and shows it at once.
     * getUserInfo is called whether or not a row was found, so the network result always has the
     * final say.
     */
    private void getUserFromDB() {
        // quotes in the token are doubled so they cannot break out of the SQL literal
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                this.bean = bean;
                type = bean.getType();
                showData2View(bean);
            }
        }

        getUserInfo();
    }

    /**
     * On success, the first parsed user replaces the cached one. An empty list makes get(0) throw;
     * the catch swallows it, and the views keep whatever they showed. On failure, the toast text
     * depends on whether the device is connected.
     */
    private void getUserInfo(){
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_member");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                try {
                    List<UserBean> list = UserJsonUtil.getSettingList(result);
                    UserBean bean = list.get(0);
                    if (bean != null) {
                        UserCenterForWXActivity.this.bean = bean;
                        type = bean.getType();
                        showData2View(bean);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                } else {
                    showToast(getResources().getString(R.string.error_connection), 100);
                }
            }
        });
    }


    /**
     * Nickname and mobile are set only when non-empty, so a blank value leaves the previous text
     * on screen.
     */
    private void showData2View(UserBean bean) {
        if (!TextUtils.isEmpty(bean.getNick_name())) {
            user_center_name_tv.setText(bean.getNick_name());
        }
        // The login type picks the badge icon and the "logged in via" caption; an unknown or null
        // type falls to the registered-account case.
        if (TextUtils.equals("sina", bean.getType())) {
            user_center_mark_img.setImageResource(R.drawable.user_icon_info_weibo_2x2);
            user_center_email_tv.setText("通过新浪微博登录");
        } else if (TextUtils.equals("tencent", bean.getType())) {
            user_center_mark_img.setImageResource(R.drawable.user_icon_info_tencent_2x2);
            user_center_email_tv.setText("通过腾讯微博登录");
        } else if (TextUtils.equals("qq", bean.getType())) {
            user_center_mark_img.setImageResource(R.drawable.user_icon_info_qq_2x2);
            user_center_email_tv.setText("通过QQ登录");
        } else if (TextUtils.equals(bean.getType(), "shouji")) {
            // The phone-number case hides the badge instead of setting a drawable; no other branch
            // changes its visibility.
            user_center_mark_img.setVisibility(View.GONE);
            user_center_email_tv.setText("通过手机号码登录");
        } else if (TextUtils.equals("weixin", bean.getType())) {
            user_center_mark_img.setImageResource(R.drawable.user_icon_info_weixin_2x2);
            user_center_email_tv.setText("通过微信登录");
        } else {
            user_center_mark_img.setImageResource(R.drawable.user_icon_info_m2o_2x);
            user_center_email_tv.setText("通过注册帐号登录");
        }
        // The avatar loads from its URL at 200x200, or the bundled default is used when the URL is
        // empty.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_center_head_img, 200, 200);
        } else {
            user_center_head_img.setImageResource(R.drawable.info_user_avatar2);
        }
        if (!TextUtils.isEmpty(bean.getMobile())) {
            user_center_bind_tel_tv.setText(bean.getMobile());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Without a token there is no user to show, so neither the local nor the network load
        // runs.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getUserFromDB();
        }
    }
}
