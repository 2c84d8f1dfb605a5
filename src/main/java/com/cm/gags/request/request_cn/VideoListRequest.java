/*
 * Describes a paged video-list query together with its constants for actions, display modes, card
 * types and sort orders. Each public factory decides which ids are filled: channel, tag, video,
 * album or publisher. It passes empty strings for the rest into the private create, which copies
 * every argument into a field. fillParam always sends pos, act, display, count, order and vtype.
 * It sends each id and offset only when non-empty. getAction hands back the stored action.
 */
package com.cm.gags.request.request_cn;

import android.text.TextUtils;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.loopj.android.http.RequestParams;

public class VideoListRequest extends BaseRequest<VideoListResponse> {
	
	public static final int VDATA_ZONELEE_VIDEOS = 0x10;
	
	public static final String ACTION_INIT = "1";
	public static final String ACTION_SLIDE_UP = "2";
	public static final String ACTION_SLIDE_DOWN = "3";
	
	public static final String CLICK_ACTION_DETAIL = "01";
	public static final String CLICK_ACTION_URL = "02";
	
	// 普通视频
	public static final int DISP_MODE_SMALL = 0x1; 
	// 大视频
	public static final int DISP_MODE_BIG = 0x2; 
	
	/**
	 * Each card type is a single bit, and create sends the chosen one as lowercase hex, so
	 * CARD_ADVERTISEMENT goes out as vtype "80".
	 */
	public static final int CARD_ADVERTISEMENT = 0x80; 
	// 普通视频
	public static final int CARD_VIDEO = 0x01; 
	// 专辑
	public static final int CARD_SPECIAL = 0x02; 
	// 精选
	public static final int CARD_MVP = 0x04; 
	
	/**
	 * Every factory except createRecommedReqest replaces a null or empty order with ORDER_NORMAL.
	 */
	public static final String ORDER_NORMAL = "1";
	public static final String ORDER_TIME_DEST = "21";
	public static final String ORDER_TIME_ASC = "22";
	public static final String ORDER_HOT_DEST = "31";
	public static final String ORDER_HOT_ASC = "32";
	
	public static final int EXPLORER_REQUEST_COUNT_DEFAULT = 10;
	public static final int RECOMMEND_REQUEST_COUNT_DEFAULT = 5;
	
	private String mPosition;
	private String mAction;
	private String mChannelID;
	private String mTagID;
	private String mVideoID;
	private String mAlbumID;
	private String mPublisherID;
	private String mClickAction;
	private int mDisplayMode;
	private int mItemCount;
	private String mOffset;
	private String mOrder;
	private String mType;
	
	public static VideoListRequest createHotVideoRequest(String action,
			int displayMode, int itemCount, String offset, String order) {
		// Position is fixed at "24" and no id is set, so only the common parameters are sent.
		return create("24", action, "", "", "", "", "", "", displayMode, itemCount, offset
				, order != null && !TextUtils.isEmpty(order) ? order : ORDER_NORMAL, CARD_VIDEO);
	}

	public static VideoListRequest createChannelRequest(String pos, String action, String cid,
			int displayMode, int itemCount, String offset, String order, int type) {
		// The type is sent as hex, so 16 goes out as vtype "10".
		return create(pos, action, cid, "", "", "", "", "", displayMode, itemCount, offset
				, order != null && !TextUtils.isEmpty(order) ? order : ORDER_NORMAL, type);
	}
	
	public static VideoListRequest createChannelRequest(String pos, String action, String cid,
			int displayMode, int itemCount, String offset, String order, int type, String abid) {
		// Same as the overload above, but the album id is also sent as abid.
		return create(pos, action, cid, "", "", abid, "", "", displayMode, itemCount, offset
				, order != null && !TextUtils.isEmpty(order) ? order : ORDER_NORMAL, type);
	}
	
	public static VideoListRequest createSpecialRequest(String pos, String action, String abid,
			int displayMode, int itemCount, String offset, String order) {
		// The type is fixed at 7, which hex conversion leaves as vtype "7".
		return create(pos, action, "", "", "", abid, "", "", displayMode, itemCount, offset
				, order != null && !TextUtils.isEmpty(order) ? order : ORDER_NORMAL, 7);
	}
	
