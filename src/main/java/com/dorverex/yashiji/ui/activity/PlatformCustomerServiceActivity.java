/*
 * Hosts the platform customer-service fragment under the title "直播客服" and passes every activity
 * result on to it. Here the fragment gets the result before super.onActivityResult runs. The other
 * hosts in this package call super first.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.PlatFormCustomerFragment;

public class PlatformCustomerServiceActivity extends BaseActivity {

    /**
     * Package-private and null until initView; it is kept only so results can be passed on.
     */
    PlatFormCustomerFragment platFormCustomerFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        platFormCustomerFragment =  PlatFormCustomerFragment.getInstance();
        transaction.add(R.id.fl_baselayout,platFormCustomerFragment);
        transaction.commitAllowingStateLoss();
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
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The boolean from clickTime is not used, so nothing here depends on it.
        clickTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is passed on, and this happens before the base class handles the
        // result.
        platFormCustomerFragment.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
