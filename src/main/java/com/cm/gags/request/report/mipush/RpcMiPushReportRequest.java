/*
 * Reports the current registration id to the push server under the key regid, along with the
 * extended device parameters. oregid is added only when it is non-empty. The reply is a plain
 * BaseResponse.
 */
package com.cm.gags.request.report.mipush;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

public class RpcMiPushReportRequest extends MiPushBaseRequest<BaseResponse> {
    private String rigid;
    private String oregid;
    private static final String URL = "http://apns.push.example/rpc/mireport";

    public RpcMiPushReportRequest(String rigid, String oregid) {
        this.rigid = rigid;
        this.oregid = oregid;
    }

    @Override
    protected boolean getNeedSomeParam() {
        return true;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("regid", rigid);
        // A null or empty oregid is left out entirely rather than sent blank.
        if(!TextUtils.isEmpty(oregid)) {
            params.put("oregid", oregid);
        }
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
