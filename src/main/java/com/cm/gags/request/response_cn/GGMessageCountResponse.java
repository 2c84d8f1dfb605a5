/*
 * Reply whose only field, data, holds a GGMessageStatusModel from the server.
 */
package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.GGMessageStatusModel;

public class GGMessageCountResponse extends BaseResponse {
    public GGMessageStatusModel data;
}
