/*
 * Shows a twelve-entry zodiac picker as a full-width grid, highlights the entry chosen last time,
 * and returns the new choice to the caller. onCreate opens the FinalDb database and reads the
 * saved position stored under GET_ASTROLOGY_URL into index. The adapter compares each row's
 * position with index to choose between the normal and the active image. A tap saves the position,
 * puts it and its name into the launching Intent and finishes with RESULT_OK. A touch that reaches
 * the activity closes it without a result.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

public class AstrologyActivity extends Activity {
	private GridView mGridView;
	/**
	 * Database key under which the chosen grid position is saved as a string.
	 */
	public static final String GET_ASTROLOGY_URL = "getAstrology";// 数据库中存储的字段名(星座)
	/**
	 * Stays 0 when nothing is saved, so the first entry is highlighted on first use.
	 */
	private int index;
	private DBListBean bean;// 数据库bean
	// 星座名称
	private String[] names = { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座", "摩羯座" };

	// 普通的图片id
	private int[] imgs = { R.drawable.weather_astrology_custom_1_2x, R.drawable.weather_astrology_custom_2_2x,
			R.drawable.weather_astrology_custom_3_2x, R.drawable.weather_astrology_custom_4_2x,
			R.drawable.weather_astrology_custom_5_2x, R.drawable.weather_astrology_custom_6_2x,
			R.drawable.weather_astrology_custom_7_2x, R.drawable.weather_astrology_custom_8_2x,
			R.drawable.weather_astrology_custom_9_2x, R.drawable.weather_astrology_custom_10_2x,
			R.drawable.weather_astrology_custom_11_2x, R.drawable.weather_astrology_custom_12_2x };
	// 选中的图片id
	private int[] imgs2 = { R.drawable.weather_astrology_custom_1_active_2x,
			R.drawable.weather_astrology_custom_2_active_2x, R.drawable.weather_astrology_custom_3_active_2x,
			R.drawable.weather_astrology_custom_4_active_2x, R.drawable.weather_astrology_custom_5_active_2x,
			R.drawable.weather_astrology_custom_6_active_2x, R.drawable.weather_astrology_custom_7_active_2x,
			R.drawable.weather_astrology_custom_8_active_2x, R.drawable.weather_astrology_custom_9_active_2x,
			R.drawable.weather_astrology_custom_10_active_2x, R.drawable.weather_astrology_custom_11_active_2x,
			R.drawable.weather_astrology_custom_12_active_2x, };
	private FinalDb fdb;// 数据库框架的核心工具类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.astrology_layout);
		try {
			// onUpgrade is empty, so a change of DATABASE_VERSION runs no migration here. If
			// create throws, the exception is only printed.
			fdb = FinalDb.create(this, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION,
					new FinalDb.DbUpdateListener() {
						@Override
						public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		setLayoutparams();// 设置布局参数

		mGridView = (GridView) findViewById(R.id.grid);
		// 查找上次选择的星座
		bean = Util.find(fdb, DBListBean.class, GET_ASTROLOGY_URL);
		// The stored data is the position string written by the click handler. For example, "4"
		// gives index 4, and the fifth image is shown in its active form.
		if (bean != null)
			index = Integer.parseInt(bean.getData());

		setAdapter();// 设置适配器
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 保存用户选中的星座
				Util.save(fdb, DBListBean.class, "" + position, GET_ASTROLOGY_URL);
				// 将结果返回给上级activity
				Intent intent = getIntent();
				intent.putExtra("index", position);
				intent.putExtra("value", names[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 设置适配器并显示
	 */
	private void setAdapter() {
		mGridView.setAdapter(new BaseAdapter() {

			@SuppressLint("InflateParams") @Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.pop_window_item, null);
				ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
				TextView name = (TextView) convertView.findViewById(R.id.item_name);
				// 如果用户选中该星座，则加载另一张图片
				if (position == index) {
					img.setImageResource(imgs2[position]);
				} else {
					img.setImageResource(imgs[position]);
				}
				name.setText(names[position]);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Nothing reads items here; the click handler uses the position directly.
				return null;
			}

			@Override
			public int getCount() {
				// names, imgs and imgs2 are indexed by the same position, so all three arrays must
				// keep the same order and length.
				return names.length;
			}
		});
	}

	/**
	 * 屏幕任意位置事件监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the grid does not consume closes the picker without setResult, so the caller
		// gets the default canceled result.
		finish();
		return true;
	}
	
	/**
	 * 设置布局参数
	 */
	private void setLayoutparams(){
		WindowManager manager = getWindowManager();
		Display d = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only the width is set, to the full display width; the height keeps its layout value.
		lp.width = d.getWidth();
		getWindow().setAttributes(lp);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after every finish, both from a tap and from a touch, so the picker closes with no
		// transition animation.
		overridePendingTransition(0, 0);
	}
}
