/*
 * Polls Java heap usage every 5000 ms through a Handler and, once usage passes 90% of the maximum
 * heap, hands one heap dump to the file thread and stops polling. The dump is an .hprof file in a
 * fixed folder on external storage. Its name records used and maximum memory, the usage percent
 * and a timestamp. start must be called to begin polling, and each call begins another polling
 * chain.
 */
package com.cm.gags.view;

import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.cm.gags.common.ThreadHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HeapDumpMonitor {

    private static HeapDumpMonitor instance = null;
    private final int intervalMs = 5000;

    public static HeapDumpMonitor getInstance() {
        // Creates the shared instance on the first call, with no locking.
        if (instance == null) {
            instance = new HeapDumpMonitor();
        }
        return instance;
    }

    public HeapDumpMonitor() {
    }

    public void start() {
        Log.i("CatchHprof", "detect memory start");
        handler.postDelayed(checkRunnable, intervalMs);
    }

    /**
     * new Handler() binds to the looper of the thread that builds the monitor, and throws on a
     * thread without one.
     */
    Handler handler = new Handler();
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("CatchHprof", "detect memory");
            // When usage is high the check is not reposted, so each polling chain schedules at
            // most one dump. Otherwise it reposts itself.
            if (isMemoryHigh()) {
                ThreadHelper.postToFileThread(new Runnable() {
                    @Override
                    public void run() {
                        dumpHeap();
                    }
                });
            } else {
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    /**
     * 测试内存使用是否使用超过90%
     */
    final boolean isMemoryHigh() {
        // Values are whole megabytes rounded down, so the percent is coarse. For example, 460 MB
        // used of 512 MB max gives 46000/512 = 89, which is not above 90.
        long usedMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024;
        long maxMemory = (Runtime.getRuntime().maxMemory()) / 1024 / 1024;
        long usagePercent = usedMemory * 100 / maxMemory;
        Log.i("CatchHprof", "usagePercent=" + usagePercent + "%" + " usedMemory=" + usedMemory + "M" + " maxMemory=" + maxMemory + "M");
        return usagePercent > 90;
    }

    /**
     * 产生内存的.hprof文件到sdcard
     */
    final boolean dumpHeap() {
        // Returns false without dumping when external storage is not mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = new File(Environment.getExternalStorageDirectory().getPath() + "/gagscn_high_memory_usage_hprof/");
            if (!path.exists()) {
                path.mkdirs();
            }
            String dumpFilePath = path.getAbsolutePath();
            // getAbsolutePath drops the trailing slash given above, so it is added back before the
            // name is appended.
            if (!dumpFilePath.endsWith("/")) {
                dumpFilePath = dumpFilePath + "/";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
            Date curDate = new Date(System.currentTimeMillis());
            String nowStr = sdf.format(curDate);
            // Usage is measured again at dump time, so the figures in the name can differ from
            // those that triggered the dump.
            long usedMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024;
            long maxMemory = (Runtime.getRuntime().maxMemory()) / 1024 / 1024;
            long usagePercent = usedMemory * 100 / maxMemory;

            String fileName = "launcher_usedMemory(" + usedMemory + "M)_maxMemory(" + maxMemory + "M)_usagePercent(" + usagePercent + "%)" + "_svnsvn12345" + "_" + nowStr + ".hprof";
            fileName = dumpFilePath + fileName;
            try {
                Debug.dumpHprofData(fileName);
                Log.i("CatchHprof", "create dumpfile done! path=" + fileName);
                return true;
            } catch (IOException e) {
                Log.e("CatchHprof", "create dumpfile failed!");
                e.printStackTrace();
                return false;
            }
        } else {
            Log.e("CatchHprof", "no sdcard!");
            return false;
        }

    }
}
