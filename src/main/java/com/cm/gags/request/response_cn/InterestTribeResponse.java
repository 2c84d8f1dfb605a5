package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.InterestModel;

import java.util.List;

/**
 * Every interest tag, grouped by color in the order shown.
 */
public class InterestTribeResponse extends BaseResponse {
    public List<InterestModel> data;
}
