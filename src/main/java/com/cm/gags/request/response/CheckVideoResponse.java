/*
 * Reply whose only field, data, holds a list of strings.
 */
package com.cm.gags.request.response;

import com.cm.gags.request.base.BaseResponse;

import java.util.List;

public class CheckVideoResponse extends BaseResponse {
    public List<String> data;
}
