// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in TIMServer.
package com.tencent.imsdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's entry: init, login state and the message listeners. Listeners get, on the main looper,
 * every message that reaches the logged-in user from someone else.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;
    private volatile String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        initialized = true;
        return true;
    }

    /**
     * Errors: 6013 not initialised, 6017 empty identifier, 6206 empty userSig (taken as expired).
     * Logging in as someone else replaces the current user.
     */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        int code;
        if (!initialized) {
            code = TIMServer.ERR_SDK_NOT_INITIALIZED;
        } else if (identifier == null || identifier.isEmpty()) {
            code = TIMServer.ERR_INVALID_PARAMETERS;
        } else if (userSig == null || userSig.isEmpty()) {
            code = TIMServer.ERR_USER_SIG_EXPIRED;
        } else {
            TIMServer.get().account(identifier);
            loginUser = identifier;
            code = TIMServer.OK;
        }
        TIMServer.done(callback, code);
    }

    /** Accepts a null callback. */
    public void logout(TIMCallBack callback) {
        loginUser = null;
        TIMServer.done(callback, TIMServer.OK);
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public String getLoginUser() {
        String u = loginUser;
        return u == null ? "" : u;
    }

    String currentUser() {
        return loginUser;
    }

    boolean isInitialized() {
        return initialized;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    void deliver(List<TIMMessage> msgs) {
        TIMServer.post(() -> {
            for (TIMMessageListener l : listeners) {
                if (l.onNewMessages(msgs)) {
                    break;
                }
            }
        });
    }

    void reset() {
        loginUser = null;
        listeners.clear();
    }
}
