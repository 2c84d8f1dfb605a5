package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of video cards. Serializable so a list screen can hand its page to another screen;
 * that works only while the items are serializable too.
 */
public class VideoListResponse extends BaseResponse implements Serializable {
    /**
     * Cursor to send as offset for the next page.
     */
    public String offset;
    public String upack;
    /**
     * Seconds the page stays fresh, as text. Null when absent.
     */
    public String ttl;
    /**
     * 1 when more pages follow.
     */
    public int more;
    public List<ChannelVideoInfo> data;

    /**
     * Only 1 reads as true.
     */
    public boolean haveMore() {
        return more == 1;
    }
}
