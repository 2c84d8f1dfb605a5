/*
 * Reply carrying one page of ChannelVideoInfo items in LikeData, together with the counters total,
 * total_page, next_page, size and page.
 */
package com.cm.gags.request.response;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.List;

public class LikeListResponse extends BaseResponse {
    public LikeData data;

    /**
     * A non-static inner class, so creating an instance needs an enclosing LikeListResponse.
     */
    public class LikeData {
        public int total;
        public int total_page;
        public int next_page;
        public int size;
        public int page;
        public List<ChannelVideoInfo> list;

        public LikeData() {
        }
    }
}
