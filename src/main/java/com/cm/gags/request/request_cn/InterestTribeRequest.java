package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.InterestTribeResponse;
import com.loopj.android.http.RequestParams;

/**
 * Every interest tag with its color group, and whether the user saved it.
 */
public class InterestTribeRequest extends BaseRequest<InterestTribeResponse> {
    /**
     * "1" and "2" on the same URL belong to FavoriteReqeust.
     */
    public static final String ACTION_TRIBE_LIST = "3";

    @Override
    protected void fillParam(RequestParams params) {
        params.put("ac", ACTION_TRIBE_LIST);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.FAVORITE_URL;
    }

    @Override
    protected Class<InterestTribeResponse> getResponseType() {
        return InterestTribeResponse.class;
    }
}
