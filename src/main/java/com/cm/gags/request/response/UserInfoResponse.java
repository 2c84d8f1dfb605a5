/*
 * Reply holding one UserInfo in data; UserInfoRequest uses the response_cn class of the same name
 * instead.
 */
package com.cm.gags.request.response;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model.UserInfo;

public class UserInfoResponse extends BaseResponse{
    public UserInfo data;

}
