// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in TIMServer.
package com.tencent.imsdk;

/** Groups: create, join, delete, acting as the logged-in user. */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the group with the caller as owner; the value is the group id (a new one when the
     * param names none). Errors: 6014, 10025 the caller already owns that id, 10021 another owns it.
     */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callback) {
        String id = param.groupId == null || param.groupId.isEmpty() ? TIMServer.get().newGroupId() : param.groupId;
        int code = TIMServer.get().createGroupAs(TIMManager.getInstance().currentUser(), param.type, param.name, id);
        TIMServer.done(callback, code, id);
    }

    /** Errors: 6014, 10010 no such group, 10013 already a member. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        // reason is ignored and any group type is joined at once; the real service lets Private
        // groups take members only by invitation.
        TIMServer.done(callback, TIMServer.get().joinGroupAs(TIMManager.getInstance().currentUser(), groupId));
    }

    /** Only the owner may dissolve it. Errors: 6014, 10010, 10007 not the owner. */
    public void deleteGroup(String groupId, TIMCallBack callback) {
        TIMServer.done(callback, TIMServer.get().deleteGroupAs(TIMManager.getInstance().currentUser(), groupId));
    }

    public static class CreateGroupParam {
        private final String type;
        private final String name;
        private String groupId;

        /** type: "Public", "Private", "ChatRoom", "AVChatRoom"... */
        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }
    }
}
