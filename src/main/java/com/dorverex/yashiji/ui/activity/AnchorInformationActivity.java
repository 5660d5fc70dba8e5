/*
 * Shows AnchorInformationFragment, built with an empty string argument, in the base layout under
 * the "主播信息" title. Its onClick override calls clickTime() but ignores the result, so a click does
 * nothing beyond what the base class does.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.AnchorInformationFragment;

/*
 *主播信息
 */
public class AnchorInformationActivity extends BaseActivity {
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
        transaction.add(R.id.fl_baselayout,AnchorInformationFragment.getInstance(""));
        transaction.commitAllowingStateLoss();


    }

    @Override
    protected String setTitle() {
        return "主播信息";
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
    public void onClick(View view) {
        super.onClick(view);
        // The return value is discarded, and no view action depends on it.
        clickTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
