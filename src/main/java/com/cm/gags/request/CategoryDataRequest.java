/*
 * Describes a call that fetches the feed for one category: it sends the category string given to
 * the constructor and reads the reply as the HomeResponse type that HomeRequest also uses.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response.HomeResponse;
import com.loopj.android.http.RequestParams;

public class CategoryDataRequest extends BaseRequest<HomeResponse> {
    private String category;

    public CategoryDataRequest(String category) {
        this.category = category;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("category", category);
    }

    @Override
    protected String getUrl() {
        return "http://staging.example/fun/category";
    }

    @Override
    protected Class<HomeResponse> getResponseType() {
        return HomeResponse.class;
    }
}
