/*
 * Shows one violation record that arrives serialized in the bundle under RecordDetail: its time,
 * area, fine, points, handled state, description and first picture. Tapping the picture opens an
 * image viewer with all of the record's picture URLs, but only when Util.hasStorage reports
 * storage; otherwise it shows a toast.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.WeiZhangRecodDetailBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.widget.CustomToast;

public class WeiZhangRecordDetailActivity extends BaseSimpleActivity {

	private TextView mTime,mPlace,mMoney,mFen,mStatus,mDetail;
	private ImageView mImg;
	private WeiZhangRecodDetailBean mBean;
	public static final String RecordDetail = "RecordDetail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_detaillayout);

		// The record may be absent, and setData checks for null before it fills any field or shows
		// the picture.
		mBean = (WeiZhangRecodDetailBean)bundle.getSerializable(RecordDetail);

		setData();

	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("违章详情");
	}

	@Override
	public void onMenuClick(int mid,View v) {

		switch (mid) {
			case HogeActionBar.ACTION_VIEW_ID:
				this.left2Right();
				break;
		}

	}

	private void setData() {
		mTime = (TextView)findViewById(R.id.weizhangdetail_time);
		mPlace = (TextView)findViewById(R.id.weizhangdetail_area);
		mMoney = (TextView)findViewById(R.id.weizhangdetail_money);
		mFen = (TextView)findViewById(R.id.weizhangdetail_fen);
		mStatus = (TextView)findViewById(R.id.weizhangdetail_handel);
		mDetail = (TextView)findViewById(R.id.weizhangdetail_detail);
		mImg = (ImageView)findViewById(R.id.weizhangdetail_image);

		if(mBean != null ){

			mTime.setText(""+mBean.getDate());
			mPlace.setText(""+mBean.getArea());
			// The fine and points are shown as raw values, without the minus sign that the record
			// list adds.
			mMoney.setText(""+mBean.getMoney());
                        mFen.setText(""+mBean.getFen());
			// As in the list, only "1" counts as handled.
			if("1".equals(mBean.getHandled())){
				mStatus.setText("已处理");
			}else{
				mStatus.setText("未处理");
			}
			mDetail.setText(""+mBean.getAct());
		}
		// Only the first picture is loaded here; the image stays GONE when there are no pictures,
		// so it cannot be tapped.
		if(mBean != null && mBean.getPic() != null && mBean.getPic().size() >0){
			mImg.setVisibility(View.VISIBLE);
			ImageLoaderUtil.loadingImg(mContext, mBean.getPic().get(0), mImg);
		}else{
			mImg.setVisibility(View.GONE);
		}
		mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Util.hasStorage()){
					// Every picture URL is copied into an array and passed under "urls" to the
					// ImageViewer screen.
					String[] imgUrls=mBean.getPic().toArray(new String[mBean.getPic().size()]);
					Bundle bundle = new Bundle();
					bundle.putSerializable("urls",imgUrls);
					Go2Util.startDetailActivity(mContext, sign, "ImageViewer", null, bundle);
				}else {
					CustomToast.showToast(mActivity,"未检测到存储卡,无法查看",0);
				}

			}
		});

	}
}
