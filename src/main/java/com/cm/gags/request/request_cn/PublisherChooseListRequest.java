/*
 * Builds the request for the sections of publishers a new user can follow. createRequest stores a
 * position and a page, fillParam sends them as pos and page, and the reply from API_HOST plus
 * /user/choose parses as a PublisherChooseResponse.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.PublisherChooseResponse;
import com.loopj.android.http.RequestParams;

/**
 * Sections of publishers for a new user to follow.
 */
public class PublisherChooseListRequest extends BaseRequest<PublisherChooseResponse> {
    public static final String PUBLISHER_CHOOSE_URL = "/user/choose";

    private String mPosition;
    private int mPage;

    /**
     * position is the asking page's pos; page counts from the first page asked.
     */
    public static PublisherChooseListRequest createRequest(String position, int page) {
        PublisherChooseListRequest request = new PublisherChooseListRequest();
        request.mPosition = position;
        request.mPage = page;
        return request;
    }

    /**
     * Private, so callers outside the class build one through createRequest, which sets both
     * fields.
     */
    private PublisherChooseListRequest() {
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", mPosition);
        params.put("page", mPage);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + PUBLISHER_CHOOSE_URL;
    }

    @Override
    protected Class<PublisherChooseResponse> getResponseType() {
        return PublisherChooseResponse.class;
    }
}
