package com.dorverex.yashiji.common.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * WeChat's OAuth server.
 */
public interface WechatApiService {

    /**
     * Exchanges a login code for an access token and the user's openid. The query holds appid,
     * secret, code and grant_type. The reply is WeChat's own JSON ({access_token, expires_in,
     * refresh_token, openid, scope, unionid} or {errcode, errmsg}), not the app server's envelope.
     */
    @GET("sns/oauth2/access_token")
    Observable<ResponseBody> getWechatOpenId(@QueryMap Map<String, String> params);
}
