/*
 * Wraps one native fetch of response bytes and forwards the result to an encoder. Callers set the
 * key, secret, token, channel, version, extra, endpoint and callback first. Both send and
 * getResult pass these to NativeBridge.fetch and, on non-null bytes, fill the shared
 * ResponseHolder with the bytes, key and channel and clear its filter. send then reports to the
 * listener and hands the holder to RequestEncoder.encode with the endpoint and callback, while
 * getResult fetches only when the holder has no bytes yet.
 */
package com.cmcm.support;

import com.cmcm.support.util.StatusListener;
import com.cmcm.support.request.ResponseFilter;
import com.cmcm.support.request.RequestEncoder;
import com.cmcm.support.request.ResponseHolder;
import com.cmcm.support.request.SupportCallback;

public class SupportRequest {
    private RequestEncoder builder = null;
    private ResponseHolder result = null;
    private SupportCallback callback = null;
    private String appKey = null;
    private String appSecret = null;
    private String token = null;
    private String channel = null;
    private String endpoint = null;
    private int version = 0;
    private String extra = null;

    public SupportRequest() {
        this.builder = new RequestEncoder();
        this.result = new ResponseHolder();
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersion(int ver) {
        this.version = ver;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCallback(SupportCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public boolean send(StatusListener listener) {
        boolean bool = false;
        // A null fetch returns false without notifying the listener; each call fetches again and
        // overwrites the holder.
        byte[] bytes = fetchBytes(this.appKey, this.appSecret, this.channel, this.version, this.extra);
        if (bytes != null) {
            this.result.setBytes(bytes);
            this.result.setAppKey(this.appKey);
            this.result.setFilter((ResponseFilter) null);
            this.result.setChannel(this.channel);
            if (listener != null) {
                // bytes is non-null at this point, so the listener always receives true.
                listener.onResult(bytes != null, this.appKey, this.appSecret);
            }
            bool = this.builder.encode(this.result, this.endpoint, this.callback);
        }
        return bool;
    }

    public ResponseHolder getResult() {
        if (this.result.getBytes() == null) {
            byte[] bytes = fetchBytes(this.appKey, this.appSecret, this.channel, this.version, this.extra);
            if (bytes != null) {
                this.result.setBytes(bytes);
                this.result.setAppKey(this.appKey);
                this.result.setFilter((ResponseFilter) null);
                this.result.setChannel(this.channel);
            }
        }
        return this.result;
    }

    private byte[] fetchBytes(String appKey, String appSecret, String channel, int ver, String extra) {
        byte[] bytes = null;
        try {
            // Any Exception is swallowed and yields null; an Error such as UnsatisfiedLinkError is
            // not caught here and reaches the caller.
            bytes = NativeBridge.fetch(appKey, appSecret, this.token, channel, ver, extra);
        } catch (Exception localException) {
        }
        return bytes;
    }
}
