package com.dorverex.yashiji.common.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The WechatApiService of WeChat's OAuth server, whose base URL is read from the system property
 * "yashiji.wechatUrl" (so a run or a test can point it at a stand-in on loopback). It is built on
 * first use, and built again when that URL has changed since.
 */
public class WechatApi {

    private static final String DEFAULT_URL = "https://api.weixin.qq.com/";
    private static final int TIMEOUT = 15;

    private static WechatApiService apiService;
    private static String builtFor;

    public static synchronized WechatApiService getApiService() {
        // Read on every call, so the property takes effect at the next call. The value must end in
        // "/" for Retrofit.
        String baseUrl = System.getProperty("yashiji.wechatUrl", DEFAULT_URL);
        if (apiService == null || !baseUrl.equals(builtFor)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(WechatApiService.class);
            builtFor = baseUrl;
        }
        return apiService;
    }
}
