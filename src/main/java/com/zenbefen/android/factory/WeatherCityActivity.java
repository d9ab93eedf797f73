/*
 * Lists the stored weather cities in a drag-sort list where rows can be reordered by dragging
 * their handle and removed by a swipe, and where cities can be added. One list, city_list, is
 * shared by the adapter, the drop and remove listeners and the add result: each change goes into
 * city_list first and is then redrawn with notifyDataSetChanged. onCreate must fill city_list
 * before the adapter is attached, because every adapter call reads it. When the screen pauses, the
 * list in its current order is written back through WeatherProcessor.addAllCities.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.dslv.DragSortController;
import com.zenbefen.android.factory.dslv.DragSortListView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class WeatherCityActivity extends BaseSimpleActivity {
	private DragSortListView mListView;
	private TextView weather_city_tip;
	private LayoutInflater mInflater;
	private DragSortController mController;
	private CityAdapter adapter;
	private List<String> city_list;
	
	public int dragStartMode = 0;
    public boolean removeEnabled = true;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;
    public int removeMode = 1;
    
    private WeatherProcessor weatherProcessor;
	
	/**
	 * The public option fields are read only here, when onCreate builds the controller, so
	 * changing them later does not affect the controller already built.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Moves the row by taking it out and inserting it at the target; insert also redraws
			// the list. Example: [A, B, C] with drop(0, 2) gives [B, C] and then [B, C, A].
			if (from != to) {
				String item = adapter.getItem(from);
				city_list.remove(city_list.get(from));
				adapter.insert(item, to);
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			
			//城市管理中不能删除当前城市
			if(city_list.get(which).equals(Variable.CITY_NAME)){
				showToast(Variable.CITY_NAME + "不允许删除", 0);
				// Nothing was removed, so this redraws the row the swipe had moved away.
				adapter.notifyDataSetChanged();
			}else if(city_list.size() == 1){
				showToast("列表不可为空", 0);
				adapter.notifyDataSetChanged();
			}else{
				// The row leaves the list only when the processor reports 1; any other result
				// leaves the list unchanged and the swiped row is drawn again.
				int res = weatherProcessor.delCity(city_list.get(which));
				if(res == 1){
					city_list.remove(city_list.get(which));
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	
	@Override
	@SuppressLint("NewApi")
	protected void onPause() {
		// List.toString gives "[A, B]"; dropping the first and last characters leaves "A, B", the
		// comma-separated text that is stored. An empty list gives "[]" and so stores "".
		String cities = city_list.toString().substring(1, city_list.toString().length() - 1);
		weatherProcessor.addAllCities(cities);
		super.onPause();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city_layout);
		
		weatherProcessor = new WeatherProcessor();
		
		city_list = weatherProcessor.getAllCities();
		// An empty stored list is replaced by the customer cities.
		if(city_list.size() == 0){
			// Falls back to the customer cities when nothing is stored yet.
			city_list = weatherProcessor.getCustomerCities();
		}

		mInflater = getLayoutInflater();
		mListView = (DragSortListView) findViewById(R.id.listView2);
		weather_city_tip = (TextView) findViewById(R.id.weather_city_tip);
		// The same controller is both the float view manager and the touch listener, so drags that
		// start on R.id.drag_handle are handled by it.
		mController = buildController(mListView);
		mListView.setFloatViewManager(mController);
		mListView.setOnTouchListener(mController);
		mListView.setDragEnabled(dragEnabled);
		mListView.setDropListener(onDrop);
		mListView.setRemoveListener(onRemove);

		adapter = new CityAdapter();
		mListView.setAdapter(adapter);

	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		
		actionBar.setTitle("城市管理");
		actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		actionBar.addMenu(1, R.drawable.navbar_icon_add_selector);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (1 == mid) {
			// The add screen is started for a result; the city it returns is appended in
			// onActivityResult.
			Go2Util.startDetailActivityForResult(mContext, sign, "WeatherAddCity", null, null, 0);
		}

		if (mid == HogeActionBar.ACTION_VIEW_ID) {
			// RESULT_OK tells the caller that the list may have changed; WeatherFragment rebuilds
			// its city pages when it gets this result for its add request.
			setResult(RESULT_OK);
			this.finish();
			this.overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
		}
	}

	@Override
	protected void left2Right() {
		System.out.println("left2Right");

	}
	@Override
	protected void right2Left() {
		System.out.println("right2Left");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// The added city is read from the "city_name" extra and placed at the end of the list.
			String city_name = data.getStringExtra("city_name");
			city_list.add(city_name);
			adapter.notifyDataSetChanged();
			showToast("添加成功", 102);
		}
	}

	/**
	 * Reads city_list directly instead of holding its own copy, so any change to city_list shows
	 * after notifyDataSetChanged. getItemId returns 0 for every row.
	 */
	private class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return city_list.size();
		}

		@Override
		public String getItem(int position) {
			return city_list.get(position);
		}

		public void insert(String item, int position) {
			city_list.add(position, item);
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is passed in; a recycled row keeps its
			// holder in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.weather_city_item_layout2, null);
				holder.mCityName = (TextView) convertView.findViewById(R.id.city_name);
				holder.mDragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			

			holder.mCityName.setText(city_list.get(position));
			
			//城市管理界面只有一个城市则不提示拖动删除
			if(getCount() == 1){
				holder.mDragHandle.setVisibility(View.GONE);
				// The tip is a single view for the whole screen, so it is switched on or off again
				// each time a row is bound.
				weather_city_tip.setVisibility(View.GONE);
			}else{
				holder.mDragHandle.setVisibility(View.VISIBLE);
				weather_city_tip.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView mCityName;
			ImageView mDragHandle;

		}
	}


}
