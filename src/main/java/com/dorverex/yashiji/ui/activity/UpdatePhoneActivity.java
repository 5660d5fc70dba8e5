/*
 * Shows the phone number currently bound to the account and opens the verification screen when the
 * change button is tapped. It closes itself when that flow reports back with request code 0 and
 * result code 200.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.SharedUtils;

/**
 * description: 更换手机号界面
 */

public class UpdatePhoneActivity extends BaseActivity {

    private TextView tv_update_oldPhone;
    private TextView tv_updatePhone;

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        tv_update_oldPhone = findViewById(R.id.tv_update_oldPhone);
        //显示当前绑定的手机号
        String str = "<font color='#666666'>您当前的手机号是</font> <font color='#008894'>" +
                SharedUtils.getPhone() + "</font>";
        // Html.fromHtml renders the label in grey and the number in teal, so the two parts differ
        // in colour.
        tv_update_oldPhone.setText(Html.fromHtml(str));
        tv_updatePhone = findViewById(R.id.tv_updatePhone);
        tv_updatePhone.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return "更换绑定手机号";
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps are dropped when clickTime() returns false.
        if (!clickTime()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_updatePhone:
                ActivityUtils.startPhoneVerificationActivity(this, "输入验证码");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: request 0 with result 200 finishes, while request 0 with a cancel
        // or any other code leaves this screen up.
        if(requestCode==0&&resultCode==200){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
