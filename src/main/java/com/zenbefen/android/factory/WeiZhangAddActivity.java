/*
 * Collects a vehicle's details (region, plate number, vehicle type, engine and chassis numbers, an
 * optional photo and a note), validates them, and hands them in a Bundle to the "WeiZhangRecord"
 * detail screen. On creation it reads configured defaults, fills the form, loads cached province
 * data from the local database, then refreshes that data and the per-city field rules from the
 * network. The engine and chassis limits are strings shared by setInputType, getCityParams and
 * saveInfo: "0" hides and skips a field, "-1" needs any non-empty value, and any other value needs
 * exactly that many characters. Region, vehicle type and photo pickers answer through
 * onActivityResult, while a chosen city arrives by broadcast and triggers a new rule request.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.WeiZhangCityBean;
import com.zenbefen.android.factory.bean.WeiZhangCityParamsBean;
import com.zenbefen.android.factory.bean.WeizhangBaseBean;
import com.zenbefen.android.factory.bean.WeizhangBaseList;
import com.zenbefen.android.factory.bean.WeizhangHpzlBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.HandlerImage;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WeiZhangAddActivity extends BaseSimpleActivity {

	private View mContentView;
	private TextView mPhoto;// 拍照
	private TextView mCity;// 所在城市
	private ImageView mCityArr;// 所在城市箭头
	private TextView mArea;// 所在地区
	private TextView mCarType;// 车辆类型
	private EditText mCarNum;// 车牌号
	private EditText mEngNum;// 发动机号
	private EditText mVinNum;// 车辆识别码
	private EditText mNote;// 备注
	private Button mSubmitBut;// 提交按钮
	private TextView mVinText, mEngText;// 车辆识别码,发动机号
	private LayoutInflater mInflater;
	
	private DestoryActivityBR mDestoryActivityBR;
	/**
	 * city is the city code sent to the rules request and the record screen; it starts from the
	 * configured "city_license" value and is replaced by the code of a city received by broadcast.
	 * onlyCity and onlyCar decide whether the city and the region can be changed.
	 */
	private String city,onlyCity, onlyCar, car_province, city_name,city_sign;
	/**
	 * Example: with chassisNumLimit "6", "AB1234" passes the length check and "AB123" fails,
	 * because saveInfo compares the length "5" with "6" as strings.
	 */
	private String chassisNumText, chassisNumLimit;// 车辆识别码
	private String engineNumText, engineNumLimit;// 发动机号
	private LinearLayout	mVinLayout;
	private LinearLayout 	mEngLayout;
	private static final int IMAGE_CAPTURE_CODE = 11;
	private static final int IMAGE_CODE = 21;
	private static final int ABBR_CODE = 31;
	private static final int TYPE_CODE = 41;
	/**
	 * Set when the camera is launched and read back for the IMAGE_CAPTURE_CODE result; being
	 * static, it is shared by every instance of this activity.
	 */
	private static String imgPath;
	private GetCityBR mGetCityBR;
	private WeiZhangCityBean mCityBean;
	/**
	 * Key under which the raw base-data JSON is cached in the local database.
	 */
	public static String BASEDATE = "BASEDATE";
	/**
	 * Broadcast action that makes DestoryActivityBR finish this screen.
	 */
	public static String DESTORYACTBR = "DESTORYACTBR";
	
	private WeizhangBaseList<WeizhangBaseBean> mBaseBean;
	private WeizhangBaseList<WeiZhangCityParamsBean> mBaseCityBean;
	/**
	 * Province names taken from the base data; cleared before every refill so a database load
	 * followed by a network load leaves no duplicates.
	 */
	private ArrayList<String> mCityList = new ArrayList<String>();
	private Map<String, String> mCityMap = new HashMap<String, String>();
	private Cursor cursor;
	/**
	 * Stays empty until a photo is taken or picked; it is shown in mPhoto and passed to the record
	 * screen as "filepath".
	 */
	private String filepath = "";
	private WeizhangHpzlBean	mHpzlBean;
	
	/**
	 * cartype keeps "02" until a vehicle type is picked, and is sent to the record screen as
	 * "hpzl".
	 */
	private String cartype = "02",carno = "", engno = "", vinno = "", note = "";
	/**
	 * go2addActivity finishes every non-null activity held here.
	 */
	public static ArrayList<BaseSimpleActivity> menuList = new ArrayList<BaseSimpleActivity>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		mContentView = mInflater.inflate(R.layout.weizhang_addlayout, null);
		setContentView(mContentView);
		// initData must run before initView, which reads the configured strings to fill labels,
		// colours and hints; initBR comes last, after the views the receivers update exist.
		initData();
		initView();
		setListener();				
		initBR();
	}
	
	private void initData(){
		// Each value is read from api_data with a fallback; the label texts fall back to fixed
		// Chinese labels, the rest to an empty string.
		city = ConfigureUtils.getMultiValue(api_data, "city_license", "");
		onlyCity = ConfigureUtils.getMultiValue(api_data, "fix_city", "");
		car_province = ConfigureUtils.getMultiValue(api_data, "city_alias", "");
		onlyCar = ConfigureUtils.getMultiValue(api_data, "fix_car_license", "");
		city_name = ConfigureUtils.getMultiValue(api_data, "select_city", "");
		city_sign = ConfigureUtils.getMultiValue(api_data, "city_sign", "");
		chassisNumText = ConfigureUtils.getMultiValue(api_data, "chassisNumText", "车辆识别号");
		chassisNumLimit = ConfigureUtils.getMultiValue(api_data, "chassisNumLimit", "");
		engineNumText = ConfigureUtils.getMultiValue(api_data, "engineNumText", "发动机号");
		engineNumLimit = ConfigureUtils.getMultiValue(api_data, "engineNumLimit", "");
	}

	private void initView() {
				
		mPhoto = (TextView) findViewById(R.id.car_photo_editText);
		mCity = (TextView) findViewById(R.id.car_city_tv);
		mCityArr = (ImageView) findViewById(R.id.car_city_arraw);
		mArea = (TextView) findViewById(R.id.car_area_editText);
		mCarType = (TextView) findViewById(R.id.car_style_tv);
		mCarNum = (EditText) findViewById(R.id.car_num_editText);
		mEngText = (TextView) findViewById(R.id.eng_num_tv);
		mEngNum = (EditText) findViewById(R.id.eng_num_editText);
		mVinText = (TextView) findViewById(R.id.vin_num_textview);
		mVinNum = (EditText) findViewById(R.id.vin_num_editText);
		mVinLayout = (LinearLayout) findViewById(R.id.vin_num_layout);
		mEngLayout = (LinearLayout) findViewById(R.id.eng_num_layout);
		mNote = (EditText) findViewById(R.id.car_nick_editText);
		mSubmitBut = (Button) findViewById(R.id.car_add_button);
		
		// Labels keep their layout text unless a non-empty configured label exists.
		if(!TextUtils.isEmpty(engineNumText)){
			mEngText.setText(engineNumText);
		}
		if(!TextUtils.isEmpty(chassisNumText)){
			mVinText.setText(chassisNumText);
		}

		// The submit colour comes from module_data and falls back to white.
		mSubmitBut.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
		
		// onlyCity "0" marks the city as changeable, shown by a visible arrow and black text; any
		// other value greys the text with the weizhang_text colour.
		if ("0".equals(onlyCity)) {
			mCityArr.setVisibility(View.VISIBLE);
			mCity.setTextColor(Color.BLACK);
		} else {
			mCityArr.setVisibility(View.INVISIBLE);
			mCity.setTextColor(getResources().getColor(R.color.weizhang_text));
		}
		
		// onlyCar only changes the region text colour here; whether its picker opens is decided in
		// the click handler.
		if ("0".equals(onlyCar)) {
			mArea.setTextColor(Color.BLACK);
		} else {
			mArea.setTextColor(getResources().getColor(R.color.weizhang_text));
		}
		mCity.setText(city_name);
		mArea.setText(car_province);
		// The plate field is pre-filled with the configured prefix and the cursor placed after it,
		// so typing appends to the prefix.
		mCarNum.setText(city_sign);
		mCarNum.setSelection(city_sign.length());
		
		// Runs before the network replies, so the configured limits apply until getCityParams
		// overwrites them.
		setInputType();		
		// The cached data gives an immediate province list; the network reply then overwrites and
		// re-caches it, and the rules reply arrives on its own.
		getDataFromDB();
		getDataFromNet();		
		getCityParams();
	}
	
	/**
	 * 设置actionBar标题
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("添加信息");
	}

	/**
	 * 菜单点击
	 */
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {

		case HogeActionBar.ACTION_VIEW_ID:
			left2Right();
			break;

		}
	}
	
	private void setListener(){
		
		mPhoto.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				showPicPicker();
			}
		});
		mSubmitBut.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				saveInfo();
			}
		});
		mCarType.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				// The chosen type comes back in onActivityResult under TYPE_CODE.
				Go2Util.startDetailActivityForResult(mContext, sign, "WeiZhangType", null, bundle, TYPE_CODE);
				
			}
		});
		
		mArea.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				// Any value other than "1" opens the province picker, with the base data passed in
				// the shared bundle under "ABBR"; the choice returns under ABBR_CODE.
				if(!"1".equals(onlyCar)){
					bundle.putSerializable("ABBR", mBaseBean);
					Go2Util.startDetailActivityForResult(mContext, sign, "WeiZhangProvince", null, bundle,ABBR_CODE);
				}else {
					showToast("目前还未支持其他地区车辆查询", 0);
				}
				
			}
		});
		mCity.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// The picker opens when onlyCity is "0", the value that shows the arrow.
				if ("0".equals(onlyCity)) {
					// Started without a result code; the chosen city comes back through the
					// GetCityBR broadcast.
					Go2Util.startDetailActivity(mContext, sign, "WeiZhangProvince", null,bundle);
				}else {
					showToast("目前还未支持其他城市查询", 0);
				}
			}
		});
	}
	
	/**
	 * Any parse or null error is caught and logged, leaving mBaseBean and mCityList as far as they
	 * got; nothing happens when no cache entry exists.
	 */
	private void getDataFromDB(){		
		DBListBean dbListBean = Util.find(fdb, DBListBean.class,BASEDATE);	
		if (dbListBean != null) {
			try {
				mBaseBean = JSON.parseObject(dbListBean.getData(),	new TypeReference<WeizhangBaseList<WeizhangBaseBean>>(){});
				mCityList.clear();
				for(int i = 0; i < mBaseBean.getResult().getProvince().size(); i++){
					mCityList.add(mBaseBean.getResult().getProvince().get(i).getProvince_name());
				}
						
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getDataFromNet(){
		// The failure listener is null, so a failed request leaves the cached data in place.
		String url = ConfigureUtils.getUrl(api_data, "weizhang_get_base");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				
			@Override
			public void successResponse(String result) {
				try {
					mBaseBean = JSON.parseObject(result,	new TypeReference<WeizhangBaseList<WeizhangBaseBean>>(){});
					if(mBaseBean != null){
						// The raw reply is cached only after it parses to a non-null object, so
						// the next opening reads it through getDataFromDB.
						Util.save(fdb, DBListBean.class, result, BASEDATE);
						
						mCityList.clear();
						for(int i = 0; i < mBaseBean.getResult().getProvince().size(); i++){
							mCityList.add(mBaseBean.getResult().getProvince().get(i).getProvince_name());
						}	
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		
	}
	
	private void getCityParams(){
		// Sends the current city code as a query parameter; it is called again each time a city
		// arrives by broadcast.
		String url = ConfigureUtils.getUrl(api_data, "weizhang_get_params")+"&city="+city;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				
			@Override
			public void successResponse(String result) {
				try {
					mBaseCityBean = JSON.parseObject(result,	new TypeReference<WeizhangBaseList<WeiZhangCityParamsBean>>(){});
					if(mBaseCityBean != null &&	mBaseCityBean.getResult() != null){
						// classa "0" means the city needs no chassis number; otherwise classno "0"
						// allows any length and any other classno is the exact length, e.g. "6"
						// gives a hint ending "后6位" and a limit of "6".
						if("0".equals(mBaseCityBean.getResult().getClassa())){
							mVinLayout.setVisibility(View.GONE);
							chassisNumLimit = "0";
						}else {
							mVinLayout.setVisibility(View.VISIBLE);
							if("0".equals(mBaseCityBean.getResult().getClassno())){
								mVinNum.setHint("请输入" + chassisNumText);
								chassisNumLimit = "-1";
							}else {
								chassisNumLimit = mBaseCityBean.getResult().getClassno();
								mVinNum.setHint("请输入" + chassisNumText + "后" + chassisNumLimit + "位");
							}
						}
						
						// The engine field follows the same rule, with engine for presence and
						// engineno for length.
						if("0".equals(mBaseCityBean.getResult().getEngine())){
							mEngLayout.setVisibility(View.GONE);
							engineNumLimit = "0";
						}else {
							mEngLayout.setVisibility(View.VISIBLE);
							if("0".equals(mBaseCityBean.getResult().getEngineno())){
								mEngNum.setHint("请输入" + engineNumText);
								engineNumLimit = "-1";
							}else {
								engineNumLimit = mBaseCityBean.getResult().getEngineno();
								mEngNum.setHint("请输入" + engineNumText + "后" + engineNumLimit + "位");
							}
						}
						
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		
	}
	
	/**
	 * Maps the current limit strings onto field visibility and hints, using the same codes that
	 * getCityParams writes.
	 */
	private void setInputType() {
		
		if ("0".equals(chassisNumLimit)) {
			mVinLayout.setVisibility(View.GONE);
		} else {
			mVinLayout.setVisibility(View.VISIBLE);
		}
		if ("-1".equals(chassisNumLimit)) {
			mVinNum.setHint("请输入" + chassisNumText);
		} else {
			mVinNum.setHint("请输入" + chassisNumText + "后" + chassisNumLimit + "位");
		}
		
		if ("0".equals(engineNumLimit)) {
			mEngLayout.setVisibility(View.GONE);
		} else {
			mEngLayout.setVisibility(View.VISIBLE);
		}
		if ("-1".equals(engineNumLimit)) {
			mEngNum.setHint("请输入" + engineNumText);
		} else {
			mEngNum.setHint("请输入" + engineNumText + "后" + engineNumLimit + "位");
		}
	}
	
	/**
	 * 保存信息，到下一个页面查询
	 */
	private void saveInfo() {
		// Matches one or more ASCII letters or digits, so spaces, Chinese characters and symbols
		// are rejected.
		String pattern = "^[A-Za-z0-9]+$"; //正则，只能是数字和字母组合
		
		// Prefixing "" turns the CharSequence into a String; the region is read from the label,
		// not typed.
		car_province = "" + mArea.getText();
		carno = mCarNum.getText().toString().trim();
		engno = mEngNum.getText().toString().trim();
		vinno = mVinNum.getText().toString().trim();
		
		note = "" + mNote.getText();
		
		// Checks run in a fixed order and stop at the first failure with a toast: required fields,
		// plate format, then engine presence, format and length, then the same three for the
		// chassis number. city is the code, not the shown city name.
		if (TextUtils.isEmpty(car_province) || TextUtils.isEmpty(city)
				|| TextUtils.isEmpty(carno)) {
			showToast("请完善信息", 0);
			return;
		}
		if(!carno.matches(pattern)){
			showToast("车牌号只能由数字和字母组成",0);
			return;
		}

		// When a limit is "0" the field is hidden and all its checks are skipped, so an empty
		// value is accepted.
		if (!"0".equals(engineNumLimit) && TextUtils.isEmpty(engno)) {
			showToast("请完善" + engineNumText + "信息", 0);
			return;
		}
		
		if(!"0".equals(engineNumLimit) && !engno.matches(pattern)){
			showToast(engineNumText+"只能由数字和字母组成",0);
			return;
		}
		if (!"0".equals(engineNumLimit) && !"-1".equals(engineNumLimit)) {
			// The length is compared as text, e.g. engno "12345" gives "5", which passes only when
			// engineNumLimit is exactly "5".
			if (!("" + engno.length()).equals(engineNumLimit)) {
				showToast("请正确填写" + engineNumLimit + "位" + engineNumText, 0);
				return;
			}
		}

		if (!"0".equals(chassisNumLimit) && TextUtils.isEmpty(vinno)) {
			showToast("请完善" + chassisNumText + "信息", 0);
			return;
		}
		
		if(!"0".equals(chassisNumLimit) && !vinno.matches(pattern)){
			showToast(chassisNumText+"只能由数字和字母组成",0);
			return;
		}
		

		if (!"0".equals(chassisNumLimit) && !"-1".equals(chassisNumLimit)) {
			if (!("" + vinno.length()).equals(chassisNumLimit)) {
				showToast("请正确填写" + chassisNumLimit + "位" + chassisNumText, 0);
				return;
			}
		}
		
		getCarRecord();
	}

	/**
	 * 跳转到记录查询页面
	 */
	private void getCarRecord() {
		
		// A new local Bundle shadows the inherited bundle field, so extras put there for pickers,
		// such as "ABBR", are not sent to the record screen.
		Bundle bundle = new Bundle();
		bundle.putString("filepath", filepath);
		bundle.putString("city", city);
		bundle.putString("hpzl", cartype);
		// Keys follow the record screen's names: "hpzl" is the vehicle type id, "hphm" the plate
		// number and "classno" the chassis number.
		bundle.putString("hphm", carno);
		bundle.putString("engineno", engno);
		bundle.putString("car_province", car_province);
		bundle.putString("classno", vinno);
		bundle.putString("note", note);
		
		Go2Util.startDetailActivity(mContext, sign, "WeiZhangRecord", null,bundle);
	}

	/**
	 * 显示选择拍照或者图片选取
	 */
	private void showPicPicker() {
		MMAlert.showAlert(mContext, "选择图片",
				getResources().getStringArray(R.array.select_img_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Choice 0 launches the camera to write a file under the StorageUtils
						// path, named from the current time as yyyyMMdd_HHmmss plus ".jpg"; choice
						// 1 opens the gallery picker for any image type.
						switch (whichButton) {
						case 0:
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							imgPath = StorageUtils.getPath(BaseApplication
									.getInstance())
									+ new SimpleDateFormat("yyyyMMdd_HHmmss")
											.format(new Date()) + ".jpg";
							getImageByCamera.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(imgPath)));
							startActivityForResult(getImageByCamera,
									IMAGE_CAPTURE_CODE);
							break;
						case 1:
							Intent getImage = new Intent();
							getImage.setAction(Intent.ACTION_PICK);
							getImage.setType("image/*");
							getImage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(getImage, IMAGE_CODE);
							break;
						}
					}
				});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bmp;
		ContentResolver cr = mContext.getContentResolver();

		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// 来自相机的图片
			case IMAGE_CAPTURE_CODE:
				// The captured file is read back from imgPath, scaled down, saved again, and the
				// saved path becomes filepath.
				filepath = HandlerImage.saveBitmapToSD(HandlerImage.getSmallBitmap(imgPath));
				break;
			case IMAGE_CODE:// 来自相册
				if (data != null) {
					// Without a URI the image comes only as a bitmap extra, so filepath is left
					// unchanged.
					if (data.getData() == null) {
						Bundle extras = data.getExtras();
						bmp = (Bitmap) extras.get("data");
					} else {
						try
						{
						Uri selectedImg = data.getData();
						// With a URI, the MediaStore DATA column is queried to turn the content
						// URI into a file path; errors are logged and the cursor is closed in
						// finally.
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						cursor = cr.query(selectedImg, filePathColumn, null, null,
								null);
						cursor.moveToFirst();

						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						filepath = picturePath;
						bmp = HandlerImage.getSmallBitmap(picturePath);
						}catch(Exception e)
						{
							e.printStackTrace();
						}finally {
							if(cursor != null)
								cursor.close();
						}
					}
				}
				break;
			case ABBR_CODE:
				if(data != null){
					String abbrName = data.getStringExtra("AbbrName");
					// An empty or missing name leaves the current region label.
					if(!TextUtils.isEmpty(abbrName)){
						mArea.setText(abbrName);
					}
				}
				break;
			case TYPE_CODE:
				if(data != null){
					// The type label shows the bean's car text and cartype takes its id, which
					// saveInfo later sends as "hpzl".
					mHpzlBean =(WeizhangHpzlBean) data.getSerializableExtra(WeiZhangTypeActivity.CARTYPE);
					if(mHpzlBean != null){
						mCarType.setText(mHpzlBean.getCar());
						cartype = mHpzlBean.getId();
					}
				}
				break;
			default:
				break;
			}
		}
		// Runs for every result, including cancelled ones, so the photo label keeps showing the
		// last path chosen.
		if (!TextUtils.isEmpty(filepath)) {
			mPhoto.setText(filepath);
		}
	}
	
	private void initBR() {
		// One filter instance is used for both receivers, each registered in turn.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WeiZhangCityActivity.BRACTION);
		mGetCityBR = new GetCityBR();
		registerAppReceiver(mGetCityBR, filter);
		
		filter.addAction(DESTORYACTBR);
		mDestoryActivityBR = new DestoryActivityBR();
		registerAppReceiver(mDestoryActivityBR, filter);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13 the receiver is registered as not exported, so only broadcasts from this
		// app reach it; older versions use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are removed here, tying their lifetime to this
		// activity.
		unregisterReceiver(mGetCityBR);
		unregisterReceiver(mDestoryActivityBR);
	}
	
	private class GetCityBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A chosen city updates the shown name and the code, then asks the server again for
			// that city's field rules.
			if(action.equals(WeiZhangCityActivity.BRACTION)){
				mCityBean = (WeiZhangCityBean) intent.getSerializableExtra(WeiZhangCityActivity.CITY);
				mCity.setText(mCityBean.getCity_name());
				city = mCityBean.getCity_code();
				getCityParams();
			}
		}
    }
	
	private class DestoryActivityBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Lets another screen close this form by sending DESTORYACTBR.
			if(action.equals(DESTORYACTBR)){
				finish();
			}
		}
    }
	
	/**
	 * Static, so it can be called without an instance; the list is not cleared after finishing its
	 * entries.
	 */
	public static void go2addActivity(){		
		for (BaseSimpleActivity activity : menuList) {
			if(activity!=null)
			activity.finish();
		}
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Enter and D-pad centre are consumed by returning true, so they never reach the form's
	    // views; all other keys go through normal dispatch.
	    switch (event.getKeyCode()) {
	    case KeyEvent.KEYCODE_ENTER:
	    case KeyEvent.KEYCODE_DPAD_CENTER:
	        return true;
	   
	    }
	    return super.dispatchKeyEvent(event);
	}
	
	

}
