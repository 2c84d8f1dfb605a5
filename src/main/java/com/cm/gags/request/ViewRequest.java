/*
 * Describes a call to the user view endpoint. A Builder sets the id, play time and duration,
 * fillParam sends all three, and the reply is read as a plain BaseResponse; any field left unset
 * goes out as 0.
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

public class ViewRequest extends BaseRequest<BaseResponse> {

    int id;
    long play_time;
    long duration;

    @Override
    protected void fillParam(RequestParams params) {
        params.put("id", id);
        params.put("play_time", play_time);
        params.put("duration", duration);
    }

    @Override
    protected String getUrl() {
        return "http://staging.example/fun/user/view";
    }

    @Override
    protected Class<BaseResponse> getResponseType() {
        return BaseResponse.class;
    }


    /**
     * Holds one ViewRequest made up front; builder() returns that same instance, so setter calls
     * made afterwards still change it.
     */
    public static class Builder {
        private ViewRequest request;

        public Builder() {
            request = new ViewRequest();
        }

        public Builder setId(int id) {
            request.id = id;
            return this;
        }

        public Builder setPlayTime(long playTime) {
            request.play_time = playTime;
            return this;
        }

        public Builder setDuration(long mTotalTime) {
            request.duration = mTotalTime;
            return this;
        }

        public ViewRequest builder() {
            return request;
        }
    }
}
