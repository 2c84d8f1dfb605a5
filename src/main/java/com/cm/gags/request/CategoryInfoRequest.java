/*
 * Describes a call with nothing to configure: it adds no parameters, targets the channel list
 * endpoint and reads the reply as a CategoryInfoResponse.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response.CategoryInfoResponse;
import com.loopj.android.http.RequestParams;

public class CategoryInfoRequest extends BaseRequest<CategoryInfoResponse> {

    @Override
    protected void fillParam(RequestParams params) {

    }

    @Override
    protected String getUrl() {
        return "http://staging.example/channel/list";
    }

    @Override
    protected Class<CategoryInfoResponse> getResponseType() {
        return CategoryInfoResponse.class;
    }
}
