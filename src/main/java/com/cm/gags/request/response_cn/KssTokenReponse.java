package com.cm.gags.request.response_cn;

import com.cm.gags.request.base.BaseResponse;

/**
 * Signature for one upload-storage request.
 */
public class KssTokenReponse extends BaseResponse {
    /**
     * The Authorization value for the storage request. Null when absent.
     */
    public String kss_sign;
}
