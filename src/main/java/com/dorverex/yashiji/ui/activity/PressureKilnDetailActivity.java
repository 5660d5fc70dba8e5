/*
 * Hosts the detail fragment in activity_goods_details rather than base_layout, with no title text,
 * no right button and the status bar flag off. fl_baselayout must exist in that layout for the add
 * to succeed.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.PressureKilnDetailFragment;

public class PressureKilnDetailActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // No intent extras are passed to the fragment here, so the activity has no say over what
        // it shows.
        PressureKilnDetailFragment pressureKilnDetailFragment = PressureKilnDetailFragment.getInstance();
        transaction.add(R.id.fl_baselayout,pressureKilnDetailFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
