/*
 * Plain stand-in for Weibo share (com.sina.weibo.sdk, 4.x API) in this app's build: Weibo is
 * another app and it is not installed here, so a share goes nowhere and is reported to the
 * sharing Activity as failed.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's Weibo registration: app key, redirect URL and scope. */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
