/*
 * Plain stand-in for JPush (cn.jpush.android.api) in this app's build: the push service is not
 * here. The SDK side keeps the alias and tags the app asks for (readable through the static
 * getters); the push server is never reached, so callbacks report 6002 (timed out). A test plays
 * the push service by sending MyReceiver the broadcasts named by the ACTION_* / EXTRA_* constants.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** The code callbacks get: the push server could not be reached. */
    private static final int ERROR_TIMEOUT = 6002;

    private static boolean initialized;
    private static boolean debugMode;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<>();

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Asks for {@code alias} and {@code tags}: null leaves that one as it is, "" (an empty set)
     * clears it.
     */
    public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags,
                                                    TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = new LinkedHashSet<>(tags);
        }
        report(callback, alias, tags);
    }

    /** Asks for {@code tags} (an empty set clears them). */
    public static synchronized void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = tags == null ? new LinkedHashSet<>() : new LinkedHashSet<>(tags);
        report(callback, null, tags);
    }

    private static void report(TagAliasCallback callback, String alias, Set<String> tags) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(ERROR_TIMEOUT, alias, tags));
        }
    }

    /** The alias last asked for ("" once cleared; null if never set). */
    public static synchronized String getAlias() {
        return alias;
    }

    /** The tags last asked for. */
    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
