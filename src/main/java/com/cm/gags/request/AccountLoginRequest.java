/*
 * Describes a login call that sends the token given to its constructor as the sso_token parameter
 * to the account login endpoint and reads the reply as an AccountLoginResponse.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response.AccountLoginResponse;
import com.loopj.android.http.RequestParams;

public class AccountLoginRequest extends BaseRequest<AccountLoginResponse> {
    /**
     * Set once by the constructor; fillParam sends it as it is.
     */
    private String sso_token;

    public AccountLoginRequest(String token) {
        sso_token = token;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("sso_token", sso_token);
    }

    @Override
    protected String getUrl() {
        return "https://staging.example/fun/Account/login";
    }

    @Override
    protected Class<AccountLoginResponse> getResponseType() {
        return AccountLoginResponse.class;
    }


}
