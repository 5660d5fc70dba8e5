/*
 * Lets the user edit their nickname. The hosting activity's intent supplies the current value, and
 * updateUserInfo sends the edited text to the user controller. On success the name is stored
 * locally and returned to the launching screen with result code 200, a UserInfoEvent is posted and
 * the activity finishes. On failure or error, only the loading text is cleared.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.event.UserInfoEvent;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.SharedUtils;

import org.greenrobot.eventbus.EventBus;

public class UpdateNickNameFragment extends BaseDataFragment {


    private String nickName;
    private EditText et_nickname;

    public static UpdateNickNameFragment getInstance() {
        return new UpdateNickNameFragment();
    }


    @Override
    public void initView() {
        onFirstLoadSuccess();
        // Reads the key that ActivityUtils.startUpdateNickNameActivity writes; a missing extra
        // gives null, which setText shows as an empty field.
        nickName = getActivity().getIntent().getStringExtra("nickName");

        et_nickname = bindView(R.id.et_nickname);
        et_nickname.setText(nickName);
        // Places the cursor after the last character so typing appends to the existing name.
        et_nickname.setSelection(et_nickname.getText().toString().length());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_nick_name;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int requestCode) {

    }

    /**
     * initView must have run first, because et_nickname is only bound there.
     */
    public void updateUserInfo(String userId) {

        // Only the blank check uses the trimmed text; the request and the stored name use the raw
        // text, so " Ann " is sent with its spaces.
        if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
            ToastUtil.showToast(getActivity(), "请您输入昵称");
        } else {
            showLoadingText();
            ControllerUtils.getUserControllerInstance().updateUserInfo(userId, et_nickname.getText().toString(), new NetObserver<Object>(Object.class) {
                @Override
                protected void onSuccess(Object data) {
                    SharedUtils.setUserName(et_nickname.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("nickName", et_nickname.getText().toString());
                    // Result code 200 equals the request code used by startUpdateNickNameActivity,
                    // so the caller can match on both.
                    getActivity().setResult(200, intent);
                    hideLoadingText();
                    ToastUtil.showToast(getActivity(), "修改信息成功");
                    EventBus.getDefault().post(new UserInfoEvent());
                    getActivity().finish();
                }

                @Override
                protected void onFail(String code, String msg) {
                    // Only code "999" shows a message; any other code just clears the loading
                    // text.
                    switch (code) {
                        case "999":
                            ToastUtil.showCenterToast(getActivity(), "该昵称已被占用，请更换其他昵称");
                            break;
                        default:
                            break;
                    }
                    hideLoadingText();
                }

                @Override
                protected void onError(String error) {
                    hideLoadingText();
                }
            });
        }
    }
}
