/*
 * Wraps Base64Codec in two static helpers that stream the input into an in-memory buffer.
 */
package com.cm.gags.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Util {

    public static String encodeBase64(byte[] value) {
        ByteArrayOutputStream pureBytesStream = new ByteArrayOutputStream();
         Base64Codec codec = new Base64Codec();
        try {
            codec.encode(value, 0, value.length, pureBytesStream);
        } catch (IOException e) {
            // An IOException from the codec is rethrown unchecked, so callers need no try block. A
            // null array fails earlier, at value.length.
            throw new RuntimeException("exception encoding base64 string: " + e);
        }
        // toString turns the encoded bytes into text with the platform default charset.
        String result = pureBytesStream.toString();
        return result;
    }

    public static byte[] decodeBase64(byte[] encodedData) {
        ByteArrayOutputStream pureBytesStream = new ByteArrayOutputStream();
         Base64Codec codec = new Base64Codec();
        try {
            codec.decode(encodedData, 0, encodedData.length, pureBytesStream);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
        byte[] rv = pureBytesStream.toByteArray();
        return rv;
    }
}
