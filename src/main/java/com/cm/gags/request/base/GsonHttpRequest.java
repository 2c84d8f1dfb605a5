/*
 * Bundles what GGRestClient needs to send one call and adapts the loopj GsonResponseHandler
 * callbacks to a simpler RequestListener. Context and content type stay null unless set, and
 * BaseRequest never sets them.
 */
package com.cm.gags.request.base;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GsonHttpRequest<T> {

    private String mContentType;
    private Context mContext;
    private String mUrl;
    private Header[] mHeaders;
    private RequestParams mParams;
    private Class<T> mType;
    /**
     * Read when a callback fires rather than captured, so replacing it before the response arrives
     * redirects the result.
     */
    RequestListener<T> mListener;

    private GsonResponseHandler<T> mResponseHandler;

    public GsonHttpRequest(String url , Header[] headers , RequestParams requestParams , Class<T> type ,
                           RequestListener<T> l){
        this();
        mUrl = url;
        mHeaders = headers;
        mParams = requestParams;
        mType = type;
        mListener = l;
        // Receives the response class; each callback forwards its arguments unchanged to
        // mListener.
        mResponseHandler = new GsonResponseHandler<T>(type) {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, T response, String rawJsonResponse) {
                mListener.onSuccess(statusCode, headers, response, rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
                mListener.onFailure(statusCode, headers, rawJsonData, throwable);
            }
        };

    }
    /**
     * Leaves every field null, including the response handler; the public constructor calls it
     * first.
     */
    protected GsonHttpRequest(){}

    public RequestParams getParams() {
        return mParams;
    }

    public String getUrl() {
        return mUrl;
    }

    public Header[] getHeaders() {
        return mHeaders;
    }

    public Class<T> getType() {
        return mType;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    public GsonResponseHandler<T> getResponseHandler(){
        return mResponseHandler;
    }

    public interface RequestListener<T> {
        void onSuccess(int statusCode, Header[] headers, T response, String entity);

        void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable);
    }

}
