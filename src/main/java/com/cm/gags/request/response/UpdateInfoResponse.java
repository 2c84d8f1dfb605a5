/*
 * Reply whose single data field holds the parsed UpdateInfo.
 */
package com.cm.gags.request.response;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model.UpdateInfo;

public class UpdateInfoResponse extends BaseResponse{
    public UpdateInfo data;
}
