/*
 * Shows the payment-success fragment inside its own activity_pay_success layout, with no title, no
 * right button and the status bar flag off. The fragment is created and added once in initView,
 * and no reference to it is kept.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.PaySuccessFragment;

public class PaySuccessActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PaySuccessFragment paySuccessFragment = PaySuccessFragment.getInstance();
        // fl_baselayout must exist in activity_pay_success, which is a different layout from
        // base_layout, or the add fails.
        transaction.add(R.id.fl_baselayout,paySuccessFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String setRightButton() {
        return null;
    }
}
