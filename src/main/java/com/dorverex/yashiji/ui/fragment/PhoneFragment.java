/*
 * Phone-number entry step for two flows chosen by type: 1 for sign-in and 2 for binding a number.
 * initView sets the prompt texts for that type, wires the back, clear and get-code controls, and
 * watches the input to enable the code button. Tapping get-code sends the number and type to
 * sendCode. On success it opens the verification-code screen with the same type and number; the
 * known failure codes are shown as toasts.
 */
package com.dorverex.yashiji.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;

public class PhoneFragment extends BaseDataFragment {
    private TextView tv_phone_status;
    private TextView tv_phone_type;
    private ImageView iv_back;
    private EditText et_login_phone;
    private TextView tv_login_getCode;
    private ImageView iv_login_close;
    /**
     * Set by getInstance. It selects the prompt texts, is sent to the server as a string and is
     * passed on to the verification screen.
     */
    private int type;

    public static PhoneFragment getInstance(int type) {
        PhoneFragment phoneFragment = new PhoneFragment();
        phoneFragment.type = type;
        return phoneFragment;
    }

    @Override
    public void initView() {
        tv_phone_status = bindView(R.id.tv_phone_status);
        tv_phone_type = bindView(R.id.tv_phone_type);
        // Any type other than 1 or 2 leaves both texts as the layout defines them.
        switch (type) {
            case 1://登录
                tv_phone_type.setText("请输入登录手机号");
                tv_phone_status.setText("未注册手机号验证后将自动登录");
                break;
            case 2://绑定手机号
                tv_phone_type.setText("请输入绑定手机号");
                tv_phone_status.setText("绑定手机号验证后将自动登录");
                break;
            default:
                break;
        }
        iv_back = bindView(R.id.iv_back);
        tv_login_getCode = bindView(R.id.tv_login_getCode);
        iv_login_close = bindView(R.id.iv_login_close);
        et_login_phone = bindView(R.id.et_login_phone);
        tv_login_getCode.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_login_close.setOnClickListener(this);
        et_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters enable the code button and show the clear icon. Any other
                // length disables the button, but the icon is hidden only when the field is empty.
                // For example, going from 11 to 5 characters keeps the icon visible.
                if (s.length() == 11) {
                    tv_login_getCode.setEnabled(true);
                    iv_login_close.setVisibility(View.VISIBLE);
                } else {
                    tv_login_getCode.setEnabled(false);
                    if (s.length() == 0) {
                        iv_login_close.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Nothing is fetched, so the base class is told at once that the first load succeeded.
        onFirstLoadSuccess();

    }


    @Override
    public void onClick(View view) {
        if (!clickTime()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                // Leaving the bind flow (type 2) shows a failure toast before the host activity
                // finishes; the sign-in flow just finishes.
                if (type == 2) {
                    ToastUtil.showToast(getActivity(), "绑定手机号失败，请重新登录");
                }
                getActivity().finish();
                break;
            case R.id.iv_login_close:
                // Clearing the text fires the watcher, which disables the code button and hides
                // this icon.
                et_login_phone.setText("");
                break;
            case R.id.tv_login_getCode:
                // getCode hides this indicator in each of its callbacks.
                showLoadingText();
                getCode();
                break;
            default:

                break;
        }
    }

    /**
     * onSuccess reads the number from the field again, so the verification screen gets whatever
     * the field holds when the reply arrives.
     */
    private void getCode() {
        ControllerUtils.getUserControllerInstance().sendCode(et_login_phone.getText().toString(),
                type + "", new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object data) {
                        hideLoadingText();
                        ActivityUtils.startVerificationCodeActivity(getActivity(), type, et_login_phone.getText().toString());
                    }

                    @Override
                    protected void onFail(String status_code, String msg) {
                        hideLoadingText();
                        // Only these four status codes produce a toast; other codes and network
                        // errors just hide the loading indicator.
                        switch (status_code) {
                            case "0102":
                                ToastUtil.showToast(getActivity(), "请输入正确的手机号码");
                                break;
                            case "0104":
                                ToastUtil.showToast(getActivity(), "您的手机号已绑定了其它的微信号");
                                break;
                            case "0119":
                                ToastUtil.showToast(getActivity(), "您的操作太频繁了，休息一下吧");
                                break;
                            case "0105":
                                ToastUtil.showToast(getActivity(), "您的账号存在异常，请联系客服");
                                break;
                            default:

                                break;
                        }
                    }

                    @Override
                    protected void onError(String error) {
                        hideLoadingText();
                    }
                });
    }


    /**
     * Returns false, and onReloadData does nothing, because this screen loads no data.
     */
    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int what) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone;
    }

}
