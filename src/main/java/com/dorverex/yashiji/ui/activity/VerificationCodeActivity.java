/*
 * Collects a phone verification code and, depending on the "type" extra, either logs in with phone
 * and code or binds the phone to a WeChat account using the openid and access token stored in
 * SharedUtils. On entry it shows a masked phone number and starts a 60-second resend countdown on
 * the resend view. When the code input reports a complete code, it shows a loading indicator and
 * runs login or bindPhone. On success, both register the phone as the JPush alias with a "remind"
 * tag, save the returned user fields and token, set result 0, open the main activity and finish.
 * Tapping resend clears the input and asks the server for a new code.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.UserInfoBean;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.FocusPhoneCode;
import com.dorverex.yashiji.util.MyCountDownTimer;
import com.dorverex.yashiji.util.PhoneCode;
import com.dorverex.yashiji.util.SharedUtils;

import java.util.HashSet;
import java.util.Set;

public class VerificationCodeActivity extends BaseActivity {

    private ImageView iv_code_back;
    private TextView tv_getToken;
    private TextView tv_phone_code;
    private String phone;
    private FocusPhoneCode fpc_code;
    private MyCountDownTimer countDownTimer;
    private int type;//1,登录，2绑定微信

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // Defaults to 0 when the extra is absent; only 1 and 2 lead to a request in onSucess.
        type = getIntent().getIntExtra("type", 0);
        iv_code_back = findViewById(R.id.iv_code_back);
        tv_getToken = findViewById(R.id.tv_getToken);
        tv_phone_code = findViewById(R.id.tv_phone_code);
        phone = getIntent().getStringExtra("phone");
        // Masks the middle digits, e.g. "13812345678" becomes "138 **** 5678" (characters 0–2,
        // then from index 7 on); the phone extra must be non-null and at least 7 characters long
        // or this line throws.
        tv_phone_code.setText("验证码已发送至 " + phone.substring(0, 3) + " **** " + phone.substring(7, phone.length()));
        // The countdown starts at once because the prompt above already says a code was sent.
        startCountDownTimer();
        iv_code_back.setOnClickListener(this);
        fpc_code = findViewById(R.id.fpc_code);
        fpc_code.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onInput() {

            }

            // Called by the code input once a full code is entered; the loading text shown here is
            // hidden by every network callback below.
            @Override
            public void onSucess(String code) {
                showLoadingText();
                switch (type) {
                    case 1:
                        login(code);
                        break;
                    case 2:
                        bindPhone(code);
                        break;
                }
            }
        });
        tv_getToken.setOnClickListener(this);
    }

    private void bindPhone(String code) {
        // Sends the phone and code together with the WeChat openid and access token saved earlier,
        // so those must already be in SharedUtils.
        ControllerUtils.getUserControllerInstance().bindPhone(phone, code, SharedUtils.getWXOpenid(), SharedUtils.getAccessToken(), new NetObserver<UserInfoBean>(UserInfoBean.class) {
            @Override
            protected void onSuccess(UserInfoBean response) {
                hideLoadingText();
                Set<String> set = new HashSet<>();
                set.add("remind");
                // The alias is the phone number; tags are set by a separate call whose callback
                // ignores the result.
                JPushInterface.setAliasAndTags(getApplicationContext(), phone, null, null);
                JPushInterface.setTags(getApplicationContext(), set, (i, s, set1) -> {
                });
                // Binding always stores "1" as the first-login flag, while login stores the value
                // the server returns.
                SharedUtils.setFirstLogin("1");
                SharedUtils.setUserName(response.getUser().getNickname());
                SharedUtils.setHeadImg(response.getUser().getHeadImgUrl());
                SharedUtils.setSex(response.getUser().getSex());
                // Numeric id and type are turned into strings by concatenating them with "".
                SharedUtils.setId(response.getUser().getId() + "");
                SharedUtils.setLoginStatus(true);
                SharedUtils.setPhone(response.getUser().getPhone());
                SharedUtils.setType(response.getUser().getType() + "");
                SharedUtils.setAuthorization(response.getToken());
                Intent intent = new Intent();
                // Result code 0 with an empty intent tells a caller that started this screen for a
                // result that sign-in succeeded.
                setResult(0, intent);
                ActivityUtils.startMainActivity(VerificationCodeActivity.this, null, "");
                finish();
            }

            @Override
            protected void onFail(String code, String reason) {
                hideLoadingText();
                switch (code) {
                    // Only "0103" gets handling here: the input is cleared so a new code can be
                    // typed, and a wrong-code toast is shown; any other code just hides the
                    // loading text.
                    case "0103":
                        fpc_code.clearText();
                        ToastUtil.showToast(VerificationCodeActivity.this, "请输入正确的验证码");
                        break;
                }
            }

            @Override
            protected void onError(String error) {
                ToastUtil.showToast(VerificationCodeActivity.this, "网络连接异常，请稍后重试");
                hideLoadingText();
            }
        });
    }

    /**
     * Reuses one timer instance across resends: 60000 ms in total with a tick every 1000 ms, and
     * it is given tv_getToken to drive.
     */
    private void startCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new MyCountDownTimer(60 * 1000, 1000, tv_getToken);
        }
        countDownTimer.start();
    }

    private void login(String code) {
        ControllerUtils.getUserControllerInstance().login(phone, code, new NetObserver<UserInfoBean>(UserInfoBean.class) {
            @Override
            protected void onSuccess(UserInfoBean response) {
                hideLoadingText();
                Set<String> set = new HashSet<>();
                set.add("remind");
                JPushInterface.setAliasAndTags(getApplicationContext(), phone, null, null);
                JPushInterface.setTags(getApplicationContext(), set, (i, s, set1) -> {
                });
                // Unlike bindPhone, the first-login flag comes from the server response.
                SharedUtils.setFirstLogin(response.getFirstLogin());
                SharedUtils.setUserName(response.getUser().getNickname());
                SharedUtils.setHeadImg(response.getUser().getHeadImgUrl());
                SharedUtils.setSex(response.getUser().getSex());
                SharedUtils.setId(response.getUser().getId() + "");
                SharedUtils.setLoginStatus(true);
                SharedUtils.setPhone(response.getUser().getPhone());
                SharedUtils.setType(response.getUser().getType() + "");
                SharedUtils.setAuthorization(response.getToken());
                Intent intent = new Intent();
                setResult(0, intent);
                ActivityUtils.startMainActivity(VerificationCodeActivity.this, null, "");
                finish();
            }

            @Override
            protected void onFail(String code, String reason) {
                hideLoadingText();
                switch (code) {
                    case "0103":
                        // Clearing the input lets the user enter a new code after the server
                        // rejected this one.
                        fpc_code.clearText();
                        ToastUtil.showToast(VerificationCodeActivity.this, "请输入正确的验证码");
                        break;
                }
            }

            @Override
            protected void onError(String error) {
                ToastUtil.showToast(VerificationCodeActivity.this, "网络连接异常，请稍后重试");
                hideLoadingText();
            }
        });
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both handled views are acted on only when clickTime() returns true.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_code_back:
                    finish();
                    break;
                case R.id.tv_getToken:
                    // The input is cleared before the request so old digits can't be submitted
                    // against the new code.
                    showLoadingText();
                    fpc_code.clearText();
                    getCode();
                    break;
            }
        }
    }

    private void getCode() {
        // The screen's type is sent as a string so the server knows whether the code is for login
        // (1) or binding (2).
        ControllerUtils.getUserControllerInstance().sendCode(phone, type + "", new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object response) {
                // The countdown restarts only after the server confirms the new code was sent.
                startCountDownTimer();
                hideLoadingText();
            }

            @Override
            protected void onFail(String code, String reason) {
                hideLoadingText();
                // Known failure codes map to toasts: wrong code, phone already bound to another
                // WeChat account, or account problem; other codes only hide the loading text.
                switch (code) {
                    case "0103":
                        ToastUtil.showToast(VerificationCodeActivity.this, "请输入正确的验证码");
                        break;
                    case "0104"://已绑定其他微信号
                        ToastUtil.showToast(VerificationCodeActivity.this, "您的手机号已绑定了其它的微信号");
                        break;
                    case "0105":
                        ToastUtil.showToast(VerificationCodeActivity.this, "您的账号存在异常，请联系客服");
                        break;
                }
            }

            @Override
            protected void onError(String error) {
                ToastUtil.showToast(VerificationCodeActivity.this, "网络连接异常，请稍后重试");
                hideLoadingText();
            }
        });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
