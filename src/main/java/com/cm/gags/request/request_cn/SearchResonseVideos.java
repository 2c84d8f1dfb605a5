/*
 * Holds a page of video search results with a more flag and an offset. Only getters are defined,
 * so the fields are set from outside this class's methods.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

import java.util.List;

public class SearchResonseVideos extends BaseResponse {
    private int more;
    private String offset;
    private List<ChannelVideoInfo> data;

    public List<ChannelVideoInfo> getData() {
        return data;
    }

    public int getMore() {
        return more;
    }

    public String getOffset() {
        return offset;
    }


}
