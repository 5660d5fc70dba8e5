/*
 * Broadcast receiver whose onReceive reads the intent's action and returns without acting on it.
 */
package com.dorverex.yashiji.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @description ：网络监听
 */
public class NetWorkChangReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
    }
}
