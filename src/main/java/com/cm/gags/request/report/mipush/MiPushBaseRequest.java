/*
 * Base for push-service report requests. request checks for an active network first. doRequest
 * then gathers POST parameters and headers, posts through the shared REST client, and turns the
 * parsed reply into one success or failure callback. Subclasses supply the URL, their own
 * parameters, the response class, and whether the extended device parameters are added; they may
 * also add headers through fillHeader. Headers are filled common-first and then by the subclass,
 * so a subclass can replace the accept header.
 */
package com.cm.gags.request.report.mipush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cm.gags.GGApplication;
import com.cm.gags.common.DeviceInfo;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.base.GGRestClient;
import com.cm.gags.request.base.GsonHttpRequest;
import com.cm.gags.util.DeviceUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public abstract class MiPushBaseRequest<T> {

    /**
     * A null listener is allowed: the request is still sent, but its outcome is dropped.
     */
    public interface Listener<T> {
        void onSuccess(T response);
        void onFailure(Throwable error);
    }

    public void request(final Listener<T> listener) {
        boolean netAccessble = false;
        ConnectivityManager mgr = (ConnectivityManager) GGApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo tNetInfo = mgr.getActiveNetworkInfo();
        // With no active network, or one that reports itself unavailable, nothing is sent. The
        // listener fails at once with a ResponseException of code -1.
        if (tNetInfo != null && tNetInfo.isAvailable()) {
            netAccessble = true;
        }
        if (netAccessble){
            doRequest(listener);
        }else if (listener != null){
            listener.onFailure(new BaseResponse.ResponseException("Not connected", -1));
        }

    }

    private void doRequest(final Listener<T> listener) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> headers = new HashMap<>();
        String url = getUrl();
        fillPublicParam(requestParams);
        fillParam(requestParams);
        fillCommonHeader(headers);
        fillHeader(headers);

        Header[] headersArray = null;

        // Always true in the base class, because fillCommonHeader adds an entry. headersArray
        // stays null only if a subclass's fillHeader empties the map.
        if (headers.size() > 0) {
            headersArray = new Header[headers.size()];
            int i = 0;
            // HashMap iteration order is unspecified, so the order of headers in the request is
            // arbitrary.
            for (Map.Entry entry : headers.entrySet()) {
                headersArray[i] = new BasicHeader((String)entry.getKey(), (String)entry.getValue());
                i++;
            }
        }

        GGRestClient.post(new GsonHttpRequest(url, headersArray, requestParams, getResponseType(), new GsonHttpRequest.RequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, Object responseObj, String url) {
                if (listener == null) return;
                // Only BaseResponse results are checked. checkResponseAndThrow turns a server-side
                // error into a ResponseException, which goes to onFailure instead of onSuccess.
                // The cast to T is unchecked and relies on getResponseType matching T.
                if (responseObj instanceof BaseResponse){
                    BaseResponse tResponse = (BaseResponse) responseObj;
                    try{
                        tResponse.checkResponseAndThrow();
                        listener.onSuccess((T) responseObj);
                    }
                    catch (BaseResponse.ResponseException tRespE){
                        listener.onFailure(tRespE);
                    }
                }else{
                    // Any other parsed object, including null, fails with a plain Throwable.
                    Throwable tError = new Throwable("unknown response");
                    listener.onFailure(tError);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable error) {
                if (listener == null) return;
                // statusCode and result are dropped. The transport error survives only as the
                // cause under a fixed user-facing message.
                Exception baseException = new Exception("请检查网络链接", error);
                listener.onFailure(baseException);

            }
        }));
    }

    /**
     * Hook with no default headers; override it to add or replace entries.
     */
    protected void fillHeader(Map<String, String> headers) {

    }

    private void fillCommonHeader(Map<String, String> headers) {
        headers.put("accept", "*/*");
    }

    protected abstract void fillParam(RequestParams params);

    /**
     * Always sends the app flag, the Android ID and a boolean device flag. The extended block adds
     * app version, language, SDK version, brand, the mcc and mnc values, model and time zone, but
     * only when getNeedSomeParam is true.
     */
    private void fillPublicParam(RequestParams params) {
        params.put("appflag", "gags_cn");
        String aid = DeviceUtils.getAndroidId();
        params.put("aid", aid);
        params.put("ismiui", DeviceInfo.isXiaomi());
        if(getNeedSomeParam()){
            params.put("apkversion", DeviceUtils.getVersionName(GGApplication.getContext()));
            params.put("cl", DeviceUtils.getLanguage2());
            params.put("sdkversion", DeviceUtils.getSdkVersion());
            params.put("manufacture", DeviceUtils.getBrand());
            params.put("mcc", DeviceUtils.getMcc());
            params.put("mnc", DeviceUtils.getMnc());
            String model = DeviceInfo.getModel();
            params.put("model", model);
            params.put("timezone", DeviceUtils.getTimeZoneId());
        }
    }

    protected abstract String getUrl();

    protected abstract Class<T> getResponseType();

    /**
     * Returning true adds the extended device parameters in fillPublicParam.
     */
    protected abstract boolean getNeedSomeParam();
}
