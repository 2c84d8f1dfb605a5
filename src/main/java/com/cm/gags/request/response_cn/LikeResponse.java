package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;

/**
 * Reply to a like or unlike of a video; only its ret matters.
 */
public class LikeResponse extends BaseResponse {
}
