/*
 * Sends calls over two shared loopj clients, one asynchronous and one blocking. The
 * GsonHttpRequest overloads take the URL, headers, context and response handler from the request
 * object, so results come back through that handler. The post_encrypt path first turns the form
 * parameters into a replacement body through ProtocolUtil. The single-argument overloads default
 * to asynchronous.
 */
package com.cm.gags.request.base;

import com.cm.gags.ProtocolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class GGRestClient {
    /**
     * Static and exposed by getClient, so settings changed on it affect every asynchronous call
     * made here.
     */
    private final static AsyncHttpClient sClient = new AsyncHttpClient(false, 0, 0);
    /**
     * Used when isAsync is false: the call and its handler callbacks run on the calling thread
     * before the method returns.
     */
    private final static SyncHttpClient sSyncClient = new SyncHttpClient(false, 0, 0);

    public static AsyncHttpClient getClient() {
        return sClient;
    }

    /**
     * Convenience overload that sends only an accept header.
     */
    public static void post(final String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        Header[] headers = new Header[1];
        headers[0] = new BasicHeader("accept", "*/*");
        post(url, params, headers, responseHandler);
    }

    public static void post(final GsonHttpRequest gsonHttpRequest) {
        post(gsonHttpRequest, true);
    }
    public static void post(final GsonHttpRequest gsonHttpRequest , boolean isAsync){
        if(isAsync){

            sClient.post(gsonHttpRequest.getContext(), gsonHttpRequest.getUrl(), gsonHttpRequest.getHeaders(),
                    gsonHttpRequest.getParams(), gsonHttpRequest.getContentType(), gsonHttpRequest.getResponseHandler());
        }
        else {
            sSyncClient.post(gsonHttpRequest.getContext(), gsonHttpRequest.getUrl(), gsonHttpRequest.getHeaders(),
                    gsonHttpRequest.getParams(), gsonHttpRequest.getContentType(), gsonHttpRequest.getResponseHandler());

        }

    }

    /**
     * Serializes params into the form body the client would send, reads those bytes, converts them
     * with ProtocolUtil.getPostData_Buf and wraps the result as a UTF-8 StringEntity. Returns null
     * when reading the body fails or UTF-8 is rejected.
     */
    public static HttpEntity getEncodedParams(RequestParams params, GsonResponseHandler responseHandler) {
        HttpEntity httpEntity = null;
        try {
            HttpEntity paramsEntity = params.getEntity(responseHandler);
            InputStream inputStream = paramsEntity.getContent();
            byte[] strParam = new byte[inputStream.available()];
            inputStream.read(strParam);
            ProtocolUtil protocolUtil = new ProtocolUtil();
            String encrypt_str_param = protocolUtil.getPostData_Buf(strParam);
            String param_source = null;
            try {
                param_source = new String(strParam, "UTF-8");
            } catch (Exception ex) {
            }

            try {
                httpEntity = new StringEntity(encrypt_str_param, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
        } catch (IOException E) {

        }
        return httpEntity;
    }

    public static void post_encrypt(final GsonHttpRequest gsonHttpRequest) {
          post_encrypt(gsonHttpRequest, true);
    }
    public static void post_encrypt(final GsonHttpRequest gsonHttpRequest , boolean isAsync){
        // The converted entity is built before the client is chosen and is sent in place of the
        // request's RequestParams.
        HttpEntity httpEntity = getEncodedParams(gsonHttpRequest.getParams(), gsonHttpRequest.getResponseHandler());
        if(isAsync){
            sClient.post(gsonHttpRequest.getContext(), gsonHttpRequest.getUrl(), gsonHttpRequest.getHeaders(),
                    httpEntity, gsonHttpRequest.getContentType(), gsonHttpRequest.getResponseHandler());
        }
        else {
            sSyncClient.post(gsonHttpRequest.getContext(), gsonHttpRequest.getUrl(), gsonHttpRequest.getHeaders(),
                    httpEntity, gsonHttpRequest.getContentType(), gsonHttpRequest.getResponseHandler());
        }

    }

    public static void post(final String url, RequestParams params, Header[] headers, ResponseHandlerInterface responseHandler) {
        // Always asynchronous, with no context.
        sClient.post(null, url, headers, params, null, responseHandler);
    }

    /**
     * Raw GET through the async client with no extra headers.
     */
    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        sClient.get(url, params, responseHandler);
    }

    public static void get(final GsonHttpRequest gsonHttpRequest){
        get(gsonHttpRequest, true);
    }

    /**
     * A GET sends params as the query string; there is no converted-body variant.
     */
    public static void get(final GsonHttpRequest gsonHttpRequest , boolean isAsync){
        if(isAsync){
            sClient.get(gsonHttpRequest.getContext(), gsonHttpRequest.getUrl(), gsonHttpRequest.getHeaders(),
                    gsonHttpRequest.getParams(), gsonHttpRequest.getResponseHandler());
        }
        else {
            sSyncClient.get(gsonHttpRequest.getContext(), gsonHttpRequest.getUrl(), gsonHttpRequest.getHeaders(),
                    gsonHttpRequest.getParams(), gsonHttpRequest.getResponseHandler());
        }
    }

}
