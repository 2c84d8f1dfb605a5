/*
 * Holds one camera preview frame's bytes with its timestamp, a type code, and a width and height;
 * the encoder queues these and passes the data and timestamp on for conversion.
 */
package com.cm.gags.util.video;

public class YuvFrame {
    byte[] data;

    int  type;
    int width;
    int height;

    public YuvFrame( byte[] data, long timestamp, int type, int width,int height ) {
        super();
        this.data = data;
        this.timestamp = timestamp;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    long timestamp;

    public byte[] getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
