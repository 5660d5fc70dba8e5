/*
 * Shows goods details by hosting one GoodsDetailsFragment inside the BaseActivity hooks.
 * getLayoutId supplies the layout, and the title and right-button hooks return null. initView puts
 * the fragment into the fl_baselayout container. The fragment is kept in a field so that
 * onActivityResult can forward each result to it after the superclass has handled the result.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.GoodsDetailsFragment;

public class GoodsDetailsActivity extends BaseActivity {
    /**
     * Assigned only in initView; onActivityResult calls into it without a null check, so initView
     * has to run before any result is delivered.
     */
    GoodsDetailsFragment goodsDetailFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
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
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected void initView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        goodsDetailFragment = GoodsDetailsFragment.getInstance();
        // Uses add, not replace; BaseActivity restores no fragment, so a recreated activity holds
        // only this one.
        fragmentTransaction.add(R.id.fl_baselayout,goodsDetailFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass sees the result first; the same request code, result code and intent are
        // then passed on unchanged to the details fragment.
        goodsDetailFragment.onActivityResult(requestCode, resultCode, data);
    }
}
