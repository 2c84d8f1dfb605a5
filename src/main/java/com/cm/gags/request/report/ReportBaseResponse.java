package com.cm.gags.request.report;

/**
 * Body of a report response; request() never reads ret.
 */
public class ReportBaseResponse {
    public String ret;
}
