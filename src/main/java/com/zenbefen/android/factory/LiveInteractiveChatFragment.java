/*
 * Shows and posts chat messages for the room in the static chatroom_id, which all instances share.
 * Messages load when the fragment becomes visible, through onResume or setUserVisibleHint, and
 * again after a successful send. Each load replaces the whole list. Request URLs are built from
 * the module's api map. With an empty room id, loading does nothing and sending is refused.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.constants.LiveApi;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播互动-聊天: the messages of the channel's chat room (chatroom_id, from the channel's current topic) and a box
 * to send one. Messages load when the page is shown and after a message is sent.
 */
public class LiveInteractiveChatFragment extends BaseFragment {

	/** 聊天室id，由直播互动页设置 */
	public static String chatroom_id = "";

	/**
	 * The module's api entry turned into a map; it is null when the fragment is created without
	 * module data.
	 */
	private Map<String, String> api_data;
	private String id;

	private ListView mListView;
	private EditText mInput;
	/**
	 * The SimpleAdapter reads this list, so loads clear and refill it in place rather than
	 * replacing it.
	 */
	private List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	public LiveInteractiveChatFragment() {
	}

	public LiveInteractiveChatFragment(Map<String, String> module_data, String id) {
		this.api_data = module_data == null ? null : ConfigureUtils.toMap(module_data.get("api"));
		this.id = id;
	}

	public String getChatroom_id() {
		return chatroom_id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.live_interactive_chat, null);
		mListView = (ListView) view.findViewById(R.id.live_chat_list);
		mInput = (EditText) view.findViewById(R.id.live_chat_input);
		adapter = new SimpleAdapter(getActivity(), messages, R.layout.live_chat_item,
				new String[] { "user_name", "create_time", "content" },
				new int[] { R.id.live_chat_item_name, R.id.live_chat_item_time, R.id.live_chat_item_content });
		mListView.setAdapter(adapter);
		view.findViewById(R.id.live_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when the fragment is marked visible to the user, so hidden pages do not fetch
		// on resume.
		if (getUserVisibleHint()) {
			loadMessages();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can run before onCreateView; the mListView check waits until the
		// views exist, and onResume covers that first showing.
		if (isVisibleToUser && mListView != null) {
			loadMessages();
		}
	}

	private void loadMessages() {
		if (TextUtils.isEmpty(chatroom_id)) {
			return;
		}
		String url = ConfigureUtils.getUrl(api_data, LiveApi.GET_CHATROOM_MESSAGE) + "&chatroom_id=" + chatroom_id;
		DataRequestUtil.getInstance(getActivity()).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// A reply can arrive after the fragment has lost its activity; in that case the
				// views are left alone.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONArray array = new JSONArray(response);
					messages.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, String> message = new HashMap<String, String>();
						String name = JsonUtil.parseJsonBykey(obj, "user_name");
						// When Util.isEmpty reports no user name, the message shows as 网友.
						message.put("user_name", Util.isEmpty(name) ? "网友" : name);
						message.put("create_time", JsonUtil.parseJsonBykey(obj, "create_time"));
						message.put("content", JsonUtil.parseJsonBykey(obj, "content"));
						messages.add(message);
					}
					adapter.notifyDataSetChanged();
					// Jumps to the last row the server returned.
					mListView.setSelection(messages.size() - 1);
				} catch (Exception e) {
				}
			}
		}, null);
	}

	private void sendMessage() {
		final String content = mInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			CustomToast.showToast(getActivity(), "请输入内容", 0);
			return;
		}
		if (TextUtils.isEmpty(chatroom_id)) {
			CustomToast.showToast(getActivity(), "聊天室暂未开放", 0);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("chatroom_id", chatroom_id);
		// channel_id is the id given at construction, while the room id comes from the shared
		// static.
		params.put("channel_id", id);
		params.put("content", content);
		params.put("user_name", Variable.SETTING_USER_NAME);
		params.put("member_id", Variable.SETTING_USER_ID);
		params.put("access_token", Variable.SETTING_USER_TOKEN);
		DataRequestUtil.getInstance(getActivity()).request(ConfigureUtils.getUrl(api_data, LiveApi.REPLAY_MESSAGE),
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						if (getActivity() == null) {
							return;
						}
						// Only a reply that validates clears the box and reloads the list, so a
						// failed send keeps the typed text.
						if (ValidateHelper.isHogeValidData(getActivity(), response, "发送失败")) {
							mInput.setText("");
							loadMessages();
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						if (getActivity() != null) {
							ValidateHelper.showFailureError(getActivity(), error);
						}
					}
				}, params);
	}
}
