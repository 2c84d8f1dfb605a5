package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.List;

/**
 * Reply to adding or deleting an uploaded video.
 */
public class UploadReponse extends BaseResponse {
    /**
     * The video as the server stored it, first. Null or empty when nothing was stored.
     */
    public List<ChannelVideoInfo> data;
}
