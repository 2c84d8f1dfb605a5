/*
 * Activity with no layout that starts a background network check and finishes itself at its first
 * onResume. startTransparent can launch it without an activity, since it uses the application
 * context. The check thread is static and holds no reference to the activity, so it keeps running
 * after finish: it sleeps 5 seconds per attempt and reports service activity once the network is
 * connected.
 */
package com.cm.gags.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.cm.gags.GGApplication;
import com.cm.gags.stats.ReportManager;

public class TransparentActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TransparentActivity", "onCreate");
        startNetworkCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("TransparentActivity", "onResume");
        // The isFinishing check avoids a second finish call if onResume runs again before
        // destruction.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("TransparentActivity", "onDestroy");
    }

    public static void startTransparent(){
        Context context = GGApplication.getContext();
        Intent intent = new Intent(context, TransparentActivity.class);
        // Required because the application context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.i("TransparentActivity", "TransparentActivity");
    }

    private static void startNetworkCheck() {
        new Thread() {
            public void run() {
                // Six attempts, each after a 5 s sleep, so about 30 s at most without a
                // connection. The loop ends after the first report or after any exception, since
                // the break follows the try/catch.
                int retry = 5 + 1;
                while (retry-- > 0) {
                    try {
                        Thread.sleep(5 * 1000);
                        if (!isNetworkConnected()) {
                            continue;
                        }
                        ReportManager.reportServiceActive("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }.start();
    }


    /**
     * Returns false when the application context is null, when no active network is returned, or
     * when getActiveNetworkInfo throws.
     */
    static boolean isNetworkConnected(){
        boolean isConnected = false;
        if (GGApplication.getContext() != null) {
            ConnectivityManager cm = (ConnectivityManager) GGApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo neki = null;
            try {
                neki = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (neki != null) {
                isConnected = neki.isConnected();
            }
        }
        return isConnected;
    }
}
