/*
 * Polls the message-center status, always at the message-center position, optionally with an rpack
 * value.
 */
package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.GGMessageCountResponse;
import com.loopj.android.http.RequestParams;

public class GGMessageCountRequest extends BaseRequest<GGMessageCountResponse> {
    private String mPos;
    private String mRPack;
    /**
     * The only input, and it may be null or empty.
     */
    public GGMessageCountRequest(String rPack) {
        mRPack = rPack;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", RequestConstant.POS_MESSAGE_CENTER);
        // A null or empty rpack leaves the parameter out entirely rather than sending an empty
        // one.
        if (!TextUtils.isEmpty(mRPack)) {
            params.put("rpack", mRPack);
        }
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.MESSAGE_COUNT_URL;
    }

    @Override
    protected Class<GGMessageCountResponse> getResponseType() {
        return GGMessageCountResponse.class;
    }
}
