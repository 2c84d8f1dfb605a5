package com.cm.gags.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cm.gags.GGApplication;

/**
 * Follows connectivity changes (android.net.conn.CONNECTIVITY_CHANGE, registered in the manifest)
 * and keeps the current network type where the app reads it: the fields currentNetType and
 * netType, which always hold the same value, or getNetType() / a().
 */
public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * First read from ConnectivityManager when the class loads, then updated on every change.
     */
    public static volatile NetType currentNetType = readNetType(GGApplication.getContext());
    public static volatile NetType netType = currentNetType;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetType type = readNetType(context);
        currentNetType = type;
        netType = type;
    }

    public static NetType getNetType() {
        return currentNetType;
    }

    public static NetType a() {
        return currentNetType;
    }

    /**
     * Wi-Fi for a connected Wi-Fi network, mobile for any other connected one, else unavailable.
     */
    static NetType readNetType(Context context) {
        if (context == null) {
            return NetType.NET_TYPE_UNAVAILABLE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NET_TYPE_UNAVAILABLE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.NET_TYPE_WIFI : NetType.NET_TYPE_MOBILE;
    }
}
