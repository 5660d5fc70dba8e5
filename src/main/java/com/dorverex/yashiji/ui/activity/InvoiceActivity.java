/*
 * Shows invoice information by adding an InvoiceFragment into the fl_baselayout container of the
 * shared base layout. The title is fixed and the status-bar hook returns true. No reference to the
 * fragment is kept, so nothing is passed to it after it has been created.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.InvoiceFragment;

public class InvoiceActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }

    @Override
    protected String setTitle() {
        return "发票信息";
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
    protected void initView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_baselayout, InvoiceFragment.getInstance());
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs clickTime after the superclass has handled the click; its boolean result is not
        // used here.
        clickTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
