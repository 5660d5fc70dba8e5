/*
 * Hosts CommodityBankFragment and lets the title bar's "添加完成" button trigger the fragment's
 * commitCommodity. The activity keeps the fragment in a field so it can call into it from onClick
 * and pass activity results to it. Both uses need initView to have run first.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.CommodityBankFragment;

public class CommodityBankActivity extends BaseActivity {
    private CommodityBankFragment commodityBankFragment;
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
         commodityBankFragment = CommodityBankFragment.getInstance();
        transaction.add(R.id.fl_baselayout,commodityBankFragment);
        transaction.commitAllowingStateLoss();
        // Registers this activity for the right button; onClick then filters clicks by the
        // tv_base_right id.
        tv_base_right.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return "商品库";
    }

    @Override
    protected String setRightButton() {
        return "添加完成";
    }

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(clickTime()){
          if(view.getId()==R.id.tv_base_right){
              //添加完成
              commodityBankFragment.commitCommodity();
          }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the fragment without checking requestCode. Results for requests
        // started through the activity therefore still reach the fragment.
        commodityBankFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
