/*
 * Static logging helpers that write only while isDebug is true, each under its own fixed tag.
 */
package com.dorverex.yashiji.util;

import android.util.Log;

/**
 * 日志工具
 */

public class LogUtil {

    /**
     * Defaults to true and nothing here changes it, so every message below is written.
     */
    private static boolean isDebug = true;// 是否需要打印日志

    private static final String TAG_D = "LogD";// debug的类型

    private static final String TAG_E = "LogE";// error的类型

    private static final String TAG_I = "LogI";// info的类型

    private static final String DATA = "LogData";// System.out输出的前缀

    /**
     * 打印log
     */
    public static void logSystemOut(String msg) {
        // DATA is prepended with no space, e.g. "hello" prints "LogDatahello".
        if (isDebug)
            System.out.println(DATA + msg);
    }

    /**
     * debug日志
     */
    public static void logD(String msg) {
        if (isDebug)
            Log.d(TAG_D, "LOG: " + msg);
    }

    /**
     * error日志
     */
    public static void logE(String msg) {
        if (isDebug)
            Log.e(TAG_E, "LOG: " + msg);
    }

    /**
     * info日志
     */
    public static void logI(String msg) {
        if (isDebug)
            Log.i(TAG_I, "LOG: " + msg);
    }
}
