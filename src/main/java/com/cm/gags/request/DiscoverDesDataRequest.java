/*
 * Describes a call to the tab list endpoint that always sends the same fixed pid and pos values
 * and reads the reply as a DiscoverDesResponese. Instances come only from the static factory,
 * since the constructor is private.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response.DiscoverDesResponese;
import com.loopj.android.http.RequestParams;

public class DiscoverDesDataRequest extends BaseRequest<DiscoverDesResponese> {

    public static DiscoverDesDataRequest creatDiscoverDesDataRequest () {
        return new DiscoverDesDataRequest();
    }

    private DiscoverDesDataRequest() {
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("pid", "20");
        params.put("pos", "14");
    }

    @Override
    protected String getUrl() {
        return "http://prod.example/tab/list";
    }

    @Override
    protected Class<DiscoverDesResponese> getResponseType() {
        return DiscoverDesResponese.class;
    }
}
