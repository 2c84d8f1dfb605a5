/*
 * Describes a bury call that sends an integer type and id, both fixed at construction, to the user
 * bury endpoint and reads the reply as a plain BaseResponse.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

public class BuryRequest extends BaseRequest<BaseResponse> {

    private int type;
    private int id;

    public BuryRequest(int type, int id) {
        this.type = type;
        this.id = id;
    }

    @Override
    protected void fillParam(RequestParams params) {
        // Both ints are sent without any range check, so 0 or negative values reach the server
        // unchanged.
        params.put("type", type);
        params.put("id", id);
    }

    @Override
    protected String getUrl() {
        return "https://staging.example/fun/user/bury";
    }

    @Override
    protected Class<BaseResponse> getResponseType() {
        return BaseResponse.class;
    }
}
