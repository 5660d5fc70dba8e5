// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in com.tencent.imsdk.TIMServer.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMServer;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/** Group members, the user's groups and member changes (role, muting), as the logged-in user. */
public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /** Errors: 6014, 10010 no such group. */
    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        if (loginUser() == null) {
            TIMServer.done(callback, TIMServer.ERR_SDK_NOT_LOGGED_IN, null);
            return;
        }
        List<TIMGroupMemberInfo> members = TIMServer.get().members(groupId);
        TIMServer.done(callback, members == null ? TIMServer.ERR_GROUP_NOT_FOUND : TIMServer.OK, members);
    }

    /** The groups the logged-in user belongs to. Error: 6014. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callback) {
        String me = loginUser();
        TIMServer.done(callback, me == null ? TIMServer.ERR_SDK_NOT_LOGGED_IN : TIMServer.OK,
                me == null ? null : TIMServer.get().groupsOf(me));
    }

    /** Errors: 6014, 10010 no such group, 10007 no right or the user is not a member. */
    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack callback) {
        TIMServer.done(callback, TIMServer.get().modifyMemberAs(loginUser(), param.groupId, param.identifier,
                param.roleType, param.silence));
    }

    private static String loginUser() {
        String me = TIMManager.getInstance().getLoginUser();
        return me.isEmpty() ? null : me;
    }

    public static class ModifyMemberInfoParam {
        private final String groupId;
        private final String identifier;
        private Integer roleType;
        private Long silence;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        /** 200 member, 300 admin. */
        public ModifyMemberInfoParam setRoleType(int roleType) {
            this.roleType = roleType;
            return this;
        }

        /** Mute for this many seconds; 0 lifts the mute. */
        public ModifyMemberInfoParam setSilence(long seconds) {
            this.silence = seconds;
            return this;
        }
    }
}
