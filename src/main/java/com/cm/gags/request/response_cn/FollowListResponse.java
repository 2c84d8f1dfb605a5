package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.UserInfo;

import java.util.List;

/**
 * One page of users.
 */
public class FollowListResponse extends BaseResponse {
    /**
     * Cursor to send as offset for the next page.
     */
    public String offset;
    public String upack;
    /**
     * 1 when more pages follow.
     */
    public int more;
    public List<UserInfo> data;

    /**
     * Only 1 reads as true.
     */
    public boolean haveMore() {
        return more == 1;
    }
}
