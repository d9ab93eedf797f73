/*
 * Shows a list of news items as a grid of image tiles. Each tile opens the item's detail target
 * when tapped. initData picks a column count from the list size, sizes the GridView height to fit
 * every row, and then attaches a GridAdapter that reads the same list and columnNum fields.
 * initData must run before the grid has an adapter, because setData is only reached from there.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardItemView extends FrameLayout {
	private GridView gridView;
	private List<NewsBean> list;
	/**
	 * Starts at 3, and initData overwrites it only in some branches. A size that matches no branch
	 * keeps the value left from the last call, which is 3 on the first call.
	 */
	int columnNum = 3;
	Context context;

	public CardItemView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {

		// The layout is inflated without a parent and then added, so its root layout params are
		// not applied from the XML.
		View child = LayoutInflater.from(context).inflate(R.layout.card_item_view, null);
		gridView = (GridView) child.findViewById(R.id.grid_view);
		addView(child);

	}

	public void initData(List<NewsBean> list) {
		this.list = list;
		// A null or empty list changes nothing: the previous column count, height and adapter stay
		// as they were.
		if (list != null && list.size() > 0) {
			// Up to 4 items go on one row. Multiples of 5 use 5 columns, and exactly 6 items use
			// 3. For example, 10 items give 5 columns, while 7 items keep the current columnNum.
			if (list.size() <= 4) {
				columnNum = list.size();
			} else {
				if (list.size() % 5 == 0) {
					columnNum = 5;
				} else {
					if (list.size() == 6) {
						columnNum = 3;
					}
				}
			}
			gridView.setNumColumns(columnNum);
			int rows;
			// Rounds up, so a partial last row still gets a full row. For example, 7 items in 3
			// columns give 7/3+1 = 3 rows.
			if (list.size() % columnNum == 0) {
				rows = list.size() / columnNum;
			} else {
				rows = list.size() / columnNum + 1;
			}
			// Height is 65 per row plus a 10 gap above, between and below the rows, all through
			// Util.toDip. For example, 3 rows give 3*65 + 4*10 = 235.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(65) * rows + (rows + 1) * Util.toDip(10));
			gridView.setLayoutParams(lp);
			setData();
		}
	}

	private void setData() {

		if (list != null && list.size() > 0) {
			GridAdapter adapter = new GridAdapter();
			gridView.setAdapter(adapter);
		}
	}

	/**
	 * Reads the outer list and columnNum live, so changing those fields changes what the adapter
	 * reports.
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Reuses the holder stored in a recycled row's tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.card_grid_item, null);
				holder.divider = convertView.findViewById(R.id.card_item_line);
				holder.img = (ImageView) convertView.findViewById(R.id.card_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final NewsBean bean = list.get(position);
			// Every bean must carry a non-null image, because url is read without a check.
			ImageLoaderUtil.loadingImg(context, bean.getImg().url, holder.img, Util.toDip(40), Util.toDip(65));
			holder.img.setPadding(0, Util.toDip(10), 0, 0);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, Util.toDip(55));
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// The right-hand divider is hidden after the last item and after the last tile of each
			// row. For example, with 3 columns, positions 2 and 5 have none.
			if (position == list.size() - 1 || (position + 1) % columnNum == 0) {
				holder.divider.setVisibility(View.GONE);
			} else {
				// Sets a 1-wide vertical line, centred and pinned to the right edge, before making
				// it visible again, because recycled rows may have hidden it.
				holder.divider.setLayoutParams(lp);
				holder.divider.setVisibility(View.VISIBLE);
			}

			// The bean is captured per row, so each click sends that row's id, title and
			// content_fromid to Go2Util along with its outlink.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> map = new HashMap<>();
					map.put("id", bean.getId());
					map.put("title", bean.getTitle());
					map.put("content_fromid", bean.getContent_fromid());
					Go2Util.goTo(context, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", null);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			View divider;
		}
	}

}
