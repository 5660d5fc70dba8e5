// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers. This class is the IM service's part:
// accounts, profiles, groups with members, roles and muting, and each user's local conversations
// (history and unread counts). The SDK classes act as the logged-in user; the "...As" methods let
// the process (a test, a start) act as any other user, the peer the app talks to.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TIMServer {
    public static final int OK = 0;
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_USER_SIG_EXPIRED = 6206;
    public static final int ERR_GROUP_PERMISSION_DENIED = 10007;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_GROUP_ALREADY_MEMBER = 10013;
    public static final int ERR_GROUP_MEMBER_MUTED = 10017;
    public static final int ERR_GROUP_ID_IN_USE = 10021;
    public static final int ERR_GROUP_ID_USED_BY_SELF = 10025;

    public static final int ROLE_MEMBER = 200;
    public static final int ROLE_ADMIN = 300;
    public static final int ROLE_OWNER = 400;

    private static final TIMServer INSTANCE = new TIMServer();

    private static class Member {
        final String user;
        int role;
        long silenceUntilMs;

        Member(String user, int role) {
            this.user = user;
            this.role = role;
        }
    }

    private static class Group {
        final String id;
        final String type;
        final String name;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<TIMMessage> messages = new ArrayList<>();

        Group(String id, String type, String name) {
            this.id = id;
            this.type = type == null ? "" : type;
            this.name = name == null ? "" : name;
        }
    }

    private static class Conv {
        final TIMConversation conversation;
        final List<TIMMessage> messages = new ArrayList<>();
        long unread;

        Conv(TIMConversation conversation) {
            this.conversation = conversation;
        }
    }

    private final Map<String, String[]> profiles = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Map<TIMConversation, Conv>> stores = new HashMap<>();
    private long seq;
    private long groupSeq;

    public static TIMServer get() {
        return INSTANCE;
    }

    /** Forgets everything (accounts, profiles, groups, messages) and logs out; listeners are dropped. */
    public synchronized void reset() {
        profiles.clear();
        groups.clear();
        stores.clear();
        seq = 0;
        groupSeq = 0;
        TIMManager.getInstance().reset();
    }

    // ---- accounts and profiles ----

    synchronized void account(String user) {
        if (!profiles.containsKey(user)) {
            profiles.put(user, new String[]{"", ""});
        }
    }

    /** Sets a user's nickname and face URL (null keeps the old value). */
    public synchronized void updateProfile(String user, String nickName, String faceUrl) {
        account(user);
        String[] p = profiles.get(user);
        if (nickName != null) {
            p[0] = nickName;
        }
        if (faceUrl != null) {
            p[1] = faceUrl;
        }
    }

    public synchronized List<TIMUserProfile> profiles(List<String> users) {
        List<TIMUserProfile> list = new ArrayList<>();
        if (users != null) {
            for (String u : users) {
                String[] p = profiles.get(u);
                list.add(new TIMUserProfile(u, p == null ? "" : p[0], p == null ? "" : p[1]));
            }
        }
        return list;
    }

    // ---- groups ----

    synchronized String newGroupId() {
        String id;
        do {
            id = "@TGS#" + (++groupSeq);
        } while (groups.containsKey(id));
        return id;
    }

    /** Creates a group owned by owner. Returns 0, 6014 (owner null), 6017, 10025 or 10021. */
    public synchronized int createGroupAs(String owner, String type, String name, String groupId) {
        if (owner == null) {
            return ERR_SDK_NOT_LOGGED_IN;
        }
        if (groupId == null || groupId.isEmpty()) {
            return ERR_INVALID_PARAMETERS;
        }
        Group g = groups.get(groupId);
        if (g != null) {
            Member m = g.members.get(owner);
            return m != null && m.role == ROLE_OWNER ? ERR_GROUP_ID_USED_BY_SELF : ERR_GROUP_ID_IN_USE;
        }
        account(owner);
        g = new Group(groupId, type, name);
        g.members.put(owner, new Member(owner, ROLE_OWNER));
        groups.put(groupId, g);
        return OK;
    }

    /** Returns 0, 6014, 10010 (no such group) or 10013 (already a member). */
    public synchronized int joinGroupAs(String user, String groupId) {
        if (user == null) {
            return ERR_SDK_NOT_LOGGED_IN;
        }
        Group g = groups.get(groupId);
        if (g == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (g.members.containsKey(user)) {
            return ERR_GROUP_ALREADY_MEMBER;
        }
        account(user);
        g.members.put(user, new Member(user, ROLE_MEMBER));
        return OK;
    }

    /** Only the owner dissolves a group. Returns 0, 6014, 10010 or 10007. */
    public synchronized int deleteGroupAs(String user, String groupId) {
        if (user == null) {
            return ERR_SDK_NOT_LOGGED_IN;
        }
        Group g = groups.get(groupId);
        if (g == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        Member m = g.members.get(user);
        if (m == null || m.role != ROLE_OWNER) {
            return ERR_GROUP_PERMISSION_DENIED;
        }
        groups.remove(groupId);
        return OK;
    }

    /**
     * operator changes user's role (only the owner, to 200 or 300) and/or mutes user for
     * silenceSeconds (0 lifts it; the owner or an admin, over a member of lower role). Null leaves
     * that part unchanged. Returns 0, 6014, 10010, or 10007 (no right, or user not a member).
     */
    public synchronized int modifyMemberAs(String operator, String groupId, String user, Integer role, Long silenceSeconds) {
        if (operator == null) {
            return ERR_SDK_NOT_LOGGED_IN;
        }
        Group g = groups.get(groupId);
        if (g == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        Member op = g.members.get(operator);
        Member target = g.members.get(user);
        if (op == null || target == null || op.role < ROLE_ADMIN) {
            return ERR_GROUP_PERMISSION_DENIED;
        }
        if (role != null && (op.role != ROLE_OWNER || target.role == ROLE_OWNER
                || (role != ROLE_MEMBER && role != ROLE_ADMIN))) {
            return ERR_GROUP_PERMISSION_DENIED;
        }
        if (silenceSeconds != null && (target.role >= op.role || silenceSeconds < 0)) {
            return ERR_GROUP_PERMISSION_DENIED;
        }
        if (role != null) {
            target.role = role;
        }
        if (silenceSeconds != null) {
            target.silenceUntilMs = silenceSeconds == 0 ? 0 : now() + silenceSeconds * 1000;
        }
        return OK;
    }

    /** The members, in joining order; null when there is no such group. */
    public synchronized List<TIMGroupMemberInfo> members(String groupId) {
        Group g = groups.get(groupId);
        if (g == null) {
            return null;
        }
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (Member m : g.members.values()) {
            list.add(info(m));
        }
        return list;
    }

    /** One member (role, mute end), or null when not a member or no such group. */
    public synchronized TIMGroupMemberInfo memberInfo(String groupId, String user) {
        Group g = groups.get(groupId);
        Member m = g == null ? null : g.members.get(user);
        return m == null ? null : info(m);
    }

    private TIMGroupMemberInfo info(Member m) {
        long until = m.silenceUntilMs > now() ? m.silenceUntilMs / 1000 : 0;
        return new TIMGroupMemberInfo(m.user, m.role, until);
    }

    /** The groups user is a member of. */
    public synchronized List<TIMGroupBaseInfo> groupsOf(String user) {
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(user)) {
                list.add(new TIMGroupBaseInfo(g.id, g.name, g.type, ""));
            }
        }
        return list;
    }

    /** Every message sent to the group, oldest first (the senders' own message objects). */
    public synchronized List<TIMMessage> groupMessages(String groupId) {
        Group g = groups.get(groupId);
        return g == null ? new ArrayList<>() : new ArrayList<>(g.messages);
    }

    // ---- messages ----

    /**
     * sender sends msg: to the group groupId, or C2C to the user peer. Each receiver (every other
     * group member, or the C2C peer) keeps a copy in its local history and, except in an
     * AVChatRoom, counts it unread; when the receiver is the logged-in user the copy also goes to
     * the message listeners. Returns 0, 6014 (sender null), 6017, 10010, 10007 (not a member) or
     * 10017 (muted).
     */
    public int sendAs(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        List<TIMMessage> toListeners = new ArrayList<>();
        synchronized (this) {
            if (sender == null) {
                return ERR_SDK_NOT_LOGGED_IN;
            }
            if (msg == null || msg.getElementCount() == 0 || type == null || peer == null || peer.isEmpty()) {
                return ERR_INVALID_PARAMETERS;
            }
            String me = TIMManager.getInstance().currentUser();
            long time = now();
            if (type == TIMConversationType.Group) {
                Group g = groups.get(peer);
                if (g == null) {
                    return ERR_GROUP_NOT_FOUND;
                }
                Member m = g.members.get(sender);
                if (m == null) {
                    return ERR_GROUP_PERMISSION_DENIED;
                }
                if (m.silenceUntilMs > time) {
                    return ERR_GROUP_MEMBER_MUTED;
                }
                TIMConversation conv = new TIMConversation(TIMConversationType.Group, peer);
                stamp(msg, sender, time, conv);
                g.messages.add(msg);
                conv(sender, conv).messages.add(msg);
                for (String member : g.members.keySet()) {
                    if (!member.equals(sender)) {
                        TIMMessage copy = msg.copyFor(conv);
                        Conv c = conv(member, conv);
                        c.messages.add(copy);
                        if (!"AVChatRoom".equals(g.type)) {
                            c.unread++;
                        }
                        if (member.equals(me)) {
                            toListeners.add(copy);
                        }
                    }
                }
            } else {
                account(sender);
                account(peer);
                stamp(msg, sender, time, new TIMConversation(TIMConversationType.C2C, peer));
                conv(sender, msg.conversation).messages.add(msg);
                if (!peer.equals(sender)) {
                    TIMMessage copy = msg.copyFor(new TIMConversation(TIMConversationType.C2C, sender));
                    Conv c = conv(peer, copy.conversation);
                    c.messages.add(copy);
                    c.unread++;
                    if (peer.equals(me)) {
                        toListeners.add(copy);
                    }
                }
            }
        }
        if (!toListeners.isEmpty()) {
            TIMManager.getInstance().deliver(toListeners);
        }
        return OK;
    }

    private void stamp(TIMMessage msg, String sender, long time, TIMConversation conv) {
        msg.sender = sender;
        msg.timestamp = time / 1000;
        msg.seq = ++seq;
        msg.conversation = conv;
    }

    private Conv conv(String user, TIMConversation conversation) {
        Map<TIMConversation, Conv> store = stores.get(user);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(user, store);
        }
        Conv c = store.get(conversation);
        if (c == null) {
            c = new Conv(conversation);
            store.put(conversation, c);
        }
        return c;
    }

    /** user's local history of a conversation, oldest first. */
    public synchronized List<TIMMessage> history(String user, TIMConversationType type, String peer) {
        Map<TIMConversation, Conv> store = stores.get(user);
        Conv c = store == null ? null : store.get(new TIMConversation(type, peer));
        return c == null ? new ArrayList<>() : new ArrayList<>(c.messages);
    }

    /** Up to count of user's local messages older than last (all when last is null), newest first. */
    public synchronized List<TIMMessage> localMessages(String user, TIMConversation conversation, int count, TIMMessage last) {
        Map<TIMConversation, Conv> store = stores.get(user);
        Conv c = store == null ? null : store.get(conversation);
        List<TIMMessage> list = new ArrayList<>();
        if (c != null) {
            for (int i = c.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                TIMMessage m = c.messages.get(i);
                if (last == null || m.seq < last.seq) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    public synchronized long unread(String user, TIMConversation conversation) {
        Map<TIMConversation, Conv> store = stores.get(user);
        Conv c = store == null ? null : store.get(conversation);
        return c == null ? 0 : c.unread;
    }

    /** Marks read everything up to last (all when null). */
    public synchronized void setRead(String user, TIMConversation conversation, TIMMessage last) {
        Map<TIMConversation, Conv> store = stores.get(user);
        Conv c = store == null ? null : store.get(conversation);
        if (c == null) {
            return;
        }
        if (last == null) {
            c.unread = 0;
            return;
        }
        long after = 0;
        for (TIMMessage m : c.messages) {
            if (m.seq > last.seq) {
                after++;
            }
        }
        c.unread = Math.min(c.unread, after);
    }

    /** user's conversations that hold messages, the latest message first. */
    public synchronized List<TIMConversation> conversations(String user) {
        List<Conv> convs = new ArrayList<>();
        Map<TIMConversation, Conv> store = stores.get(user);
        if (store != null) {
            for (Conv c : store.values()) {
                if (!c.messages.isEmpty()) {
                    convs.add(c);
                }
            }
        }
        Collections.sort(convs, (a, b) -> Long.compare(lastSeq(b), lastSeq(a)));
        List<TIMConversation> list = new ArrayList<>();
        for (Conv c : convs) {
            list.add(c.conversation);
        }
        return list;
    }

    private static long lastSeq(Conv c) {
        return c.messages.get(c.messages.size() - 1).seq;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    // ---- callbacks, on the main looper ----

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void done(TIMCallBack callback, int code) {
        if (callback == null) {
            return;
        }
        post(() -> {
            if (code == OK) {
                callback.onSuccess();
            } else {
                callback.onError(code, describe(code));
            }
        });
    }

    public static <T> void done(TIMValueCallBack<T> callback, int code, T value) {
        if (callback == null) {
            return;
        }
        post(() -> {
            if (code == OK) {
                callback.onSuccess(value);
            } else {
                callback.onError(code, describe(code));
            }
        });
    }

    public static String describe(int code) {
        switch (code) {
            case ERR_SDK_NOT_INITIALIZED:
                return "sdk not initialized";
            case ERR_SDK_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_INVALID_PARAMETERS:
                return "invalid parameters";
            case ERR_USER_SIG_EXPIRED:
                return "userSig expired";
            case ERR_GROUP_PERMISSION_DENIED:
                return "no permission in this group";
            case ERR_GROUP_NOT_FOUND:
                return "group not found";
            case ERR_GROUP_ALREADY_MEMBER:
                return "already a group member";
            case ERR_GROUP_MEMBER_MUTED:
                return "muted in this group";
            case ERR_GROUP_ID_IN_USE:
                return "group id in use";
            case ERR_GROUP_ID_USED_BY_SELF:
                return "group id already used by you";
            default:
                return "error " + code;
        }
    }
}
