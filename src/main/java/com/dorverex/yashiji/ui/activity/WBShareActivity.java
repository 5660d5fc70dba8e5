/*
 * Shares a web page to Weibo. onCreate registers a WbShareHandler, reads the ShareInfoBean from
 * the "infoBean" extra and calls WBhare. WBhare starts a worker thread that downloads the share
 * image and builds a WebpageObject from the bean's title, content, link and a 100x100 thumbnail,
 * then passes it to the handler. The share result returns through onNewIntent, where
 * doResultIntent calls one of the three callbacks; each one shows a toast and finishes the
 * activity. An IOException while fetching the image reports failure on the UI thread instead.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WBShareActivity extends FragmentActivity implements WbShareCallback {

  private WbShareHandler wbShareHandler;
  private Bitmap bitmap;
  private ShareInfoBean infoBean;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    wbShareHandler = new WbShareHandler(this);
    wbShareHandler.registerApp();
    // Read before WBhare runs, because the worker thread reads infoBean for the image address and
    // every text field.
    infoBean = (ShareInfoBean) getIntent().getSerializableExtra("infoBean");
    WBhare();
  }

  private WebpageObject WBhare() {
    // The image download runs on its own thread because Android does not allow network I/O on the
    // main thread.
    new Thread() {
      @Override public void run() {
        try {
          final URL url = new URL(infoBean.getShareImg());
          HttpURLConnection connection = (HttpURLConnection) url.openConnection();
          connection.setDoInput(true);
          connection.connect();
          //得到图片的流
          InputStream inputStream = connection.getInputStream();
          // decodeStream returns null when the bytes are not a decodable image, and then the
          // bundled icon_headpic is used as the thumbnail.
          Bitmap chuangkeBitmap = BitmapFactory.decodeStream(inputStream);
          if (chuangkeBitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_headpic);
            Bitmap WBimage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_headpic);
            WBimage.recycle();
          } else {
            // The thumbnail is scaled to exactly 100x100 with filtering, whatever its aspect
            // ratio.
            bitmap = Bitmap.createScaledBitmap(chuangkeBitmap, 100, 100, true);
          }

          mediaObject = new WebpageObject();
          mediaObject.title = infoBean.getShareTitle();
          mediaObject.defaultText = infoBean.getShareTitle();
          mediaObject.description = infoBean.getShareContent();

          mediaObject.setThumbImage(bitmap);
          mediaObject.actionUrl = infoBean.getShareUrl();
          WeiboMultiMessage message = new WeiboMultiMessage();
          message.mediaObject = mediaObject;
          // The share starts from the worker thread, and its outcome arrives later through
          // onNewIntent.
          wbShareHandler.shareMessage(message, false);

          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
          bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_headpic);
          // A missing, malformed or unreachable image address ends the share as failed.
          runOnUiThread(WBShareActivity.this::onWbShareFail);
        }
      }
    }.start();

    return mediaObject;
  }

  WebpageObject mediaObject;

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // doResultIntent reads the returned intent and calls the matching WbShareCallback method on
    // this activity.
    wbShareHandler.doResultIntent(intent, this);
  }

  @Override public void onWbShareSuccess() {
    ToastUtil.showToast(this, "分享成功");
    finish();
  }

  @Override public void onWbShareCancel() {
    ToastUtil.showToast(this, "分享取消");
    finish();
  }

  @Override public void onWbShareFail() {
    ToastUtil.showToast(this, "分享失败");
    finish();
  }
}
