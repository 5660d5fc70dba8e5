/*
 * Builds a Weibo share message from the text, title and image extras of the launching intent and
 * hands it to the Weibo share handler as soon as the activity is created. The result comes back as
 * a new intent, which onNewIntent passes to the handler; the handler then calls one of three
 * callbacks, each of which shows a toast and finishes the activity.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WBEntryActivity extends FragmentActivity implements WbShareCallback {
    private WbShareHandler wbShareHandler;
    private String shareText;
    private String shareTitle;
    private String shareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建微博实例
        wbShareHandler = new WbShareHandler(this);
        // The app is registered with the handler before any message is shared.
        wbShareHandler.registerApp();
        WebpageObject mediaObject = new WebpageObject();
        Intent intent = getIntent();
        shareText = intent.getStringExtra("shareText");
        shareTitle = intent.getStringExtra("shareTitle");
        shareImage = intent.getStringExtra("shareImage");
        TextObject textObject = new TextObject();
        // Empty or missing extras leave the matching text fields unset.
        if (!TextUtils.isEmpty(shareText)) {
            textObject.text = shareText;
        }
        if (!TextUtils.isEmpty(shareTitle)) {
            textObject.title = shareTitle;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        // An image is attached only when the shareImage extra is non-empty.
        if (!TextUtils.isEmpty(shareImage)){
            imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            message.imageObject = imageObject;
        }
        message.textObject = textObject;
        wbShareHandler.shareMessage(message, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the handler read the result from the returned intent and call back one of the three
        // methods below.
        wbShareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtil.showToast(this, "分享成功");
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtil.showToast(this, "取消分享");
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtil.showToast(this, "分享失败");
        finish();
    }
}
