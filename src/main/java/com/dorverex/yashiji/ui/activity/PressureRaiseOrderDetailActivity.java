/*
 * Hosts the order-detail fragment under the title "订单详情" in base_layout. The fragment is stored in
 * a field, but this class neither passes on results nor subscribes to events.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.PressureRaiseOrderDetailFragment;

public class PressureRaiseOrderDetailActivity extends BaseActivity {

    private PressureRaiseOrderDetailFragment orderDetailFragment;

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
        // Assigned here and nowhere else; before initView the field is null.
        orderDetailFragment = PressureRaiseOrderDetailFragment.getInstance();
        transaction.add(R.id.fl_baselayout,orderDetailFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected String setTitle() {
        return "订单详情";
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
