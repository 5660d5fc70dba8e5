/*
 * Shows the system-notification fragment under a fixed title in the base layout.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.SystemNotificationFragment;

public class SystemNotificationActivity extends BaseActivity {


    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        // No reference to the fragment is kept, since nothing here calls into it.
        manager.add(R.id.fl_baselayout, SystemNotificationFragment.getInstance());
        // commitAllowingStateLoss avoids an exception when state is already saved, though the add
        // may then be lost on restore.
        manager.commitAllowingStateLoss();
    }

    @Override
    protected String setTitle() {
        return "系统通知";
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        clickTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
