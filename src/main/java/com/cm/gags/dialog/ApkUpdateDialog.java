/*
 * Shows an available app update, with the version and release notes, in the base class's animated
 * dialog, and reports the user's choice through UpdateCallback. Tapping the footer installs the
 * pending version through ApkUpdateMan, while the close button or a back-key cancel cancels it.
 * The two text views are hidden in onStart and shown again in showContent, and they are scaled in
 * setContentScale, so they follow the base class's entry animation.
 */
package com.cm.gags.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.update.ApkUpdateInfo;
import com.cm.gags.update.ApkUpdateMan;

/**
 * desc:apk更新
 */
public class ApkUpdateDialog extends AnimatedDialog {
    /**
     * May be null; then no version or notes are shown, and a footer tap reports onCancelled
     * without installing anything.
     */
    private ApkUpdateInfo updateInfo;
    private TextView titleView2;
    private TextView commentView;
    private ApkUpdateMan updateMan;
    private UpdateCallback callback;

    public ApkUpdateDialog(Context context, ApkUpdateInfo updateInfo, ApkUpdateMan updateMan, UpdateCallback callback) {
        super(context);
        this.updateInfo = updateInfo;
        this.updateMan = updateMan;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apk_update);
        titleView2 = (TextView) findViewById(R.id.title2);
        commentView = (TextView) findViewById(R.id.comment);
        setIconResource(R.drawable.vp_update_icon);
        // The base class's subtitle and title slots hold the two choices, "Update now" and
        // "Later".
        setSubtitleText("现在更新");
        setFooterVisibility(View.VISIBLE);
        setTitleText("以后再说");
        setFooterVisibility(View.VISIBLE);
        if (updateInfo != null) {
            titleView2.setText(String.format("发现新版本%s", updateInfo.mApkVersion));
            // Turns literal backslash-n pairs in the release notes into real line breaks, so "fix
            // A\nfix B" shows as two lines.
            String comment = updateInfo.mComment.replace("\\n", "\n");
            commentView.setText(comment);
        }
        // A back-key cancel is handled like the close button (the dialog is already dismissed), so
        // the pending version is cancelled and the callback is told.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (updateInfo != null) {
                    updateMan.cancelUpdateVer(updateInfo);
                }
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
    }

    /**
     * Installs only when update info exists and then reports onInstalled; with no info the footer
     * acts as a cancel.
     */
    @Override
    protected void onFooterClicked() {
        super.onFooterClicked();
        if (updateInfo != null) {
            updateMan.installUpdateVer(updateInfo);
            if (callback != null) {
                callback.onInstalled();
            }
        } else {
            if (callback != null) {
                callback.onCancelled();
            }
        }
    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
        if (updateInfo != null) {
            updateMan.cancelUpdateVer(updateInfo);
        }
        if (callback != null) {
            callback.onCancelled();
        }
    }

    /**
     * Hides the text before the dialog appears, so the texts only become visible when showContent
     * runs.
     */
    @Override
    protected void onStart() {
        super.onStart();

        titleView2.setVisibility(View.INVISIBLE);
        commentView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showContent() {
        super.showContent();
        titleView2.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same scale factor to both text views as the base class applies to its content,
     * so the whole dialog grows together.
     */
    @Override
    protected void setContentScale(float scale) {
        super.setContentScale(scale);
        titleView2.setScaleX(scale);
        titleView2.setScaleY(scale);
        commentView.setScaleX(scale);
        commentView.setScaleY(scale);
    }
}
