package com.cmcm.support.request;

/**
 * The encoded bytes of a post, with the table they belong to and the product that sends them.
 */
public class ResponseHolder {
    private byte[] bytes = null;
    private String appKey = null;
    private String channel = null;
    private ResponseFilter filter = null;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public ResponseFilter getFilter() {
        return filter;
    }

    public void setFilter(ResponseFilter filter) {
        this.filter = filter;
    }
}
