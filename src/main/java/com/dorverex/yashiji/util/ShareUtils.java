package com.dorverex.yashiji.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享：微信好友/朋友圈、微博、QQ好友/QQ空间，都以网页链接（标题、描述、缩略图）分享。Not to be
 * confused with SharedUtils (preferences).
 */
public class ShareUtils {

    /**
     * QQ Connect app id of this app.
     */
    private static final String QQ_APP_ID = "101000000";
    private static final int THUMB_SIZE = 100;

    /**
     * One Tencent instance for the whole app, so the result of a QQ share reaches the listener of
     * that share whichever screen forwards onActivityResult.
     */
    private static Tencent tencent;

    private Activity activity;

    public static ShareUtils getInstance(Activity activity) {
        ShareUtils shareUtils = new ShareUtils();
        shareUtils.activity = activity;
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        }
        return shareUtils;
    }

    /**
     * Never null: screens pass every unmatched activity result to it.
     */
    public Tencent getTencentInstance() {
        return tencent;
    }

    /**
     * Shares to WeChat: scene 1 is Moments (朋友圈), anything else a chat (好友). The thumbnail is
     * downloaded first, so the request is sent from a worker thread.
     */
    public void shareToCircleByImage(ShareInfoBean infoBean, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(activity, "您未安装微信，请先安装微信");
            return;
        }
        new Thread(() -> {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = infoBean.getShareUrl();
            WXMediaMessage message = new WXMediaMessage(webpage);
            message.title = infoBean.getShareTitle();
            message.description = infoBean.getShareContent();
            message.setThumbImage(loadThumb(infoBean.getShareImg()));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }).start();
    }

    //分享到微博
    public void wbShare(ShareInfoBean infoBean) {
        ActivityUtils.startWBShareActivity(activity, infoBean);
    }

    /**
     * Shares to QQ: type 2 opens QQ Zone (QQ空间), anything else a QQ chat (QQ好友). The outcome
     * arrives through the activity result that the screen forwards to getTencentInstance().
     */
    public void shareToQQShare(ShareInfoBean infoBean, int type) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, infoBean.getShareTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, infoBean.getShareContent());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, infoBean.getShareUrl());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, infoBean.getShareImg());
        if (type == 2) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        Activity context = activity;
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ToastUtil.showToast(context, "分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtil.showToast(context, "分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(context, "分享取消");
            }
        });
    }

    /**
     * Downloads the share image and scales it to 100x100; the app icon stands in when the image
     * cannot be loaded. Runs on the calling (worker) thread.
     */
    private Bitmap loadThumb(String imageUrl) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        }
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
    }
}
