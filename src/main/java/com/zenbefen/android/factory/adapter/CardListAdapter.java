/*
 * Builds the rows of an Android list of home-screen cards. Each CardBean becomes one row: an
 * optional title header followed by one sub-view per CardItemBean, chosen by that item's numeric
 * style id. Each row is inflated once per position and cached, and a child-count check keeps a
 * cached row from being filled a second time. Spacing and image sizes come from settings read from
 * module_data in the constructor and from the screen width. The shared cardWidth is recomputed for
 * each card before its items are built. Clicks open targets through Go2Util and record read state
 * in FinalDb, while weather and stock cards fill their text later through callbacks.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.StackBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.viewpager.ChildViewPager;
import com.zenbefen.android.factory.util.CardJosnUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModuleUtil;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class CardListAdapter extends DataListAdapter{

	private Context mContext;
	/**
	 * Configuration map read through "attrs/..." paths for spacing and scale. It is also handed to
	 * CardGridAdapter and SlideImageView.
	 */
	private Map<String, String> module_data;
	/**
	 * Parsed from module_data's "api" entry, and null when module_data is null. getStackData reads
	 * the "stock" request URL from it.
	 */
	private Map<String, String> api_data;
	/**
	 * Database handle used to save read state in goDetail and passed to WeatherProcessor.
	 */
	private FinalDb fdb;
	private LayoutInflater mInflater;
	/**
	 * Holds one inflated row view per adapter position. Only clearData empties it.
	 */
	private SparseArray<View> rowCache = null;
	/**
	 * Usable content width in pixels for the card being laid out. addItemLayout sets it per card,
	 * and the image sizes of every style read it.
	 */
	private int cardWidth = 0;
	/**
	 * Height-to-width ratio for the large images of styles 1, 7 and 17. With the default 0.5, a
	 * 948 px card gives a 474 px image height.
	 */
	private float cardScale = 0.5f;
	/**
	 * Both distances default to 7 before conversion by Util.toDip. They set the top spacer height
	 * and the item padding when the inner edge is off.
	 */
	private int card_content_top_distance = 0;
	private int card_content_side_distance = 0;
	/**
	 * Multiplier applied to each grid cell width in style 8.
	 */
	private float moduleIconPercent = 1;
	/**
	 * True only while the row at position 0 is being built. It lets the first card drop its top
	 * padding when the outer edge flag is set.
	 */
	private boolean isFirstCard = true;

	public CardListAdapter(Context context, Map<String, String> module_data, FinalDb fdb) {

		mContext = context;
		this.module_data = module_data;
		// The conditional keeps ConfigureUtils.toMap from being called when no module
		// configuration is given.
		api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
		this.fdb = fdb;
		mInflater = LayoutInflater.from(context);
		rowCache = new SparseArray<View>();
		// Runs last, so any value it parses replaces the field defaults above.
		initLayoutParams();
	}

	@SuppressLint("InlinedApi")
	private void initLayoutParams() {
		// All four settings share one try block. If one value fails to parse, the remaining lines
		// are skipped and those fields keep their defaults.
		try {
			card_content_top_distance = Util.toDip(Integer.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/card_content_top_distance", "7")));
			card_content_side_distance = Util.toDip(Integer.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/card_content_side_distance", "7")));
			moduleIconPercent = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/moduleIconPercent", "1"));
			cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/slideScale", "0.5"));
		} catch (Exception e) {
		}
	}

	@Override
	public int getCount() {
		// items is the list held by DataListAdapter. Every row is backed by one entry in it.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID, so IDs are not stable across data changes.
		return position;
	}

	@Override
	public void appendData(@SuppressWarnings("rawtypes") ArrayList data) {
		if (data != null) {
			// bindView sets this flag again from the row position, so this reset only matters
			// before the first bind.
			isFirstCard = true;
			items.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public void clearData() {
		items.clear();
		rowCache.clear();
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are cached per position in rowCache and the recycled convertView is ignored, so each
		// position keeps its own inflated view for the adapter's lifetime. Only clearData drops
		// the cache.
		convertView = rowCache.get(position);
		CardViewHolder vh;
		if (null == convertView) {
			vh = new CardViewHolder();
			// Inflating with a null parent means the root's layout attributes from XML are not
			// applied as layout params.
			convertView = mInflater.inflate(R.layout.card_content_layout, null);
			
			vh.cardContentMain = (LinearLayout) convertView.findViewById(R.id.card_content_main);
			vh.cardContent = (LinearLayout) convertView.findViewById(R.id.card_content);
			
			// The tag carries the holder so that a cached row can find its containers without
			// calling findViewById again.
			convertView.setTag(vh);
			rowCache.put(position, convertView);
		}else {
			vh = (CardViewHolder) convertView.getTag();
		}
		// bindView runs on every getView call, but it only builds children when the row's
		// container is still empty.
		bindView(vh, position);
		return convertView;
	}

	/**
	 * Looks up the CardBean for the position and fills the row only once. The header is added
	 * before the items so that it becomes the first child. A null bean leaves the row empty.
	 */
	private void bindView(CardViewHolder holder, int position){
		final CardBean cBean = (CardBean) getItem(position);
		if(cBean != null){
			// A cached row that already has children is left untouched. Later data changes at the
			// same position therefore do not rebuild it, even after notifyDataSetChanged.
			if(holder.cardContent.getChildCount()<1){//如果未添加子view  再添加
				if(position==0){
					isFirstCard = true;
				}else{
					isFirstCard = false;
				}
				boolean hasTitle = addHeaderLayout(holder, cBean);//添加标题
				
				// Any exception from item building is printed and swallowed, for example a
				// non-numeric style id failing in parseInt. Views added before the failure stay in
				// the row, and the remaining items are skipped.
				try {
					addItemLayout(holder, cBean, hasTitle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	private boolean addHeaderLayout(CardViewHolder holder, final CardBean cBean){
		boolean titleShown = false;
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_header,null);
		getHeaderViews(hv, view);
		String is_title = cBean.getIs_title();
		if (!TextUtils.isEmpty(is_title) && is_title.equals("1")) {
			hv.header_text.setText(cBean.getTitle());
			hv.headerLayout.setVisibility(View.VISIBLE);
			// The more arrow is shown and the header is made clickable only when there is a
			// more_link to open.
			if(!TextUtils.isEmpty(cBean.getMore_link())){
				hv.header_more.setVisibility(View.VISIBLE);
				hv.headerLayout.setOnClickListener(new OnClickEffectiveListener() {
					
					@Override
					public void onClickEffective(View v) {
						goDetailByMore(cBean.getMore_link());
					}
				});
			}else{
				hv.header_more.setVisibility(View.GONE);
			}
			holder.cardContent.addView(view);
			titleShown = true;
		}
		return titleShown;
	}
	
	/**
	 * Sets the card's outer padding and the shared cardWidth, then appends one sub-view per item
	 * in list order. A null item list leaves only the header, if any.
	 */
	private void addItemLayout(CardViewHolder holder, CardBean cBean, boolean hasTitle){
		List<CardItemBean> ibs = cBean.getCardItems();
		if (ibs != null) {
			boolean isFirst = true;
			boolean isOuterTip; // 是否外层白边
			// Only the exact string "1" turns an edge flag on. Null or any other value leaves it
			// off.
			if("1".equals(cBean.getDingbian_outer_show())){
				isOuterTip = true;
			}else{
				isOuterTip = false;
			}
			
			boolean isInnerTip; //  是否内层白边
			if("1".equals(cBean.getDingbian_inner_show())){
				isInnerTip = true;
			}else{
				isInnerTip = false;
			}
			//控制上下左右白边
			int lrSpace = Util.toDip(15);
			// lrSpace and firstSpace start at 15 dip. An outer edge drops the side padding, and it
			// also drops the top padding on the first card only.
			int firstSpace = Util.toDip(15);
			
			if(isFirstCard && isOuterTip){
				firstSpace = 0;
			}	
			if(isOuterTip){
				lrSpace = 0;
			}
			
			holder.cardContentMain.setPadding(lrSpace, firstSpace, lrSpace, 0);
			if(isInnerTip){
				// Worked example: if Variable.WIDTH is 1080 and lrSpace is 45, the inner-edge
				// width is 990. With a side distance of 21 and no inner edge, it is 1080 - 90 - 42
				// = 948.
				cardWidth = Variable.WIDTH - lrSpace*2;
			}else{
				cardWidth = Variable.WIDTH - lrSpace*2 - card_content_side_distance*2;
			}
			
			for (final CardItemBean ib : ibs) {
				// Ids outside the listed cases fall through the switch and add nothing.
				int cssid = Integer.parseInt(ib.getCssid());
				switch (cssid) {
				case 1:
					addCard_1_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 2:
					addCard_2_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;				
				case 3:
					addCard_3_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 4:
					addCard_4_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 5:
					addCard_5_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 6:
					addCard_6_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 7:
					addCard_7_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 8:
					addCard_8_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;	
				case 12:
					addCard_12_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 17:
					addCard_17_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 19:
					addCard_19_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				}
				// isFirst is cleared after every item, including skipped ones. Only the first list
				// entry is ever treated as first.
				isFirst = false;
			}
		}
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_1_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_1, null);
		getCard_1_Views(hv, view);
		
		// With the inner edge on, the item has no padding. Otherwise the top spacer is sized to
		// the side distance and the content is inset on the sides and at the bottom.
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(4), card_content_side_distance, card_content_top_distance);
		}	
		
		String title = bean.getTitle();
		if(TextUtils.isEmpty(title)){
			hv.card_1_text.setVisibility(View.GONE);
		}else{
			hv.card_1_text.setText(title);	
			hv.card_1_text.setVisibility(View.VISIBLE);
		}
		
		String moudleId = bean.getModule_id();		
		// The play badge appears only for module ids "live" and "vod".
		if (moudleId.equals("live") || moudleId.equals("vod")) {
			hv.card_1_playBtn.setVisibility(View.VISIBLE);
		} else {
			hv.card_1_playBtn.setVisibility(View.GONE);
		}
		
		// The image is requested at the same size that the layout params below give the view:
		// cardWidth by cardWidth * cardScale.
		ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), hv.card_1_img, ImageLoaderUtil.loading_400, cardWidth, (int)((cardWidth) * cardScale));
		
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(cardWidth, (int)((cardWidth) * cardScale));
		hv.card_1_img.setLayoutParams(layout);
		hv.card_1_layout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);		
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_2_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_2, null);
		getCard_2_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
		}	
		
		String moudleId = bean.getModule_id();
		String title = bean.getTitle();
		hv.card_2_text.setText(title);
		// With delayed set to false, the read colour is applied on the next pass of the main loop.
		setReadedText(hv.card_2_text, bean, false);
	
		if (moudleId.equals("live") || moudleId.equals("vod")) {
			hv.card_2_playBtn.setVisibility(View.VISIBLE);
		} else {
			hv.card_2_playBtn.setVisibility(View.GONE);
		}
		
		ModuleUtil.getModuleLabModuleText(moudleId, hv.card_2_module_lab_moduletext);
		try {
			// Errors from the thumbnail load, such as a missing index picture, are swallowed so
			// that the text part of the row still shows.
			ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), hv.card_2_img, Util.dip2px(80), Util.toDip(60));
		} catch (Exception e) {
		}
		
		hv.card_2_layout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
				// This check is delayed by 500 ms, so it runs after the save that goDetail posts
				// without delay. The title can then switch to the read colour.
				setReadedText(hv.card_2_text, bean, true);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);		
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_3_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_3, null);
		getCard_3_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
		}	
		
		final String moudleId = bean.getModule_id();
		hv.card_3_text.setText(bean.getTitle());
		setReadedText(hv.card_3_text, bean, false);
		
		if (moudleId.equals("live") || moudleId.equals("vod")) {
			hv.card_3_playBtn.setVisibility(View.VISIBLE);
		} else {
			hv.card_3_playBtn.setVisibility(View.GONE);
		}
		
		ModuleUtil.getModuleLabModuleText(moudleId, hv.card_3_module_lab_moduletext);
		try {
			ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), hv.card_3_img, Util.dip2px(80), Util.toDip(60));
		} catch (Exception e) {
		}
		hv.card_3_layout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
				setReadedText(hv.card_3_text, bean, true);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);		
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_4_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_4, null);
		getCard_4_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
		}
		
		String title = bean.getTitle();
		if(TextUtils.isEmpty(title)){
			hv.card_4_text.setVisibility(View.GONE);
		}else{
			hv.card_4_text.setVisibility(View.VISIBLE);
			hv.card_4_text.setText(title);		
		}
		
		// The read colour is set even when the title is hidden because it is empty.
		setReadedText(hv.card_4_text, bean, false);

		List<CardPicBean> pics = bean.getChilds_data();
			
		// Example: with WIDTH 1080 and DESITY 3, picWidth is (1080 - 300) / 3 = 260, and picHeight
		// is about 173, a 3:2 ratio.
		int picWidth = (int)((Variable.WIDTH - (Variable.DESITY * 100))/3);
		int picHeight = (int)(picWidth*0.666667);

		// Each thumbnail has its own try block. A list with fewer than three entries, or a null
		// list, only leaves the missing images unloaded and does not stop the others.
		try {
			if (pics.get(0) != null) {
				ImageLoaderUtil.loadingImg(mContext, pics.get(0).getUrl(), hv.card_4_img1, picWidth, picHeight);
			}
		} catch (Exception e) {
		}

		try {
			if (pics.get(1) != null) {
				ImageLoaderUtil.loadingImg(mContext, pics.get(1).getUrl(), hv.card_4_img2, picWidth, picHeight);
			}
		} catch (Exception e) {
		}

		try {
			if (pics.get(2) != null) {
				ImageLoaderUtil.loadingImg(mContext, pics.get(2).getUrl(), hv.card_4_img3, picWidth, picHeight);
			}
		} catch (Exception e) {
		}
		
		// Only the middle image gets 10 dp margins on both sides. The outer two share the row
		// through weight 1 with no margins.
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(picWidth, picHeight, 1);
		par.setMargins((int)(Variable.DESITY * 10), 0, (int)(Variable.DESITY * 10), 0);

		hv.card_4_img1.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight, 1));
		hv.card_4_img2.setLayoutParams(par);
		hv.card_4_img3.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight, 1));
		
		hv.card_4_layout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
				setReadedText(hv.card_4_text, bean, true);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);		
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_5_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_5, null);
		getCard_5_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			// Unlike most styles, the bottom padding here is a fixed 4 dip rather than
			// card_content_top_distance.
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, Util.toDip(4));
		}
		
		String title =  bean.getTitle();
		hv.card_5_text1.setText(title);
		if(!TextUtils.isEmpty(bean.getBrief())){
			hv.card_5_text2.setText(bean.getBrief());
		}else{
			hv.card_5_text2.setVisibility(View.GONE);
		}
		hv.card_5_layout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);		
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_6_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_6, null);
		getCard_6_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(4), card_content_side_distance, card_content_top_distance);
		}	
			
		// The height ratio is fixed at 0.92 and ignores cardScale. A 948 px card gives a 872 px
		// image.
		ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), hv.card_6_img, ImageLoaderUtil.loading_400,cardWidth, (int)((cardWidth) * 0.92));
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(cardWidth, (int)((cardWidth) * 0.92));
		hv.card_6_img.setLayoutParams(layout);
		hv.card_6_layout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);		
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_7_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_7, null);
		getCard_7_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(4), card_content_side_distance, Util.toDip(4));
		}
		
		hv.card_7_text1.setText(bean.getTitle());
		setReadedText(hv.card_7_text1, bean, false);
		
		if(!TextUtils.isEmpty(bean.getBrief())){
			hv.card_7_text2.setText(Html.fromHtml(bean.getBrief()));
		}else{
			hv.card_7_text2.setVisibility(View.GONE);
		}
		ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), hv.card_7_img, ImageLoaderUtil.loading_400, cardWidth, (int) (cardWidth * cardScale));
		// FrameLayout params are used because this layout places the image inside a FrameLayout.
		FrameLayout.LayoutParams vml = new FrameLayout.LayoutParams(cardWidth, (int)(cardWidth * cardScale));
		hv.card_7_img.setLayoutParams(vml);
		
		if ("vod".equals(bean.getModule_id()) || "live".equals(bean.getModule_id())) {
			hv.card_7_playBtn.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the play badge's space in the layout when it is
			// hidden.
			hv.card_7_playBtn.setVisibility(View.INVISIBLE);
		}
		hv.card_7_layout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				goDetail(bean);
				setReadedText(hv.card_7_text1, bean, true);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);		
	}
	
	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void addCard_8_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_8, null);
		getCard_8_Views(hv, view);
		
		if(isInnerTip){
			// These 15 pixels of top padding are not passed through Util.toDip.
			hv.card_item_layout.setPadding(0, 15, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, 0, card_content_side_distance, 0);
		}
		
		final List<CardPicBean> picbean = bean.getChilds_data();
		if (picbean != null && picbean.size() > 0) {
			int columnNum = 4;
			int modelsize = picbean.size();
			// Column rule: a multiple of 5 gives 5 columns, 1 to 4 items give one column each, 6
			// items give 3, and 7 or more give 4. Examples: 10 gives 5, 6 gives 3, 8 gives 4.
			if(modelsize%5 == 0){
				columnNum = 5;
			}else if(modelsize <= 4){
				columnNum = picbean.size();
			}else if(4 < modelsize && modelsize < 7){
				columnNum = 3;
			}else if(modelsize >= 7){
				columnNum = 4;
			}
			int rownum; //  行数
			// This is a ceiling division. For example, 7 items in 4 columns need 2 rows.
			if(picbean.size()%columnNum == 0){
				rownum = picbean.size()/columnNum;
			}else{
				rownum = picbean.size()/columnNum + 1;
			}
			// 计算每个item宽度
			int itemWidth = (int) ((cardWidth-(columnNum-1)*10*Variable.DESITY)/columnNum*moduleIconPercent);
			CardGridAdapter gAdapter = new CardGridAdapter(mContext, module_data, picbean, itemWidth, moduleIconPercent);
			hv.card_8_gridview.setNumColumns(columnNum);
			hv.card_8_gridview.setAdapter(gAdapter);
			// The grid height is set to fit every row, each as tall as itemWidth plus 5 dip, so
			// the grid never needs to scroll on its own.
			hv.card_8_gridview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (Util.toDip(5)+itemWidth)*rownum));
			hv.card_8_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The click position indexes straight into picbean, the same list the grid
					// adapter was built from.
					CardPicBean bean = picbean.get(position);
					goDetailByPicItem(bean);
				}

			});
			showTopView(hv, isFirst, hasTitle, isInnerTip);
			holder.cardContent.addView(view);
		}
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_12_Layout(CardViewHolder holder, CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_12, null);
		getCard_12_Views(hv, view);
		
		String week = "";
		try {
			// The weekday comes from today's date. If the conversion fails, the field stays empty.
			week = DataConvertUtil.dayForWeek(DataConvertUtil.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stored location city is shown first. initWeather replaces it when weather data
		// arrives.
		hv.card_12_city.setText(Variable.LOCATION_CITY_NAME);
		hv.card_12_week.setText(week);

		initWeather(hv.card_12_city, hv.card_12_temperature, hv.card_12_weatherdetails, hv.card_12_weathericon);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goWeather(hv);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);		
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_17_Layout(CardViewHolder holder,final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_17, null);
		getCard_17_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
		}
		
		int tCount;
		if(bean.getChilds_data()==null){
			tCount = 0;
		}else{
			tCount = bean.getChilds_data().size();
		}
		// With no children the method returns before the view is added, so this item takes no
		// space in the card. The padding set above is lost with it.
		if(tCount == 0)
			return;
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tCount; i++) {
			titles.add(bean.getChilds_data().get(i).getTitle());
		}
		
		SlideImageView slideImageView = new SlideImageView(mContext, module_data, cardWidth, (int) (cardWidth * cardScale));
		// Images are not loaded here. The slider calls back with a page position, and
		// initImageView loads that page.
		slideImageView.setPageIndicator(1)
			.setTitles(titles)
			.setImages(tCount, new SlideImageView.LoadImageCallback() {

				@Override
				public void loadImage(int pos, SlideImageViewItem slideItem) {
					initImageView(bean.getChilds_data(), pos, slideItem);
				}
			})
			.show();
		hv.card_item_layout.addView(slideImageView);
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);
	}
	
	/**
	 * Builds the stock row, whose three entries are filled later by getStackData's response. No
	 * padding is set here.
	 */
	private void addCard_19_Layout(CardViewHolder holder,final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip){
		final ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_19,null);
		getCard_19_Views(hv, view);
		getStackData(hv);
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);
	}
	
	/**
	 * Each getCard_N_Views method copies the views that style N uses into the holder. Fields the
	 * style does not use stay null.
	 */
	private void getCard_1_Views(ContentViewHolder vh, View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_1_layout = (LinearLayout) view.findViewById(R.id.card_1_layout);
		vh.card_1_text = (TextView) view.findViewById(R.id.card_1_text);
		vh.card_1_img = (ImageView) view.findViewById(R.id.card_1_img);
		vh.card_1_playBtn = (ImageView) view.findViewById(R.id.card_1_video_playbtn);
	}
	
	private void getCard_2_Views(ContentViewHolder vh, View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_2_layout = (LinearLayout) view.findViewById(R.id.card_2_layout);
		vh.card_2_text = (TextView) view.findViewById(R.id.card_2_text);					
		vh.card_2_img = (ImageView) view.findViewById(R.id.card_2_img);
		vh.card_2_module_lab_moduletext = (TextView) view.findViewById(R.id.card_2_module_lab_moduletext);
		vh.card_2_playBtn =  (ImageView) view.findViewById(R.id.card_2_video_playbtn);
	}
	
	private void getCard_3_Views(ContentViewHolder vh, View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_3_layout = (LinearLayout) view.findViewById(R.id.card_3_layout);
		vh.card_3_text = (TextView) view.findViewById(R.id.card_3_text);					
		vh.card_3_img = (ImageView) view.findViewById(R.id.card_3_img);
		vh.card_3_module_lab_moduletext = (TextView) view.findViewById(R.id.card_3_module_lab_moduletext);
		vh.card_3_playBtn =  (ImageView) view.findViewById(R.id.card_3_video_playbtn);
	}
	
	private void getCard_4_Views(ContentViewHolder vh, View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_4_layout = (LinearLayout) view.findViewById(R.id.card_4_layout);
		vh.card_4_text = (TextView) view.findViewById(R.id.card_4_text);	
		vh.card_4_img1 = (ImageView) view.findViewById(R.id.card_4_img1);
		vh.card_4_img2 = (ImageView) view.findViewById(R.id.card_4_img2);
		vh.card_4_img3 = (ImageView) view.findViewById(R.id.card_4_img3);
	}
	
	private void getCard_5_Views(ContentViewHolder vh, View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_5_layout = (LinearLayout) view.findViewById(R.id.card_5_layout);
		vh.card_5_text1 = (TextView) view.findViewById(R.id.card_5_text1);
		vh.card_5_text2 = (TextView) view.findViewById(R.id.card_5_text2);
	}
	
	private void getCard_6_Views(ContentViewHolder vh, View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_6_layout = (LinearLayout) view.findViewById(R.id.card_6_layout);
		vh.card_6_img = (ImageView) view.findViewById(R.id.card_6_img);
	}
	
	private void getCard_7_Views(ContentViewHolder vh, View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_7_layout = (LinearLayout) view.findViewById(R.id.card_7_layout);
		vh.card_7_img = (ImageView) view.findViewById(R.id.card_7_img);
		vh.card_7_playBtn =  (ImageView) view.findViewById(R.id.card_7_video_playbtn);
		vh.card_7_text1 = (TextView) view.findViewById(R.id.card_7_text1);
		vh.card_7_text2 = (TextView) view.findViewById(R.id.card_7_text2);
	}
	
	private void getCard_8_Views(ContentViewHolder vh, View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_8_layout = (LinearLayout) view.findViewById(R.id.card_8_layout);
		vh.card_8_gridview = (GridView) view.findViewById(R.id.card_gridview);
	}
	
	private void getCard_12_Views(ContentViewHolder vh, View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_12_layout = (LinearLayout) view.findViewById(R.id.card_12_layout);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		
		vh.card_12_city = (TextView) view.findViewById(R.id.card_12_city);
		vh.card_12_week = (TextView) view.findViewById(R.id.card_12_week);
		vh.card_12_temperature = (TextView) view.findViewById(R.id.card_12_temperature);
		vh.card_12_weatherdetails = (TextView) view.findViewById(R.id.card_12_weatherdetails);
		vh.card_12_weathericon = (ImageView) view.findViewById(R.id.card_12_weathericon);
	}
	
	/**
	 * Style 17 needs only the spacer and the container, because its slider is created in code and
	 * added to the container.
	 */
	private void getCard_17_Views(ContentViewHolder vh, View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
	}
	
	/**
	 * No top view is looked up here, so mTopView stays null and showTopView leaves this style
	 * alone.
	 */
	private void getCard_19_Views(ContentViewHolder vh, View view){
		vh.card_19_layout = (LinearLayout) view.findViewById(R.id.card_18_layout);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_stock1_name = (TextView) view.findViewById(R.id.card_stock1_name);
		vh.card_stock1_num = (TextView) view.findViewById(R.id.card_stock1_num);
		vh.card_stock1_range = (TextView) view.findViewById(R.id.card_stock1_range);
		vh.card_stock2_name = (TextView) view.findViewById(R.id.card_stock2_name);
		vh.card_stock2_num = (TextView) view.findViewById(R.id.card_stock2_num);
		vh.card_stock2_range = (TextView) view.findViewById(R.id.card_stock2_range);
		vh.card_stock3_name = (TextView) view.findViewById(R.id.card_stock3_name);
		vh.card_stock3_num = (TextView) view.findViewById(R.id.card_stock3_num);
		vh.card_stock3_range = (TextView) view.findViewById(R.id.card_stock3_range);
	}
	
	/**
	 * The header layout also has a card_topview, but addHeaderLayout never changes its visibility.
	 */
	private void getHeaderViews(ContentViewHolder vh, View view) {
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.headerLayout = (RelativeLayout) view.findViewById(R.id.card_header_layout);
		vh.header_text = (TextView) view.findViewById(R.id.home_card_header_text);
		vh.header_more = (ImageView) view.findViewById(R.id.home_card_header_more);
	}

	/**
	 * Holds a row's two containers. cardContentMain receives the card padding, and cardContent's
	 * child count marks whether the row has been filled.
	 */
	static class CardViewHolder{
		LinearLayout cardContentMain;
		LinearLayout cardContent; 
	}
	
	/**
	 * A new instance is created for every sub-view that is inflated. Only the fields for the
	 * matching style and the header are assigned.
	 */
	static class ContentViewHolder{
		// 1
		LinearLayout card_1_layout;
		TextView card_1_text;
		ImageView card_1_img;
		ImageView card_1_playBtn;
		// 2
		LinearLayout card_2_layout;
		TextView card_2_text;
		ImageView card_2_img;
		TextView card_2_module_lab_moduletext;
		ImageView card_2_playBtn;
		// 3
		LinearLayout card_3_layout;
		TextView card_3_text;
		ImageView card_3_img;
		TextView card_3_module_lab_moduletext;
		ImageView card_3_playBtn;
		// 4
		LinearLayout card_4_layout;
		TextView card_4_text;
		ImageView card_4_img1;
		ImageView card_4_img2;
		ImageView card_4_img3;
		// 5
		LinearLayout card_5_layout;
		TextView card_5_text1;
		TextView card_5_text2; 
		// 6 
		LinearLayout card_6_layout;
		ImageView card_6_img;
		// 7
		LinearLayout card_7_layout;
		TextView card_7_text1;
		TextView card_7_text2;
		ImageView card_7_img;
		ImageView card_7_playBtn;
		// 8
		LinearLayout card_8_layout;
		GridView card_8_gridview;
		// 10
		RelativeLayout footerLayout;
		TextView footer_lab_text;
		TextView footer_lab_moudletext;
		
		// 12
		LinearLayout card_12_layout;
		TextView card_12_city;
		TextView card_12_week;
		ImageView card_12_weathericon;
		TextView card_12_temperature;
		TextView card_12_weatherdetails;
		// 17 滑动小图
		LinearLayout card_17_layout;
		ChildViewPager card_17_pagerview;
		TextView card_17_point;
		// 19 股票行情
		LinearLayout card_19_layout;
		TextView card_stock1_name;
		TextView card_stock1_num;
		TextView card_stock1_range;
		TextView card_stock2_name;
		TextView card_stock2_num;
		TextView card_stock2_range;
		TextView card_stock3_name;
		TextView card_stock3_num;
		TextView card_stock3_range;

		// header
		TextView header_text;
		RelativeLayout headerLayout;
		ImageView header_more;
		RelativeLayout  card_item_layout;
		
		View mTopView;
	}
	
	/**
	 * Colours a title as read or unread through a Handler posted on the calling thread. The
	 * runnable is always posted, so even the undelayed case takes effect later.
	 */
	private void setReadedText(final TextView text, final CardItemBean bean, boolean delayed) {
		int time = 0;
		if(delayed)	{
			time = 500;
		}
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// An item counts as read if its bean says so or its content id is in the shared
				// READED_ITEM_IDS collection.
				if (bean.isRead() || Variable.READED_ITEM_IDS.contains(bean.getContent_id())) {
					text.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
				} else {
					text.setTextColor(0xFF333333);
				}
			}
		}, time);
	}
	
	/**
	 * Hides the spacer above the first item of a card that has a header, and above every item when
	 * the inner edge is on. In all other cases the spacer shows. A null spacer is skipped.
	 */
	private void showTopView(ContentViewHolder hv, boolean isFirst, boolean hasTitle, boolean isInnerTip){
		if (hv.mTopView != null) {
			if (hasTitle && isFirst) {
				hv.mTopView.setVisibility(View.GONE);
			} else if(isInnerTip){
				hv.mTopView.setVisibility(View.GONE);
			} else{
				hv.mTopView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Opens an item by building a default link from its module id with the content id as "id", and
	 * passes the item's outlink alongside it.
	 */
	private void goDetail(final CardItemBean bean) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", bean.getContent_id());
		String defaulOutLink = Go2Util.join(bean.getModule_id(), "", map);
		Go2Util.goTo(mContext, defaulOutLink, bean.getOutlink(), "",null);
		// The read state is saved under "news" in a posted runnable after navigation starts.
		// notifyDataSetChanged does not rebuild rows that are already filled, so the title colour
		// changes only through setReadedText.
		new Handler().post(new Runnable() {  
			@Override
			public void run() {
				ReadedUtil.saveReaded(fdb,"news", bean.getContent_id());
				notifyDataSetChanged();
				}
			});
	}
	/**
	 * The more link and picture links are opened with an empty default link, so only the given
	 * outlink is passed.
	 */
	private void goDetailByMore(String morelink) {
		Go2Util.goTo(mContext, "", morelink, "", null);
	}
	
	private void goDetailByPicItem(CardPicBean bean) {
		Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
	}
	
	private void goWeather(ContentViewHolder hv) {
		// The holder argument is not read. The target is always the "Weather" page of the weather
		// module.
		Go2Util.goTo(mContext, Go2Util.join("weather", "Weather", null), "", "", null);
	}

	/**
	 * Requests weather through WeatherProcessor and fills the row's text views from the first
	 * entry in the list it returns.
	 */
	private void initWeather(final TextView city, final TextView temperature, final TextView brief, final ImageView weathericon) {
		new WeatherProcessor().getWeather(fdb, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only message codes 1 and 3 update the views. Any other code is ignored, and so
				// is an empty list.
				switch (msg.what) {
					case 1:
					case 3: {
						List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;
						if (data_list != null && data_list.size() > 0) {
							WeatherBean bean = data_list.get(0);
							city.setText(bean.getCity_name());
							temperature.setText(bean.getTemp_range());
							brief.setText(bean.getWeather_brief());
							String s = "";
							// The icon loads only when the first image URL is non-empty. The
							// loader receives card_weather_weather_img as its placeholder and a 50
							// by 50 dip target size.
							if(bean.getImage_url_list()!=null && bean.getImage_url_list().size()>0){
								s = bean.getImage_url_list().get(0);
							}
							if(!TextUtils.isEmpty(s))
								ImageLoaderUtil.loadingImg(mContext, s, weathericon, R.drawable.card_weather_weather_img, Util.toDip(50), Util.toDip(50));
						}
						break;
					}
				}
			};
		});
	}

	/**
	 * Fills one slider page. An empty URL shows the loading_400 placeholder instead of making a
	 * request.
	 */
	private void initImageView (final List<CardPicBean> childs_data, final int pos, SlideImageViewItem slideItem) {
		ImageView imageView = slideItem.getImageView();
		String imgurl = childs_data.get(pos).getUrl();
		if (!TextUtils.isEmpty(imgurl)) {
			ImageLoaderUtil.loadingImg(mContext, imgurl, imageView, ImageLoaderUtil.loading_400, cardWidth, (int) (cardWidth * cardScale));
		} else {
			imageView.setImageResource(ImageLoaderUtil.loading_400);
		}
		imageView.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				// The picture is looked up from the list when the click happens, using the page
				// position captured for this page.
				CardPicBean bean = childs_data.get(pos);
				goDetailByPicItem(bean);
			}
		});
	}
	
	/**
	 * Requests the stock data from the "stock" entry of api_data, with an empty string as the
	 * fallback. No error listener is passed.
	 */
	private void getStackData(final ContentViewHolder holder) {
		String url = ConfigureUtils.getMultiValue(api_data, "stock", "");
		DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				List<StackBean> stackList = CardJosnUtil.parseStack(response);
				// The three rows are filled only when the response parses into exactly three
				// entries. Any other count leaves the row unchanged.
				if (stackList == null || stackList.size() != 3)
					return;
				setStockView(holder.card_stock1_name, holder.card_stock1_num, holder.card_stock1_range, stackList.get(0));
				setStockView(holder.card_stock2_name, holder.card_stock2_num, holder.card_stock2_range, stackList.get(1));
				setStockView(holder.card_stock3_name, holder.card_stock3_num, holder.card_stock3_range, stackList.get(2));
			}
		}, null);
	}
	
	/**
	 * Writes one stock entry into its three views. Price and range are coloured red when getRise
	 * is true and green otherwise.
	 */
	private void setStockView(TextView name, TextView price, TextView range, StackBean bean) {
		name.setText(bean.getName());
		price.setText(bean.getNowPrice());
		range.setText(bean.getRange());
		if (bean.getRise()) {
			price.setTextColor(Color.parseColor("#fe3232"));
			range.setTextColor(Color.parseColor("#fe3232"));
		} else {
			price.setTextColor(Color.parseColor("#06a95a"));
			range.setTextColor(Color.parseColor("#06a95a"));
		}
	}
	
}
