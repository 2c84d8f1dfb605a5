/*
 * Builds an album list request through one of two factories, each fixing the channel and the sort
 * order. The overrides give BaseRequest the parameters, the album URL and VideoListResponse as the
 * class to parse.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.loopj.android.http.RequestParams;

/**
 * Albums of the discover page, as album cards of a video list.
 */
public class AlbumListRequest extends BaseRequest<VideoListResponse> {
    /**
     * Reuses FollowListRequest's discover order value, so both requests send the same order
     * string.
     */
    public static final String ORDER_RANDOM = FollowListRequest.DISCOVER_ORDER_RANDOM;

    private String mChannelID;
    private int mCount;
    private String mOrder;

    /**
     * count random albums for the discover list.
     */
    public static AlbumListRequest createRandomAlbumRequest(int count) {
        // Random albums come from the discover list channel.
        return new AlbumListRequest(RequestConstant.CID_DISCOVER_LIST, count, ORDER_RANDOM);
    }

    /**
     * The count newest albums for the discover banner.
     */
    public static AlbumListRequest createNewestAlbumRequest(int count) {
        // Newest albums come from the banner channel, sorted with VideoListRequest's time order.
        return new AlbumListRequest(RequestConstant.CID_DISCOVER_BANNER, count, VideoListRequest.ORDER_TIME_DEST);
    }

    /**
     * Private, so only the two factories can build one, and each channel stays paired with its
     * order.
     */
    private AlbumListRequest(String channelID, int count, String order) {
        mChannelID = channelID;
        mCount = count;
        mOrder = order;
    }

    @Override
    protected void fillParam(RequestParams params) {
        // Both factories send the same pos; only cid, count and order differ.
        params.put("pos", RequestConstant.POS_DISCOVER_ALBUM);
        params.put("cid", mChannelID);
        // Count is sent as given, with no check for zero or negative values.
        params.put("count", mCount);
        params.put("order", mOrder);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.ALBUM_URL;
    }

    @Override
    protected Class<VideoListResponse> getResponseType() {
        return VideoListResponse.class;
    }
}
