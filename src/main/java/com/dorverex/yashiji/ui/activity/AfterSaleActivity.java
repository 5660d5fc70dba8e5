/*
 * Hosts an OrderFragment created with -2 in the base layout's container, titled "售后", with no
 * right button. Adding that fragment once in initView is all the activity sets up.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.OrderFragment;

public class AfterSaleActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_baselayout, OrderFragment.getInstance(-2));
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected String setTitle() {
        return "售后";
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
    protected void onDestroy() {
        super.onDestroy();
    }
}
