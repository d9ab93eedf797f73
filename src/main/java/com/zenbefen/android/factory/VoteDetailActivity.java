/*
 * Shows one vote and lets the user take part in it. A cached copy of the vote's detail response is
 * read from the local database and kept for fallback, then the detail is fetched from the network
 * and parsed into a header (title, state, linked content, media) and either selectable option rows
 * or result rows with animated bars. The choice depends on whether the server marks the vote as
 * running and on isShowOption, which turns false after the result menu is used or a vote succeeds.
 * "More" requests append further option pages by offset, and the options list must stay
 * index-aligned with the rows on screen because postVote maps a checked row's position to an
 * option id. Audio is played by AudioService through intents. Two receivers update the play icon
 * and seekbar of either the header player or the most recently built option panel, chosen by
 * isOutAudio.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.bean.VoteOptionsBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.view.MyProgressDialog;
import com.zenbefen.android.factory.ui.views.imageview.RoundAngleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VerifyUtil;
import com.zenbefen.android.factory.util.VoteJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.MyRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields such as api_data, bundle, fdb, mDataRequestUtil, actionBar, module_data, sign and
 * mSharedPreferenceService are not declared here and come from BaseSimpleActivity.
 */
public class VoteDetailActivity extends BaseSimpleActivity {
	/**
	 * Vote parsed from the first page of the detail response. It stays null until a first parse
	 * succeeds, and the header click handlers read it.
	 */
	VoteBean bean;
	@InjectByName
	private ImageView option_p_more;
	@InjectByName
	private ScrollView vote_scrollview;
	@InjectByName
	private ProgressBar voteMoreProgress;
	@InjectByName
	private RelativeLayout p_voteBriefLayout, vote_video_layout,
			vote_audio_layout, vote_img_layout, p_voteImageLayout;
	@InjectByName
	private RelativeLayout p_layout;
	@InjectByName
	private TextView voteTitle, vote_img_index, vote_audio_end,
			vote_audio_start, voteState, voteTime, voteType, voteBrief, p_voteBrief, p_voteTitle;
	@InjectByName
	private LinearLayout vote_detail_option_layout, other_info_layout,vote_detail_result_layout,
			votesubmitLl,vote_more_layout, vote_other_layout;
	@InjectByName
	private RoundAngleImageView vote_round;
	@InjectByName
	private ImageView vote_img, p_voteIndexPic, vote_video_img, vote_video_play,
			vote_audio_left_img;
	@InjectByName
	private ImageView p_voteImageBtn;
	@InjectByName
	private SeekBar vote_audio_seekbar;
	@InjectByName
	private Button voteSubmit;

	/**
	 * True while the vote is running. It is first set from the launching bundle and then
	 * overwritten from the server's status_flag on every first-page parse.
	 */
	private boolean isActivitive = true;
	/**
	 * Selects option rows over result rows while the vote is running. The result menu and a
	 * successful vote set it to false.
	 */
	private boolean isShowOption = true;
	/**
	 * Cached detail response from the local database, parsed only when the network request fails.
	 */
	private String dbData;

	VoteOptionsBean optionsBean;
	/**
	 * Option beans in the same order as the rows on screen. A first page replaces the list and a
	 * "more" page appends to it.
	 */
	private List<VoteOptionsBean> options = new ArrayList<VoteOptionsBean>();
	/**
	 * Bounds from the server on how many checkboxes a multiple-choice vote accepts, checked in
	 * postVote.
	 */
	private int minOption;
	private int maxOption;
	private String id;
	private String headTitle;
	/**
	 * Total votes for the whole vote, used as the divisor for each option's percentage.
	 */
	private int total;

	private final int VOTERIGHTMENU = 11;
	private MyProgressDialog myProgressDialog;
	private String type;
	private TextView titleRightTV;
	/**
	 * One LayoutParams instance shared by every option row. Its bottom margin is reset to 8dp
	 * before each batch is built.
	 */
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams lp;
	/**
	 * Full screen width by 36/60 of it. For example, 1080 px wide gives 648 px tall, and
	 * disPlay360View loads images at the same size.
	 */
	private RelativeLayout.LayoutParams params;
	ProgressBar progressBar;
	TextView progressText;
	private Timer timer;
	private TimerTask task;
	/**
	 * pb_list, text_list, op_percents and op_totals are parallel lists that get one entry per
	 * result row. The animation handler reads the same index i from each of them.
	 */
	private ArrayList<ProgressBar> pb_list ;
	private ArrayList<TextView> text_list ;
	private ArrayList<Float> op_percents ;
	private ArrayList<Integer> op_totals;
	/**
	 * Palettes of bar drawables and text colours, indexed by row number modulo their size.
	 */
	private ArrayList<Drawable> drawable_list ;
	private ArrayList<Integer> color_list;
	/**
	 * When the value is 1, result rows show the vote count instead of a percentage.
	 */
	private int show_person_count;
	private List<ImageView> mAudioImgList;
	/**
	 * Set when a new option media panel is built. It makes the next option playAudio reset that
	 * panel's player once, and it blocks progress updates to the option seekbar until that
	 * happens.
	 */
	private Boolean isChange = false;
	/**
	 * mCurrentMore is the expand arrow just tapped and mOldMore is the one tapped before it.
	 * showPmore compares them to decide whether to switch or to flip the arrow.
	 */
	private ImageView mCurrentMore;
	private ImageView mOldMore;
	/**
	 * Media panel of the option that was last expanded or collapsed, so that opening another
	 * option can clear it.
	 */
	LinearLayout mMediaLayout;
	
	/**
	 * The list fields are created here, before onCreate, so they exist when the first parse runs.
	 */
	public VoteDetailActivity() {
		pb_list = new ArrayList<ProgressBar>();
		text_list = new ArrayList<TextView>() ;
		op_percents = new ArrayList<Float>();
		op_totals = new ArrayList<Integer>();
		drawable_list = new ArrayList<Drawable>();
		color_list = new ArrayList<Integer>();
		mAudioImgList = new ArrayList<ImageView>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_detail_2);
		// api_data can be null, in which case show_person_count keeps 0 and results show
		// percentages.
		if (api_data!=null) {
			show_person_count=ConvertUtils.toInt(api_data.get("show_percent_count"));
		}
		Injection.init(this);
		
