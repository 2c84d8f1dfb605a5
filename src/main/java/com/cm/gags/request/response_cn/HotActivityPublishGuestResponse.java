/*
 * Reply whose only field, data, holds an array of HotActivityPublishGuestModel items from the
 * server.
 */
package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.HotActivityPublishGuestModel;

public class HotActivityPublishGuestResponse extends BaseResponse {
    public HotActivityPublishGuestModel[] data;
}
