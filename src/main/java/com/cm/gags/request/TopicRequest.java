/*
 * Describes a parameterless call to the Special endpoint: fillParam adds nothing and the reply is
 * read as a TopicResponse, so all instances are interchangeable.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response.TopicResponse;
import com.loopj.android.http.RequestParams;

public class TopicRequest extends BaseRequest<TopicResponse>{


    @Override
    protected void fillParam(RequestParams params) {

    }

    @Override
    protected String getUrl() {
        return "http://staging.example/fun/Special";
    }

    @Override
    protected Class<TopicResponse> getResponseType() {
        return TopicResponse.class;
    }
}
