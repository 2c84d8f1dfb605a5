package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.FavoriteInfo;

import java.util.ArrayList;
import java.util.List;

public class FavoriteResponse extends BaseResponse {
    private List<FavoriteInfo> data;

    /**
     * Never null: an upload's reply, which has no list, reads as empty.
     */
    public List<FavoriteInfo> getData() {
        return data != null ? data : new ArrayList<FavoriteInfo>();
    }
}
