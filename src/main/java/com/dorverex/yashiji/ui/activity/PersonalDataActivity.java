/*
 * Hosts the personal-data fragment and routes activity results to it. A nickname result goes to a
 * dedicated method, and every other result goes to the fragment's general onActivityResult. The
 * fragment is created with an empty string argument and kept in a field for this routing.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.PersonalDataFragment;

public class PersonalDataActivity extends BaseActivity {

    private PersonalDataFragment personalDataFragment;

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
        personalDataFragment = PersonalDataFragment.getInstance("");
        transaction.add(R.id.fl_baselayout,personalDataFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected String setTitle() {
        return "个人资料";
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
    public void onClick(View v) {
        super.onClick(v);
        // The boolean from clickTime is ignored here, unlike in PhoneVerificationActivity, where
        // it gates click handling.
        clickTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes of 200 with non-null data count as a nickname result, so the
        // "nickName" extra is passed on and the fragment's onActivityResult is skipped. A null
        // intent falls to the else branch even when both codes are 200.
        if(requestCode == 200 && resultCode == 200 && data != null){
            personalDataFragment.onActivityResultNickName(data.getStringExtra("nickName"));
        }else{
            personalDataFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
