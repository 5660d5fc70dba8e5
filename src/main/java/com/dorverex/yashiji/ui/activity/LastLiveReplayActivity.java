/*
 * Hosts a LastLiveReplayFragment in the fl_baselayout container of the goods-details layout. The
 * activity passes activity results and the back key on to that fragment, which is kept in a field
 * for this purpose.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.LastLiveReplayFragment;

public class LastLiveReplayActivity extends BaseActivity {
    LastLiveReplayFragment liveReportFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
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
    protected void initView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        liveReportFragment = LastLiveReplayFragment.getInstance();
        // replace removes any fragment already in fl_baselayout before this one goes in, so the
        // container holds only this instance.
        fragmentTransaction.replace(R.id.fl_baselayout, liveReportFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        liveReportFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the screen with the back key depends
        // entirely on the fragment's onBackPressed.
        liveReportFragment.onBackPressed();
    }
}
