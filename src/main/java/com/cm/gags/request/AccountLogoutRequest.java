/*
 * Describes a logout call to the account logout endpoint that adds no parameters of its own and
 * reads the reply as a plain BaseResponse.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

public class AccountLogoutRequest extends BaseRequest<BaseResponse> {

    @Override
    protected void fillParam(RequestParams params) {

    }

    @Override
    protected String getUrl() {
        return "https://staging.example/fun/Account/logout";
    }

    @Override
    protected Class<BaseResponse> getResponseType() {
        return BaseResponse.class;
    }
}
