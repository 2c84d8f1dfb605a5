/*
 * Holds the author list returned for SearchType.SEARCH_AUTHOR, with only a getter.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.UserInfo;

import java.util.List;

public class SearchResponseAuthors extends BaseResponse {
    private List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }
}
