package com.alterel.base.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alterel.base.crash.server.DumpUrls;
import com.alterel.base.crash.upload.CrashUploader;

import java.io.File;
import java.util.Arrays;

/**
 * Uploads the crash reports waiting in the report folder, one at a time, to the dump URL of the
 * region set in DumpUrls. A report is deleted once tried, unless the upload failed and
 * CrashUploader saved it (the first failure in a row), so it is tried again on a later start.
 */
public class CrashReportService extends IntentService {
    public static final String ACTION_UPLOAD = "com.alterel.base.crash.action.UPLOAD";

    private static volatile boolean sUploadFailed = false;
    /**
     * Set by saveFailedReport while the current report is being uploaded.
     */
    private static volatile boolean sKeepCurrent = false;

    public CrashReportService() {
        super("CrashReportService");
    }

    static void start(Context context) {
        Intent intent = new Intent(ACTION_UPLOAD);
        intent.setClass(context, CrashReportService.class);
        context.startService(intent);
    }

    /**
     * The folder of waiting reports, made when missing.
     */
    static File getReportDir(Context context) {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isUploadFailed() {
        return sUploadFailed;
    }

    public static void setUploadFailed(boolean failed) {
        sUploadFailed = failed;
    }

    /**
     * Keeps the report being uploaded for a later start instead of deleting it.
     */
    public static void saveFailedReport() {
        sKeepCurrent = true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadReports(getReportDir(this));
    }

    /**
     * Returns how many reports the server took.
     */
    static int uploadReports(File dir) {
        File[] reports = dir.listFiles();
        if (reports == null) {
            return 0;
        }
        Arrays.sort(reports);
        int uploaded = 0;
        for (File report : reports) {
            if (!report.isFile()) {
                continue;
            }
            sKeepCurrent = false;
            if (CrashUploader.uploadCrashFile(report.getName(), DumpUrls.getDumpUploadUrl(false), report)) {
                uploaded++;
            }
            if (!sKeepCurrent && !report.delete()) {
                Log.w("crash_sdk", "cannot delete " + report);
            }
        }
        sKeepCurrent = false;
        return uploaded;
    }
}
