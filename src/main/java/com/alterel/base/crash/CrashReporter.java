package com.alterel.base.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.alterel.base.crash.disk.DiskSpaceUtil;
import com.alterel.base.crash.disk.SpaceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions: writes a report file when the data partition has room, has
 * CrashReportService upload it, then hands the exception on to the handler that was there before.
 */
public enum CrashReporter implements Thread.UncaughtExceptionHandler {
    INSTANCE;

    /**
     * Mode bit: write a report for an uncaught exception.
     */
    public static final int MODE_SAVE = 1;
    /**
     * Mode bit: upload the written reports.
     */
    public static final int MODE_UPLOAD = 2;
    /**
     * Least free bytes in the data partition for a report to be written.
     */
    static final long MIN_FREE_BYTES = 1024 * 1024;

    private String mProductId = "";
    private String mChannel = "";
    private int mMode = 0;
    private Thread.UncaughtExceptionHandler mPrevious = null;
    private boolean mInstalled = false;

    /**
     * Installs the handler once; the product id goes into every report.
     */
    public void init(Context context, String productId) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CrashConfig.getInstance().setContext(app);
        mProductId = productId;
        if (!mInstalled) {
            mPrevious = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            mInstalled = true;
        }
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    /**
     * A mode of MODE_SAVE | MODE_UPLOAD (3) writes and uploads reports; turning uploads on also
     * uploads the reports left by earlier runs.
     */
    public void setMode(int mode) {
        mMode = mode;
        Context context = CrashConfig.getInstance().getContext();
        if ((mode & MODE_UPLOAD) != 0 && context != null) {
            String[] waiting = CrashReportService.getReportDir(context).list();
            if (waiting != null && waiting.length > 0) {
                CrashReportService.start(context);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Context context = CrashConfig.getInstance().getContext();
            if ((mMode & MODE_SAVE) != 0 && context != null && saveReport(context, thread, ex) != null
                    && (mMode & MODE_UPLOAD) != 0) {
                CrashReportService.start(context);
            }
        } catch (Throwable t) {
            Log.w("crash_sdk", "crash report failed", t);
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes the report into the report folder; null when free space is under MIN_FREE_BYTES or
     * the file cannot be written.
     */
    File saveReport(Context context, Thread thread, Throwable ex) {
        SpaceInfo space = DiskSpaceUtil.getDataSpace();
        if (space == null || space.availableBytes < MIN_FREE_BYTES) {
            Log.w("crash_sdk", "no room for a crash report");
            return null;
        }
        long now = System.currentTimeMillis();
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        out.println("product=" + mProductId);
        out.println("channel=" + mChannel);
        out.println("app=" + CrashConfig.getInstance().getAppName(context));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            out.println("version=" + info.versionName + " (" + info.versionCode + ")");
        } catch (Exception e) {
            out.println("version=unknown");
        }
        out.println("android=" + Build.VERSION.RELEASE + " sdk=" + Build.VERSION.SDK_INT);
        out.println("model=" + Build.MANUFACTURER + " " + Build.MODEL);
        out.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
        out.println("thread=" + thread.getName());
        out.println();
        ex.printStackTrace(out);
        out.flush();

        File file = new File(CrashReportService.getReportDir(context), "crash_" + now + ".txt");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(text.toString().getBytes("UTF-8"));
            return file;
        } catch (Exception e) {
            Log.w("crash_sdk", "cannot write " + file, e);
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
    }
}
