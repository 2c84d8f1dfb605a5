/*
 * Holds one chunk of PCM audio with its byte count, a timestamp and a flags value; the fields are
 * package-private, so code in this package can reach them directly.
 */
package com.cm.gags.util.video;

public class PcmFrame {
    byte[] data;

    int size;

    public PcmFrame(byte[] data, long timestamp, int size, int type) {
        super();
        this.data = data;
        this.timestamp = timestamp;
        this.size = size;
        this.flags = type;
    }

    int flags;

    long timestamp;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getSize() {
        return size;
    }

}