		// An empty "isActive" extra or the value "ing" means running. Any other value, for example
		// "close", starts the activity in result mode.
		if (!TextUtils.isEmpty(bundle.getString("isActive"))&&!TextUtils.equals("ing", bundle.getString("isActive"))) {
			isActivitive = false;
		}else {
			isActivitive = true;
		}
		isShowOption = bundle.getBoolean("isShow",true);
		id = bundle.getString("id");
		headTitle = bundle.getString("title");
		
		// Stops any audio still playing when the vote opens.
		stopService(new Intent(this, AudioService.class));
		
		// Completion receiver registered for the whole activity lifetime and unregistered in
		// onDestroy.
		mReceiver = new CompleteBroadCastReceiver();
		IntentFilter filter = new IntentFilter(getPackageName()+".complete");
		registerReceiver(mReceiver, filter);
		initView();
		initBaseViews();
		setListener();
		// A running vote honours the "isShow" extra. A vote that is not running passes false, so
		// the first load shows results.
		loadDataFromDB(isActivitive?isShowOption:isActivitive);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		titleRightTV = new TextView(mContext);
		titleRightTV.setText("查看结果");
		titleRightTV.setPadding(0, 0, 14, 0);
		titleRightTV.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		actionBar.addCustomerMenu(VOTERIGHTMENU, titleRightTV);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case VOTERIGHTMENU:
			isShowOption = false;
			loadDataFromNet(false);
			break;
		default:
			super.onMenuClick(mid, v);
			break;
		}
	}
	
	/**
	 * The cache key is the same URL that loadDataFromNet saves under. The cached body is only kept
	 * here, not rendered, and it is used if the network request fails.
	 */
	private void loadDataFromDB(boolean isShowOption) {
		String url = ConfigureUtils.getUrl(api_data, "vote_detail",null) + "&id=" + id;
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
		if (bean != null) {			
			dbData = bean.getData();
		}
		loadDataFromNet(isShowOption);
	}
	
	private void initView() {
		vote_round.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ff0000"));
		vote_scrollview.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#eeeeee"));
		votesubmitLl.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#eeeeee"));
		// Shared size for the header image, video poster and picture views.
		params = new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * 36 / 60);

		// A 50dp square button centred horizontally. Its top margin is the image height minus
		// 25dp, so its centre sits on the image's bottom edge. For example, width 1080 and density
		// 3 give 648 − 75 = 573 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (50 * Variable.DESITY),
				(int) (50 * Variable.DESITY));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.setMargins(0, (int) (Variable.WIDTH * 36 / 60 - 25 * Variable.DESITY), 0, 0);
		p_voteImageLayout.setLayoutParams(lp);
		
		myProgressDialog = new MyProgressDialog(this, R.style.MyDialogStyle);
		myProgressDialog.setMessage("正在投票中...");
	}

	/**
	 * Resets options so the response is handled as a fresh first page. A valid response is cached
	 * under the URL and then parsed.
	 */
	private void loadDataFromNet(final boolean isShowOption) {
		options = new ArrayList<VoteOptionsBean>();
		String url = ConfigureUtils.getUrl(api_data, "vote_detail",null) + "&id=" + id;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				// When the response fails this check, both loading views stay hidden and nothing
				// is drawn.
				if (ValidateHelper.isHogeValidData(mContext, t)) {
					Util.save(fdb, DBDetailBean.class, t, url);
					parseData(t, false, isShowOption);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				}else {
					showToast(R.string.error_connection, 100);
				}
				// On error the cached copy is shown if it passes the same check, otherwise the
				// failure layout is shown, and tapping it retries.
				if (ValidateHelper.isHogeValidData(mContext, dbData)) {
					parseData(dbData, false, isShowOption);
				}else {
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * With isMore false, the header, type, totals, option bounds and running state are refreshed
	 * from the response. In both cases the "more" row follows is_next_page ("1" shows it). The
	 * mode is then chosen from isActivitive, as just re-derived for a first page or as kept for a
	 * "more" page, together with the isShowOption argument.
	 */
	private void parseData(String t, boolean isMore, boolean isShowOption) {
		VoteBean bean = VoteJsonUtil.parse(t);
		if (bean != null) {
			if (!isMore) {
				this.bean = VoteJsonUtil.parse(t);
				type = bean.getOptionType();
				total = bean.getTotal();
				minOption = bean.getMin_option();
				maxOption = bean.getMax_option();
				if (TextUtils.equals("ing", bean.getStatus_flag())) {
					isActivitive = true;
				}else {
					isActivitive = false;
				}
				showData2View();
			}
			
			if (TextUtils.equals(bean.getIs_next_page(), "1")) {
				if (vote_more_layout.getVisibility() == View.GONE) {
					vote_more_layout.setVisibility(View.VISIBLE);
				}
			}else {
				if (vote_more_layout.getVisibility() == View.VISIBLE) {
					vote_more_layout.setVisibility(View.GONE);
				}
			}
			if (isActivitive&&isShowOption) {
				showOptionData(bean,isMore);
			}else {
				showResultData(bean, isMore);
			}
		}
	}
	
	private void showData2View() {
		voteTitle.setText(bean.getTitle());
		
		// Falls back to a fixed title when the launching bundle gave none.
		actionBar.setTitle(TextUtils.isEmpty(headTitle)?"投票":headTitle);
		
		if (!TextUtils.isEmpty(bean.getDescribes())) {
			voteBrief.setText(bean.getDescribes());
		}else {
			voteBrief.setVisibility(View.GONE);
		}
		// Type "1" is the single-choice form, and any other value is labelled multiple choice.
		if (TextUtils.equals(type, "1")) {
			voteType.setText("单选");
		}else {
			voteType.setText("多选");
		}
		voteType.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		
		// A server-supplied status text wins. Otherwise the text is mapped from status_flag
		// ("ing", "close", "will"), and any other flag falls to the last label.
		if (!Util.isEmpty(bean.getStatus_text())) {
			voteState.setText(bean.getStatus_text());
		}else {
			if(TextUtils.equals("ing", bean.getStatus_flag())) {
				voteState.setText("投票进行中");
			}else if(TextUtils.equals("close", bean.getStatus_flag())) {
				voteState.setText("投票已关闭");
			}else if (TextUtils.equals("will", bean.getStatus_flag())) {
				voteState.setText("投票即将开始");
			}
			else {
				voteState.setText("投票已结束");
			}
		}

		p_voteIndexPic.setLayoutParams(params);
		// With a linked publication title, its title and image are shown. Without one, the brief
		// and title rows are hidden and the vote's index picture is shown instead.
		if (!Util.isEmpty(bean.getP_title())) {
			p_voteTitle.setText(bean.getP_title());
			disPlay360View(bean.getP_imgInfo(), p_voteIndexPic);
			if (!Util.isEmpty(bean.getP_brief())) {
				p_voteBrief.setText("        " + bean.getP_brief());
			} else {
				p_voteBriefLayout.setVisibility(View.GONE);
			}
		} else {
			p_voteBriefLayout.setVisibility(View.GONE);
			p_voteTitle.setVisibility(View.GONE);
			disPlay360View(bean.getIndexPic(), p_voteIndexPic);
		}
		
		// The expand button appears when the vote has audio, video or a picture list.
		if (!TextUtils.isEmpty(bean.getAudioUrl())
				|| !TextUtils.isEmpty(bean.getVideoUrl())
				|| bean.getPicArr() != null) {
			vote_audio_end.setText(bean.getDuration());

			if (p_voteImageLayout.getVisibility() == View.GONE) {
				p_voteImageLayout.setVisibility(View.VISIBLE);
			}
		}
		if (!TextUtils.isEmpty(bean.getVideoUrl())) {
			vote_video_layout.setVisibility(View.VISIBLE);
			vote_video_img.setLayoutParams(params);
			disPlay360View(bean.getVideoImg(), vote_video_img);
		}
		if (!TextUtils.isEmpty(bean.getAudioUrl())) {
			vote_audio_layout.setVisibility(View.VISIBLE);
		}
		// Shows the first picture and a "1/n" counter. Tapping opens all pictures in the viewer.
		if (bean.getPicArr() != null && bean.getPicArr().size() > 0) {
			vote_img_layout.setVisibility(View.VISIBLE);
			vote_img.setLayoutParams(params);
			disPlay360View(bean.getPicArr().get(0), vote_img);
			vote_img_index.setText("1/" + bean.getPicArr().size());
		}
	}
	
	@SuppressLint("InflateParams")
	private void showOptionData(VoteBean voteBean,boolean isMore) {
		List<VoteOptionsBean> newoptions = voteBean.getOptionsBean();
		param.setMargins(0, 0, 0, Util.dip2px(8));
		if (newoptions != null) {
			if ("1".equals(type)) {
				// The radio group is created once and reused, so "more" pages add rows to the
				// group already on screen.
				if (mMyRadioGroup == null) {
					mMyRadioGroup = new MyRadioGroup(this);
				}
				int newCount = newoptions.size();
				for (int i = 0; i < newCount; i++) {
					VoteOptionsBean bean = newoptions.get(i);
					View view = LayoutInflater.from(mContext).inflate(R.layout.vote_option_show, null);
					initOptionView(bean, view, "1",options.size()+i+1,false);
					mMyRadioGroup.addView(view, param);
				}
				// Any selection paints the submit button in the theme colour.
				mMyRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(MyRadioGroup group, int checkedId) {
						voteSubmit.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
						voteSubmit.setTextColor(Color.parseColor("#FFFFFF"));
					}
				});
				
				// Only a first page attaches the group. ViewGroup.addView throws if the group
				// already has a parent, and the catch absorbs that.
				if (!isMore) {
					try {
						vote_detail_option_layout.addView(mMyRadioGroup, param);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {				
				// Checkbox rows go straight into vote_detail_option_layout, so child index i there
				// matches options index i in postVote.
				int newCount = newoptions.size();
				for (int i = 0; i < newCount; i++) {
					VoteOptionsBean bean = newoptions.get(i);
					View view = LayoutInflater.from(mContext).inflate(R.layout.vote_option_show, null);
					initOptionView(bean, view, "0",options.size()+i+1,false);
					vote_detail_option_layout.addView(view, param);
				}
				
			}
			// Updating options after building keeps the numbering above based on the previous
			// count.
			if (isMore) {
				options.addAll(newoptions);
			}else {
				options = newoptions;
			}
		}
	}

	/**
	 * pageNum is the size of the first result page and count is how many "more" pages have been
	 * shown. Together they give the row number used for palette colour and the displayed index.
	 */
	private int count = 0;
	private int pageNum = 0;
	@SuppressLint("InflateParams")
	private void showResultData(VoteBean bean,boolean isMore) {
		actionBar.removeMenu(VOTERIGHTMENU);
		List<VoteOptionsBean> newoptions = bean.getOptionsBean();
		if (isMore) {
			options.addAll(newoptions);
		}else {
			options = newoptions;
		}
		loadDrawable();
		
		param.setMargins(0, 0, 0, Util.dip2px(8));
		vote_detail_result_layout.setVisibility(View.VISIBLE);
		vote_detail_option_layout.setVisibility(View.GONE);
		
		if (!isMore) {
			pageNum = newoptions.size();
		}
		if (isMore) {
			count++;
		}
		
		if ("1".equals(type)) {
			int newCount = newoptions.size();
			for (int i = 0; i < newCount; i++) {
				VoteOptionsBean obean = newoptions.get(i);
				View view = LayoutInflater.from(mContext).inflate(R.layout.vote_option_show, null);
				// A first page numbers rows from 0. A "more" page starts at pageNum*count, so with
				// a first page of 10 the second "more" page (count 2) starts at 20.
				if (!isMore) {
					initOptionView(obean, view, "1",i,true);
				}else {
					if (newCount == pageNum) {
						initOptionView(obean, view, "1", pageNum*count+i,true);
					}else {
						initOptionView(obean, view, "1", pageNum*count+i,true);
					}
				}
				vote_detail_result_layout.addView(view);
			}
		} else {				
			int newCount = newoptions.size();
			for (int i = 0; i < newCount; i++) {
				VoteOptionsBean obean = newoptions.get(i);
				View view = LayoutInflater.from(mContext).inflate(R.layout.vote_option_show, null);
				if (!isMore) {
					initOptionView(obean, view, "0",i,true);
				}else {
					if (newCount == pageNum) {
						initOptionView(obean, view, "0", pageNum*count+i,true);
					}else {
						initOptionView(obean, view, "0", pageNum*count+i,true);
					}
				}
				vote_detail_result_layout.addView(view , param );
			}
		}
		// Results take no votes, so the submit bar is hidden.
		if (votesubmitLl.getVisibility() == View.VISIBLE) {
			votesubmitLl.setVisibility(View.GONE);
		}
		// Closes the wait dialog left open by a submitted vote, since a successful vote reloads
		// into this method.
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
		
	}
	
	/**
	 * Rows are bound from the vote_option_show layout. For type "1" the radio button takes id i.
	 * Otherwise a checkbox listener repaints the submit button. In result mode the selector is
	 * hidden, and a bar, a text and an index are filled and registered for the animation.
	 */
	private void initOptionView(final VoteOptionsBean bean,View view,String type,int i,boolean showResult) {
		this.optionsBean = bean;
		RadioButton radioBtn = null;
		CheckBox checkBox = null;
		if (TextUtils.equals("1", type)) {
			radioBtn = (RadioButton) view.findViewById(R.id.option_radio);
			radioBtn.setId(i);
			radioBtn.setVisibility(View.VISIBLE);
		}else {
			checkBox = (CheckBox)view.findViewById(R.id.option_check_box);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					boolean ifChecked = false;
						// Scans every option row for a checked box. The box is assumed to be child
						// 1 of the row's child 1, which ties this to the vote_option_show layout
						// structure.
						int childCount = vote_detail_option_layout.getChildCount();
						for(int i=0;i<childCount;i++){
							LinearLayout v = (LinearLayout) vote_detail_option_layout.getChildAt(i);
							if(((LinearLayout)v.getChildAt(1)).getChildAt(1) instanceof CheckBox){
								CheckBox box = (CheckBox) ((LinearLayout)v.getChildAt(1)).getChildAt(1);
								if(box.isChecked()){
									ifChecked = true;
								}
							}
						}
					try {
						// Any checked box gives the theme colour, and none gives grey.
						if(ifChecked||isChecked){
							voteSubmit.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
							voteSubmit.setTextColor(Color.parseColor("#FFFFFF"));
						}else {
							if (!ifChecked&&!isChecked) {
								voteSubmit.setBackgroundColor(Color.parseColor("#CBCBCB"));
								voteSubmit.setTextColor(Color.parseColor("#FFFFFF"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			});
		}
		TextView optionTitle = (TextView) view.findViewById(R.id.option_title);
		TextView optionBrief = (TextView) view.findViewById(R.id.option_brief);
		optionTitle.setText(bean.getTitle());
		if (!Util.isEmpty(bean.getDescribes())) {
			optionBrief.setText(bean.getDescribes());
		}else {
			optionBrief.setVisibility(View.GONE);
		}
		
		TextView optionIndex = (TextView) view.findViewById(R.id.option_index);

		if (showResult) {
			if (radioBtn != null&&radioBtn.getVisibility() == View.VISIBLE) {
				radioBtn.setVisibility(View.GONE);
			}
			if (checkBox != null&&checkBox.getVisibility() == View.VISIBLE) {
				checkBox.setVisibility(View.GONE);
			}
			progressBar = (ProgressBar)view.findViewById(R.id.option_progressBar);  
			progressText = (TextView)view.findViewById(R.id.option_progressTxt);
			// Percentage of the vote total. For example, 30 of 120 gives 25. Float division means
			// a zero total does not throw.
			float percent = (float)bean.getTotal()/total*100;
			// Bar width is 2dp per percent, so 100% is 200dp. The 25% example is 50dp, or 150 px
			// at density 3.
			lp = new LinearLayout.LayoutParams((int)(2 * percent * Variable.DESITY), (int)(5 * Variable.DESITY));
			lp.gravity = Gravity.CENTER_VERTICAL;
			progressBar.setLayoutParams(lp);
			// Wraps i into the palette, whose size is a multiple of 4. With 12 entries, row 13
			// uses entry 1, and the wrapped i is also the number shown at optionIndex.
			if (i >= drawable_list.size()) {
				i = i % drawable_list.size();
			}
	    	progressBar.setProgressDrawable(drawable_list.get(i));
			progressText.setTextColor(color_list.get(i));
			// These four appends keep the parallel animation lists aligned one entry per result
			// row.
			op_percents.add(percent);
			op_totals.add(bean.getTotal());
			pb_list.add(progressBar);
			text_list.add(progressText);
			optionIndex.setVisibility(View.VISIBLE);
			optionIndex.setText(i+1+".");
			optionIndex.setTextColor(color_list.get(i));
			LinearLayout progressLayout = (LinearLayout)view.findViewById(R.id.option_progress_layout);
			progressLayout.setVisibility(View.VISIBLE);
			// Each result row starts a new timer in place of the last one and resets the shared
			// index, so the last row's timer drives the animation for every bar built so far.
			handlerVoteResult();
		}
		// The arrow is hidden when the option has no publication title and no audio, video or
		// pictures, but tapping the title row still calls showPmore.
		ImageView pMore = (ImageView) view.findViewById(R.id.option_p_more);
		final LinearLayout mediaLayout = (LinearLayout) view.findViewById(R.id.option_media_layout);
		LinearLayout option_title_layout = (LinearLayout)view.findViewById(R.id.option_title_layout);
		option_title_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finds the arrow inside the tapped title row, so showPmore works with the same
				// arrow whichever control was tapped.
				mCurrentMore = (ImageView) v.findViewById(R.id.option_p_more);
				showPmore(bean, mediaLayout);
			}
		});
		if (TextUtils.isEmpty(bean.getP_title())
				&& TextUtils.isEmpty(bean.getAudioUrl())
				&& TextUtils.isEmpty(bean.getVideoUrl())
				&& bean.getPicArr() == null) {
			pMore.setVisibility(View.GONE);
		}
		
		pMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCurrentMore = (ImageView) arg0;
				showPmore(bean, mediaLayout);
			}
		});
	}

	/**
	 * Arrow state: tapping a different arrow resets the previous one to "down" and marks this one
	 * "show". Tapping the same arrow flips its tag between "show" and "hide". Panel state: a
	 * different option's open panel is cleared, then this panel is built if it is empty or cleared
	 * if it is not, so at most one option panel holds content at a time.
	 */
	private void showPmore(VoteOptionsBean bean,LinearLayout mediaLayout) {
		if (mOldMore != mCurrentMore) {
			if (mOldMore != null) {
				mOldMore.setImageResource(R.drawable.vote_more_down_2x);
			}
			mCurrentMore.setImageResource(R.drawable.vote_more_up_2x);
			mOldMore = mCurrentMore;
			mCurrentMore.setTag("show");
		}else {
			if (mCurrentMore.getTag() != null && "show".equals(mCurrentMore.getTag().toString())) {
				mCurrentMore.setTag("hide");
				mCurrentMore.setImageResource(R.drawable.vote_more_down_2x);
			}else {
				mCurrentMore.setTag("show");
				mCurrentMore.setImageResource(R.drawable.vote_more_up_2x);
			}
		}
		
		if (mMediaLayout != null && mMediaLayout != mediaLayout && mMediaLayout.getChildCount()>0) {
			mMediaLayout.removeAllViews();
		}
		if (mediaLayout.getChildCount() <= 0) {
			View v = addOptionView(bean);
			if (v != null) {
				mediaLayout.addView(v);
				// Marks the panel as new so that playAudio and the progress receiver treat the
				// option player as reset.
				isChange = true;
			}
		}else {
			mediaLayout.removeAllViews();
		}
		
		mMediaLayout = mediaLayout;
	}
	
	@SuppressLint("InflateParams")
	private View addOptionView(final VoteOptionsBean bean) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.vote_option_media, null);

		RelativeLayout publishLayout = (RelativeLayout) view.findViewById(R.id.option_publish_layout);
		RelativeLayout briefLayout = (RelativeLayout) view.findViewById(R.id.option_pbrief_layout);
		ImageView publishImg = (ImageView) view.findViewById(R.id.option_p_index_pic);
		TextView publishTitle = (TextView) view.findViewById(R.id.option_p_title);
		RelativeLayout videoLayout = (RelativeLayout) view.findViewById(R.id.option_video_layout);
		RelativeLayout audioLayout = (RelativeLayout) view.findViewById(R.id.option_audio_layout);
		ImageView videoImg = (ImageView) view.findViewById(R.id.option_video_img);
		ImageView videoPlay = (ImageView) view.findViewById(R.id.option_video_play);
		option_seekBar = (SeekBar) view.findViewById(R.id.option_audio_seekbar);
		ImageView pics = (ImageView) view.findViewById(R.id.option_pics);
		RelativeLayout picsLayout = (RelativeLayout) view.findViewById(R.id.option_pics_layout);
		TextView picsIndex = (TextView) view.findViewById(R.id.option_pics_index);

		option_audioLeftImage = (ImageView) view.findViewById(R.id.option_audio_left_img);
		TextView mAudioEnd = (TextView) view.findViewById(R.id.option_audio_end);
		mAudioStart = (TextView) view.findViewById(R.id.option_audio_start);
		mAudioImgList.add(option_audioLeftImage);
		
		pics.setLayoutParams(params);
		publishImg.setLayoutParams(params);
		videoImg.setLayoutParams(params);
		publishLayout.setVisibility(View.VISIBLE);

		// The brief is prefixed with spaces as an indent, matching the header brief.
		if (!TextUtils.isEmpty(bean.getP_brief())) {
			publishTitle.setText("        "+bean.getP_brief());
		} else {
			briefLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.getP_imgInfo())) {
			disPlay360View(bean.getP_imgInfo(), publishImg);
		} else {
			publishImg.setVisibility(View.GONE);
		}
		if (bean.getPicArr() != null && bean.getPicArr().size() > 0) {
			picsLayout.setVisibility(View.VISIBLE);
			disPlay360View(bean.getPicArr().get(0), pics);
			picsIndex.setText("1/" + bean.getPicArr().size());
		}
		if (!TextUtils.isEmpty(bean.getVideoUrl())) {
			videoLayout.setVisibility(View.VISIBLE);
			disPlay360View(bean.getVideoImg(), videoImg);
		}
		if (!TextUtils.isEmpty(bean.getAudioUrl())) {
			audioLayout.setVisibility(View.VISIBLE);
			mAudioEnd.setText(bean.getDuration());
		}
		
		videoPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playVideo(bean.getVideoUrl());
			}
		});
		option_audioLeftImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Routes play state and UI updates to the option player fields rather than the
				// header player.
				isOutAudio = false;
				playAudio(bean.getAudioUrl());
			}
		});
		picsLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playPics(bean.getPicArr());
			}
		});
		publishLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the linked content through Go2Util with the option's publication id and
				// title as parameters.
				if ("news".equals(bean.getP_module()) ||"tuji".equals(bean.getP_module()) || "vod".equals(bean.getP_module())) {
					HashMap<String, String> map = new HashMap<String,String>();
					map.put("id", bean.getP_id());
					map.put("title", bean.getP_title());
					Go2Util.goTo(mContext, Go2Util.join(bean.getP_module(), "", map), "", "", null);
				}else {
					HashMap<String, String> map = new HashMap<String,String>();
					map.put("id", bean.getP_id());
					map.put("title", bean.getP_title());
					Go2Util.goTo(mContext, Go2Util.join(bean.getP_module(), "",map) , "", "", null);
				}
			}
		});
		return view;
	}
	
	/**
	 * Animation step shared by the timer thread, which increments it, and the UI thread, which
	 * resets it in handlerVoteResult.
	 */
	private int index = 0;
	/**
	 * Every 10 ms the timer posts the current step to the handler, from 0 to 100, which is 101
	 * messages over about a second. After step 100 the task keeps running without posting until
	 * the handler cancels the timer.
	 */
	private void handlerVoteResult(){
		index = 0;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		task = new TimerTask(){

			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = index;
				if(index <= 100){index++;
				handler.sendMessage(msg);}
			}
			
		};
		timer.schedule(task, 0, 10);
	}
	
	/**
	 * Each bar's width already encodes its percentage, so every bar is filled from 0 to 100 in
	 * step. A row's text shows its final value, either the vote count or the percentage, on each
	 * step that is not above its percent.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int progress = msg.arg1;
			int optionCount = options.size();
			for(int i=0;i<optionCount;i++){
				progressBar = pb_list.get(i);
				progressText = text_list.get(i);
				progressBar.setProgress(progress);
				if(progress <= op_percents.get(i)){
					if(show_person_count==1){
						progressText.setText(op_totals.get(i)+"票");
					}else{
						// Rounds to two decimals. For example, 33.3333 becomes 3333 and then
						// 33.33.
						progressText.setText(Math.round(op_percents.get(i)*100)/100.0f+"%");
					}
				}
			}
			// The final step stops the timer.
			if(progress >= 100){
				timer.cancel();
			}
		}
	};
	
 	/**
 	 * Each pass adds four drawables and four colours, then recurses until there are at least as
 	 * many drawables as options. For example, 10 options take three passes, giving 12 entries.
 	 * Empty options add nothing.
 	 */
 	private void loadDrawable(){
		try {
			if(drawable_list.size() < options.size()){
				drawable_list.add(getResources().getDrawable(R.drawable.progress_load5));
				drawable_list.add(getResources().getDrawable(R.drawable.progress_load6));
				drawable_list.add(getResources().getDrawable(R.drawable.progress_load7));
				drawable_list.add(getResources().getDrawable(R.drawable.progress_load8));
				color_list.add(0xff4297d7);
				color_list.add(0xffea7c5f);
				color_list.add(0xff23c78b);
				color_list.add(0xffefa30f);
				loadDrawable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Single choice: the first checked radio row gives the option id by position. Multiple choice:
	 * the ids of checked rows are joined with trailing commas and the count is checked against
	 * maxOption and minOption. For example, with min 1 and max 3, four checks are rejected. A
	 * non-empty id string then goes either through a verify code request or straight to vote.
	 */
	private void postVote() throws Exception {
		if ("1".equals(type)) {
			int childCount = mMyRadioGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				RadioButton radioBtn = mMyRadioGroup.findRadioButton((ViewGroup) mMyRadioGroup.getChildAt(i));
				if (radioBtn != null) {
					if (radioBtn.isChecked()) {
						try {
							// The position of the checked row in the radio group is used as the
							// index into options.
							option_id = options.get(i).getId();
						} catch (Exception e) {
							option_id = "0";
							e.printStackTrace();
						}
						isChecked = true;
						break;
					}
				}else {
					showToast("radio 为空", 0);
				}
			}
			if (!isChecked) {
				showToast("没有选中任何一项", 0);
				return;
			}
		}else {
			StringBuilder optionIds = new StringBuilder();
			int option_count = 0;
				int childCount = vote_detail_option_layout.getChildCount();
				for(int i=0;i<childCount;i++){
					LinearLayout v = (LinearLayout) vote_detail_option_layout.getChildAt(i);
					if(((LinearLayout)v.getChildAt(1)).getChildAt(1) instanceof CheckBox){
						CheckBox box = (CheckBox) ((LinearLayout)v.getChildAt(1)).getChildAt(1);
						if(box.isChecked()){
							try {
								optionIds.append(options.get(i).getId()+",");
							} catch (Exception e) {
								e.printStackTrace();
							}
							option_count++;
						}
					}
				}
            // For example, options 5 and 8 checked give "5,8,", and the trailing comma is removed
            // below to give "5,8".
            option_id = optionIds.toString();
			if(option_count > maxOption){
				showToast("至多选择"+maxOption+"项",0);
				return;
			}
			if(option_count < minOption){
				showToast("至少选择"+minOption+"项",0);
				return;
			}
		}
		if(!TextUtils.isEmpty(option_id)){
			if(option_id.endsWith(",")){
				option_id = option_id.substring(0, option_id.length()-1);
			}
			if (TextUtils.equals(bean.getIsVerifyCode(),"1")) {
				// Submit stays disabled until the verify flow reports success, failure or a dialog
				// callback.
				voteSubmit.setEnabled(false);
				// The verify request passes the vote id as "type".
				String url=ConfigureUtils.getUrl(api_data, "verifycode",null)+"&type="+id;
				VerifyUtil.getVerifyCode(mContext, url, bean.getVerify_type(), new VerifyUtil.VerifyListener() {
					@Override
					public void onVerifyListener(String ver, String sessionId) {
						vote(option_id,ver,sessionId);
						myProgressDialog.show();
					}

					@Override
					public void onVerifyFail() {
						if (myProgressDialog!=null) {
							myProgressDialog.dismiss();
						}
						showToast("验证码获取失败", 100);
						voteSubmit.setEnabled(true);
					}

					@Override
					public void onVerifyDlgCallBack() {
						voteSubmit.setEnabled(true);
					}
				}, null);
			}else{
				vote(option_id,null,null);
				myProgressDialog.show();
			}
		}else{
			showToast("没有选中任何一项", 100);
		}
	}

	/**
	 * Builds the vote request URL. The session id and verify code are added only when both are
	 * present, and the user token only when one is set. A valid response reloads the detail in
	 * result mode, and showResultData then dismisses the wait dialog. An invalid one only
	 * dismisses the dialog.
	 */
	private void vote(String option_id,String ver,String sessionId) {
		String url = ConfigureUtils.getUrl(api_data, "vote") + "&id=" + id + "&option_id=" + option_id;

		if (!TextUtils.isEmpty(ver)&&!TextUtils.isEmpty(sessionId)) {
			url += "&session_id="+sessionId+"&verify_code="+ver;
		}
		if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN))
			url+="&access_token="+Variable.SETTING_USER_TOKEN;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				if (ValidateHelper.isHogeValidData(mContext, t)) {
					try {
						// Only a body starting with "[{" is parsed for a credit message, and parse
						// failures are caught so the reload still happens.
						if(t.startsWith("[{"))
							handlerJifen(VoteJsonUtil.parse(t));
					} catch (Exception e) {
						e.printStackTrace();
					}
					isShowOption = false;
					loadDataFromNet(false);
				}else {
					if (myProgressDialog != null) {
						try {
							myProgressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
						}
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				}else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}
	/**
	 * 处理积分动画
	 * @param bean
	 */
	private void handlerJifen(VoteBean bean){
		// Shows the credit animation only when the response carries credit copy, and dismisses the
		// wait dialog before it.
		if(bean!=null && !TextUtils.isEmpty(bean.getCopywriting_credit())){
			if(myProgressDialog !=null)
				myProgressDialog.dismiss();
			ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", 0, true);
		}
	}
	
	/**
	 * The offset is the number of options already loaded, for example 10 after the first page, and
	 * up to 10 more are asked for. The reply is parsed with isMore true, so the header is left
	 * alone and rows are appended in the current mode.
	 */
	private void getMoreOptions() {
		int offset = options.size();
		String url = ConfigureUtils.getUrl(api_data, "vote_detail")+"&id=" + id + "&offset=" + offset + "&count=10";
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				voteMoreProgress.setVisibility(View.GONE);
				if (ValidateHelper.isHogeValidData(mContext, t)) {
					parseData(t,true,isShowOption);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				voteMoreProgress.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Loads images at the same full-width, 36/60 height size as params.
	 */
	private void disPlay360View(String imgUrl,ImageView imageView){
		ImageLoaderUtil.loadingImg(mContext, imgUrl,imageView, Variable.WIDTH, Variable.WIDTH * 36/60);
	}
	
	private void setListener() {
		mLoadingFailureLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retrying keeps the current mode, so a failed result reload retries as results.
				loadDataFromNet(isShowOption);
			}
		});
		
		p_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Requires a module that is neither empty nor the literal text "null". news, tuji
				// and vod open with p_id, and other modules with p_content_fromid.
				if (bean != null &&!TextUtils.isEmpty(bean.getP_module()) && !"null".equalsIgnoreCase(bean.getP_module())){
					if ("news".equals(bean.getP_module()) || "tuji".equals(bean.getP_module()) || "vod".equals(bean.getP_module())) {
						HashMap<String, String> map = new HashMap<String,String>();
						map.put("id", bean.getP_id());
						map.put("title", bean.getP_title());
						Go2Util.goTo(mContext, Go2Util.join(bean.getP_module(), "", map), "", "", null);
					}else {
						HashMap<String, String> map = new HashMap<String,String>();
						map.put("id", bean.getP_content_fromid());
						map.put("title", bean.getP_title());
						Go2Util.goTo(mContext, Go2Util.join(bean.getP_module(), "", map), "", "", null);
					}
				}
			}
		});
		
		p_voteImageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the extra header info and swaps the arrow image to match.
				if (other_info_layout.getVisibility() == View.GONE) {
					other_info_layout.setVisibility(View.VISIBLE);
					p_voteImageBtn.setImageResource(R.drawable.vote_sanjiao_up_2x);
				} else if (other_info_layout.getVisibility() == View.VISIBLE) {
					other_info_layout.setVisibility(View.GONE);
					p_voteImageBtn.setImageResource(R.drawable.vote_sanjiao_2x);
				}
			}
		});
		vote_img_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playPics(bean.getPicArr());
			}
		});
		vote_video_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playVideo(bean.getVideoUrl());
			}
		});
		vote_audio_left_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Marks the header player as the one the audio handler and receivers update.
				isOutAudio = true;
				playAudio(bean.getAudioUrl());
			}
		});
		voteSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any exception from postVote, such as a failed row cast, ends in a vote failure
				// toast.
				try {
					postVote();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("投票失败", 0);
				}
			}
		});
		vote_more_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				voteMoreProgress.setVisibility(View.VISIBLE);
				getMoreOptions();
			}
		});
	}
	
	/**
	 * Stops audio before opening the player. The title falls back to headTitle when the vote title
	 * is empty.
	 */
	private void playVideo(String videoUrl) {

		if(!TextUtils.isEmpty(videoUrl)){
			stopService(new Intent(mContext, AudioService.class));
			Bundle bundle = new Bundle();
			bundle.putString("url", videoUrl);
			bundle.putString("title", TextUtils.isEmpty(this.bean.getTitle())?headTitle:this.bean.getTitle());
			Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer",null), "", "", bundle);
		}
	}
	
	/**
	 * Resets the player being used. The header player is reset whenever its views exist. The
	 * option player is reset only once after a new panel is built (isChange). Then, with a URL and
	 * a connection, a state is sent: empty state plays, "play" or "playing" pauses, and "pause"
	 * resumes with STATE_PLAYING.
	 */
	private void playAudio(final String audioUrl) {
		if (isOutAudio) {
			if (vote_audio_left_img != null && vote_audio_seekbar != null) {
				play = "";
				playing = false;
				vote_audio_left_img
						.setImageResource(R.drawable.player_icon_play_2x);
				vote_audio_seekbar.setProgress(0);
				vote_audio_start.setText("0:00");
			}
		}else {
			if (option_audioLeftImage != null&&option_seekBar != null && isChange) {
				isChange = false;
				option_audioLeftImage
				.setImageResource(R.drawable.player_icon_play_2x);
				option_seekBar.setProgress(0);
				option_play = "";
				option_playing = false;
				mAudioStart.setText("0:00");
			}
		}
		if (!TextUtils.isEmpty(audioUrl) && Util.isConnected()) {
			Message msg = new Message();
			msg.obj = audioUrl;
			if (isOutAudio) {
				if (TextUtils.isEmpty(play)) {
					msg.what = STATE_PLAY;
					audioHandler.sendMessage(msg);
				} else {
					if (play.equals("playing") || play.equals("play")) {
						msg.what = STATE_PAUSE;
						audioHandler.sendMessage(msg);
					}else {
						msg.what = STATE_PLAYING;
						audioHandler.sendMessage(msg);
					}
				}
			}else {
				if (TextUtils.isEmpty(option_play)) {
					msg.what = STATE_PLAY;
					audioHandler.sendMessage(msg);
				} else {
					if (option_play.equals("playing") || option_play.equals("play")) {
						msg.what = STATE_PAUSE;
						audioHandler.sendMessage(msg);
					}else {
						msg.what = STATE_PLAYING;
						audioHandler.sendMessage(msg);
					}
				}
			}
			
		}
	}

	/**
	 * Play states for the header (play) and option (option_play) players: empty, "play", "pause"
	 * or "playing".
	 */
	private String play;
	private String option_play;
	private boolean isOutAudio = true;
	private boolean playing = false;
	private boolean option_playing = false;
	private static final int STATE_PLAY = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSE = 2;
	TextView mAudioStart;
	/**
	 * Sends AudioService a "play" intent with the URL, or a "pause" or "playing" intent without
	 * one. It then updates the icon and state of the player selected by isOutAudio when the
	 * message is handled.
	 */
	@SuppressLint("HandlerLeak") private Handler audioHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String audioUrl = (String) msg.obj;
			Intent intent;
			switch (msg.what) {
			case STATE_PLAY:
				intent = new Intent(mContext, AudioService.class);
				intent.putExtra("state", "play");
				intent.putExtra("url", audioUrl);
				startService(intent);
				if (isOutAudio) {
					vote_audio_left_img
					.setImageResource(R.drawable.player_icon_pause_2x);
					playing = true;
					play = "play";
				}else {
					option_audioLeftImage
					.setImageResource(R.drawable.player_icon_pause_2x);
					option_playing = true;
					option_play = "play";
				}
				break;

			case STATE_PAUSE:
				intent = new Intent(mContext, AudioService.class);
				intent.putExtra("state", "pause");
				startService(intent);
				if (isOutAudio) {
					playing = false;
					vote_audio_left_img
							.setImageResource(R.drawable.player_icon_play_2x);
					play = "pause";
				}else {
					option_audioLeftImage
					.setImageResource(R.drawable.player_icon_play_2x);
					option_playing = false;
					option_play = "pause";
				}
				break;

			case STATE_PLAYING:
				intent = new Intent(mContext, AudioService.class);
				intent.putExtra("state", "playing");
				startService(intent);
				if (isOutAudio) {
					playing = true;
					vote_audio_left_img
							.setImageResource(R.drawable.player_icon_pause_2x);
					play = "playing";
				}else {
					option_audioLeftImage
					.setImageResource(R.drawable.player_icon_pause_2x);
					option_playing = true;
					option_play = "playing";
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * On the completion broadcast, the selected player's icon, seekbar and state are reset, so the
	 * next tap starts playback again.
	 */
	private class CompleteBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isOutAudio) {
				play = "";
				playing = false;
				vote_audio_left_img
						.setImageResource(R.drawable.player_icon_play_2x);
				vote_audio_seekbar.setProgress(0);
			}else {
				option_audioLeftImage
				.setImageResource(R.drawable.player_icon_play_2x);
				option_seekBar.setProgress(0);
				option_play = "";
				option_playing = false;
			}
			
		}
		
	}
	/**
	 * Formats milliseconds as m:s or h:m:s without zero padding. For example, 5000 gives "0:5",
	 * 65000 gives "1:5", and 3725000 gives 3725 s and 62 min, so "1:2:5".
	 */
	private String transPosition(long position) {
		long sec = position / 1000;
		long min = sec / 60;
		String s;
		if (sec < 60) {
			s = "0:" + sec;
		} else {
			if (min >= 1 && min < 60) {
				s = min + ":" + sec % 60;
			} else {
				long h = min / 60;
				s = h + ":" + min % 60 + ":" + sec % 60;
			}
		}
		return s;
	}

	/**
	 * Converts the broadcast position into a 0–100 seekbar value. For example, 30000 of 120000
	 * gives 25. A zero total is skipped to avoid dividing by zero. The option seekbar is updated
	 * only after playAudio has cleared isChange for the newly built panel.
	 */
	private class MyProgressBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long position = intent.getLongExtra("position", 0);
			long total = intent.getLongExtra("total", 0);

			if (total != 0) {
				int progress = (int) (100 * position / total);
				if (isOutAudio) {
					vote_audio_seekbar.setProgress(progress);
					vote_audio_seekbar.invalidate();
					vote_audio_start.setText(transPosition(position));
				}else if (!isChange) {
					option_seekBar.setProgress(progress);
					option_seekBar.invalidate();
					mAudioStart.setText(transPosition(position));
				}
			}
		}

	}
	private CompleteBroadCastReceiver mReceiver;
	private MyProgressBroadCastReceiver receiver;
	SeekBar option_seekBar;
	ImageView option_audioLeftImage;
	
	/**
	 * Copies the URLs into an array for the viewer's "urls" extra. A null or empty list opens
	 * nothing.
	 */
	private void playPics(List<String> picts) {
		if (picts != null && picts.size() > 0) {
			String[] pics = new String[picts.size()];
			picts.toArray(pics);
			Bundle bundle = new Bundle();
			bundle.putSerializable("urls", pics);
			Go2Util.goTo(mContext,Go2Util.join(sign, "ImageViewer", null) , null,null, bundle);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// register only once; onDestroy unregisters it
		if (receiver == null) {
			receiver = new MyProgressBroadCastReceiver();
			IntentFilter filter = new IntentFilter(getPackageName()+".progress");
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		if(mReceiver != null)
			unregisterReceiver(mReceiver);
		if (timer != null) {
			timer.cancel();
		}
		if (playing || option_playing) {
			mSharedPreferenceService.put("broadcast_play", "");
			stopService(new Intent(this, AudioService.class));
		}
		super.onDestroy();
	}

	/**
	 * Created lazily by showOptionData for type "1". postVote reads its rows to find the checked
	 * option.
	 */
	private MyRadioGroup mMyRadioGroup;
	/**
	 * Id string built by postVote and read by the verify callback when it submits the vote.
	 */
	private String option_id = "";
	private boolean isChecked = false;
}
