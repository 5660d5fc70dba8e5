package com.dorverex.yashiji.util;

import android.app.Activity;

import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * getInstance returns a new object on every call, not a shared one.
 */
public class LoginUtil {

    private IWXAPI api;

    public static LoginUtil getInstance() {
        return new LoginUtil();
    }

    //调微信登录
    public void weChatLogin(Activity context) {
        // The api is created and registered on every login call; a missing WeChat app stops it
        // with a toast. Each attempt has its own random state, which WXEntryActivity checks in
        // WeChat's answer.
        String state = UUID.randomUUID().toString();
        SharedUtils.setWXState(state);
        api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);

        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您未安装微信，请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }
}
