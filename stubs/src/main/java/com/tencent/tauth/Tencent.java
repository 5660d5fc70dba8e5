/*
 * Plain stand-in for the QQ Connect SDK (QQ share) in this app's build: QQ is another app, and it is
 * not installed here, so every share ends in the listener's onError. Only the members the app calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** Error code of a share when QQ is not installed. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", appId)));
    }

    /** No share ever goes to QQ here, so no activity result belongs to one. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
