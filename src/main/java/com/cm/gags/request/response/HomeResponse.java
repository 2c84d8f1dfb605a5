/*
 * Reply whose data field holds a list of HomeModel entries.
 */
package com.cm.gags.request.response;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model.HomeModel;

import java.util.List;

public class HomeResponse extends BaseResponse {
    public List<HomeModel> data;
}
