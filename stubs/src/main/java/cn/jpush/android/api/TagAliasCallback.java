/*
 * Plain stand-in for JPush (cn.jpush.android.api) in this app's build: the push service is not
 * here. The SDK side keeps the alias and tags the app asks for (readable through the static
 * getters); the push server is never reached, so callbacks report 6002 (timed out). A test plays
 * the push service by sending MyReceiver the broadcasts named by the ACTION_* / EXTRA_* constants.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** {@code responseCode} 0 means the push server took the alias / tags. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
