package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;

/**
 * Reply to the comment-count query. Nothing reads its payload yet.
 */
public class FetchCommentCountByVideoIDResponse extends BaseResponse {
}
