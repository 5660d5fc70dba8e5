/*
 * Plain stand-in for Weibo share (com.sina.weibo.sdk, 4.x API) in this app's build: Weibo is
 * another app and it is not installed here, so a share goes nowhere and is reported to the
 * sharing Activity as failed.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A web page card: title, description, link and a thumbnail. */
public class WebpageObject {
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
