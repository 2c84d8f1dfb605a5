package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.AdvertisementResponse;
import com.loopj.android.http.RequestParams;

/**
 * The ads of one slot of one page.
 */
public class AdvertisementRequest extends BaseRequest<AdvertisementResponse> {
    private String mPageId;
    private String mSlotId;

    /**
     * pageId is the page's pos (e.g. POS_DISCOVER); slotId the slot on it, sent as cid.
     */
    public AdvertisementRequest(String pageId, String slotId) {
        mPageId = pageId;
        mSlotId = slotId;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", mPageId);
        params.put("cid", mSlotId);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.ADV_URL;
    }

    @Override
    protected Class<AdvertisementResponse> getResponseType() {
        return AdvertisementResponse.class;
    }
}
