/*
 * Fetches a page of message-center entries. The ACT value chooses an initial load or a paging
 * direction, count sets the page size, and rpack is added only when present.
 */
package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.GGMessageListResponse;
import com.loopj.android.http.RequestParams;

public class GGMessageListRequest extends BaseRequest<GGMessageListResponse> {

    /**
     * Fixed message type sent with every list request.
     */
    private final String MTYPEV = "2";
    private RequestConstant.ACT mAction;
    private int mCount;
    private String mRPack;

    public GGMessageListRequest(RequestConstant.ACT action, int count, String rPack) {
        mAction = action;
        mCount = count;
        mRPack = rPack;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", RequestConstant.POS_MESSAGE_CENTER);
        params.put("count", mCount);
        params.put("mtypev", MTYPEV);
        if (!TextUtils.isEmpty(mRPack)) {
            params.put("rpack", mRPack);
        }
        // mAction must not be null, because its string is read here. For example, ACT.PULL_UP
        // sends act=2.
        params.put("act", mAction.getValue());
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.MESSAGE_LIST;
    }

    @Override
    protected Class<GGMessageListResponse> getResponseType() {
        return GGMessageListResponse.class;
    }
}
