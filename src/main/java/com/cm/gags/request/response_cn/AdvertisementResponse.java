package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.AdvertisementModel;

import java.util.List;

public class AdvertisementResponse extends BaseResponse {
    /**
     * Every ad of the slot, active or not; the cache filters them by time.
     */
    public List<AdvertisementModel> data;
}
