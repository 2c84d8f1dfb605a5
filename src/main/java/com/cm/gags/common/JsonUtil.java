package com.cm.gags.common;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Returns null for null, empty or unparsable text instead of throwing.
     */
    public static JSONObject parse(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Like parse, but unparsable or null text throws JSONException.
     */
    public static JSONObject toJsonObject(String text) throws JSONException {
        if (text == null) {
            throw new JSONException("null json text");
        }
        return new JSONObject(text);
    }
}
