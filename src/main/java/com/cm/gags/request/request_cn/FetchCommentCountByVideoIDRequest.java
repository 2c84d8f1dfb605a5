/*
 * Builds a comment-count query for several videos at once by joining their IDs into one
 * comma-separated value. fillParam sends that value with the count action to the comment path.
 * Construction goes only through create, so mVideoIDs is always set before the request is filled.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.FetchCommentCountByVideoIDResponse;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class FetchCommentCountByVideoIDRequest extends BaseRequest<FetchCommentCountByVideoIDResponse> {
    private String mVideoIDs;

    /**
     * Example: ["a", "b"] builds "a,b," and the trailing comma is cut to give "a,b". An empty list
     * leaves the builder empty, so the value sent is "".
     */
    public static FetchCommentCountByVideoIDRequest create(List<String> videoIDs) {
        FetchCommentCountByVideoIDRequest request = new FetchCommentCountByVideoIDRequest();
        StringBuilder videoIDBuilder = new StringBuilder();
        for (String videoID : videoIDs) {
            videoIDBuilder.append(videoID).append(",");
        }
        // drop the trailing comma
        String vid = videoIDBuilder.length() > 0 ? videoIDBuilder.substring(0, videoIDBuilder.length() - 1) : "";
        request.mVideoIDs = vid;
        return request;
    }

    private FetchCommentCountByVideoIDRequest() {
    }

    @Override
    protected void fillParam(RequestParams params) {
        // ac=5&vid=xxx
        params.put("ac", RequestConstant.ACTION_GET_COMMENT_COUNT_BY_VIDEO_ID);
        params.put("vid", mVideoIDs);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.COMMENT_URL;
    }

    @Override
    protected Class<FetchCommentCountByVideoIDResponse> getResponseType() {
        return FetchCommentCountByVideoIDResponse.class;
    }
}
