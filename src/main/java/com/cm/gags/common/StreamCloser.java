package com.cm.gags.common;

import java.io.Closeable;
import java.io.IOException;

public class StreamCloser {
    /**
     * Closes the stream if there is one, ignoring any IOException from close.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
        }
    }
}
