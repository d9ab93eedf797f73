/*
 * Shows the saved query records kept locally through FinalDb as a pull-to-refresh list, and has
 * buttons that open the add screen. Each onResume calls onRefresh, which after 300 ms reloads
 * dbRecordList from the database ordered by "time". The adapter reads that same list, so clearing
 * it, refilling it and notifying the adapter updates the rows. A row tap opens "WeiZhangRecord"
 * with the record's fields in a Bundle. A long press asks for confirmation, deletes every record
 * with that hphm and reloads. getContentView runs initView before setListener because setListener
 * uses mAddCar.
 */
package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.WeiZhangHistoryBean;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.ui.views.xlistview.XListView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class WeiZhangFragment extends BaseSimpleFragment implements IXListViewListener {

	private LayoutInflater mInflater;
	private XListView mListView;
	private Button mAddCar;
	private WeiZhangHistoryAdapter adapter;
	/**
	 * onRefresh uses this handler to delay the database reload.
	 */
	private Handler handler = new Handler();
	/**
	 * The adapter holds this same object; getDataFromDB clears and refills it in place, so the
	 * adapter always sees the current records.
	 */
	private List<WeiZhangHistoryBean> dbRecordList = new ArrayList<>();
	
	private RelativeLayout mEmptyView;
	private FrameLayout mContentLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		// The inflater is stored because addFooter and the row adapter inflate their views with it
		// later.
		mContentView = inflater.inflate(R.layout.weizhang_layout, null);
		mInflater = inflater;
		initBaseViews(mContentView);
		initView();
		setListener();
		return mContentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}
	
	/**
	 * Set in initView before addFooter runs, so the footer button gets the same configured color
	 * as mAddCar; "#ffffff" is passed as the fallback value.
	 */
	private String but_color;
	private void initView() {
		mAddCar = (Button) mContentView.findViewById(R.id.weizhang_addbut);
		but_color = ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "#ffffff");
		if (!TextUtils.isEmpty(but_color)) {
			mAddCar.setBackgroundColor(ConfigureUtils.parseColor(but_color));
		}
		
		mContentLayout = (FrameLayout) mContentView.findViewById(R.id.content_layout);
		mEmptyView = (RelativeLayout) mContentView.findViewById(R.id.weizhang_emptylayout);
		
		mListView = (XListView) mContentView.findViewById(R.id.xlistview);
		mListView.init(0, 0);
		// The footer is added before setAdapter, which older Android ListView versions require.
		addFooter();
		mListView.setXListViewListener(this);
		mListView.showRefreshProgress((int)(Variable.DESITY*60));
		adapter = new WeiZhangHistoryAdapter(dbRecordList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.showRefreshProgress((int)(Variable.DESITY*60));
		// onLoadMore is empty, so only pull-to-refresh and onResume reload the list.
		mListView.setPullLoadEnable(false);
	}
	
	private void addFooter() {
		View mFooterView = mInflater.inflate(R.layout.weizhang_listfooter, null);
		Button mAddCaBut = (Button) mFooterView.findViewById(R.id.weizhang_addbut);
		if (!TextUtils.isEmpty(but_color)) {
			mAddCaBut.setBackgroundColor(ConfigureUtils.parseColor(but_color));
		}
		mListView.addFooterView(mFooterView);
		mAddCaBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer button and mAddCar open the same "WeiZhangAdd" screen with no bundle.
				Go2Util.startDetailActivity(mContext, sign, "WeiZhangAdd", null,null);
			}
		});
	}
	
	private void setListener() {
		mAddCar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Go2Util.startDetailActivity(mContext, sign, "WeiZhangAdd", null,null);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to this fragment reloads from the database, so records added or deleted on
		// other screens show up here.
		onRefresh();
	}
	/**
	 * Only the first load shows the progress view; later reloads rely on the list's own refresh
	 * header.
	 */
	private boolean isFirst = true;
	private void getDataFromDB(){
		if(isFirst){
			showProgressView(true,mContentLayout);
			isFirst = false;
		}
		dbRecordList.clear();
		// Stores the FinalDb in fdb on every load; deleteWeiZhangHistory uses fdb, so at least one
		// load must have run before a delete.
		fdb = FinalDb.create(getActivity());
		// Records come back sorted by the "time" column.
		dbRecordList.addAll(fdb.findAll(WeiZhangHistoryBean.class,"time"));
		// Zero records hide the list and show the empty view; otherwise the adapter is notified
		// and the list replaces the empty view.
		if (dbRecordList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else {
			adapter.notifyDataSetChanged();
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
		
		// The refresh time is passed as the current epoch milliseconds in string form.
		mListView.setRefreshTime(System.currentTimeMillis()+"");
		mListView.stopRefresh();
		showContentView(true,mContentLayout);
	}
	
	@Override
	public void onRefresh() {
		// Both pull-to-refresh and onResume go through this 300 ms delay before the reload runs.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getDataFromDB();
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {}
	
	private class WeiZhangHistoryAdapter extends BaseAdapter{
		private List<WeiZhangHistoryBean> dbRecordList;
		
		public WeiZhangHistoryAdapter(List<WeiZhangHistoryBean> dbRecordList) {
			this.dbRecordList = dbRecordList;
		}
		
		@Override
		public int getCount() {
			return dbRecordList.size();
		}

		@Override
		public Object getItem(int position) {
			return dbRecordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.weizhang_list_item, null);
				holder.mPhoto = (ImageView) convertView.findViewById(R.id.weizhang_list_itemiv);
				holder.mCarNo = (TextView) convertView.findViewById(R.id.weizhang_list_itemname);
				holder.mInfo = (TextView) convertView.findViewById(R.id.weizhang_list_iteminfo);
				holder.mMoney = (TextView) convertView.findViewById(R.id.weizhang_list_itemmoney);
				holder.mFen = (TextView) convertView.findViewById(R.id.weizhang_list_itemfen);
				holder.mMark = (ImageView) convertView.findViewById(R.id.weizhang_list_itemmark);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			final  WeiZhangHistoryBean bean = dbRecordList.get(position);
			// A recycled row may still show another car's photo; a record without one shows the default.
			holder.mPhoto.setImageResource(R.drawable.weizhang_photo_default);
			// The literal string "null" is treated the same as an empty path.
			if (!TextUtils.isEmpty(bean.getFilepath()) && !"null".equals(bean.getFilepath())) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				// If Util.getBitMapFromFile returns null, the default image set above stays in
				// place.
				Bitmap bitmap = Util.getBitMapFromFile(bean.getFilepath());
				if (bitmap!=null) {
					holder.mPhoto.setImageBitmap(bitmap);
				}
			}
			// A blank or "null" note falls back to car_province followed by hphm as the row title.
			if (TextUtils.isEmpty(bean.getNote()) | "null".equals(bean.getNote())) {
				holder.mCarNo.setText(bean.getCar_province()+bean.getHphm());
			}else {
				holder.mCarNo.setText(bean.getNote());
			}
			// getHtmlStr wraps the count in a font tag, and Html.fromHtml renders that tag as
			// colored text.
			Spanned sp = Html.fromHtml("未处理违章"+getHtmlStr(bean.getTotal())+"次");
			holder.mInfo.setText(sp);
			String total = bean.getTotal();
			String totalmoney = bean.getTotalmoney();
			String totalfen = bean.getTotalfen();
			// An empty, "null" or "0" amount shows "0"; any other value gets a minus sign, so
			// totalmoney "200" shows "-200". Points follow the same rule below.
			if (TextUtils.isEmpty(totalmoney)|"null".equals(totalmoney)|"0".equals(totalmoney)) {
				totalmoney = "0";
			}else {
				totalmoney = "-"+totalmoney; 
			}
			if (TextUtils.isEmpty(totalfen)|"null".equals(totalfen)|"0".equals(totalfen)) {
				totalfen = "0";
			}else {
				totalfen = "-"+totalfen; 
			}
			holder.mMoney.setText(totalmoney);
			holder.mFen.setText(totalfen);
			// A total that is empty, "0" or "null" gets the first icon and the weizhang_handle
			// color; any other total gets the warning icon and weizhang_unhandle.
			if (TextUtils.isEmpty(total)|"0".equals(total)|"null".equals(total)) {
				holder.mMark.setImageResource(R.drawable.weizhang_icon_good2x);
				holder.mMoney.setTextColor(getResources().getColor(R.color.weizhang_handle));
				holder.mFen.setTextColor(getResources().getColor(R.color.weizhang_handle));
			}else {
				holder.mMark.setImageResource(R.drawable.weizhang_icon_jinggao2x);
				holder.mMoney.setTextColor(getResources().getColor(R.color.weizhang_unhandle));
				holder.mFen.setTextColor(getResources().getColor(R.color.weizhang_unhandle));
			}
			
			// Both listeners are set again on each bind, so a recycled row always acts on the bean
			// at its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("filepath", bean.getFilepath());
					
					bundle.putString("city", bean.getCity());
					bundle.putString("hpzl", bean.getHpzl());
					bundle.putString("hphm", bean.getHphm());
					bundle.putString("engineno", bean.getEngineno());
					
					bundle.putString("car_province", bean.getCar_province());
					bundle.putString("classno", bean.getClassno());
					bundle.putString("note", bean.getNote());
					bundle.putString("last_date", bean.getLast_date());
					Go2Util.startDetailActivity(mContext, sign, "WeiZhangRecord", null,bundle);
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					MMAlert.showAlert(mContext, null, "提示", "是否删除？", null, null, new MMAlert.OnDialogClick() {
						
						@Override
						public void onOkListener(String content) {
							// Matches on hphm, so every stored record sharing that hphm is
							// deleted, not only this row. The onResume call then reloads the list
							// through onRefresh.
							deleteWeiZhangHistory(bean.getHphm());
							onResume();
						}
						
						@Override
						public void onClickPreListener(EditText et) {}
						
						@Override
						public void onCancelListener(EditText et) {}
					}, true);
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});
			
			return convertView;
		}
		
		/**
		 * Empty or "null" input becomes "0". "0" is wrapped in one font color and any other value
		 * in another, so "3" becomes "<font color=#ee6034>3</font>".
		 */
		private String getHtmlStr(String content){
			if (TextUtils.isEmpty(content)|"null".equals(content)) {
				content = "0"; 
			}
			if ("0".equals(content)) {
				content = "<font color=#9edfc0>"+content+"</font>";
			}else {
				content = "<font color=#ee6034>"+content+"</font>";
			}
			return content;
		}
		
		class ViewHolder{
			ImageView mPhoto;
			TextView mCarNo;
			TextView mInfo;
			TextView mMoney;
			TextView mFen;
			ImageView mMark;
		}
	}
	
	/**
	 * Loads all records without ordering and deletes each one whose hphm equals carno. A null or
	 * empty result deletes nothing.
	 */
	private void deleteWeiZhangHistory(String carno){
		ArrayList<WeiZhangHistoryBean> historylist = (ArrayList<WeiZhangHistoryBean>) fdb.findAll(WeiZhangHistoryBean.class);
		if (historylist!=null&&historylist.size()>0) {
			for (WeiZhangHistoryBean b : historylist) {
				if (carno.equals(b.getHphm())) {
					fdb.delete(b);
				}
			}
		}
		
	}
	
}
