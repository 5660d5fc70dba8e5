/*
 * Hosts the push-live fragment in the start-live layout and hands back navigation and activity
 * results to it. A tap on the close view goes through onBackPressed, so the close button and the
 * system back key end up in the same fragment call.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.PushLiveFragment;

public class PushLiveActivity extends BaseActivity {

    PushLiveFragment pushLiveFragment;

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_live;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        pushLiveFragment = PushLiveFragment.getInstance();
        manager.add(R.id.fl_baselayout, pushLiveFragment);
        manager.commitAllowingStateLoss();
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
    public void onClick(View v) {
        super.onClick(v);
        // When clickTime() returns false, the tap is dropped before the switch.
        if (!clickTime()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_pushlive_close:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this activity by itself; what happens next
        // is left to the fragment.
        pushLiveFragment.invisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the fragment, whatever its request code.
        pushLiveFragment.onActivityResult(requestCode, resultCode, data);
    }
}
