package com.cm.gags.plugin.request;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.update.request.DataUpdateConst;
import com.cm.gags.update.request.UpdateDetailRequest;
import com.loopj.android.http.RequestParams;

/**
 * Asks the cloud-config server for the plugin items of one function type. It is the query of
 * UpdateDetailRequest, read as plugin items.
 */
public class PluginRequest extends BaseRequest<PluginResponse> {

    private String mFunctionType;

    /**
     * functionType is sent as "ft"; an empty one leaves it out.
     */
    public PluginRequest(String functionType) {
        mFunctionType = functionType;
        setNeedPublicParam(false);
        setRequestMethod(false);
        setEncrypt(false);
    }

    @Override
    protected String getUrl() {
        return DataUpdateConst.URL_GET_UPDATE_DETAIL;
    }

    @Override
    protected void fillParam(RequestParams requestParams) {
        UpdateDetailRequest.fillQuery(requestParams, mFunctionType);
    }

    @Override
    protected Class<PluginResponse> getResponseType() {
        return PluginResponse.class;
    }
}
