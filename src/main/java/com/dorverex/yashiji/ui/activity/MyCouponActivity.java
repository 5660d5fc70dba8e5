/*
 * Coupon screen whose title and right-button text depend on the integer "type" from the launching
 * intent. Type 1 gives the own-coupons title and a button for invalid coupons; type 2 gives the
 * usable-coupons title and empty button text. It hosts one MyCouponFragment and passes activity
 * results on to it.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.MyCouponFragment;
import com.dorverex.yashiji.util.ActivityUtils;

/**
 * 我的优惠券页面
 */

public class MyCouponActivity extends BaseActivity {

	/**
	 * Read from the intent in initView, with 0 as the default. setTitle and setRightButton see the
	 * intent value only if they are called after that read; before it they see 0 and return "".
	 */
	private int type;//1我的优惠券2 可用有效券
	MyCouponFragment myComponFragment;
	@Override
	protected int getLayoutId() {
		return R.layout.base_layout;
	}

	@Override
	protected String setTitle() {
		switch (type){
			case 1:
				return "我的优惠券";
			case 2:
				return "可用优惠券";
		}
		// Any other type, including the default 0, gives an empty title.
		return "";
	}

	@Override
	protected String setRightButton() {
		if(type == 1)
		return "查看无效券";
		return "";
	}

	@Override
	protected void initView() {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = supportFragmentManager.beginTransaction();
		myComponFragment = MyCouponFragment.getInstance("");
		ft.add(R.id.fl_baselayout, myComponFragment);
		ft.commitAllowingStateLoss();

		tv_base_right.setOnClickListener(this);
		tv_base_right.setTextSize(13);

		type = getIntent().getIntExtra("type",0);

	}

	@Override
	protected boolean setStatusBarColor() {
		return true;
	}
	@Override
	protected void initPresenter() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(!clickTime()){
			return;
		}
		switch (v.getId()) {
			case R.id.tv_base_right:
				// The handler does not check type, so the invalid-coupon screen opens whenever
				// this view is clicked.
				ActivityUtils.startMyInvalidCouponActivity(this);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so MyCouponFragment also receives results. This relies on initView having
		// already assigned myComponFragment.
		myComponFragment.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


}
