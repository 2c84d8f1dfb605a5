/*
 * Describes a like or unlike action on a video. The constructor takes a position, an action code
 * and three ids, fillParam sends them with the current time, and the reply is read as a plain
 * BaseResponse. DigACT lists the action codes; for example, LIKE gives "11".
 */
package com.cm.gags.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.loopj.android.http.RequestParams;

public class DiggRequest extends BaseRequest<BaseResponse> {

    /**
     * The only constructor overwrites all five of these initial values.
     */
    private String mPos = "10";
    private String mVid = null;
    private String mCid = null;
    private String mTid = null;
    private String mAc = DigACT.LIKE.getValue();

    public DiggRequest(String pos, String ac, String vid, String cid, String tid) {
        mPos = pos;
        mAc = ac;
        mVid = vid;
        mCid = cid;
        mTid = tid;
    }


    @Override
    protected void fillParam(RequestParams params) {
        params.put("pos", mPos);
        params.put("ac", mAc);
        params.put("vid", mVid);
        params.put("cid", mCid);
        params.put("tid", mTid);
        // This is seconds since the epoch, found by integer division, so 5,999 ms gives 5.
        params.put("ctime", System.currentTimeMillis() / 1000);
    }

    @Override
    protected String getUrl() {
        return "http://prod.example/video/like";
    }


    @Override
    protected Class<BaseResponse> getResponseType() {
        return BaseResponse.class;
    }

    public enum DigACT {
        LIKE("11"), LIKE_CANCEL("10"), UNLIKE("21"), UNLIKE_CANCEL("20");
        private String mValue;

        DigACT(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
