package com.cmcm.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One row of a report table. Fields are sent in the order they are put, as key=value pairs joined
 * with &, values URL-encoded; a key put twice is sent twice and the later value wins. A boolean
 * goes as 1 or 0, a null string as empty.
 */
public class ReportItem {
    private final SupportSender sender;
    private final String table;
    private final StringBuilder fields = new StringBuilder();

    public ReportItem(SupportSender sender, String table) {
        this.sender = sender;
        this.table = table;
    }

    public void putInt(String key, int value) {
        put(key, Integer.toString(value));
    }

    public void putByte(String key, byte value) {
        put(key, Byte.toString(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, value ? "1" : "0");
    }

    public void putString(String key, String value) {
        put(key, value == null ? "" : value);
    }

    private void put(String key, String value) {
        if (fields.length() > 0) {
            fields.append('&');
        }
        try {
            fields.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            fields.append(key).append('=').append(value);
        }
    }

    /**
     * Queues the row for sending. Without a sender, as before ReportManager.init(), the row is
     * dropped and false returned.
     */
    public boolean report() {
        if (sender == null) {
            return false;
        }
        sender.submit(table, fields.toString());
        return true;
    }
}
