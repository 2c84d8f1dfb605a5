package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.UserInfo;

import java.util.List;

/**
 * The asked users in the asked order, or the current user when none was asked.
 */
public class UserInfoResponse extends BaseResponse {
    public List<UserInfo> data;
}
