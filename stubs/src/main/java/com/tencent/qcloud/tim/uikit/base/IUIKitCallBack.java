// Small working replacement of TUIKit (the Tencent IM SDK 4.x UI kit) for this app's build: in-process,
// one JVM, no network; it wraps the com.tencent.imsdk replacement. Written from the app's callers.
package com.tencent.qcloud.tim.uikit.base;

/** Result of a TUIKit operation; delivered on the main looper. */
public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
