/*
 * Hosts LiveServiceFragment in the shared base layout under the title "直播客服". It keeps a reference
 * to the fragment so that each return to the foreground asks it to refresh its service count.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.LiveServiceFragment;

public class LiveServiceActivity extends BaseActivity {
    LiveServiceFragment liveServiceFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "直播客服";
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The instance is kept in a field because onResume calls into it later.
        liveServiceFragment = LiveServiceFragment.getInstance();
        ft.add(R.id.fl_baselayout, liveServiceFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, relying on initView having set liveServiceFragment before the
        // first resume.
        liveServiceFragment.getServiceCount();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The clickTime() result is not used; the override only adds that call after the base
        // handling.
        clickTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
