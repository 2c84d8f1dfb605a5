/*
 * Sends one batch string to the report collector as the parameter "data", with "v" set to "1", and
 * reads the reply as a ReportResponse through BaseRequest. The URL is chosen again on every call.
 */
package com.cm.gags.report;

import com.cm.gags.common.utils.GGGlobalSetting;
import com.cm.gags.request.base.BaseRequest;
import com.loopj.android.http.RequestParams;

public class ReportRequest extends BaseRequest<ReportResponse> {
    private String mData;

    public ReportRequest(String data) {
        this.mData = data;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("v", "1");
        params.put("data", mData);
    }

    @Override
    protected String getUrl() {

        // In debug mode a separate test host is paired with the same PATH; otherwise HOST and PATH
        // are joined.
        String url = GGGlobalSetting.shareInstance().getDebugModel() ? "http://collector-test.example" + ReportConst.PATH :
                ReportConst.HOST + ReportConst.PATH;

        return url;
    }

    @Override
    protected Class<ReportResponse> getResponseType() {
        return ReportResponse.class;
    }
}
