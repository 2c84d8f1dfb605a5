/*
 * Requests one page of a user list. Each static factory fixes a position and list type for one
 * screen and leaves paging to the caller. The private constructor only stores values, and
 * fillParam copies them all into the query, adding order only when it is non-empty. getAction
 * exposes the paging action the request was built with.
 */
package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.FollowListResponse;
import com.loopj.android.http.RequestParams;

public class FollowListRequest extends BaseRequest<FollowListResponse> {

    /**
     * Paging actions sent as act. They hold the same strings as the INIT, PULL_UP and PULL_DOWN
     * values of RequestConstant.ACT.
     */
    public static final String ACTION_INIT = "1";
    public static final String ACTION_SLIDE_UP = "2";
    public static final String ACTION_SLIDE_DOWN = "3";
    /**
     * Sort values sent as order. createTopFollowListRequest accepts any order string from its
     * caller, and these are the ones defined for it.
     */
    public static final String ORDER_TIME_DEST = "1";
    public static final String ORDER_HOT_DEST = "2";
    public static final String ORDER_TIME_ASC = "22";
    private static final String USER_INFO_VTYPE_VIDEO = "10";
    public static final String ORDER_HOT_ASC = "32";
    /**
     * Order values used by the discover factories: the hot list sends "1" and the random list
     * sends "4".
     */
    public static final String DISCOVER_ORDER_HOT_DEST = "1";
    public static final String DISCOVER_ORDER_RANDOM = "4";
    public static final String DISPLAY_ZONELEE_VIDEO = "10";
    /**
     * The users who follow the signed-in user.
     */
    public static final String POS_FANS_LIST = "44";

    public static final int DISPLAY_LISTVIEW_STYLE_VERTICAL = 2;
    public static final int DISPLAY_LISTVIEW_STYLE_HORIZONTAL = 1;

    private int mCount;
    private String mPosition;
    private String mAction;
    private String mDisplay;
    private String mOrder;
    private String mVType;
    private String mOffset;


    public static FollowListRequest createTopFollowListRequest(String action, String display, String offset, int count, String order) {
        // Hot-follow list at a fixed position with the video vtype, sorted by the caller's order.
        return new FollowListRequest(RequestConstant.POS_FOLLOW_HOT, action, display, offset, count, USER_INFO_VTYPE_VIDEO, order);
    }

    public static FollowListRequest createHomeListTopUserRequest(String action, String display, String offset, int count) {
        // Passes an empty vtype and a null order, so the order parameter is left out of the query.
        return new FollowListRequest(RequestConstant.POS_HOME_TOP_USER, action, display, offset, count, "", null);
    }

    public static FollowListRequest createFollowListRequest(String position,
                                                            String action, String display, String offset, int count) {
        return new FollowListRequest(position, action, display, offset, count, USER_INFO_VTYPE_VIDEO, null);
    }

    /**
     * A page of the signed-in user's fans, from offset on.
     */
    public static FollowListRequest createFansListRequest(String action, String offset, int count) {
        return new FollowListRequest(POS_FANS_LIST, action, null, offset, count, "", null);
    }

    public static FollowListRequest createRandomFollowListRequest(int count) {
        // Uses the same position, display and vtype as the hot discover list below; only the order
        // value differs.
        return new FollowListRequest(RequestConstant.POS_DISCOVER_ALBUM, null, DISPLAY_ZONELEE_VIDEO, null, count, USER_INFO_VTYPE_VIDEO, DISCOVER_ORDER_RANDOM);
    }

    public static FollowListRequest createDiscoverHotFollowListRequest(int count) {
        return new FollowListRequest(RequestConstant.POS_DISCOVER_ALBUM, null, DISPLAY_ZONELEE_VIDEO, null, count, USER_INFO_VTYPE_VIDEO, DISCOVER_ORDER_HOT_DEST);
    }

    private FollowListRequest(String position, String action, String display, String offset, int count, String vtype, String order) {
        mPosition = position;
        mAction = action;
        mDisplay = display;
        mCount = count;
        mOffset = offset;
        mVType = vtype;
        mOrder = order;
    }

    /**
     * Every field except order is put even when it is null or empty, so the factories decide which
     * values the server sees. mCount goes in as a number, not a string.
     */
    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", mPosition);
        params.put("act", mAction);
        params.put("display", mDisplay);
        params.put("count", mCount);
        params.put("offset", mOffset);
        params.put("vtype", mVType);
        if (!TextUtils.isEmpty(mOrder)) {
            params.put("order", mOrder);
        }
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.FOLLOW_LIST_URL;
    }

    @Override
    protected Class<FollowListResponse> getResponseType() {
        return FollowListResponse.class;
    }

    /**
     * Returns the paging action given at creation, which is null for both discover factories.
     */
    public String getAction() {
        return mAction;
    }

    /**
     * Fixed action code for the base class; each request type here that overrides this returns a
     * different code.
     */
    @Override
    protected String getReportAction() {
        return "906";
    }

}
