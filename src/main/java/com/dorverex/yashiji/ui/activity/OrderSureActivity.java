/*
 * Hosts the order-confirmation fragment in the fl_baselayout container of base_layout and closes
 * itself as soon as a PaySuccess event is posted on the default EventBus. It keeps the fragment so
 * that activity results can be passed on to it. Registering with the bus in initView is paired
 * with unregistering in onDestroy.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.ui.fragment.OrderSureFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单
 */
public class OrderSureActivity extends BaseActivity {

    /**
     * Set in initView and null before it; onActivityResult depends on it to reach the fragment.
     */
    private OrderSureFragment orderSureFragment;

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
        orderSureFragment = OrderSureFragment.getInstance();
        transaction.add(R.id.fl_baselayout, orderSureFragment);
        // commitAllowingStateLoss commits even after the state has been saved, so the add may not
        // survive a state restore.
        transaction.commitAllowingStateLoss();
        // Registering lets Event receive PaySuccess; onDestroy must undo this or the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code.
        orderSureFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected String setTitle() {
        return "确认订单";
    }

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    /**
     * Runs on the main thread, so finish() is safe to call there; any PaySuccess posted anywhere
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PaySuccess paySuccess){
        finish();
    }

    @Override
    protected String setRightButton() {
        return null;
    }
}
