/*
 * Plain stand-in for Weibo share (com.sina.weibo.sdk, 4.x API) in this app's build: Weibo is
 * another app and it is not installed here, so a share goes nowhere and is reported to the
 * sharing Activity as failed.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    /** Records the app's Weibo registration. */
    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
