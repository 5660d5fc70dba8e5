package com.dorverex.yashiji.common.controller;

import com.dorverex.yashiji.util.SharedUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Base of the controllers: builds request parameters and bodies and runs the requests.
 */
public class Controller {

    /**
     * The charset makes OkHttp encode the Gson text as UTF-8 bytes.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Gson gson = new Gson();

    /**
     * A fresh map for each request, holding the sign-in token ("" when signed out), by which the
     * server knows the user.
     */
    protected Map<String, Object> getBaseParams() {
        Map<String, Object> params = new HashMap<>();
        // Put first, so a caller that puts "token" again replaces it.
        params.put("token", SharedUtils.getAuthorization());
        return params;
    }

    /**
     * The parameters as a JSON body. Numbers keep their type and value; null values are left out.
     */
    protected RequestBody getRequestBody(Map<String, Object> params) {
        return RequestBody.create(JSON, gson.toJson(params));
    }

    /**
     * Sends the request on an I/O thread and delivers the result on the main thread. Returns at
     * once.
     */
    @SuppressWarnings("unchecked")
    protected void ApiSubscribe(Observable observable, Observer observer) {
        // subscribeOn runs the call on the io pool. observeOn moves onNext, onError and onComplete
        // to the main thread, so the observer may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
