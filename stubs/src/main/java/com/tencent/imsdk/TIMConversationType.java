// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in TIMServer.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
