/*
 * Order message screen. initView adds one OrderMessageFragment into the base_layout frame under a
 * fixed title, with no right button and no click handling of its own.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.OrderMessageFragment;

public class OrderMessageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }


    @Override
    protected String setTitle() {
        return "订单消息";
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected void initView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.add(R.id.fl_baselayout, OrderMessageFragment.getInstance());
        // commitAllowingStateLoss lets the add run even after the state save, at the risk of the
        // add being lost on restore.
        ft.commitAllowingStateLoss();

    }

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
