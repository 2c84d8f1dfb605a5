/*
 * Carries a report's JSON to a background service task. postServiceTask puts the string in a
 * Bundle under TASKREPORTPARAM and starts a TaskFinalReport. Its procTask reads the same key and
 * passes the string to ReportMan.sendReportData.
 */
package com.cm.gags.report;

import android.os.Bundle;
import android.text.TextUtils;

import com.cm.gags.service.RemoteServiceTask;

/**
 * 数据统计上传后台时的任务处理类
 */
public class TaskFinalReport extends RemoteServiceTask {


    public static final String TASKREPORTPARAM = "report_data";

    /**
     * 创建一个新的任务
     */
    public static void postServiceTask(String reportJson) {
        // Null or empty JSON is dropped without starting a task.
        if (!TextUtils.isEmpty(reportJson)) {
            Bundle bundle = new Bundle();
            bundle.putString(TASKREPORTPARAM, reportJson);
            startServiceTask(bundle, TaskFinalReport.class);
        }
    }

    @Override
    protected void procTask(Bundle bundle) {
        String json = bundle.getString(TASKREPORTPARAM);
        ReportMan.sendReportData(json);

    }


}
