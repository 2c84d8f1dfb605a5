/*
 * Measures how long a video detail view stays shown and reports it as action "16". Call
 * startTimeReport when timing begins, then endTimeReport. endTimeReport stores the elapsed
 * milliseconds in ktime and submits the item through ReportMan.
 */
package com.cm.gags.report;

public class VideoDetailShowTimeItem extends ReportItem {

    private int auto;
    private String vid;
    private int ktime;
    private String cpack;

    private transient long mStartTime;

    public VideoDetailShowTimeItem(String vid, String cpack,String pos) {
        mAction = "16";
        mPosition = pos;
        this.vid = vid;
        this.cpack = cpack;
    }

    @Override
    public String toJsonString() {
        return getJsonString(this);
    }

    @Override
    public String getReportKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(mPosition)
                .append(vid)
                .append(mTime);
        return builder.toString();
    }

    public void startTimeReport() {
        mStartTime = System.currentTimeMillis();
    }

    public void endTimeReport() {
        // This is the elapsed time since startTimeReport, narrowed to int; mStartTime stays 0 if
        // startTimeReport was never called.
        ktime = (int) (System.currentTimeMillis() - mStartTime);
        ReportMan.getInstance().report(this);
    }
}
