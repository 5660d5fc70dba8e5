// Small working replacement of the Tencent IM SDK (4.x API) for this app's build: in-process,
// one JVM, no network. Written from the app's callers; state lives in TIMServer.
package com.tencent.imsdk;

/** An element carrying the app's own bytes (here the JSON text of its live-room messages). */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
    }

    public byte[] getData() {
        return data.clone();
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    @Override
    TIMElem copy() {
        TIMCustomElem e = new TIMCustomElem();
        e.data = data.clone();
        return e;
    }
}
