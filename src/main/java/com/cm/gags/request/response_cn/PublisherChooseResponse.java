package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.PublisherChooseModel;

import java.util.List;

public class PublisherChooseResponse extends BaseResponse {
    /**
     * Sections of users to pick from.
     */
    public List<PublisherChooseModel> data;
}
