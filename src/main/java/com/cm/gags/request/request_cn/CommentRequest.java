package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;

/**
 * Base of the requests to the comment service. They all go to COMMENT_HOST; each names its path.
 */
public abstract class CommentRequest<T> extends BaseRequest<T> {

    /**
     * Comment actions, sent as "ac". The values are the ACTION_ constants of RequestConstant.
     */
    public enum AC {
        COMMENT(RequestConstant.ACTION_COMMENT),
        GET_COMMENT_LIST_BY_VID(RequestConstant.ACTION_GET_COMMENT_LIST_BY_VIDEO_ID);

        private final String mValue;

        AC(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    protected abstract String getPath();

    @Override
    protected String getUrl() {
        return RequestConstant.COMMENT_HOST + getPath();
    }
}
