/*
 * Plain stand-in for Weibo share (com.sina.weibo.sdk, 4.x API) in this app's build: Weibo is
 * another app and it is not installed here, so a share goes nowhere and is reported to the
 * sharing Activity as failed.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
