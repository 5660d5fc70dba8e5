/*
 * Login screen that blocks both WeChat and phone login until the agreement checkbox is ticked, and
 * shows a user agreement dialog while the stored first-load flag is false. Tapping WeChat login
 * shows the loading text and hands off to LoginUtil. onResume then reads SharedUtils.getIsRegiest:
 * on 2 it opens the main screen and finishes, and on any value other than -1 it resets the value
 * to 0. The back key needs two presses within two seconds before removeALLActivity runs.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.UserAgreementDialog;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.LoginUtil;
import com.dorverex.yashiji.util.SharedUtils;

/**
 * @description: 登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always falls outside the two-second window.
     */
    private long mExitTime;
    private CheckBox ck_confirm;
    private LinearLayout ll_login_wx;
    private TextView tv_login_privacyProtocol, tv_login_userProtocol,tv_login_phone;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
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
    protected void initView() {
        ck_confirm = findViewById(R.id.ck_confirm);
        tv_login_privacyProtocol = findViewById(R.id.tv_login_privacyProtocol);
        tv_login_userProtocol = findViewById(R.id.tv_login_userProtocol);
        tv_login_phone = findViewById(R.id.tv_login_phone);
        ll_login_wx = findViewById(R.id.ll_login_wx);

        ll_login_wx.setOnClickListener(this);
        tv_login_phone.setOnClickListener(this);
        tv_login_userProtocol.setOnClickListener(this);
        tv_login_privacyProtocol.setOnClickListener(this);

        // The flag is set before the dialog is shown. The dialog therefore does not come back on
        // later entries, even when the user makes no choice in it.
        if(!SharedUtils.isFirstLoad()){
            SharedUtils.setFirstLoad(true);
            new UserAgreementDialog(this, new UserAgreementDialog.UserAgreementCallBack() {
                @Override
                public void seeAgreement() {
                    ActivityUtils.startWebActivity(LoginActivity.this,"用户协议", Constants.USERPROTOCOL);
                }

                @Override
                public void agreement() {

                }
            }).show();
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(!clickTime()){
            return;
        }
        switch (v.getId()){
            case R.id.ll_login_wx:
                if(!ck_confirm.isChecked()){
                    ToastUtil.showCenterToast(this,"请勾选同意后在登录");
                    return;
                }else {

                    showLoadingText();

                    LoginUtil.getInstance().weChatLogin(this);
                }
                break;

            case R.id.tv_login_phone:
                if(!ck_confirm.isChecked()){
                    ToastUtil.showCenterToast(this,"请勾选同意后在登录");
                    return;
                }else {
                    ActivityUtils.startPhoneActivity(LoginActivity.this,1);
                }
                break;
            case R.id.tv_login_userProtocol:
            case R.id.tv_login_privacyProtocol:
                ActivityUtils.startWebActivity(LoginActivity.this,"服务协议及隐私政策", Constants.USERPROTOCOL);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On -1 the method returns early, so the loading text stays up and the stored value is
        // left untouched.
        if(-1 == SharedUtils.getIsRegiest()){
            return;
        }

        hideLoadingText();
        if(2==SharedUtils.getIsRegiest()){
            ActivityUtils.startMainActivity(LoginActivity.this,null,"");
            finish();
        }
        // Resetting to 0 stops the same value from being handled again. Because 0 is not -1, later
        // resumes still pass the early return and hide the loading text.
        SharedUtils.setIsRegiest(0);
    }

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == 0) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // Example: a press at time T shows the toast and records T. A second press at T+1500
            // ms gives 1500, which is not above 2000, so removeALLActivity runs. A press at T+2500
            // instead shows the toast again and records the new time.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
                ToastUtil.showToast(LoginActivity.this,"再按一次退出雅市");
            } else {
                removeALLActivity();
            }
            // Returning true consumes the back press, so the default finish does not run. Other
            // keys return false and get default handling.
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
       }

    @Override
    protected void initPresenter() {

    }

}
