// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in com.tencent.imsdk.TIMServer.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMServer;

import java.util.ArrayList;
import java.util.List;

/** Local storage and the logged-in user's conversation list. */
public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /** Local storage lives in memory; this only confirms it. */
    public void initStorage(String identifier, TIMCallBack callback) {
        TIMServer.done(callback, identifier == null || identifier.isEmpty() ? TIMServer.ERR_INVALID_PARAMETERS : TIMServer.OK);
    }

    /** Conversations holding messages, the latest first; empty when nobody is logged in. */
    public List<TIMConversation> getConversationList() {
        String me = TIMManager.getInstance().getLoginUser();
        return me.isEmpty() ? new ArrayList<>() : TIMServer.get().conversations(me);
    }
}
