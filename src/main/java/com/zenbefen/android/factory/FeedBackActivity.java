/*
 * Shows a chat-style feedback screen whose list starts with a greeting row. onLoadMore fetches
 * past messages with their replies from the feedback endpoint, and the send button posts a new
 * message to the same endpoint with query parameters. Both paths turn JSON into FeedBack rows, and
 * DataAdapter.getView uses each row's reply flag to draw it on the left with the app icon or on
 * the right with the user icon. While a submit is in flight the send label is swapped for a
 * progress bar, and each submit callback swaps them back unless the activity is finishing.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.ui.views.xlistview.XListView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the adapter inflating its rows with a null parent.
 */
@SuppressLint("InflateParams")
public class FeedBackActivity extends BaseSimpleActivity implements DataLoadListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        // Fills the @InjectByName fields from the layout just set, so it must come after
        // setContentView and before the code below reads those fields.
        Injection.init(this);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenation turns the editor's text into a plain String, so the empty check
                // and the delayed submit keep a fixed copy even though the field is cleared next.
                final String msg = "" + et_msg.getText();
                if (TextUtils.isEmpty(msg)) {
                    showToast("请输入建议的内容", 0);
                } else {
                    // The field is cleared and the label swapped for the spinner at once; submit's
                    // callbacks swap them back.
                    et_msg.setText("");
                    tv_send.setVisibility(View.GONE);
                    p_progress.setVisibility(View.VISIBLE);
                    // The Handler is created on the UI thread, so submit runs there about 300 ms
                    // later, after the spinner has been shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submit(msg);
                        }
                    }, 300);

                }
            }

        });

        listView.setListLoadCall(this);
        // The adapter gets no item callback; rows are built by DataAdapter.getView alone.
        listView.setAdapter(new DataAdapter(null));
        // The greeting row goes in before the first load, so history is appended after it.
        addDefault();
        actionBar.showLoading();
        listView.firstLoad();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("意见反馈");
    }

    @InjectByName
    private View btn_send;

    @InjectByName
    private EditText et_msg;

    @InjectByName
    private TextView tv_send;
    @InjectByName
    private ListViewLayout listView;

    @InjectByName
    private ProgressBar p_progress;

    /**
     * Adds the single greeting row, flagged "1" so it draws on the left like a reply, with the app
     * name taken from the configuration map. Pull-to-load is turned off because the history
     * arrives in one response rather than in pages.
     */
    private void addDefault() {
        ArrayList<FeedBack> list = new ArrayList<FeedBackActivity.FeedBack>();
        list.add(new FeedBack("我是 " + ConfigureUtils.config_map.get("app_name") + " 产品经理,有什么建议请发送给我.", "1"));// 初始化
        listView.getAdapter().appendData(list);
        listView.showData(true);
        listView.setPullLoadEnable(false);
    }

    /**
     * Sends one feedback message and, if the answer has no error value, appends it as a user row
     * ("0") at the end of the list. The text is UTF-8 encoded before it goes into the query map,
     * and if encoding throws, content is sent as the empty string. Client type, system and types
     * come from configuration and Util, and contact is always empty.
     */
    protected void submit(final String msg) {
        String msgstr = "";
        try {
            msgstr = Util.enCodeUtf8(msg);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_type", ConfigureUtils.config_map.get("client_type"));
        params.put("content", msgstr);
        params.put("system", Util.getSystem());
        params.put("types", Util.getTypes());
        params.put("contact", "");

        // The same endpoint key serves onLoadMore, which calls it without parameters to read the
        // history.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "feedback/feedbeack_url", params);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // A response that arrives while the screen is finishing is dropped without
                // touching the views.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    String error = JsonUtil.parseJsonBykey(obj, "error");
                    // An absent or empty error value counts as success; any other value is shown
                    // after the failure prefix, e.g. error "busy" gives a toast ending in busy.
                    if (TextUtils.isEmpty(error)) {
                        ArrayList<FeedBack> list = new ArrayList<FeedBack>();
                        // The row is built from the raw msg, not the encoded copy, so the user
                        // sees what they typed.
                        list.add(new FeedBack(msg, "0"));
                        listView.getAdapter().appendData(list);
                        showToast("反馈成功,感谢你的参与!", 102);
                        listView.showData(true);
                        XListView listV = listView.getListView();
                        listV.setSelection(listV.getBottom());
                    } else {
                        showToast("操作失败:" + error, 0);
                    }
                } catch (Exception e) {
                    // A response that is not a JSON object fails as an unanswered request does;
                    // finally still restores the send label.
                    showError("");
                    return;
                } finally {
                    tv_send.setVisibility(View.VISIBLE);
                    p_progress.setVisibility(View.GONE);
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (isFinishing()) {
                    return;
                }
                // An empty message makes showError fall back to the generic connection toast.
                showError("");
                tv_send.setVisibility(View.VISIBLE);
                p_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the whole feedback history in one request. On refresh the list is emptied and the
     * greeting re-added first, so it stays the top row. The response must be a JSON array, and
     * each element yields a user row ("0") holding content and create_time, followed by one reply
     * row ("1") for each entry of its reply array. For example,
     * [{"content":"a","reply":[{"reply_content":"b"}]}] appends a on the right, then b on the
     * left.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
        if (isRefresh) {
            xListLayout.getAdapter().clearData();
            addDefault();
        }

        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "feedback/feedbeack_url");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (isFinishing()) {
                    return;
                }
                ArrayList<FeedBack> list = new ArrayList<FeedBack>();
                try {
                    JSONArray array = new JSONArray(response);
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject object = array.getJSONObject(i);
                        FeedBack feedBack = new FeedBack();
                        feedBack.setContent(JsonUtil.parseJsonBykey(object, "content"));
                        feedBack.setTime(JsonUtil.parseJsonBykey(object, "create_time"));
                        feedBack.setReply("0");
                        list.add(feedBack);
                        try {
                            // An element with no reply array throws here; the inner catch keeps
                            // its question row and moves on to the next element.
                            JSONArray jsonArray = object.getJSONArray("reply");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject o = jsonArray.getJSONObject(j);
                                FeedBack rep = new FeedBack(JsonUtil.parseJsonBykey(o, "reply_content"), "1");
                                list.add(rep);
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Rows are appended only after the whole array has parsed, so a failure part
                    // way through appends none of them and shows the failure view instead.
                    listView.getAdapter().appendData(list);
                    // Paging stays off after a successful load, matching addDefault.
                    xListLayout.setPullLoadEnable(false);
                } catch (Exception e) {
                    listView.showFailure();
                } finally {
                    // Runs on success and on parse failure, so the action bar spinner stops either
                    // way.
                    actionBar.hideLoading();
                    listView.showData(true);
                    XListView listV = listView.getListView();
                    listV.setSelection(listV.getBottom());
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // With a connection the error text goes to showError; without one, a no-connection
                // toast is shown instead.
                if (Util.isConnected()) {
                    showError(error);
                } else {
                    showToast(getResources().getString(R.string.no_connection), 100);
                }
                actionBar.hideLoading();
            }
        });
    }

    /**
     * Turns an error text into a toast. Empty text shows the generic connection message. Text
     * containing "error" is parsed as a JSON object and its msg value is shown, e.g.
     * {"error":1,"msg":"busy"} shows busy, and text that fails to parse falls back to the generic
     * message. Text that is non-empty but lacks "error" shows nothing.
     */
    public void showError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            showToast(getString(R.string.error_connection), 100);

        } else if (msg.contains("error")) {
            try {
                JSONObject object = new JSONObject(msg);
                msg = JsonUtil.parseJsonBykey(object, "msg");
                showToast(msg, 0);
            } catch (JSONException e) {
                showToast(getString(R.string.error_connection), 0);
            }
        }
    }

    /**
     * One chat row: getView draws reply "1" on the left with the app icon and any other value on
     * the right with the user icon. time is filled only for rows read from the history.
     */
    private static class FeedBack {
        private String content;
        private String reply;// "1":回复 "0":提问
        private String time;

        public FeedBack() {

        }

        public FeedBack(String content, String reply) {
            this.content = content;
            this.reply = reply;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }

    /**
     * Holds the views of one inflated row, stored in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private static class ItemView {
        public TextView tv_time;
        public View left;
        public View right;
        public TextView tv_left;
        public TextView tv_right;
        public RoundImageView left_icon;
        public RoundImageView right_icon;
    }

    private class DataAdapter extends DataListAdapter {
        public DataAdapter(DataListAdapter.ItemViewCallBack itemViewCallBack) {
            super(itemViewCallBack);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView;
            // A null convertView means a fresh row, so it is inflated and its holder cached;
            // otherwise the holder comes back from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.feedback_list_item, null);
                itemView = new ItemView();
                itemView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                itemView.left = convertView.findViewById(R.id.left);
                itemView.right = convertView.findViewById(R.id.right);
                itemView.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
                itemView.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
                itemView.left_icon = (RoundImageView) convertView.findViewById(R.id.left_icon);
                itemView.right_icon = (RoundImageView) convertView.findViewById(R.id.right_icon);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }
            FeedBack backBean = (FeedBack) getItem(position);
            // Only one side is visible per row. Both sides are set each time because a recycled
            // row may have shown the other side before.
            if ("1".equals(backBean.getReply())) {
                itemView.left.setVisibility(View.VISIBLE);
                itemView.right.setVisibility(View.GONE);
                itemView.tv_left.setText(backBean.getContent());
                itemView.left_icon.setImageResource(R.drawable.ic_launcher);
            } else {
                itemView.left.setVisibility(View.GONE);
                itemView.right.setVisibility(View.VISIBLE);
                itemView.tv_right.setText(backBean.getContent());
                itemView.right_icon.setImageResource(R.drawable.user_default_icon);
            }
            return convertView;
        }
    }
}
