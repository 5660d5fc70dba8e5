/*
 * Hosts the receiving-address list. initView adds a MyAddressFragment, created with an empty
 * string, into the base_layout frame and routes clicks on the base back icon to onClick.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.MyAddressFragment;

public class MyAddressActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }

    @Override
    protected String setTitle() {
        return "我的收货地址";
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected void initView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.add(R.id.fl_baselayout, MyAddressFragment.getInstance(""));
        ft.commitAllowingStateLoss();

        // Back-icon clicks reach onClick below. That method only calls super.onClick and applies
        // the clickTime check, so this class adds no back handling of its own.
        iv_base_back.setOnClickListener(this);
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
        // Nothing follows the check yet; any new click cases belong after it so they stay
        // throttled.
        if(!clickTime()){
            return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
