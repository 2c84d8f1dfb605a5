/*
 * Describes a fresh-feed call whose tags and page parameters are both optional. fillParam sends
 * each one only when it holds a usable value, and the reply is read as a HomeResponse.
 */
package com.cm.gags.request;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response.HomeResponse;
import com.loopj.android.http.RequestParams;

public class HomeRequest extends BaseRequest<HomeResponse> {
    private String tags;
    private int page = -1;

    public HomeRequest(String tags, int page) {
        this.tags = tags;
        this.page = page;
    }

    /**
     * Leaves tags null and page at -1, so neither parameter is sent; a page of 0 is skipped as
     * well.
     */
    public HomeRequest() {
    }


    @Override
    protected void fillParam(RequestParams params) {
        if (!TextUtils.isEmpty(tags)) {
            params.put("tags", tags);
        }
        if (page > 0) {
            params.put("page", page);
        }
    }

    @Override
    protected String getUrl() {
        return "http://staging.example/fun/fresh";
    }

    @Override
    protected Class<HomeResponse> getResponseType() {
        return HomeResponse.class;
    }
}
