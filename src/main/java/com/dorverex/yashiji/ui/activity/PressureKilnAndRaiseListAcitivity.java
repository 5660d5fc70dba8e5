/*
 * Shell activity titled "押窑众筹" that adds the list fragment to fl_baselayout in base_layout. It
 * holds no state, passes on no activity results and keeps no reference to the fragment once it is
 * added.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.PressureKilnAndRaiseListFragment;

public class PressureKilnAndRaiseListAcitivity extends BaseActivity {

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
        // The fragment takes no arguments, so nothing from the launching intent reaches it through
        // this activity.
        PressureKilnAndRaiseListFragment pressureKilnAndRaiseListFragment = PressureKilnAndRaiseListFragment.getInstance();
        transaction.add(R.id.fl_baselayout,pressureKilnAndRaiseListFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected String setTitle() {
        return "押窑众筹";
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
