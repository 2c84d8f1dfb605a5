package com.cm.gags.common;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, no line breaks) between byte ranges and streams.
 */
class Base64Codec {
    public void encode(byte[] data, int offset, int length, OutputStream out) throws IOException {
        out.write(Base64.encode(data, offset, length, Base64.NO_WRAP));
    }

    /**
     * Invalid Base64 input is reported as IOException.
     */
    public void decode(byte[] data, int offset, int length, OutputStream out) throws IOException {
        try {
            out.write(Base64.decode(data, offset, length, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64", e);
        }
    }
}
