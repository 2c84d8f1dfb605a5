/*
 * Holds the suggested words returned for SearchType.KEY_RECOMMEND, as plain strings.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseResponse;

import java.util.List;

public class SearchResponseKeyRecommend extends BaseResponse {
    public List<String> data;

    public List<String> getData() {
        return data;
    }
}
