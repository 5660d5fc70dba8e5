// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in TIMServer.
package com.tencent.imsdk;

/** One element of a message. */
public abstract class TIMElem {
    public abstract TIMElemType getType();

    /** The copy a receiver gets. */
    abstract TIMElem copy();
}
