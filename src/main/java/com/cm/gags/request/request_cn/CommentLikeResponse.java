package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseResponse;

/**
 * Reply to a like or unlike of a comment; only its ret matters.
 */
public class CommentLikeResponse extends BaseResponse {
}
