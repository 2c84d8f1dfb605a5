/*
 * Passes the splash screen's update check result through to the screen. A failed check lets the
 * splash continue, while a found update skips the animation and shows an update dialog. Starting
 * the install resumes the splash unless the update is forced; cancelling finishes the splash for a
 * forced update and resumes it otherwise. The activity can be swapped or cleared through
 * setActivity, and each callback checks it for null before using it.
 */
package com.cm.gags.activity;

import android.widget.Toast;

import com.cm.gags.dialog.ApkUpdateDialog;
import com.cm.gags.dialog.UpdateCallback;
import com.cm.gags.update.ApkUpdateInfo;
import com.cm.gags.update.ApkUpdateMan;

class SplashUpdateListener implements ApkUpdateMan.UpdateListener {

    SplashActivity activity = null;
    private ApkUpdateDialog updateDialog = null;


    public SplashUpdateListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void setActivity(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateInfo(int errorCode, final ApkUpdateInfo largeApkInfo, final ApkUpdateMan updateMan) {
        // Any nonzero errorCode counts as a failed check: no dialog, just resume.
        if (errorCode != 0) {

            if (activity != null) {
                activity.resumeDelay();
            }
            return;
        }
        if (activity != null) {
            activity.skipAnimation();
        }
        if (activity != null) {

            UpdateCallback listener = new UpdateCallback() {
                @Override
                public void onInstalled() {
                    if (activity == null) {
                        return;
                    }
                    Toast.makeText(activity, "正在下载请稍等...", Toast.LENGTH_SHORT).show();
                    if (!largeApkInfo.isForce()) {
                        activity.resumeDelay();
                    }
                }

                @Override
                public void onCancelled() {
                    if (activity == null) {
                        return;
                    }
                    if (largeApkInfo.isForce()) {
                        activity.finish();
                    } else {
                        activity.resumeDelay();
                    }
                }
            };

            updateDialog = new ApkUpdateDialog(activity, largeApkInfo, updateMan, listener);
            updateDialog.show();
        }
    }

    public void setDialog(ApkUpdateDialog dialog) {
        // Passing null dismisses the dialog currently held; any other value replaces it without
        // dismissing the old one.
        if (dialog == null && updateDialog != null) {
            updateDialog.dismissDialog();
        }
        this.updateDialog = dialog;
    }
}
