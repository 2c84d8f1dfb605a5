/*
 * Posts an access token, an action and a registration id, without the extended device parameters,
 * and expects a plain BaseResponse back. The action says whether the device is being logged in or
 * out.
 */
package com.cm.gags.request.report.mipush;

import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

public class MiPushUserDeviceRequest extends MiPushBaseRequest<BaseResponse> {
    /**
     * These are the two action values this class defines. The constructor does not check that
     * action is one of them.
     */
    public static final int ACTION_LOGIN_IN = 1;
    public static final int ACTION_LOGIN_OUT = 2;
    private String mSsotoken;
    private int action;
    private String regid;
    private static final String URL = "https://apns.push.example/rpc/user/midevice";

    public MiPushUserDeviceRequest(String ssotoken, int action, String regid) {
        this.mSsotoken = ssotoken;
        this.action = action;
        this.regid = regid;
    }
    @Override
    protected boolean getNeedSomeParam() {
        return false;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("access_token", mSsotoken);
        params.put("action", action);
        params.put("regid", regid);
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
