/*
 * Static helpers for tap debouncing, the feedback email and store page, process and package
 * checks, network state and video support. sendFeedbackEmail falls back to openPlayStore when no
 * mail app exists. isCnProcess builds on getProcessName.
 */
package com.cm.gags.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.cm.gags.GGApplication;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

public class AppUtils {
    /**
     * Shared by all callers, so taps on different views fall in the same 600 ms window.
     */
    private static long lastClickTime;

    /**
     * Updates the timestamp on every call, so a chain of taps each under 600 ms apart all count as
     * fast, e.g. calls at 0, 500 and 1000 ms give false, true, true. The first call compares
     * against 0 and returns false.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 600) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The address comes from this method, not from any mailto URI a caller routed here.
     */
    public static void sendFeedbackEmail(Context context) {
        try {
            Intent emailIntent = new Intent("android.intent.action.SENDTO");
            emailIntent.setData(Uri.parse("mailto:feedback@app-support.example"));
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // No app can handle the send intent, so the store page opens instead.
            openPlayStore(context);
        }
    }

    /**
     * Looks up the platform dimension by name in the system resources, so the value does not
     * depend on the app's own resources.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void openPlayStore(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri
                .parse("https://play.google.com/store/apps/details?id=com.cm.gags"));
        // With the store app installed, the intent targets its activity directly; otherwise the
        // plain view intent lets any handler of the web link open it.
        if (isPackageInstalled(context, "com.android.vending")) {
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        }
        context.startActivity(intent);
    }

    /**
     * A NameNotFoundException from the package manager means the package is absent.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Finds this process by matching its pid in the running-process list. It returns null for a
     * null context, when no entry matches, or on any exception, such as a null list.
     */
    public static String getProcessName(Context c) {
        if (c == null) {
            return null;
        }
        int pid = Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when this process carries that fixed name; a null name from getProcessName gives
     * false.
     */
    public static boolean isCnProcess(Context c) {
        return "com.cm.gags_cn".equals(getProcessName(c));
    }

    /**
     * Uses the application instance instead of a passed context; no active network means false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GGApplication.getInstance().getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isAvailable();

    }

    /**
     * A toupai scheme makes it supported whatever the source. A null video, URL or source throws,
     * and the catch below turns that into false.
     */
    public static boolean isSupportedVideo(ChannelVideoInfo video) {
        try {
            Uri videoUri = Uri.parse(video.getUrl());
            // Only non-"toupai" links from youku or iqiyi are unsupported
            return !((TextUtils.isEmpty(videoUri.getScheme()) || !videoUri.getScheme().equals("toupai"))
                    && (video.getSource().equals("youku") || video.getSource().equals("iqiyi")));
        } catch (Exception e) {
        }
        return false;
    }
}
