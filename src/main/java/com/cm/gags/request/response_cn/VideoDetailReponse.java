package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.List;

/**
 * Detail of one video or one album, as a one-item list.
 */
public class VideoDetailReponse extends BaseResponse {
    public List<ChannelVideoInfo> data;

    /**
     * The first item, or null when the list is null or empty.
     */
    public ChannelVideoInfo getContent() {
        return data != null && data.size() > 0 ? data.get(0) : null;
    }
}
