package com.cmcm.support.request;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a holder's bytes to the collector.
 */
public class RequestEncoder {
    private static final String TAG = "support";
    private static final int TIMEOUT = 10000;

    /**
     * Posts the bytes as text/plain and returns whether the collector took them: HTTP 200, and
     * the holder's filter accepting the answer when it has one. Empty bytes or a missing endpoint
     * send nothing and give false. The callback, when given, is told the result.
     */
    public boolean encode(ResponseHolder holder, String endpoint, SupportCallback callback) {
        boolean sent = false;
        byte[] bytes = holder.getBytes();
        if (bytes != null && bytes.length > 0 && endpoint != null) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(endpoint).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
                int code = conn.getResponseCode();
                String body = code == HttpURLConnection.HTTP_OK ? readBody(conn.getInputStream()) : "";
                ResponseFilter filter = holder.getFilter();
                sent = code == HttpURLConnection.HTTP_OK && (filter == null || filter.accept(code, body));
            } catch (Exception e) {
                Log.w(TAG, "post to " + endpoint + " failed: " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        if (callback != null) {
            callback.onResponse(holder, sent);
        }
        return sent;
    }

    private static String readBody(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
