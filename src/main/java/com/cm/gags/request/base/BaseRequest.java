/*
 * Base for the app's HTTP calls. A subclass supplies the URL, the response class and its own
 * parameters. This class adds shared device and user parameters and headers, wraps them in a
 * GsonHttpRequest and hands it to GGRestClient as a plain POST, a transformed POST or a GET. The
 * entry points first check that a network is up. The callbacks check the parsed ret code before
 * calling the listener and may report timing. Setters must run before a request starts, because
 * the flags are read while building headers and choosing the dispatch.
 */
package com.cm.gags.request.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.GGApplication;
import com.cm.gags.GGSettings;
import com.cm.gags.common.ChannelUtil;
import com.cm.gags.R;
import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.common.utils.GGGlobalSetting;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.RequestReport;
import com.cm.gags.request.base.BaseResponse.ResponseException;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.util.DeviceUtils;
import com.loopj.android.http.RequestParams;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicHeader;

public abstract class BaseRequest<T> {

    /**
     * When false, fillPublicParam is skipped, so only the keys added by fillParam are sent.
     */
    private boolean mIsNeedPublicParam = true;
    private boolean mIsPostRequest = true;
    /**
     * Defaults to the opposite of the global debug model, read once when the instance is created.
     */
    private boolean mIsEncrypt = !GGGlobalSetting.shareInstance().getDebugModel();
    /**
     * Epoch milliseconds stamped just before each dispatch and read by reportRequestResult to
     * compute the elapsed time; -1 until the first dispatch.
     */
    long mRequestStart = -1;
    private final int TIME_OUT = 20000;


    /**
     * Class handed to GsonHttpRequest for parsing; onSuccess can only be reached when it extends
     * BaseResponse, because only then is the ret code checked.
     */
    protected abstract Class<T> getResponseType();

    /**
     * Read once for the request itself and again by fillCommonHeader to derive the Host header.
     */
    protected abstract String getUrl();

    public void setNeedPublicParam(boolean isNeedPublicParam) {
        mIsNeedPublicParam = isNeedPublicParam;
    }

    public void setRequestMethod(boolean isPostRequest) {
        mIsPostRequest = isPostRequest;
    }

    /**
     * Debug model wins: with it on, the flag ends up false whatever was passed.
     */
    public void setEncrypt(boolean isEncrypt) {
        mIsEncrypt = isEncrypt;
        if (GGGlobalSetting.shareInstance().getDebugModel()) {
            mIsEncrypt = false;
        }
    }

    /**
     * Runs after fillPublicParam, so a key put here replaces a public parameter of the same name.
     */
    protected abstract void fillParam(RequestParams params);

