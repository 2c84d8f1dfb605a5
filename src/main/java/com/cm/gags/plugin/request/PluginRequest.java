package com.cm.gags.plugin.request;

import android.text.TextUtils;

import com.cm.gags.GGApplication;
import com.cm.gags.common.ChannelUtil;
import com.cm.gags.common.DeviceInfo;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.update.request.DataUpdateConst;
import com.cm.gags.util.DeviceUtils;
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

    /**
     * The same keys as UpdateDetailRequest; a blank device value is sent as the text "null".
     */
    @Override
    protected void fillParam(RequestParams requestParams) {
        requestParams.put("lan", orNull(DeviceUtils.getLanguage2()));
        requestParams.put("apkversion", DeviceUtils.getChannel(GGApplication.getInstance()));
        requestParams.put("channelid", orNull(ChannelUtil.getChannel(GGApplication.getInstance())));
        requestParams.put("mcc", orNull(DeviceInfo.getOperator()));
        requestParams.put("version", "2");
        requestParams.put("osversion", DeviceInfo.getOsVersion());
        requestParams.put("pkg", DeviceInfo.getPackageName2());
        requestParams.put("aid", orNull(DeviceUtils.getAndroidId()));
        if (!TextUtils.isEmpty(mFunctionType)) {
            requestParams.put("ft", mFunctionType);
        }
    }

    private static String orNull(String value) {
        return TextUtils.isEmpty(value) ? "null" : value;
    }

    @Override
    protected Class<PluginResponse> getResponseType() {
        return PluginResponse.class;
    }
}
