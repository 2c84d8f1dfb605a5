/*
 * Holds the hot-word list, tips text and offset returned for SearchType.HOT_WORD. It also has a
 * cookie the caller can set, matching the cookie on SearchRequest.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model.HotKey;

import java.util.List;

public class SearchResponseHotWord extends BaseResponse {
    public String tips;
    public List<HotKey> data;
    private String offset;
    private int cookie;


    public List<HotKey> getData() {
        return data;
    }

    public String getOffset() {
        return offset;
    }


    public void setCookie(int cookie) {
        this.cookie = cookie;
    }

    public int getCookie() {
        return cookie;
    }
}