    /**
     * Asynchronous entry point. When requests are disabled globally it returns without calling the
     * listener at all. With no active network it sends nothing and reports a ResponseException
     * carrying the connect_failed text and ErrorCode.SUCCESS_CODE (-1).
     */
    public void request(Listener<T> listener) {
        if (!GGApplication.isRequestDisabled()) {
            ConnectivityManager cm =
                    (ConnectivityManager) GGApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                doRequest(listener, true);
            } else {
                if (listener != null) {
                    listener.onFailure(new ResponseException(GGApplication.getContext().getString(R.string.connect_failed),
                            ErrorCode.SUCCESS_CODE));
                }
            }
        }
    }
    /**
     * Same checks as request, but passes isAsync false, so the sync client sends the call on the
     * current thread and the listener runs before this method returns.
     */
    public void SyncRequest(Listener<T> listener){
        if (!GGApplication.isRequestDisabled()) {
            ConnectivityManager cm =
                    (ConnectivityManager) GGApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                doRequest(listener, false);
            } else {
                if (listener != null) {
                    listener.onFailure(new ResponseException(GGApplication.getContext().getString(R.string.connect_failed),
                                    ErrorCode.SUCCESS_CODE)
                    );
                }
            }
        }
    }

    /**
     * Unlike request and SyncRequest, this does not consult GGApplication.isRequestDisabled; it is
     * always asynchronous and also hands the listener the raw response text.
     */
    public void requestWithCache(ListenerWithCache<T> listener) {
        ConnectivityManager cm =

                (ConnectivityManager) (GGApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            doRequestWithCache(listener);
        } else {
            if (listener != null) {
                listener.onFailure(new ResponseException(GGApplication.getContext().getString(R.string.connect_failed),
                        ErrorCode.SUCCESS_CODE));
            }
        }
    }

    /**
     * Builds parameters and headers exactly as doRequest does, then dispatches through the
     * single-argument GGRestClient overloads, which are asynchronous.
     */
    private void doRequestWithCache(final ListenerWithCache<T> listener) {
        RequestParams params = new RequestParams();
        Map<String, String> headers = new HashMap<String, String>();
        String url = getUrl();
        if (mIsNeedPublicParam) {
            fillPublicParam(params);
        }
        fillParam(params);
        fillCommonHeader(headers);
        fillHeader(headers);
        // The map becomes an array for the HTTP client; fillCommonHeader always adds entries, so
        // in practice the array is not null. HashMap iteration leaves header order unspecified.
        Header[] header = null;
        if (headers.size() > 0) {
            header = new Header[headers.size()];
            int index = 0;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                header[index++] = new BasicHeader(entry.getKey(), entry.getValue());
            }
        }
        Logger.getInstance().info(LogType.LOG_TYPE_ALL_HTTP, "BaseRequest doRequest response_type:%s\n" + "url:%s?%s\n",
                getResponseType().toString(), url, params.toString());
        GsonHttpRequest<T> request =
                new GsonHttpRequest<T>(url, header, params, getResponseType(), new GsonHttpRequest.RequestListener<T>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, T response, String entity) {
                        // A response class that does not extend BaseResponse, or a null parsed
                        // body, falls to the else branch and is reported as a failure even on HTTP
                        // success.
                        if (response instanceof BaseResponse) {
                            BaseResponse baseResponse = (BaseResponse) response;
                            try {
                                // ret must parse to 0: ret "0" reaches onSuccess, while ret "3"
                                // throws a ResponseException with the server msg and code 3.
                                baseResponse.checkResponseAndThrow();
                                listener.onSuccess(response, entity);
                            } catch (ResponseException e) {
                                listener.onFailure(e);
                            }
                            Logger.getInstance().info(LogType.LOG_TYPE_ALL_HTTP,
                                    "BaseRequest onSucc code:%d,ret:%s,msg:%s", statusCode, baseResponse.ret,
                                    baseResponse.msg);
                        } else {
                            Throwable e = new Throwable("unknown response");
                            listener.onFailure(e);
                        }
                        onReport(true, statusCode, headers, response, mRequestStart);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                        Logger.getInstance().info(LogType.LOG_TYPE_ALL_HTTP, "BaseRequest onFailed code:%d",
                                statusCode);
                        // With no application context, neither the listener nor the report is
                        // invoked.
                        if (GGApplication.getContext() != null) {
                            Exception exp = new Exception("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5", throwable);
                            listener.onFailure(exp);
                            onReport(false, statusCode, headers, null, mRequestStart);
                        }
                    }
                });
        // Stamped after the request object is built, so the elapsed time runs from dispatch to
        // callback.
        mRequestStart = System.currentTimeMillis();
        if (mIsPostRequest) {
            if (!mIsEncrypt) {
                GGRestClient.post(request);
            } else {
                GGRestClient.post_encrypt(request);
            }
        } else {
            GGRestClient.get(request);
        }
    }

    /**
     * Elapsed time is the callback time minus mRequestStart, narrowed to int: a start of 5000 ms
     * and a callback at 5350 ms gives used = 350.
     */
    protected void reportRequestResult(String action, String err) {
        int used = (int) (System.currentTimeMillis() - mRequestStart);
        RequestReport report = new RequestReport(action, err, used);
        ReportMan.getInstance().report(report, true);
    }

    /**
     * An empty action turns reporting off; subclasses return a non-empty name to opt in.
     */
    protected String getReportAction() {
        return "";
    }

    /**
     * Sends "1" for a success whose BaseResponse has report "1", nothing for any other success,
     * and a status-based string for failures.
     */
    protected void onReport(boolean bSuc, int code, Header[] headers, T response, long mRequestStartTime) {
        if (!TextUtils.isEmpty(getReportAction())) {
            if (bSuc) {
                if (response != null && response instanceof BaseResponse) {
                    if (((BaseResponse) response).isReport())
                        reportRequestResult(getReportAction(), "1");
                }
            } else {
                // code > 99 means a status of 100 or above: 404 is reported as "404", while 0 or
                // 200 becomes "99".
                if (code > 99 && code != 200) {
                    reportRequestResult(getReportAction(), String.valueOf(code));
                } else {
                    reportRequestResult(getReportAction(), "99");
                }
            }
        }
    }





    /**
     * isAsync picks the shared async client or the blocking sync client in GGRestClient; apart
     * from the failure mapping, the steps match doRequestWithCache.
     */
    private void doRequest(final Listener<T> listener,boolean isAsync) {
        RequestParams params = new RequestParams();
        Map<String, String> headers = new HashMap<String, String>();
        String url = getUrl();
        if (mIsNeedPublicParam) {
            fillPublicParam(params);
        }
        fillParam(params);
        fillCommonHeader(headers);
        fillHeader(headers);
        Header[] header = null;
        if (headers.size() > 0) {
            header = new Header[headers.size()];
            int index = 0;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                header[index++] = new BasicHeader(entry.getKey(), entry.getValue());
            }
        }
        Logger.getInstance().info(LogType.LOG_TYPE_ALL_HTTP, "BaseRequest doRequest response_type:%s\n" + "url:%s?%s\n",
                getResponseType().toString(), url, params.toString());
        GsonHttpRequest<T> request =
                new GsonHttpRequest<T>(url, header, params, getResponseType(), new GsonHttpRequest.RequestListener<T>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, T response, String entity) {
                        if (response instanceof BaseResponse) {
                            BaseResponse baseResponse = (BaseResponse) response;
                            try {
                                baseResponse.checkResponseAndThrow();
                                listener.onSuccess(response);
                            } catch (ResponseException e) {
                                listener.onFailure(e);
                            }
                            Logger.getInstance().info(LogType.LOG_TYPE_ALL_HTTP,
                                    "BaseRequest onSucc code:%d,ret:%s,msg:%s", statusCode, baseResponse.ret,
                                    baseResponse.msg);
                        } else {
                            Throwable e = new Throwable("unknown response");
                            listener.onFailure(e);
                        }
                        onReport(true, statusCode, headers, response, mRequestStart);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                        Logger.getInstance().info(LogType.LOG_TYPE_ALL_HTTP, "BaseRequest onFailed code:%d",
                                statusCode);
                        Log.d("GGRequest","the gsonHttpRequest is failed");
                        Throwable exception ;
                        // Timeouts and refused connections become a ResponseException with the
                        // connect_failed text and code -1. Any other failure, including an HTTP
                        // error status, becomes a plain Exception with a fixed message that wraps
                        // the cause.
                        if (throwable instanceof SocketTimeoutException || throwable instanceof HttpHostConnectException) {
                            exception  = new ResponseException(
                                    GGApplication.getContext().getString(R.string.connect_failed)
                                    , ErrorCode.SUCCESS_CODE);
                        } else {
                            exception = new Exception("\u672a\u77e5\u9519\u8bef" , throwable);
                        }
                        listener.onFailure(exception);
                        onReport(false, statusCode, headers, null, mRequestStart);
                    }
                });
        mRequestStart = System.currentTimeMillis();
        if (mIsPostRequest) {
            if (!mIsEncrypt) {
                GGRestClient.post(request, isAsync);
            } else {
                GGRestClient.post_encrypt(request, isAsync);
            }
        } else {
            GGRestClient.get(request, isAsync);
        }
    }


    /**
     * Appends the shared query fields: fixed pid, app_lan and v values, plus channel, device and
     * network details, the current user's uid and SSO token, and ctime as whole epoch seconds
     * (1234567 ms becomes "1234"). Values are read fresh on each call, so a user change shows up
     * on the next request.
     */
    private void fillPublicParam(RequestParams params) {
        params.put("pid", "20");
        params.put("ch", ChannelUtil.getChannel(GGApplication.getContext()));
        params.put("lan", DeviceUtils.getLanguage2());
        params.put("app_lan", "zh_CN");
        params.put("net", DeviceUtils.getNetworkType());
        params.put("aid", DeviceUtils.getAndroidId());
        params.put("uid", UserPreference.getCurrentUser().getUID());
        params.put("token", UserPreference.getCurrentUser().getSSOToken());
        params.put("brand", DeviceUtils.getBrand());
        params.put("model", com.cm.gags.common.DeviceInfo.getModel());
        params.put("osv", com.cm.gags.common.DeviceInfo.getOsVersion());
        params.put("api_level", DeviceUtils.getSdkVersion());
        params.put("appv", DeviceUtils.getVersionName(GGApplication.getContext()));
        params.put("mcc", DeviceUtils.getMcc());
        params.put("mnc", DeviceUtils.getMnc());
        params.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("nmcc", "");
        params.put("nmnc", "");
        params.put("v", "1");
        String itime = ChannelUtil.getFirstInstallTime(GGApplication.getContext());
        params.put("itime", itime);
    }

    /**
     * accept and Accept-Encoding are always set. Host comes from the request URL, and any
     * exception while parsing it is swallowed, so only that header is lost.
     */
    private void fillCommonHeader(Map<String, String> headers) {
        headers.put("accept", "*/*");
        headers.put("Accept-Encoding", "gzip,deflate");
        try {
            headers.put("Host", Uri.parse(getUrl()).getHost());
        } catch (Exception e) {
        }
    }

    /**
     * Overrides should call super to keep the X-Video-Crypt header on encrypted requests (POSTs
     * only: a GET is never encrypted).
     */
    protected void fillHeader(Map<String, String> headers) {
        if (mIsEncrypt && mIsPostRequest) {
            headers.put("X-Video-Crypt", "1");
        }
    }

    /**
     * Callback for request and SyncRequest. onFailure receives a ResponseException for a rejected
     * ret code or an unreachable network, or another Throwable for unknown response types and
     * transport errors.
     */
    public interface Listener<T> {
        void onSuccess(T response);

        void onFailure(Throwable e);
    }

    /**
     * Like Listener, but onSuccess also gets the raw response text that the object was parsed
     * from.
     */
    public interface ListenerWithCache<T> {
        public void onSuccess(T response, String entity);

        public void onFailure(Throwable e);
    }
}
