/*
 * Logs the current user into the Tencent IM UIKit with a user signature. The signature comes from
 * the server when the caller passes none. After login it initialises local message storage and
 * pushes the user's nickname and avatar to the IM profile. A single shared instance holds the
 * caller's callback and the flag that limits signature retries.
 */
package com.dorverex.yashiji.util;

import android.text.TextUtils;

import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.entity.UserInfoBean;
import com.dorverex.yashiji.network.NetObserver;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.HashMap;

public class IMUtils {
    /**
     * Shared instance created lazily. Each getInstance call replaces callBack, so only the most
     * recent caller is told about a successful login.
     */
    private static IMUtils imUtils;
    private loginCallBack callBack;
    private boolean signRetried;

    public static IMUtils getInstance(loginCallBack callBack) {
        if (imUtils == null) {
            imUtils = new IMUtils();
        }
        imUtils.callBack = callBack;
        return imUtils;
    }

    public void IMLogin(String userSign) {
        if (TextUtils.isEmpty(userSign)) {
            ControllerUtils.getUserControllerInstance().getUserSign(new NetObserver<UserInfoBean>(UserInfoBean.class) {
                @Override
                protected void onSuccess(UserInfoBean data) {
                    // Success clears the retry flag, so a later failure gets its one retry again.
                    signRetried = false;
                    SharedUtils.setUserSign(data.getUserSign());
                    imLogin(data.getUserSign());
                }

                @Override
                protected void onError(String msg) {
                    // A network error retries once, immediately; a second error in a row stops.
                    signRetried = !signRetried;
                    if (signRetried) {
                        IMLogin("");
                    }
                }

                @Override
                protected void onFail(String errCode, String error) {

                }
            });
        } else {
            // A non-empty argument only chooses this branch; the login itself uses the signature
            // stored in SharedUtils, not the argument.
            imLogin(SharedUtils.getUserSign());
        }
    }

    /**
     * The account id is the phone number stored in SharedUtils.
     */
    private void imLogin(String userSign) {
        TUIKit.login(SharedUtils.getPhone(), userSign, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The caller is notified as soon as the UIKit login succeeds. This happens before
                // storage init and the profile update, whose results are ignored.
                callBack.loginSuccess();
                TIMManagerExt.getInstance().initStorage(SharedUtils.getPhone(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
                HashMap<String, Object> profileMap = new HashMap<>();
                profileMap.put("Tag_Profile_IM_Nick", SharedUtils.getUserName());
                profileMap.put("Tag_Profile_IM_Image", SharedUtils.getHeadImg());
                TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // 6206 restarts from fetching a new signature from the server. 6014 re-initialises
                // IM on the application and then logs in again with the stored signature. Any
                // other code is ignored and the caller is not notified.
                switch (errCode) {
                    case 6206:
                        IMLogin("");
                        break;
                    case 6014:
                        YSJApplication.getContext().initIM();
                        imLogin(SharedUtils.getUserSign());
                        break;
                }
            }
        });
    }

    public interface loginCallBack {
        void loginSuccess();
    }
}
