/*
 * Base Rx observer for HTTP calls that turns a raw response body into exactly one subclass
 * callback: onSuccess with the result parsed into the bean class, onFail with a server code and
 * message, or onError with a text. Both onNext and onError(Throwable) defer their work by 500 ms
 * through a Handler bound to the calling thread's Looper, so they must be delivered on a Looper
 * thread such as the main thread. Session-expiry codes also raise a re-login dialog over the top
 * activity.
 */
package com.dorverex.yashiji.network;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.net.Response;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.QuitLoginDialog;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.util.ActivityUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * @Description： 同一处理网络请求的结果
 */

public abstract class NetObserver<M> implements Observer<ResponseBody> {
    private static final String TAG = "NetObserver";

    private Class<M> beanType;
    private String tag = "";

    protected NetObserver(Class<M> beanType) {
        this.beanType = beanType;
    }


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody body) {
        new Handler().postDelayed(() -> {
            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(body.string(), Response.class);
                // Codes are checked in this order: success, then 400 (onError plus a server-error
                // toast), 402 (onError only), 100021 or 401 (session expired), 10002 (logged in
                // elsewhere), and any other code goes to onFail. For example, code "401" leads to
                // onFail("401", "") followed by the dialog.
                if (response.isSuccess()) {
                    // The result is turned back into text with toString and parsed again into
                    // beanType, and a parse failure lands in the generic catch as onError.
                    M data = gson.fromJson(response.getResult().toString(), beanType);
                    onSuccess(data);
                } else if ("400".equals(response.getCode())) {
                    onError(response.getMsg());
                    ToastUtil.showToast(YSJApplication.getContext(),"服务器异常，请稍后重试");
                } else if ("402".equals(response.getCode())) {
                    onError(response.getMsg());
                }else if("100021".equals(response.getCode())||"401".equals(response.getCode())){
                    loginOut(response.getCode(),"当前登录状态已失效");
                }else if("10002".equals(response.getCode())){
                    loginOut(response.getCode(),"你的账号已在其他设备上登录");

                } else {
                    onFail(response.getCode(), response.getErrorMessage());
                }

            } catch (IOException e) {
                // Whether body.string() fails to read or parsing fails, the subclass gets the same
                // network-error text and cannot tell the two apart.
                e.printStackTrace();
                onError("网络异常");
            } catch (Exception e) {
                Log.e("okhttp", e.toString());
                e.printStackTrace();
                onError("网络异常");
            }
        }, 500);

    }

    /**
     * The subclass is notified through onFail with an empty message before a single-button dialog
     * shows the given text plus a re-login prompt, and confirming it opens the login screen.
     */
    private void loginOut(String code, String content) {
        onFail(code, "");
        QuitLoginDialog.create(YSJApplication.getContext().getTopActivity()).setContent(content + "\n请重新登录")
                .isSingleBtn(true)
                .setRightBtnText("确认").setOnNormalDialogClickListener(new NormalDialogClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                ActivityUtils.startLoginActivity(YSJApplication.getContext().getTopActivity());
            }
        }).show();
    }


    @Override
    public void onError(Throwable e) {
        new Handler().postDelayed(() -> {
            // The match is on the exact runtime class name, so subclasses of these exceptions fall
            // to default and only refused connections and socket timeouts get the server-error
            // toast.
            switch (e.getClass().getName()) {
                case "java.net.ConnectException":
                    ToastUtil.showToast(Constants.context, "服务器异常，请稍后重试");
                    break;
                case "java.net.SocketTimeoutException":
                    ToastUtil.showToast(Constants.context, "服务器异常，请稍后重试");
                    break;
                default:
                    break;
            }
            onError("网络异常");
        }, 500);

    }

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccess(M response);

    protected abstract void onFail(String code, String message);

    protected abstract void onError(String msg);
}
