/*
 * Sends one report entry to the reporting endpoint. fillParam adds ac, pos, a fixed v of "1", an
 * optional Base64-encoded upack, and the entry's JSON wrapped in a one-element array and
 * Base64-encoded as data. Set the fields before calling request, because fillParam reads whatever
 * values they hold when it runs.
 */
package com.cm.gags.request.report;

import android.text.TextUtils;

import com.cm.gags.common.Base64Util;
import com.cm.gags.request.base.BaseRequest;
import com.loopj.android.http.RequestParams;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ReportBaseRequest extends BaseRequest<ReportBaseResponse> {
    private String ac;
    private String pos;
    private String upack = "";
    private ReportEntry data;

    public ReportBaseRequest(ReportEntry data){
        this.data = data;
    }

    @Override
    protected String getUrl() {
        return "http://api.reports.example/video/report";
    }

    @Override
    protected Class<ReportBaseResponse> getResponseType() {
        return ReportBaseResponse.class;
    }

    public void setAc(String ac){
        this.ac = ac;
    }
    public void setPos(String pos){
        this.pos = pos;
    }
    public void setUpack(String upack){
        this.upack = upack;
    }
    public void setData(ReportEntry data){
        this.data = data;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("ac",ac);
        params.put("pos",pos);
        // upack starts out empty, so it is left out unless it is set to non-empty text; isEmpty
        // also skips null.
        if(!TextUtils.isEmpty(upack)) {
            params.put("upack", Base64Util.encodeBase64(upack.getBytes(UTF_8)));
        }
        params.put("v","1");
        // data must be non-null here; an entry whose toJson gives {"a":"b"} is sent as the Base64
        // of [{"a":"b"}].
        params.put("data",Base64Util.encodeBase64(("[" + data.toJson() + "]").getBytes(UTF_8)));
    }

    public void request(){
        // Both callbacks are empty, so this request runs without the caller ever hearing of
        // success or failure.
        request(new Listener<ReportBaseResponse>() {
            @Override
            public void onSuccess(ReportBaseResponse reportBaseResponse) {
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }
}
