/*
 * Plain stand-in for Weibo share (com.sina.weibo.sdk, 4.x API) in this app's build: Weibo is
 * another app and it is not installed here, so a share goes nowhere and is reported to the
 * sharing Activity as failed.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
}
