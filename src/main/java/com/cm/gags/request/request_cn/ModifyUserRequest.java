/*
 * Updates a user's name and signature at the user-info position, with a plain BaseResponse as the
 * reply type.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

public class ModifyUserRequest extends BaseRequest<BaseResponse> {
    private String mUserName;
    private String mUserSign;

    /**
     * Call both setters before the request is sent. A field that is never set stays null and is
     * still put in fillParam.
     */
    public void setUserName(String name) {
        mUserName = name;
    }

    public void setUserSign(String sign) {
        mUserSign = sign;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("user_name", mUserName);
        params.put("user_sign", mUserSign);
        params.put("pos", RequestConstant.POS_USER_INFO);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.MODIFY_USER_URL;
    }

    @Override
    protected Class<BaseResponse> getResponseType() {
        return BaseResponse.class;
    }


}
