/*
 * Shows the refund-detail fragment in the base layout, under a title that the caller supplies.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.RefundDetailFragment;

public class RefundDetailActivity extends BaseActivity {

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
        manager.add(R.id.fl_baselayout, RefundDetailFragment.getInstance());
        // commitAllowingStateLoss avoids an exception if state was already saved, at the cost of
        // possibly losing the add on restore.
        manager.commitAllowingStateLoss();
    }

    @Override
    protected String setTitle() {
        // Null when the starting intent carries no "title" extra.
        return getIntent().getStringExtra("title");
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
