/*
 * Describes a paged call to the user like endpoint: page and size, fixed at construction, are
 * always sent, and the reply is read as a LikeListResponse.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response.LikeListResponse;
import com.loopj.android.http.RequestParams;

public class LikeListRequest extends BaseRequest<LikeListResponse> {

    private int page;
    private int size;

    /**
     * The arguments come as size then page, which is the reverse of the order fillParam sends them
     * in.
     */
    public LikeListRequest(int size, int page) {
        this.size = size;
        this.page = page;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("page", page);
        params.put("size", size);
    }

    @Override
    protected String getUrl() {
        return "http://staging.example/fun/user/like";
    }

    @Override
    protected Class<LikeListResponse> getResponseType() {
        return LikeListResponse.class;
    }
}
