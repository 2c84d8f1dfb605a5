package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;

/**
 * Reply to a follow or unfollow; only its ret matters.
 */
public class FollowResponse extends BaseResponse {
}
