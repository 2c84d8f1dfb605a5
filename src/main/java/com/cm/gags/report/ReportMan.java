/*
 * Keeps one shared queue of report items and sends it as a JSON array. report moves the work to
 * the UI thread, drops an item whose non-empty key was seen before, appends the rest, and flushes
 * when asked to do so at once. reportAndClean sends the batch either through TaskFinalReport or in
 * a TaskScheduler task via sendReportData, then replaces the list. The set of seen keys is never
 * cleared here, so an item with a key is queued at most once per instance.
 */
package com.cm.gags.report;

import android.text.TextUtils;

import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.util.TaskScheduler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportMan {
    private static ReportMan sInstance = null;

    private List<ReportItem> mReportLogs = new ArrayList<>();
    /**
     * Holds the key of every accepted item, including empty or null keys, which the isEmpty check
     * never consults.
     */
    private Set<String> mReportedItem = new HashSet<>();

    private ReportMan() {
    }

    /**
     * Created lazily under the class lock.
     */
    public static synchronized ReportMan getInstance() {
        if (sInstance == null) {
            sInstance = new ReportMan();
        }
        return sInstance;
    }

    public void report(ReportItem item) {
        // Without the flag the item waits until a later immediate report or a reportAndClean call.
        report(item, false);
    }

    final String getReportData(List<ReportItem> reportLogs) {
        String result = "";
        // An empty list gives "" rather than "[]".
        if (reportLogs.size() == 0) return result;

        StringBuilder reportData = new StringBuilder();
        reportData.append("[");
        for (ReportItem item : reportLogs) {
            reportData.append(item.toJsonString()).append(",");
        }

        // The loop adds a comma after every item, so for a non-empty list this always trims the
        // last one; two items give "[{...},{...}]".
        if (reportData.charAt(reportData.length() - 1) == ',') {
            reportData.setLength(reportData.length() - 1);
        }

        result = reportData.append("]").toString();
        return result;
    }

    public void reportAndClean(boolean immediately) {
        if (mReportLogs.size() > 0) {
            Logger.getInstance().info(LogType.LOG_TYPE_REPORT, "ReportMan  send report to server, count:%d\n", mReportLogs.size());
            if (immediately) {
                // Builds the JSON now, on the calling thread, and passes it to TaskFinalReport.
                TaskFinalReport.postServiceTask( getReportData(mReportLogs));
            } else {
                // Holds the current list for the task; since mReportLogs is replaced with a new
                // list rather than cleared, later reports don't change the batch being sent.
                final List<ReportItem> reportLogs = mReportLogs;
                TaskScheduler.execute(6, new Runnable() {
                    @Override
                    public void run() {
                        sendReportData( getReportData(reportLogs));
                    }
                });

            }

            mReportLogs = new ArrayList<>();
        }
    }

    public void report(final ReportItem item, final boolean immediately) {
        // reports are only collected on the main thread
        if (!ThreadHelper.isOnUiThread()) {
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    report(item, immediately);
                }
            });
        }else {
            boolean uniqueItem = false;
            if (null != item) {
                String key = item.getReportKey();
                // Items with an empty key are always accepted.
                if (TextUtils.isEmpty(key) || !mReportedItem.contains(key)) {
                    mReportLogs.add(item);
                    mReportedItem.add(key);
                    uniqueItem = true;
                }
                Logger.getInstance().info(LogType.LOG_TYPE_REPORT, "ReportMan  add report, key:%s added:%b info:%s\n",
                        item.getReportKey(), uniqueItem, item.toJsonString());
            }

            if (immediately) {
                // An immediate report flushes through the background path, not through
                // TaskFinalReport.
                reportAndClean(false);
            }
        }
    }

    public static void sendReportData(final String data) {
        ReportRequest request = new ReportRequest(data.toString());
        request.request(new BaseRequest.Listener<ReportResponse>() {

            @Override
            public void onSuccess(ReportResponse response) {
                // The result is only logged. On failure the batch isn't queued again, since its
                // items were already removed from mReportLogs.
                Logger.getInstance().info(LogType.LOG_TYPE_REPORT, "ReportMan  send report to server is complete, res:%d\n", response.getRet());
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.getInstance().info(LogType.LOG_TYPE_REPORT, "ReportMan  sending report to server failed, msg:%s\n", t.toString());
            }
        });
    }
}
