package com.dorverex.yashiji.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.util.SharedUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the app-wide state and the outside services at start, and keeps
 * track of the open activities.
 */
public class YSJApplication extends Application {

    /**
     * The app's id with the IM service.
     */
    private static final int IM_SDK_APP_ID = 1400000000;

    /**
     * The app's registration with Weibo, for sharing.
     */
    private static final String WB_APP_KEY = "3000000000";
    private static final String WB_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String WB_SCOPE = "";

    private static YSJApplication instance;

    /**
     * Open activities, the one most recently created or resumed last.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static YSJApplication getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constants.context = this;
        Constants.authorization = SharedUtils.getAuthorization();
        registerActivityLifecycleCallbacks(new ActivityTracker());

        initIM();
        JPushInterface.init(this);
        WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true).registerApp(Constants.WX_APP_ID);
        WbSdk.install(this, new AuthInfo(this, WB_APP_KEY, WB_REDIRECT_URL, WB_SCOPE));
    }

    /**
     * Initialises the IM service; also run again when a login finds it not initialised.
     */
    public void initIM() {
        TUIKit.init(this, IM_SDK_APP_ID, TUIKitConfigs.getConfigs());
    }

    /**
     * The activity in front (the one last created or resumed that is still open), or null.
     */
    public Activity getTopActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * The app's version name, "" if unknown.
     */
    public String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {

        private void moveToTop(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
                activities.add(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            moveToTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            moveToTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }
    }
}
