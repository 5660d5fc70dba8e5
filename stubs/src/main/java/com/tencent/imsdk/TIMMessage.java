// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in TIMServer.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: a list of elements. Sender, time and conversation are set when it is sent; each
 * receiver gets its own copy whose conversation is the one seen from the receiver's side.
 */
public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    String sender = "";
    long timestamp;
    long seq;
    TIMConversation conversation;

    public TIMMessage() {
        timestamp = System.currentTimeMillis() / 1000;
    }

    /** 0 when added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    /** The element at i, or null when out of range. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    /** Seconds since the epoch: the send time once sent, else the creation time. */
    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** Whether the logged-in user sent it. */
    public boolean isSelf() {
        return sender.length() > 0 && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** The conversation it belongs to (null until sent). */
    public TIMConversation getConversation() {
        return conversation;
    }

    TIMMessage copyFor(TIMConversation conversation) {
        TIMMessage m = new TIMMessage();
        for (TIMElem e : elems) {
            m.elems.add(e.copy());
        }
        m.sender = sender;
        m.timestamp = timestamp;
        m.seq = seq;
        m.conversation = conversation;
        return m;
    }
}
