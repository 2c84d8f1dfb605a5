/*
 * Describes a parameterless call to the version endpoint whose reply is read as an
 * UpdateInfoResponse. With no fields and an empty fillParam, every instance describes the same
 * request.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response.UpdateInfoResponse;
import com.loopj.android.http.RequestParams;

public class UpdateInfoRequest extends BaseRequest<UpdateInfoResponse>{


    @Override
    protected void fillParam(RequestParams params) {

    }

    @Override
    protected String getUrl() {
        return "http://staging.example/fun/version";
    }

    @Override
    protected Class<UpdateInfoResponse> getResponseType() {
        return UpdateInfoResponse.class;
    }
}
