/*
 * Hosts the nickname-editing fragment under a "保存" right button; a tap on that button asks the
 * fragment to save through updateUserInfo("nickname"). The fragment is kept so that the click
 * handler can reach it.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.UpdateNickNameFragment;

/**
 * description:修改昵称
 */
public class UpdateNickNameActivity extends BaseActivity {
    UpdateNickNameFragment updateNickNameFragment ;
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
        updateNickNameFragment=UpdateNickNameFragment.getInstance();
        manager.add(R.id.fl_baselayout,updateNickNameFragment);
        manager.commitAllowingStateLoss();
        // tv_base_right comes from the base class; pointing its clicks here is what sends the save
        // tap into onClick.
        tv_base_right.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return "修改昵称";
    }

    @Override
    protected String setRightButton() {
        return "保存";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!clickTime()) {
            return;
        }
        switch (v.getId()){
            case R.id.tv_base_right:
                // The argument is the literal "nickname"; everything else about the save is up to
                // the fragment.
                updateNickNameFragment.updateUserInfo("nickname");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
