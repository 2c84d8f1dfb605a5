package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseResponse;

import java.util.List;

/**
 * One page of a video's comments, newest first.
 */
public class CommentResponse extends BaseResponse {
    /**
     * Cursor to send as the start of the next page.
     */
    public String offset;
    public List<CommentItemResponse> data;
}
