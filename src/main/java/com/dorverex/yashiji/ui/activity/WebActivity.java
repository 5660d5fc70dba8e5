/*
 * Shows the page named by the "url" extra in a WebView, with the "title" extra as its title, and
 * intercepts every link the page tries to open. Each intercepted link's query is parsed into
 * mParams. A "type" of 1 or 2 opens the link in a new WebActivity, a type of 3 shows the share
 * dialog, and every link is consumed, so the WebView never navigates on its own. A dialog choice
 * goes to sharedConent, which requests the share data from the server once and caches it in
 * infoBean. share then sends it to the chosen target. onActivityResult passes results on to the
 * Tencent instance held by ShareUtils.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.LiveShareDialog;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ClipboardUtil;
import com.dorverex.yashiji.util.ShareUtils;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity {

  private WebView webView;
  private String url;
  private LiveShareDialog shareDialog;
  /**
   * Static, so parsed parameters are shared by every WebActivity; each link clears them first, so
   * a link without "?" has none.
   */
  private static Map<String, String> mParams = new HashMap<>();
  private ShareInfoBean infoBean;

  @Override protected boolean setStatusBarColor() {
    return true;
  }

  @Override protected int getLayoutId() {
    return R.layout.web_fragment;
  }

  @Override protected String setRightButton() {
    return null;
  }

  @Override protected String setTitle() {
    return getIntent().getStringExtra("title");
  }

  @Override protected void initPresenter() {
  }

  @Override protected void initView() {
    url = getIntent().getStringExtra("url");
    webView = findViewById(R.id.webView);
    // Settings and clients are applied before loadUrl, so the first page already runs with
    // JavaScript, DOM storage and the intercepting client.
    initSettings();
    webView.loadUrl(url);
  }

  private void initSettings() {
    // Passing true also deletes the disk cache, so every open of this screen fetches the page
    // again.
    webView.clearCache(true);
    webView.clearHistory();
    WebSettings webSettings = webView.getSettings();
    webSettings.setDomStorageEnabled(true);   // 设置Storage（localStorage）
    webSettings.setJavaScriptEnabled(true);   // 设置支持js
    webSettings.setBlockNetworkImage(false);  // 设置不阻止加载网络图片
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持js打开新窗口
    webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
    // The check is strictly greater than LOLLIPOP, so mixed content is allowed only from API 22
    // up.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {  // 允许加载混合http/https 内容
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    webView.setWebChromeClient(new WebChromeClient());
    webView.setWebViewClient(new WebViewClient() {
      /**
       * 拦截链接，按参数 type 处理
       */
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        /**先将 ? 后面的取出，然后使用&分割，
         * 再把每一段按 = 拆成 k=v 存入参数表
         */
        // Cleared for every link, so parameters from an earlier link never act on this one.
        mParams.clear();
        if (url.contains("?")) {
          String[] webParams = url.substring(url.indexOf("?") + 1, url.length()).split("&");
          for (String keyValue : webParams) {
            if (keyValue.contains("=")) {
              String[] temp = keyValue.split("=");
              // Pairs that do not split into exactly two parts are dropped: "a=" gives ["a"],
              // because split removes trailing empty strings, and "a=b=c" gives three parts.
              if (temp.length == 2) {
                mParams.put(temp[0], temp[1]);
              }
            }
          }
        }


        // A link with no usable pairs, or with no "type" or an unknown one, is still consumed and
        // nothing happens.
        if (mParams.size() > 0) {
          //对不同的type作操作
          String type = mParams.get("type");
          if (!TextUtils.isEmpty(type)) {
            switch (type) {
              case "1":
                //打开用户协议页面
                ActivityUtils.startWebActivity(WebActivity.this, "用户协议", url);
                break;

              case "2":
                //打开联系我们页面
                ActivityUtils.startWebActivity(WebActivity.this, "联系我们", url);
                break;

              case "3":
                //弹出分享框
                if (shareDialog == null) {
                  shareDialog = new LiveShareDialog(WebActivity.this, (position) -> {
                    sharedConent(position);
                  });
                }
                shareDialog.show();
                break;

              default:
                break;
            }
          }
        }
        // True for every link, so only the type handling above ever reacts to a tap inside the
        // page.
        return true;
      }

      /**
       * https证书错误时交由默认处理（取消加载）
       */
      @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
      }
    });
  }

  private void sharedConent(int position) {
    // After the first successful fetch, infoBean is cached and later shares send no request.
    if (infoBean != null) {
      share(position, infoBean);
    } else {
      showLoadingText();
      ControllerUtils.getOrderControllerInstance()
          .sharedConent(3, "", "", new NetObserver<ShareInfoBean>(ShareInfoBean.class) {
            // On success the bean is cached and the share runs for the position captured when the
            // dialog was tapped.
            @Override protected void onSuccess(ShareInfoBean shareInfoBean) {
              infoBean = shareInfoBean;
              hideLoadingText();
              share(position, shareInfoBean);
            }

            // On fail or error only the loading text is hidden. infoBean stays null, so the next
            // tap requests the data again.
            @Override protected void onFail(String errorcode, String errorMessage) {
              hideLoadingText();
            }

            @Override protected void onError(String string) {
              hideLoadingText();
            }
          });
    }
  }

  private void share(int position, ShareInfoBean infoBean) {
    //case 0、1 分享到微信；case 2分享到微博；case 3分享到QQ；case 4分享到QQ空间；case 5拷贝地址
    switch (position) {
      // Positions 0 and 1 both call shareToCircleByImage but pass the flags 1 and 0 respectively.
      case 0:
        ShareUtils.getInstance(WebActivity.this).shareToCircleByImage(infoBean, 1);
        break;
      case 1:
        ShareUtils.getInstance(WebActivity.this).shareToCircleByImage(infoBean, 0);
        break;
      case 2:
        ShareUtils.getInstance(WebActivity.this).wbShare(infoBean);
        break;
      case 3:
        ShareUtils.getInstance(WebActivity.this).shareToQQShare(infoBean, 1);
        break;
      case 4:
        ShareUtils.getInstance(WebActivity.this).shareToQQShare(infoBean, 2);
        break;
      case 5:
        // Copies only the share link to the clipboard, not the title or content.
        ClipboardUtil.copy(infoBean.getShareUrl());
        ToastUtil.showToast(WebActivity.this, "复制成功");
        break;
      default:
        break;
    }
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    clickTime();
  }


  @Override protected void onDestroy() {
    super.onDestroy();
    if (webView != null) {
      // The WebView is destroyed and its reference cleared when the activity goes away.
      webView.destroy();
      webView = null;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are forwarded to the Tencent instance from ShareUtils, which positions 3 and 4 use
    // for their shares.
    ShareUtils.getInstance(WebActivity.this).getTencentInstance().onActivityResult(requestCode, resultCode, data);
  }
}
