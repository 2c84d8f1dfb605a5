/*
 * Sends the six parts of a request to be signed (method, content MD5, content type, date, raw
 * headers and resource) under the action "sign", and expects a KssTokenReponse back. The
 * constructor only stores the six values. fillParam adds the fixed action and the current time.
 */
package com.cm.gags.request.request_cn;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.KssTokenReponse;
import com.loopj.android.http.RequestParams;

public class KssTokenRequest extends BaseRequest<KssTokenReponse> {
    public static final String ACTION_ADD = "sign";
    /**
     * Always the sign action, since no setter changes it.
     */
    private String ac = ACTION_ADD;

    private String kss_method;
    private String kss_content_md5;
    private String kss_content_type;
    private String kss_date;
    private String kss_headers_raw;
    private String kss_resource;


    public KssTokenRequest(String kss_method, String kss_content_md5,
                           String kss_content_type, String kss_date,
                           String kss_headers_raw, String kss_resource) {
        this.kss_method = kss_method;
        this.kss_content_md5 = kss_content_md5;
        this.kss_content_type = kss_content_type;
        this.kss_date = kss_date;
        this.kss_headers_raw = kss_headers_raw;
        this.kss_resource = kss_resource;

    }

    @Override
    protected void fillParam(RequestParams params) {
        params.put("ac", ac);
        params.put("kss_method", kss_method );
        params.put("kss_content_md5",kss_content_md5);
        params.put("kss_content_type",kss_content_type);
        params.put("kss_date", kss_date);
        params.put("kss_resource", kss_resource);
        params.put("kss_headers_raw", kss_headers_raw);
        // ctime is whole seconds since the epoch, taken when the params are filled rather than at
        // construction, so a request filled later carries a later time. For example, 12345 ms
        // gives 12.
        params.put("ctime", System.currentTimeMillis()/1000L);
    }

    @Override
    protected String getUrl() {
        return RequestConstant.API_HOST + RequestConstant.KSS_TOKEN;
    }

    @Override
    protected Class<KssTokenReponse> getResponseType() {
        return KssTokenReponse.class;
    }

    @Override
    protected String getReportAction() {
        return "908";
    }


}
