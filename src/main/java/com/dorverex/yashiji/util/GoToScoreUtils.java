package com.dorverex.yashiji.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * 跳转应用市场：按手机品牌选厂商市场，或已安装的第三方市场，都没有时用浏览器打开
 */
public class GoToScoreUtils {

    private static final String QQ_BROWSER = "com.tencent.mtt";

    public static boolean isBrandHuawei() {
        // A brand check passes when either name matches any of its listed names, so both names
        // given here count as one brand.
        return isBrand("huawei") || isBrand("honor");
    }

    public static boolean isBrandMeizu() {
        return isBrand("meizu");
    }

    public static boolean isBrandOppo() {
        return isBrand("oppo");
    }

    public static boolean isBrandVivo() {
        return isBrand("vivo");
    }

    public static boolean isBrandXiaoMi() {
        return isBrand("xiaomi") || isBrand("redmi");
    }

    //豌豆荚
    public static boolean isMobile_wandoujia(Context context) {
        return isInstalled(context, "com.wandoujia.phoenix2");
    }

    //应用宝
    public static boolean isMobile_spExist(Context context) {
        return isInstalled(context, "com.tencent.android.qqdownloader");
    }

    /**
     * Opens the app's details page in the given market; an empty marketPkg lets the system choose.
     * When no market takes the intent, the browser page is opened instead.
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        // appPkg is put into the URI without encoding, so it must be a plain package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // Lets any Context start the activity, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startQQBrowser(context, appPkg);
        }
    }

    /**
     * Opens the app's download page in QQ Browser when it is installed, otherwise in any browser.
     */
    public static void startQQBrowser(Context context, String appPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=" + appPkg));
        // Without QQ_BROWSER the intent stays implicit, so the system or the user picks a browser.
        if (isInstalled(context, QQ_BROWSER)) {
            intent.setPackage(QQ_BROWSER);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static boolean isBrand(String brand) {
        // equalsIgnoreCase is called on the literal, so a null Build value gives false instead of
        // throwing.
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic package info; NameNotFoundException means the package is
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
