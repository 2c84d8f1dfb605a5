/*
 * Takes no input, so every instance sends the same request, pos alone, to the channel list URL,
 * and the reply is parsed as ChannelListResponse.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.ChannelListResponse;
import com.loopj.android.http.RequestParams;

/**
 * The channels of the home tabs.
 */
public class ChannelListRequest extends BaseRequest<ChannelListResponse> {

    @Override
    protected void fillParam(RequestParams params) {
        // This is the only parameter sent.
        params.put("pos", RequestConstant.POS_HOME);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.CHANNEL_LIST_URL;
    }

    @Override
    protected Class<ChannelListResponse> getResponseType() {
        return ChannelListResponse.class;
    }
}
