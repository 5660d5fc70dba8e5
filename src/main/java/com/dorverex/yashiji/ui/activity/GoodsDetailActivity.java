/*
 * Hosts GoodsDetailFragment in the fl_baselayout container of its own layout, with no title or
 * right button text, and forwards activity results to that fragment. The fragment is kept in a
 * field so onActivityResult can reach it, which requires initView to have run.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.GoodsDetailFragment;

/*
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity {
    private GoodsDetailFragment goodsDetailFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        goodsDetailFragment = GoodsDetailFragment.getInstance();
        transaction.add(R.id.fl_baselayout,goodsDetailFragment);
        transaction.commitAllowingStateLoss();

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
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on without checking requestCode or resultCode, so the fragment sees
        // every result this activity receives.
        goodsDetailFragment.onActivityResult(requestCode,resultCode,data);
    }


}
