// Small working replacement of TUIKit (the Tencent IM SDK 4.x UI kit) for this app's build: in-process,
// one JVM, no network; it wraps the com.tencent.imsdk replacement. Written from the app's callers.
package com.tencent.qcloud.tim.uikit.config;

/** TUIKit settings; the app keeps the defaults. */
public class TUIKitConfigs {
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();

    public static TUIKitConfigs getConfigs() {
        return CONFIGS;
    }
}
