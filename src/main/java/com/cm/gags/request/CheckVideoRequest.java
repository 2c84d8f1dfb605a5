/*
 * Sends the ids string given to the constructor, unchanged, to the checkVideo endpoint and reads
 * the reply as a CheckVideoResponse.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response.CheckVideoResponse;
import com.loopj.android.http.RequestParams;

public class CheckVideoRequest extends BaseRequest<CheckVideoResponse> {
    /**
     * A single string; any joining of several ids is left to the caller.
     */
    private String ids;

    public CheckVideoRequest(String ids) {
        this.ids = ids;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("ids", this.ids);
    }

    @Override
    protected String getUrl() {
        return "http://staging.example/fun/checkVideo";
    }

    @Override
    protected Class<CheckVideoResponse> getResponseType() {
        return CheckVideoResponse.class;
    }
}
