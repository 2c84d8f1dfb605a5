package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.LoginAuthInfo;

public class LoginAuthorResponse extends BaseResponse {
    /**
     * The app's own token and profile for the third-party login. Null when absent.
     */
    public LoginAuthInfo data;
}
