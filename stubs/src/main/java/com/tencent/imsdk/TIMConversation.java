// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in TIMServer.
package com.tencent.imsdk;

/**
 * A conversation of the logged-in user: C2C with a peer identifier, or a group by group id.
 * Operations act as whoever is logged in when they are called.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends as the logged-in user. Errors: 6014 not logged in, 6017 empty message or peer,
     * 10010 no such group, 10007 not a member of the group, 10017 muted in the group.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        int code = TIMServer.get().sendAs(TIMManager.getInstance().currentUser(), type, peer, msg);
        TIMServer.done(callback, code, msg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TIMConversation && ((TIMConversation) o).type == type && ((TIMConversation) o).peer.equals(peer);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + peer.hashCode();
    }
}
