/*
 * Keeps one ApiService together with the base URL it was built for. Each call compares the current
 * Constants.BASE_URL with that URL and rebuilds the client and service when they differ. The
 * method is synchronized, so two threads calling at once on a cold start cannot both build.
 */
package com.dorverex.yashiji.common.net;

import com.dorverex.yashiji.common.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The ApiService of the app's server at Constants.BASE_URL. It is built on first use, and built
 * again when BASE_URL has changed since.
 */
public class NetApi {

    /**
     * In seconds; the same value is used for the connect, read and write timeouts.
     */
    private static final int TIMEOUT = 15;

    private static ApiService apiService;
    private static String builtFor;

    public static synchronized ApiService getApiService() {
        String baseUrl = Constants.BASE_URL;
        // Compared with equals, so an equal URL string reuses the cached service even if it is a
        // different String object.
        if (apiService == null || !baseUrl.equals(builtFor)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .build();
            // Retrofit throws IllegalArgumentException here when the URL is malformed or lacks a
            // trailing slash; the old service and builtFor then stay as they were.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
            builtFor = baseUrl;
        }
        return apiService;
    }
}
