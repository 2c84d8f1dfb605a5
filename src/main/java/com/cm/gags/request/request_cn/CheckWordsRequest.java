/*
 * Holds the text and posts it as "content" to the blocked-words URL; the verdict comes back parsed
 * as CheckWordReponse.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.CheckWordReponse;
import com.loopj.android.http.RequestParams;

/**
 * Asks whether a text is free of blocked words before it is published.
 */
public class CheckWordsRequest extends BaseRequest<CheckWordReponse> {
    private String mContent;

    /**
     * The text is not checked here, so null or empty content is sent as it is.
     */
    public CheckWordsRequest(String content) {
        mContent = content;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("content", mContent);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.SWORDS_URL;
    }

    @Override
    protected Class<CheckWordReponse> getResponseType() {
        return CheckWordReponse.class;
    }
}
