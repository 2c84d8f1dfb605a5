/*
 * Reads the install referrer broadcast, splits its "referrer" extra on & and then on =, and stores
 * the utm_source value as the referrer channel. Pieces that don't split into exactly two parts are
 * dropped; for example, "utm_source=x&bad" yields only utm_source=x.
 */
package com.cm.gags.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String refer = intent.getStringExtra("referrer");
        if (!TextUtils.isEmpty(refer)) {
            Log.d("InstallReferrerReceiver", refer);
            Map<String, String> map = new HashMap<>();
            String[] kvArray = refer.split("&");
            for (String kv : kvArray) {
                String[] k_v = kv.split("=");
                if (k_v.length == 2) {
                    map.put(k_v[0], k_v[1]);
                }
            }
            String channel = map.get("utm_source");
            // channel is null when no utm_source pair was found, and it is passed on anyway.
            com.cm.gags.common.ChannelUtil.setReferrerChannel(context, channel);
        }
    }
}
