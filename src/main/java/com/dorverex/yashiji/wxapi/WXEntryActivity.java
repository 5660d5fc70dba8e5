package com.dorverex.yashiji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.bean.WeChatUserInfo;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.UserInfoBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * WeChat login result (LoginUtil sends the SendAuth request). The code is exchanged at WeChat for
 * an access token and openid, which are kept for a later phone binding, and the server is asked
 * for the user behind that WeChat account. A known user is signed in as after an SMS login and
 * the register flag is set to 2, so LoginActivity goes on to the main screen when this screen
 * closes; a new user binds a phone number first (PhoneActivity type 2). While the requests run
 * the flag is -1, which keeps LoginActivity's loading text; any failure resets it to 0.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Only a login response is handled here; the results of shares that come to this screen
     * just close it.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
            return;
        }
        String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
        String state = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).state : null;
        // Only the answer to this app's pending request counts, and only once.
        if (TextUtils.isEmpty(state) || !state.equals(SharedUtils.getWXState())) {
            loginFailed(null);
            return;
        }
        SharedUtils.setWXState("");
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(code)) {
            SharedUtils.setIsRegiest(-1);
            wxLogin(code);
        } else {
            // Refused or cancelled in WeChat: the login screen just clears its loading text.
            loginFailed(null);
        }
    }

    private void wxLogin(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", Constants.WX_APP_ID);
        params.put("secret", Constants.WX_APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        ControllerUtils.getUserControllerInstance().wxLogin(params, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody body) {
                String accessToken = null;
                String openid = null;
                try {
                    // WeChat's own JSON: {access_token, openid, ...} or {errcode, errmsg}.
                    JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
                    if (json.has("access_token") && json.has("openid")) {
                        accessToken = json.get("access_token").getAsString();
                        openid = json.get("openid").getAsString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openid)) {
                    loginFailed("微信登录失败，请重试");
                    return;
                }
                SharedUtils.setWXOpenid(openid);
                SharedUtils.setAccessToken(accessToken);
                getWxUserInfo(accessToken, openid);
            }

            @Override
            public void onError(Throwable e) {
                loginFailed("网络连接异常，请稍后重试");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getWxUserInfo(String accessToken, String openid) {
        ControllerUtils.getUserControllerInstance().getWxUserInfo(accessToken, openid, new Observer<WeChatUserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(WeChatUserInfo info) {
                UserInfoBean response = info.getResult();
                if ("200".equals(info.getCode()) && response != null && response.getUser() != null
                        && !TextUtils.isEmpty(response.getToken())) {
                    login(response);
                } else {
                    // No user is bound to this WeChat account yet: bind a phone number, which
                    // then signs in with the stored openid and access token.
                    SharedUtils.setIsRegiest(0);
                    ActivityUtils.startPhoneActivity(WXEntryActivity.this, 2);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                loginFailed("网络连接异常，请稍后重试");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Stores the session as the SMS login does (VerificationCodeActivity.login).
     */
    private void login(UserInfoBean response) {
        String phone = response.getUser().getPhone();
        Set<String> set = new HashSet<>();
        set.add("remind");
        JPushInterface.setAliasAndTags(getApplicationContext(), phone, null, null);
        JPushInterface.setTags(getApplicationContext(), set, (i, s, set1) -> {
        });
        SharedUtils.setFirstLogin(response.getFirstLogin());
        SharedUtils.setUserName(response.getUser().getNickname());
        SharedUtils.setHeadImg(response.getUser().getHeadImgUrl());
        SharedUtils.setSex(response.getUser().getSex());
        SharedUtils.setId(response.getUser().getId() + "");
        SharedUtils.setLoginStatus(true);
        SharedUtils.setPhone(phone);
        SharedUtils.setType(response.getUser().getType() + "");
        SharedUtils.setAuthorization(response.getToken());
        SharedUtils.setIsRegiest(2);
        finish();
    }

    private void loginFailed(String message) {
        SharedUtils.setIsRegiest(0);
        if (message != null) {
            ToastUtil.showToast(YSJApplication.getContext(), message);
        }
        finish();
    }
}
