// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in com.tencent.imsdk.TIMServer.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMServer;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * A conversation's local side for the logged-in user: history, unread count, read mark. An
 * AVChatRoom counts nothing unread.
 */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public long getUnreadMessageNum() {
        String me = TIMManager.getInstance().getLoginUser();
        return me.isEmpty() ? 0 : TIMServer.get().unread(me, conversation);
    }

    /** Up to count local messages older than lastMsg (from the newest when null), newest first. Error: 6014. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            TIMServer.done(callback, TIMServer.ERR_SDK_NOT_LOGGED_IN, null);
            return;
        }
        TIMServer.done(callback, TIMServer.OK, TIMServer.get().localMessages(me, conversation, count, lastMsg));
    }

    /** Marks read up to lastReadMsg, or everything when null. Error: 6014. */
    public void setReadMessage(TIMMessage lastReadMsg, TIMCallBack callback) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            TIMServer.done(callback, TIMServer.ERR_SDK_NOT_LOGGED_IN);
            return;
        }
        TIMServer.get().setRead(me, conversation, lastReadMsg);
        TIMServer.done(callback, TIMServer.OK);
    }
}
