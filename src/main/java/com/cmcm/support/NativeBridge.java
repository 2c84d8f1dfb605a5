package com.cmcm.support;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The record codec of the report sender. A record is one line of key=value pairs joined with &:
 * product, fmtver (the record format) and table first, then the common parameters, the row's
 * fields and the extra pairs.
 * Kept records are lines of a file in the cache folder.
 */
final class NativeBridge {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private NativeBridge() {
    }

    /**
     * Encodes one row of table appKey with the fields appSecret. Empty parts are left out; a
     * missing table gives null. Line breaks are replaced by spaces so that a record stays one line.
     */
    static byte[] fetch(String appKey, String appSecret, String token, String channel, int ver, String extra) {
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        StringBuilder record = new StringBuilder();
        if (!TextUtils.isEmpty(channel)) {
            record.append("product=").append(channel).append('&');
        }
        record.append("fmtver=").append(ver).append("&table=").append(appKey);
        append(record, token);
        append(record, appSecret);
        append(record, extra);
        return record.toString().replace('\n', ' ').replace('\r', ' ').getBytes(UTF8);
    }

    private static void append(StringBuilder record, String pairs) {
        if (!TextUtils.isEmpty(pairs)) {
            record.append('&').append(pairs);
        }
    }

    /**
     * Reads the file taskId, with extra appended to its name when given, from the folder appId.
     * A missing or unreadable file gives null.
     */
    static byte[] load(String appId, String taskId, String extra) {
        File file = new File(appId, extra == null ? taskId : taskId + extra);
        if (!file.isFile()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return out.toByteArray();
    }
}
