/*
 * Order detail screen that hosts one OrderDetailFragment in the base_layout frame and keeps a
 * reference to it so activity results can be passed on. initView must run before any result
 * arrives, because onActivityResult calls the fragment directly.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.OrderDetailFragment;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Assigned in initView and null until then.
     */
    private   OrderDetailFragment orderDetailFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }

    @Override
    protected String setTitle() {
        return "订单详情";
    }

    @Override
    protected String setRightButton() {
        return null;
    }


    @Override
    protected void initView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        orderDetailFragment = OrderDetailFragment.getInstance();
        ft.add(R.id.fl_baselayout, orderDetailFragment);
        // commitAllowingStateLoss lets the add go ahead after the state save, accepting that it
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
    public void onClick(View v){
        super.onClick(v);
        if(!clickTime()){
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the fragment with no filtering by request code, so the fragment
        // decides what applies.
        orderDetailFragment.onActivityResult(requestCode,resultCode,data);
    }
}
