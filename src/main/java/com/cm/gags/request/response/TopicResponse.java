/*
 * Reply whose data field holds a list of SpecialModel entries.
 */
package com.cm.gags.request.response;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model.SpecialModel;

import java.util.List;

public class TopicResponse extends BaseResponse {
    public List<SpecialModel> data;
}
