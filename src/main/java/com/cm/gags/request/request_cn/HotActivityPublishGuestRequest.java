/*
 * Fetches the card list from the publish-guest path at a position given by the caller; pos is the
 * only parameter sent.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.HotActivityPublishGuestResponse;
import com.loopj.android.http.RequestParams;

public class HotActivityPublishGuestRequest extends BaseRequest<HotActivityPublishGuestResponse> {

    private String mPosition;

    /**
     * RequestConstant.HOT_ACTIVITY_PUBLISH_GUEST_POS holds a value that callers can pass here.
     */
    public HotActivityPublishGuestRequest(String position) {
        mPosition = position;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", mPosition);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.HOT_ACTIVITY_PUBLISH_GUEST_URL;
    }

    @Override
    protected Class<HotActivityPublishGuestResponse> getResponseType() {
        return HotActivityPublishGuestResponse.class;
    }
}
