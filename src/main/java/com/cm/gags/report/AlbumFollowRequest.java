/*
 * Describes a POST-style API call that follows or unfollows an album: the constructor or the
 * static factory stores a flag and an album id, and the overrides supply them as form parameters,
 * a fixed URL and the plain BaseResponse class to the BaseRequest base.
 */
package com.cm.gags.report;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

public class AlbumFollowRequest extends BaseRequest<BaseResponse> {

    private boolean mAC;

    private String mFollowAbid;

    public static AlbumFollowRequest createFollowRequest(boolean ac, String followAbid) {
        return new AlbumFollowRequest(ac, followAbid);
    }

    public AlbumFollowRequest(boolean ac, String followAbid) {
        mAC = ac;
        mFollowAbid = followAbid;
    }

    @Override
    protected void fillParam(RequestParams requestParams) {
        requestParams.put("follow_abid", mFollowAbid);
        // The flag is sent as "1" when true and "2" when false, so the server only ever sees one
        // of those two values.
        requestParams.put("ac", mAC ? "1" : "2");
    }

    @Override
    protected String getUrl() {
        return "http://api.service.example/album/follow";
    }

    @Override
    protected Class<BaseResponse> getResponseType() {
        return BaseResponse.class;
    }
}
