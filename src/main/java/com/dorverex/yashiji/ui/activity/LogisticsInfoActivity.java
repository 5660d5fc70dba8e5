/*
 * Shows logistics information by adding one LogisticsInfoFragment into the shared base_layout
 * frame, under a fixed title and with no right button.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.LogisticsInfoFragment;

public class LogisticsInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }


    @Override
    protected String setTitle() {
        return "物流信息";
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected void initView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.add(R.id.fl_baselayout, LogisticsInfoFragment.getInstance());
        // commitAllowingStateLoss lets the add go ahead even after the activity state has been
        // saved. The cost is that the add may be lost if that saved state is later restored.
        ft.commitAllowingStateLoss();

    }

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initPresenter() {

    }

}
