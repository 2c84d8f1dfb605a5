/*
 * Sends pushid, msgid, regid and an integer action as POST parameters. Because getNeedSomeParam
 * returns true, the extended device parameters go with them. The request succeeds when the plain
 * BaseResponse passes its check.
 */
package com.cm.gags.request.report.mipush;

import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

/**
 * 小米推送的透传消息回传
 */

public class MiPushTaskBackReportRequest extends MiPushBaseRequest<BaseResponse> {
    private String pushid;
    private String msgid;
    private String regid;
    /**
     * Sent as an int; no valid values are defined or checked in this class.
     */
    private int action;
    private static final String URL = "http://apns.push.example/rpc/taskback/mi";

    public MiPushTaskBackReportRequest(String pushid, String msgid, String regid, int action) {
        this.pushid = pushid;
        this.msgid = msgid;
        this.regid = regid;
        this.action = action;
    }

    @Override
    protected boolean getNeedSomeParam() {
        return true;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pushid", pushid);
        params.put("msgid", msgid);
        params.put("regid", regid);
        params.put("action", action);
    }


    @Override
    protected String getUrl() {
        return URL;
    }

    @Override
    protected Class<BaseResponse> getResponseType() {
        return BaseResponse.class;
    }
}
