/*
 * Shows the user's own invite code, or lets them submit an inviter code, and shows the invite plan
 * as HTML below it. On create, two requests start: one for the user's existing code, and one for
 * the plan HTML, which goes into a WebView that stays hidden until non-empty content arrives. If a
 * code comes back, it fills the input and locks it. If there is no code or the request fails, the
 * OK button is made visible. Tapping OK stores the typed text in the shared content field and
 * sends it, and the screen closes once the server answers or the request fails.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.widget.MMProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class InvitePersonActivity extends BaseSimpleActivity {

    private EditText codeEt;
    private Button okBtn;
    public LinearLayout mBackLayout;
    public LinearLayout mInvateLayout;
    private WebView invate_plan;
    private ProgressDialog mDialog;
    /**
     * Text captured from the input when OK is tapped; sendInvitePersonAction reads it as the
     * spreadcode parameter, so it must be set before that call.
     */
    private String content = "";
    String hintText = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_invite_person);
        // Falls back to the built-in Chinese prompt when the base settings have no inviterText
        // entry.
        hintText = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "inviterText", "请输入邀请码");
        codeEt = (EditText) findViewById(R.id.user_tel);
        okBtn = (Button) findViewById(R.id.edit_ok_recom_btn);
        // Button background is built from a fixed grey drawable and the template's main colour,
        // with white as the colour fallback.
        okBtn.setBackgroundDrawable(ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"))));
        codeEt.setHint(hintText);
        // Starts the lookup of an existing code; its result decides whether the field is locked or
        // the OK button is revealed.
        getInvitePersionAction();
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    content = codeEt.getText().toString();
                    // An empty input sends nothing and shows no message.
                    if (!TextUtils.isEmpty(content)) {
                        sendInvitePersonAction();
                    }
                }
            }
        });
        mBackLayout = (LinearLayout) findViewById(R.id.layout_back);
        mBackLayout.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"globalBackground","#ffffff"));
        mInvateLayout=(LinearLayout)findViewById(R.id.invate_ll);
        invate_plan = (WebView) findViewById(R.id.invate_plan);
        invate_plan.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                // Returning true consumes the touch, so the WebView ignores touches while the
                // input method is not active and handles them normally while it is.
                return !imm.isActive();
            }
        });
        getInvatePlan();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getResources().getString(R.string.setting_yaoqingpeople));
    }

    private void getInvatePlan() {
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/invite_url");
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            // Stays hidden unless the response yields non-empty content; a parse failure or an
            // empty result leaves it hidden, and no error listener is passed.
            mInvateLayout.setVisibility(View.GONE);
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {
                        JSONArray array = new JSONArray(response);
                        // Expects a JSON array and reads content from its first object only.
                        String content = JsonUtil.parseJsonBykey(array.getJSONObject(0), "content");
                        if(!TextUtils.isEmpty(content)){
                            // Fixed CSS is prepended so the server's fragment renders with set
                            // padding, font sizes and paragraph colour.
                            content = "<style>*{background: none;} body, body.small{margin:0;padding-top:23px; padding-left:18px; padding-right:18px; font-size:16px; line-height:1.5;word-wrap:break-word;word-break:break-all;}body.middle{font-size:26px;}body.big{font-size:38px;}p{padding:0;margin:0px; line-height:1.8;color:#5a5a5a}</style>"+content;

                            // A null base URL means the HTML is loaded as a standalone utf-8
                            // document.
                            invate_plan.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                            mInvateLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }

                }
            }, null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    private void getInvitePersionAction(){
        final String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "inviterUserUrl");
        mDialog = MMProgress.showProgressDlg(mContext, "", R.string.user_getinvitecode, false, false, null);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // The dialog is cancelled and nulled in both listeners, so whichever callback runs
                // dismisses it exactly once.
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog = null;
                }
                String spreadCode = "";
                try {
                    JSONArray array = new JSONArray(response);
                    JSONObject obj = array.getJSONObject(0);
                    // Expects an array whose first object has a data object holding spreadcode;
                    // any parse failure leaves spreadCode empty and falls into the else branch.
                    spreadCode = JsonUtil.parseJsonBykey(obj.getJSONObject("data"),"spreadcode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(spreadCode)){
                    // A known code is shown with a prefix and the field is disabled, so the user
                    // cannot submit a different one.
                    codeEt.setText("您的邀请码是："+spreadCode);
                    codeEt.setEnabled(false);
                }else{
                    okBtn.setVisibility(View.VISIBLE);
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog = null;
                }
                // A failed lookup also reveals the button, letting the user enter a code by hand.
                okBtn.setVisibility(View.VISIBLE);
            }
        });
    }
    private void sendInvitePersonAction() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("spreadcode", content);
        // The typed code is passed as the spreadcode parameter when building the update URL.
        String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "inviterUserUpdateUrl",map);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // If the response does not pass validation, nothing further happens and the screen
                // stays open.
                boolean hogeValidData = ValidateHelper.isHogeValidData(mContext, response);
                try {
                    if (hogeValidData) {
                        JSONObject obj = new JSONObject(response);
                        String copywriting = JsonUtil.parseJsonBykey(obj, "copywriting");
                        if(!TextUtils.isEmpty(copywriting)){
                            // Shows the server's copywriting text if present, otherwise a fixed
                            // success message; the screen then closes with a slide animation.
                            showToast(copywriting, 0);
                        }else{
                            showToast("设置成功", 0);
                        }
                        InvitePersonActivity.this.finish();
                        InvitePersonActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // A failed update also closes the screen with the same animation, without any
                // message.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

}
