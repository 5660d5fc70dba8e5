/*
 * Two-step flow for changing the bound phone number, with the step chosen by the "title" extra.
 * Under "输入验证码", the stored phone is shown read-only, a code is requested with type "3" and
 * checked with type "1", and success opens this activity again titled "更换手机号". In that second step
 * the user types a new number, requests a code with type "4" and confirms with type "2". On
 * success the new number is saved through SharedUtils and result 200 is returned. A result of 200
 * on request code 0 makes the first step finish with 200 too.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.MyCountDownTimer;
import com.dorverex.yashiji.util.SharedUtils;

public class PhoneVerificationActivity extends BaseActivity {

    /**
     * et_verification_oldPhone holds the stored phone in the first step and the typed new number
     * in the second.
     */
    private EditText et_addaddress_code, et_verification_oldPhone;
    /**
     * Created on the first successful code request and reused for later ones.
     */
    private MyCountDownTimer countDownTimer;
    private TextView tv_verification_getCode, tv_verification_phone, tv_updatePhone;
    /**
     * title picks the step and also becomes the screen title; phone is the number SharedUtils held
     * when initView ran.
     */
    private String title, phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_verification;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        phone = SharedUtils.getPhone();
        et_addaddress_code = findViewById(R.id.et_addaddress_code);
        tv_verification_phone = findViewById(R.id.tv_verification_phone);
        tv_verification_getCode = findViewById(R.id.tv_verification_getCode);
        et_verification_oldPhone = findViewById(R.id.et_verification_oldPhone);
        tv_updatePhone = findViewById(R.id.tv_updatePhone);

        // Prefilled with the stored phone; the second step clears it again below.
        et_verification_oldPhone.setText(phone);

        tv_verification_getCode.setOnClickListener(this);
        tv_updatePhone.setOnClickListener(this);

        // Only these two titles are handled; any other title keeps the layout's default hints and
        // labels.
        switch (title) {
            case "输入验证码":
                setEditHintSize(et_addaddress_code, "请输入原手机号验证码");
                setEditHintSize(et_verification_oldPhone, "请输入原手机号");
                tv_updatePhone.setText("下一步");
                tv_verification_phone.setText("原手机号");
                // Read-only in the first step, because the code goes to the stored number.
                et_verification_oldPhone.setFocusable(false);
                et_verification_oldPhone.setFocusableInTouchMode(false);
                tv_verification_getCode.setEnabled(true);
                tv_verification_getCode.setTextColor(ColorUtils.getTextColor(this, R.color.color008));

                break;
            case "更换手机号":
                et_verification_oldPhone.setText("");
                tv_verification_phone.setText("新手机号");
                setEditHintSize(et_addaddress_code, "请输入新手机验证码");
                setEditHintSize(et_verification_oldPhone, "请输入新手机号");
                tv_updatePhone.setText("确定");
                // Confirm stays disabled until the text watcher sees 11 characters.
                tv_updatePhone.setEnabled(false);
                tv_verification_getCode.setEnabled(true);
                tv_verification_getCode.setTextColor(ColorUtils.getTextColor(this, R.color.color008));
                break;
        }
        et_verification_oldPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters enables both confirm and the code button. Any other
                // length, such as 10, disables confirm only and leaves the code button as it was.
                if (s.length() == 11) {
                    tv_updatePhone.setEnabled(true);
                    tv_verification_getCode.setEnabled(true);
                    tv_verification_getCode.setTextColor(ColorUtils.getTextColor(PhoneVerificationActivity.this,R.color.color008));

                } else {
                    tv_updatePhone.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Wraps the whole hint in a 13dp AbsoluteSizeSpan (the true flag means dip), so the hint can
     * be smaller than the typed text.
     */
    private void setEditHintSize(EditText editText, String msg) {
        SpannableString ss = new SpannableString(msg);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    /**
     * Every outcome hides the loading text that onClick showed, and only success starts the
     * 60-second countdown.
     */
    private void getCode(String type, String phone) {
        ControllerUtils.getUserControllerInstance().sendCode(phone, type, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object data) {
                startCountDownTimer();
                PhoneVerificationActivity.this.hideLoadingText();
            }

            @Override
            protected void onFail(String code, String msg) {
                PhoneVerificationActivity.this.hideLoadingText();
                // Known server codes become toasts; an unknown code only hides the loading text.
                switch (code) {
                    case "0102":
                        ToastUtil.showToast(PhoneVerificationActivity.this, "请输入正确的手机号码");
                        break;
                    case "0103":
                        ToastUtil.showToast(PhoneVerificationActivity.this, "验证码错误");
                        break;
                    case "0104":
                        ToastUtil.showToast(PhoneVerificationActivity.this, "您的手机号已绑定了其它的微信号");
                        break;
                    case "0105":
                        ToastUtil.showToast(PhoneVerificationActivity.this, "您的账号存在异常，请联系客服");
                        break;
                    case "0116":
                        ToastUtil.showToast(PhoneVerificationActivity.this, "该手机号已注册，请更换手机号绑定");
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected void onError(String msg) {
                PhoneVerificationActivity.this.hideLoadingText();

            }
        });
    }

    /**
     * Counts 60000 ms in 1000 ms ticks on tv_verification_getCode, giving 60 ticks.
     */
    private void startCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new MyCountDownTimer(60000, 1000, tv_verification_getCode);
        }
        countDownTimer.start();
    }

    @Override
    protected String setTitle() {
        return title;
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
    public void onClick(View v) {
        super.onClick(v);
        // All click handling runs only when clickTime returns true.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.tv_updatePhone:
                    // An empty code stops here, before any loading text is shown.
                    if (TextUtils.isEmpty(et_addaddress_code.getText().toString())) {
                        ToastUtil.showToast(this, "请输入验证码");
                        return;
                    }
                    showLoadingText();
                    switch (title) {
                        case "输入验证码":
                            // The first step sends an empty oldPhone; the second sends the typed
                            // new number in that slot.
                            changePhoneVerificationCode("1", "");
                            break;
                        case "更换手机号":
                            changePhoneVerificationCode("2", et_verification_oldPhone.getText().toString());
                            break;
                    }
                    break;
                case R.id.tv_verification_getCode:
                    showLoadingText();
                    switch (title) {
                        case "输入验证码":
                            // The first step requests the code for the stored phone; the second
                            // requests it for the typed number.
                            getCode("3", phone);
                            break;
                        case "更换手机号":
                            getCode("4", et_verification_oldPhone.getText().toString());
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Sends the type, the phone SharedUtils holds at call time, the oldPhone argument and the
     * typed code. On success, type "1" opens the second step and type "2" saves the number and
     * returns 200.
     */
    private void changePhoneVerificationCode(String type, String oldPhone) {
        ControllerUtils.getUserControllerInstance().changePhoneVerificationCode(type, SharedUtils.getPhone(), oldPhone, et_addaddress_code.getText().toString(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object data) {
                hideLoadingText();
                switch (type) {
                    case "1":
                        ActivityUtils.startPhoneVerificationActivity(PhoneVerificationActivity.this, "更换手机号");
                        break;
                    case "2":
                        // For type "2", oldPhone carries the typed new number, so this stores the
                        // new number.
                        SharedUtils.setPhone(oldPhone);
                        ToastUtil.showToast(PhoneVerificationActivity.this, "更改绑定手机号成功");
                        // A result of 200 tells the caller that the change succeeded; the
                        // first-step screen reacts to it in onActivityResult.
                        setResult(200);
                        finish();
                        break;
                }
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
                // Only "0103" gets a message; other failure codes just hide the loading text.
                switch (code) {
                    case "0103":
                        ToastUtil.showToast(PhoneVerificationActivity.this, "验证码错误");
                        break;
                }
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
                ToastUtil.showToast(PhoneVerificationActivity.this, "网络连接异常，请稍后重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with result 200 means the second step succeeded, so this screen passes
        // 200 up and closes as well.
        if (requestCode == 0 && resultCode == 200) {
            setResult(200);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
