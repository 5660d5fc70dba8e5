/*
 * Event carrying the connectivity type seen after a network change; it is fixed at construction.
 */
package com.dorverex.yashiji.event;

public class NetworkChangEvent {
    private int networkType;//ConnectivityManager.TYPE_*，-1 无网络

    public NetworkChangEvent(int networkType) {
        this.networkType = networkType;
    }

    public int getNetworkType() {
        return networkType;
    }
}
