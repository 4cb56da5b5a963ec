package com.quavevik.tomp3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.AppUtils;

/**
 * Tells the screen in front, set through MyApplication.setConnectivityListener, whether the
 * device is online each time the connection changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public static AdVisibilityListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.setAdVisible(!AppUtils.isOffline());
        }
    }
}
