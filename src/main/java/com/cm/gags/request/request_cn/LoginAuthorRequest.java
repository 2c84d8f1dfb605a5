/*
 * Exchanges an authorization type and code for a login result on the auth path. create is the only
 * way to build one.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.LoginAuthorResponse;
import com.loopj.android.http.RequestParams;

public class LoginAuthorRequest extends BaseRequest {
    private String mAuthorType;
    private String mAuthorCode;

    /**
     * Both values are stored as given and sent in fillParam as auth_type and auth_code.
     */
    public static LoginAuthorRequest create(String authType, String authCode) {
        LoginAuthorRequest request = new LoginAuthorRequest();
        request.mAuthorType = authType;
        request.mAuthorCode = authCode;
        return request;
    }

    private LoginAuthorRequest() {
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("auth_type", mAuthorType);
        params.put("auth_code", mAuthorCode);
    }

    @Override
    protected String getUrl() {
        // The authorization code goes over TLS.
        return RequestConstant.API_HOST.replace("http://", "https://") + RequestConstant.AUTH_URL;
    }

    @Override
    protected Class<LoginAuthorResponse> getResponseType() {
        return LoginAuthorResponse.class;
    }
}
