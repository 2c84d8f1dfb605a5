/*
 * Describes a complaint call that sends a string id and an error number, both set at construction,
 * to the user complain endpoint and reads the reply as a plain BaseResponse.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

public class ComplainRequest extends BaseRequest<BaseResponse>{

    private String id;
    private String errorNum;

    public ComplainRequest(String id, String errorNum){
        this.id = id;
        this.errorNum = errorNum;
    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("id", id);
        // The errorNum field goes out under the key errorno.
        params.put("errorno", errorNum);
    }

    @Override
    protected String getUrl() {
        return "https://staging.example/fun/user/complain";
    }

    @Override
    protected Class<BaseResponse> getResponseType() {
        return BaseResponse.class;
    }
}
