/*
 * Binds LiveBean rows of a live channel list into cards and turns a tap into navigation to a live
 * detail or interactive page. The constructor reads card spacing and an interactive flag from the
 * module config. getView inflates a card once per recycled view and applies margins and
 * background. Then, for each item, it sizes and picks the right-hand icon and fills in the logo,
 * name, time and program. A tap posts goDetail, which reads the LiveBean from the card's tag and
 * chooses a target from audio_only and isInteract. The static play_position is written by goDetail
 * and read by getView to mark the playing audio row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

public class LiveTypeTwoAdapter extends DataListAdapter{
	/**
	 * Caches the card's child views so a recycled row skips findViewById; it is stored as the
	 * convertView tag.
	 */
	static class ViewHolder {
		LinearLayout layout;
		ImageView logo;
		TextView name;
		TextView time;
		TextView program;
		ImageView rightimg;
	}
	private Context context;
	private Map<String,String> module_data;
	/**
	 * When true, taps open the interactive pages instead of LiveDetail; the value is read from the
	 * module's api map.
	 */
	private boolean isInteract = false;
	/**
	 * Static, so every instance of this adapter shares it; -1 means no row has been tapped. It
	 * holds a list position, not an item id, so it marks whatever item sits at that position.
	 */
	public static int play_position = -1;
	private RelativeLayout.LayoutParams gifParams;
	private String audio_only;
	private int horizontal_space;
	private int vertical_space;
	private FrameLayout.LayoutParams layout_params;

	public LiveTypeTwoAdapter(){
	}


	public LiveTypeTwoAdapter(Context context,Map<String,String> module_data) {
		this.context = context;
		this.module_data = module_data;
		// A null module_data gives a null api map, and isInteract then comes from the empty
		// default.
		Map<String,String> api = module_data == null ? null: ConfigureUtils.toMap(module_data.get("api"));
		this.isInteract = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(api,"isInteract", "") );
		horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space","0"));
		vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space","0"));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.live_list_item_new, null);
			holder.layout=(LinearLayout) convertView.findViewById(R.id.live_list_item_main_layout);
			holder.logo=(ImageView) convertView.findViewById(R.id.live_list_item_logo);
			holder.name=(TextView) convertView.findViewById(R.id.live_list_item_name);
			holder.time=(TextView) convertView.findViewById(R.id.live_list_item_time_content);
			holder.program=(TextView) convertView.findViewById(R.id.live_list_item_current_program);
			holder.rightimg=(ImageView) convertView.findViewById(R.id.live_list_item_right_image);
			// Margins are set only here on first inflation; recycled cards keep them because the
			// spacing fields do not change after construction.
			layout_params= (FrameLayout.LayoutParams) holder.layout.getLayoutParams();
			if(horizontal_space > 0 || vertical_space > 0){
				layout_params.leftMargin = Util.toDip(horizontal_space);
				layout_params.rightMargin = Util.toDip(horizontal_space);
				layout_params.topMargin = Util.toDip(vertical_space);
			}else{
				layout_params.leftMargin = Util.toDip(horizontal_space);
				layout_params.rightMargin = Util.toDip(horizontal_space);
				layout_params.topMargin = Util.toDip(13);
			}
			holder.layout.setLayoutParams(layout_params);
			holder.layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color","#ffffff"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row sizes its own icon's params for the current item.
		gifParams = (RelativeLayout.LayoutParams) holder.rightimg.getLayoutParams();
		LiveBean item = (LiveBean) items.get(position);
		audio_only = item.getAudio_only();
		// Audio-only items get a 48dp icon. It shows the animated living image only when this is
		// the tapped row and AudioService reports playback. Every other item, including one with a
		// null audio_only, gets the 25dp video icon.
		if(TextUtils.equals(audio_only,"1")){
			gifParams.width = Util.dip2px(48);
			gifParams.height = Util.dip2px(48);
			if(play_position == position && AudioService.playing){
				ImageLoaderUtil.loadingImg(context, R.drawable.live_icon_list_isliving, holder.rightimg,
						ImageLoaderUtil.loading_50);
				}else{
					holder.rightimg.setImageResource(R.drawable.live_icon_live_interactive);
				}

		}else{
			gifParams.width = Util.dip2px(25);
			gifParams.height = Util.dip2px(25);
			holder.rightimg.setImageResource(R.drawable.live_icon_live_video_interactive);
		}
		holder.rightimg.setLayoutParams(gifParams);
		ImageLoaderUtil.loadingImgWithOutAnim(context, item.getLogo(),holder.logo, Util.toDip(102), Util.toDip(78));
		Util.setText(holder.name, item.getName());
		Util.setText(holder.time, item.getTime());
		Util.setText(holder.program, item.getProgram());
		// The item is stored on the card so that goDetail reads the bean bound to this card at
		// click time rather than looking it up by position.
		holder.layout.setTag(item);
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Navigation is posted to this thread's looper, so it runs after the click
				// dispatch has returned.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						goDetail(v, position);
					}
				});

			}
		});
		return convertView;
	}

	/**
	 * Picks one of four routes. Audio plus interactive goes to LiveInteractive and video plus
	 * interactive goes to LiveVideoInteractive. Either kind without interactive goes to
	 * LiveDetail, with the go/LiveDetail config value passed along. Each route passes the item id
	 * as "id" together with the item's outlink.
	 */
	private void goDetail(View v, int position) {
		LiveBean bean = (LiveBean) v.getTag();
		Map<String,String> param = new HashMap<String, String>();
		param.put("id", bean.getId());
		if(bean.getAudio_only().equals("1")){
			// Only audio taps update play_position. The living icon therefore stays on the last
			// tapped audio row, while AudioService is playing, until another audio row is tapped.
			play_position = position;
			if (isInteract) {
				Go2Util.goTo(context, Go2Util.join(module_data.get("sign"), "LiveInteractive", param), bean.getOutlink(), "",null);
			} else {
				Go2Util.goTo(context, Go2Util.join(module_data.get("sign"), "LiveDetail", param), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/LiveDetail", ""),null);
			}
		}else{
			if (isInteract) {
				Go2Util.goTo(context, Go2Util.join(module_data.get("sign"), "LiveVideoInteractive", param), bean.getOutlink(), "",null);
			} else {
				Go2Util.goTo(context, Go2Util.join(module_data.get("sign"), "LiveDetail", param), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/LiveDetail", ""),null);
			}
		}

	}

}
