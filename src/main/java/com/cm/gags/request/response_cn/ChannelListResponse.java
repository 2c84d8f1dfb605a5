package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelInfo;

import java.util.List;

public class ChannelListResponse extends BaseResponse {
    /**
     * Seconds the list stays fresh. 0 when absent.
     */
    public long ttl;
    public List<ChannelInfo> data;
}