	public static VideoListRequest createPublisherRequest(String pos, String action, String uid,
			int displayMode, int itemCount, String offset, String order) {
		// The publisher's uid is sent as video_uid.
		return create(pos, action, "", "", "", "", uid, "", displayMode, itemCount, offset
				, order != null && !TextUtils.isEmpty(order) ? order : ORDER_NORMAL, CARD_VIDEO);
	}
	
	
	/**
	 * Videos of one topic album, in columnNum columns. The topic's tag goes as tid. A null or empty
	 * order becomes ORDER_NORMAL.
	 */
	public static VideoListRequest createTopicVideosRequest(String pos, String action, String abid, String tag,
			int columnNum, int itemCount, String offset, String order) {
		// columnNum fills the display slot, so it is sent in hex: 2 goes as "2" and 12 as "c".
		return create(pos, action, "", tag, "", abid, "", "", columnNum, itemCount, offset
				, order != null && !TextUtils.isEmpty(order) ? order : ORDER_NORMAL, CARD_VIDEO);
	}
	
	public static VideoListRequest createRecommedReqest(String pos, String action, String vid, int itemCount, String offset) {
		// Uses DISP_MODE_SMALL and an empty order, which fillParam still sends as order="".
		return create(pos, action, "", "", vid, "", "", "", DISP_MODE_SMALL, itemCount, offset, "", CARD_VIDEO);
	}
	
	/**
	 * Arguments are positional: cid, tid, vid, abid, uid, then click_ac, so swapping two strings
	 * silently sends the wrong ids. Every factory passes "" for click_ac, so requests built by
	 * them never send click_ac.
	 */
	private static VideoListRequest create(String pos, String action, String cid, String tid, String vid, String abid,
			String uid, String click_ac, int disp_mode, int item_count, String offset, String order, int type) {
		VideoListRequest request = new VideoListRequest();
		
		request.mPosition = pos;
		request.mAction = action;
		request.mChannelID = cid;
		request.mTagID = tid;
		request.mVideoID = vid;
		request.mAlbumID = abid;
		request.mClickAction = click_ac;
		request.mDisplayMode = disp_mode;
		request.mItemCount = item_count;
		request.mOffset = offset;
		request.mOrder = order;
		request.mPublisherID = uid;
		// Stored as hex text, e.g. CARD_VIDEO becomes "1" and VDATA_ZONELEE_VIDEOS becomes "10".
		request.mType = Integer.toHexString(type);
		
		return request;
	}
	
	private VideoListRequest() {}
	
	@Override
	protected void fillParam(RequestParams params) {

		params.put("pos", mPosition);
		
		params.put("act", mAction);
		
		if (!TextUtils.isEmpty(mChannelID)) 
			params.put("cid", mChannelID);
		
		if (!TextUtils.isEmpty(mTagID)) 
			params.put("tid", mTagID);
		
		if (!TextUtils.isEmpty(mVideoID)) 
			params.put("vid", mVideoID);
		
		if (!TextUtils.isEmpty(mAlbumID))
			params.put("abid", mAlbumID);
		
		if (!TextUtils.isEmpty(mClickAction)) 
			params.put("click_ac", mClickAction);
		
		// Sent in hex, so DISP_MODE_BIG goes as "2".
		params.put("display", Integer.toHexString(mDisplayMode));
		
		// Unlike display and vtype, the count is sent in decimal, so 10 stays "10".
		params.put("count", Integer.toString(mItemCount));
		
		if (!TextUtils.isEmpty(mOffset))
			params.put("offset", mOffset);
		
		// Sent even when empty, unlike the optional ids.
		params.put("order", mOrder);
		
		if (!TextUtils.isEmpty(mPublisherID)) 
			params.put("video_uid", mPublisherID);
		
		// Integer.toHexString never returns an empty string, so vtype is always sent.
		if (!TextUtils.isEmpty(mType)) 
			params.put("vtype", mType);
	}

	@Override
	protected String getUrl() {
		return "http://service.example/video/list";
	}

	@Override
	protected Class<VideoListResponse> getResponseType() {
		return VideoListResponse.class;
	}
	
	/**
	 * Returns the action passed to the factory, unchanged.
	 */
	public String getAction() {
		return mAction;
	}
	
	
	@Override
    protected String getReportAction() {
        return "900";
    }
}
