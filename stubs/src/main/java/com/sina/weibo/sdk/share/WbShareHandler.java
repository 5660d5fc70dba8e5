/*
 * Plain stand-in for Weibo share (com.sina.weibo.sdk, 4.x API) in this app's build: Weibo is
 * another app and it is not installed here, so a share goes nowhere and is reported to the
 * sharing Activity as failed.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Sends a post to the Weibo app for the given Activity. Weibo isn't installed, so shareMessage
 * reports "fail" to the Activity (when it is a WbShareCallback) on the main thread.
 */
public class WbShareHandler {
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Registers the app with Weibo (nothing to do without the Weibo app). */
    public void registerApp() {
    }

    /** Hands {@code message} to Weibo; with no Weibo app here the share fails. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // clientOnly is ignored, so the share fails either way; the real SDK falls back to sharing
        // through a web page when it is false.
        main.post(() -> {
            if (activity instanceof WbShareCallback && !activity.isFinishing()) {
                ((WbShareCallback) activity).onWbShareFail();
            }
        });
    }

    /**
     * Reads Weibo's answer from the Intent that brought it back. No Weibo app answered here, so
     * the share is reported as failed.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback != null) {
            callback.onWbShareFail();
        }
    }
}
