/*
 * Shows invalid coupons by adding a MyInvalidCouponFragment, created with an empty string, into
 * the base_layout frame under a fixed title.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.MyInvalidCouponFragment;

/**
 * 无效优惠券页面
 */

public class MyInvalidCouponActivity extends BaseActivity {


	@Override
	protected int getLayoutId() {
		return R.layout.base_layout;
	}

	@Override
	protected String setTitle() {

		return "我的无效券";
	}

	@Override
	protected String setRightButton() {
		return null;
	}

	@Override
	protected void initView() {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = supportFragmentManager.beginTransaction();
		ft.add(R.id.fl_baselayout, MyInvalidCouponFragment.getInstance(""));
		// commitAllowingStateLoss lets this add run even after the state save, accepting that it
		// can be lost on restore.
		ft.commitAllowingStateLoss();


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
		// Only the click throttle applies; no view's click is handled here.
		if(!clickTime()){
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


}
