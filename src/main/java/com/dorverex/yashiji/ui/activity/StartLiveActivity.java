/*
 * Hosts the start-live fragment and leaves the back key to it.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.StartLiveFragment;

/**
 * description: 开始直播activity
 */
public class StartLiveActivity extends BaseActivity {

    /**
     * Set in initView; onBackPressed calls into it, so back must not arrive before initView has
     * run.
     */
    StartLiveFragment startLiveFragment;

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_live;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        startLiveFragment= StartLiveFragment.getInstance();
        manager.add(R.id.fl_baselayout,startLiveFragment);
        manager.commitAllowingStateLoss();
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
    public void onClick(View v) {

        super.onClick(v);
        // The tap is dropped when clickTime() returns false; past that check, nothing more is done
        // here.
        if(!clickTime()){
            return;
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never finishes this activity; the fragment decides
        // what happens.
        startLiveFragment.invisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
