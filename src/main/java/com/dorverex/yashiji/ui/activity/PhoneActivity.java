/*
 * Hosts the phone fragment and hides the base layout's background views. The fragment gets the int
 * "type" extra from the launching intent, defaulting to 0. When back is pressed with type 2, a
 * toast says phone binding failed and asks the user to log in again, and the activity then
 * finishes.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.ui.fragment.PhoneFragment;

public class PhoneActivity extends BaseActivity {

    private int type;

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
        transaction.add(R.id.fl_baselayout,PhoneFragment.getInstance(getIntent().getIntExtra("type",0)));
        transaction.commitAllowingStateLoss();
        // Both background views are hidden so that only the fragment's content shows.
        iv_base_background.setVisibility(View.GONE);
        rl_base_background.setVisibility(View.GONE);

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
    public void onClick(View view) {
        super.onClick(view);
        clickTime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The type is read from the intent again here rather than stored; only 2 shows the toast,
        // and any other value just finishes.
        if(getIntent().getIntExtra("type",0) == 2){
            ToastUtil.showToast(this,"绑定手机号失败，请重新登录");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
