/*
 * Hosts the search fragment with no title, no right button and the status-bar flag off; the
 * fragment does all the work.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.SearchFragment;

public class SearchActivity extends BaseActivity {

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        // A fresh fragment from getInstance() is added on each initView, and no reference is kept,
        // because nothing here calls into it.
        manager.add(R.id.fl_baselayout, SearchFragment.getInstance());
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
    protected void onDestroy() {
        super.onDestroy();
    }
}
