// Small working replacement of TUIKit (the Tencent IM SDK 4.x UI kit) for this app's build: in-process,
// one JVM, no network; it wraps the com.tencent.imsdk replacement. Written from the app's callers.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {
    /** Initialises the IM SDK; login fails with 6013 until this has run. */
    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        // configs is ignored here, unlike TUIKit, which applies its settings during init.
        TIMManager.getInstance().init(context, new TIMSdkConfig(sdkAppId));
    }

    /** TIMManager.login; errors come back with module "TIMManager" and the SDK's code. */
    public static void login(String userId, String userSig, IUIKitCallBack callback) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError("TIMManager", code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }
}
