/*
 * Shows the live list: LiveListFragment goes into the fl_baselayout frame of the shared base
 * layout, under a base title bar titled "直播列表" with no right button.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.LiveListFragment;

public class LiveListActivity extends BaseActivity {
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
        return "直播列表";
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
        // add places the fragment on top of whatever is in the frame. commitAllowingStateLoss lets
        // the commit go through even after the state has been saved, at the cost of losing it if
        // the activity is restored.
        ft.add(R.id.fl_baselayout, LiveListFragment.getInstance());
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
