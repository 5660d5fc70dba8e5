// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in TIMServer.
package com.tencent.imsdk;

/**
 * A group member as the service holds it. Role: 200 member, 300 admin, 400 owner. Silence: the time
 * (seconds since the epoch) until which the member may not speak; 0 when not muted.
 */
public class TIMGroupMemberInfo {
    private final String user;
    private final int role;
    private final long silenceSeconds;

    TIMGroupMemberInfo(String user, int role, long silenceSeconds) {
        this.user = user;
        this.role = role;
        this.silenceSeconds = silenceSeconds;
    }

    public String getUser() {
        return user;
    }

    public int getRole() {
        return role;
    }

    public long getSilenceSeconds() {
        return silenceSeconds;
    }
}
