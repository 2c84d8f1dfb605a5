/*
 * Describes a report call to the user report endpoint in which each parameter is sent only if it
 * passes its own check. The reply is read as a plain BaseResponse.
 */
package com.cm.gags.request;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

public class ReportRequest extends BaseRequest<BaseResponse> {

    private int id;
    private int type;
    private String desc;

    public ReportRequest(int id, int type, String desc) {
        this.id = id;
        this.type = type;
        this.desc = desc;
    }

    @Override
    protected void fillParam(RequestParams params) {
        // id must be positive but type need only be non-negative, so new ReportRequest(0, 0, "")
        // sends type=0 and nothing else.
        if (id > 0) {
            params.put("id", id);
        }
        if (type >= 0) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(desc)) {
            params.put("desc", desc);
        }
    }

    @Override
    protected String getUrl() {
        return "http://staging.example/fun/user/report";
    }

    @Override
    protected Class<BaseResponse> getResponseType() {
        return BaseResponse.class;
    }
}
