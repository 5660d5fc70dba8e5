// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in TIMServer.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.List;

/** Profiles: nickname and face URL per identifier. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * One profile per identifier, in order. Every identifier is an account of the app; one that
     * never set a profile has an empty nickname and face. Error 6014 when not logged in.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callback) {
        if (TIMManager.getInstance().currentUser() == null) {
            TIMServer.done(callback, TIMServer.ERR_SDK_NOT_LOGGED_IN, null);
            return;
        }
        TIMServer.done(callback, TIMServer.OK, TIMServer.get().profiles(identifiers));
    }

    /** Keys "Tag_Profile_IM_Nick" and "Tag_Profile_IM_Image"; other keys are ignored. */
    public void modifySelfProfile(HashMap<String, Object> profileMap, TIMCallBack callback) {
        String me = TIMManager.getInstance().currentUser();
        if (me == null) {
            TIMServer.done(callback, TIMServer.ERR_SDK_NOT_LOGGED_IN);
            return;
        }
        // The real SDK also saves other standard keys, such as Tag_Profile_IM_Gender; this stub
        // drops them.
        Object nick = profileMap == null ? null : profileMap.get("Tag_Profile_IM_Nick");
        Object face = profileMap == null ? null : profileMap.get("Tag_Profile_IM_Image");
        TIMServer.get().updateProfile(me, nick == null ? null : nick.toString(), face == null ? null : face.toString());
        TIMServer.done(callback, TIMServer.OK);
    }
}
