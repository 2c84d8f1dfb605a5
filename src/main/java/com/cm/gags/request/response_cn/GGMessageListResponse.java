package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.GGMessageModel;

import java.util.List;

/**
 * One page of messages. It is also written to and read from the message cache as JSON.
 */
public class GGMessageListResponse extends BaseResponse {
    /**
     * Cursor of this page, sent back as rpack for the next page and for the unread count.
     */
    public String rpack;
    /**
     * 1 when more pages follow.
     */
    public int more;
    public List<GGMessageModel> data;

    /**
     * Only 1 reads as true.
     */
    public boolean haveMore() {
        return more == 1;
    }
}
