/*
 * One class for both favorite actions: the factory picks the action and the optional upload data.
 * fillParam always sends "ac" and adds "data" only when uploading. Replies are parsed into
 * FavoriteResponse, whose list reads as empty when absent.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.loopj.android.http.RequestParams;

/**
 * Reads the favorite tags to pick from, or uploads the ones the user picked.
 */
public class FavoriteReqeust extends BaseRequest<FavoriteResponse> {

    /**
     * Sent as "ac".
     */
    public enum FavoriteAction {
        GET_LIST("1"), UPLOAD("2");

        private final String mValue;

        FavoriteAction(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    private FavoriteAction mAction;
    private String mUploadData;
    /**
     * Only held for the caller through setCookie and getCookie; fillParam never sends it.
     */
    private int mCookie;

    /**
     * Leaves data null, which suits GET_LIST.
     */
    public static FavoriteReqeust createFavoriteRequest(FavoriteAction action) {
        return createFavoriteRequest(action, null);
    }

    /**
     * data is a JSON array of {"tid", "name"} objects, sent only with UPLOAD.
     */
    public static FavoriteReqeust createFavoriteRequest(FavoriteAction action, String data) {
        FavoriteReqeust request = new FavoriteReqeust();
        request.mAction = action;
        request.mUploadData = data;
        return request;
    }

    private FavoriteReqeust() {
    }

    public String getUploadData() {
        return mUploadData;
    }

    public void setCookie(int cookie) {
        mCookie = cookie;
    }

    public int getCookie() {
        return mCookie;
    }

    @Override
    protected void fillParam(RequestParams params) {
        // The action must not be null, since its value is read here and the factory does not check
        // it.
        params.put("ac", mAction.getValue());
        // Any data given with GET_LIST is kept in the object but never sent.
        if (mAction == FavoriteAction.UPLOAD) {
            params.put("data", mUploadData);
        }
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.FAVORITE_URL;
    }

    @Override
    protected Class<FavoriteResponse> getResponseType() {
        return FavoriteResponse.class;
    }
}
