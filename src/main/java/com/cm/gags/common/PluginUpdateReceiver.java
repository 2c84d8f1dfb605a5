package com.cm.gags.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans plugin update broadcasts out to every listener in the static list.
 */
public class PluginUpdateReceiver extends BroadcastReceiver {
    private static PluginUpdateReceiver mPluginUpdateReceiver = null;
    private static List<PluginUpdateStatusListener> lstListener = new ArrayList<PluginUpdateStatusListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getAction().equals(PluginConstants.ACTION_UPDATE)) {
            String status = intent.getStringExtra("status");
            String name = intent.getStringExtra("name");
            // The list is static and entries stay until removeListener is called, so each added listener
            // is notified by every receiver instance until it is removed.
            for (PluginUpdateStatusListener listener : lstListener) {
                // Progress is always reported as 0 of 0. Status values other than progress, failed
                // or success notify no one.
                if (PluginConstants.STATUS_PROGRESS.equals(status)) {
                    listener.updateProgress(name, 0, 0);
                } else if (PluginConstants.STATUS_FAILED.equals(status)) {
                    listener.updateFailed(name);
                } else if (PluginConstants.STATUS_SUCCESS.equals(status)) {
                    listener.updateSuccessed(name);
                }
            }
        }    
    }
    
    /**
     * add the callback listener to receive the update status change
     * notification
     */
    public static void addListener(PluginUpdateStatusListener listener) {
        if (lstListener != null) {
            lstListener.add(listener);
        }
    }

    /**
     * remove a callback listener added by addListener
     */
    public static void removeListener(PluginUpdateStatusListener listener) {
        if (lstListener != null) {
            lstListener.remove(listener);
        }
    }
}
