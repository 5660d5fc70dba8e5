/*
 * Hosts the order-confirmation fragment in the base layout and closes when a PaySuccess event
 * arrives. It registers with EventBus after adding the fragment, unregisters in onDestroy, and
 * passes activity results on to the fragment.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.ui.fragment.PressureRaiseOrderSureFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PressureRaiseOrderSureActivity extends BaseActivity {

    /**
     * Set in initView and kept so that onActivityResult can pass results to it.
     */
    private PressureRaiseOrderSureFragment orderDetailFragment;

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
        orderDetailFragment = PressureRaiseOrderSureFragment.getInstance();
        manager.add(R.id.fl_baselayout,orderDetailFragment);
        // commitAllowingStateLoss does not throw if state was already saved, but the add can then
        // be lost on restore.
        manager.commitAllowingStateLoss();
        EventBus.getDefault().register(this);
    }

    @Override
    protected String setTitle() {
        return "确认订单";
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets every result, whatever its request code.
        orderDetailFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * MAIN delivery runs finish() on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PaySuccess event) {
        //支付成功界面关闭处理
        finish();
    }
}
