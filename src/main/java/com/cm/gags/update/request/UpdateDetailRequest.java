/*
 * Builds the GET request for the update-detail endpoint and names the type its reply is read into.
 * The constructor stores a function type and sets three BaseRequest flags. fillParam passes that
 * type to the static fillQuery, which adds device, channel and app fields to the parameters. When
 * a field is blank, fillQuery sends the literal text "null" in its place.
 */
package com.cm.gags.update.request;

import android.text.TextUtils;

import com.cm.gags.GGApplication;
import com.cm.gags.common.ChannelUtil;
import com.cm.gags.common.DeviceInfo;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.util.DeviceUtils;
import com.loopj.android.http.RequestParams;

public class UpdateDetailRequest extends BaseRequest<UpdateDetailResponse> {

    /**
     * Optional function type; fillQuery sends it as "ft" only when it is non-empty.
     */
    private String mFunctionType;

    /**
     * Passes false to BaseRequest's public-parameter, request-method and encrypt settings, so the
     * query built below is the whole parameter set this class adds.
     */
    public UpdateDetailRequest(String functionType) {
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
        fillQuery(requestParams, mFunctionType);
    }

    /**
     * The query of this server, shared with the plugin list (plugin.request.PluginRequest).
     */
    public static void fillQuery(RequestParams requestParams, String functionType) {
        // Channel, operator, language and Android id each fall back to the literal text "null"
        // when empty or null, so their keys are always present with a non-empty value.
        String channel = ChannelUtil.getChannel(GGApplication.getInstance());
        if (TextUtils.isEmpty(channel)) {
            channel = "null";
        }

        String operator = DeviceInfo.getOperator();
        if (TextUtils.isEmpty(operator)) {
            operator = "null";
        }

        String language = DeviceUtils.getLanguage2();
        if (TextUtils.isEmpty(language)) {
            language = "null";
        }
        String aid = DeviceUtils.getAndroidId();
        if (TextUtils.isEmpty(aid)) {
            aid = "null";
        }

        // The app version, OS version and package name are put as returned, with no "null"
        // fallback.
        requestParams.put("lan", language);
        requestParams.put("apkversion", DeviceUtils.getVersionName(GGApplication.getInstance()));
        requestParams.put("channelid", channel);
        requestParams.put("mcc", operator);
        // The request format version is fixed at "2" and does not come from the device.
        requestParams.put("version", "2");
        requestParams.put("osversion", com.cm.gags.common.DeviceInfo.getOsVersion());
        requestParams.put("pkg", com.cm.gags.common.DeviceInfo.getPackageName2());
        requestParams.put("aid", aid);

        // An empty or null function type leaves out the "ft" key entirely rather than sending
        // "null".
        if (!TextUtils.isEmpty(functionType)) {
            requestParams.put("ft", functionType);
        }
    }

    /**
     * Must match the UpdateDetailResponse type argument given to BaseRequest.
     */
    @Override
    protected Class<UpdateDetailResponse> getResponseType() {
        return UpdateDetailResponse.class;
    }
}
