/*
 * Converts JSON text into nested HashMap and ArrayList trees and back, and pretty-prints JSON with
 * tab indentation. Parsing enters through the public string method, which recurses through the
 * private object and array overloads. Serialization mirrors that through getJSONObject and
 * getJSONArray. format first parses, then walks the tree with its own map and list overloads. No
 * state is shared between calls, and every public method catches all failures, prints the stack
 * trace and returns an empty result.
 */
package com.cm.gags.request.base.user.thirdlogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns an empty map rather than throwing when the text is null or not valid JSON, since
     * every failure is caught below.
     */
    public HashMap<String,Object> fromJson(String json) {
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        try {
            // A top-level array is wrapped so JSONObject can parse it: "[1,2]" becomes
            // {"fakelist":[1,2]}, and the caller finds the list under the key fakelist.
            if (json.startsWith("[") && json.endsWith("]")) {
                json = "{\"fakelist\":" + json + "}";
            }
            hashMap = fromJson(new JSONObject(json));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Builds a map from every key of the object, turning nested objects into maps and arrays into
     * lists recursively.
     */
    private HashMap<String,Object> fromJson(JSONObject jsonObject) {
        HashMap<String,Object> map = new HashMap<String,Object>();

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.opt(key);
            // JSON null and absent values are dropped rather than stored, so {"a":null,"b":1}
            // yields a map holding only b.
            if (JSONObject.NULL.equals(value)) {
                value = null;
            }
            if (value != null) {
                if (value instanceof JSONObject) {
                    value = fromJson((JSONObject) value);
                } else if (value instanceof JSONArray) {
                    value = fromJson((JSONArray) value);
                }
                map.put(key, value);
            }
        }

        return map;
    }

    /**
     * Keeps element order and count; unlike the object path, a JSON null element is kept as
     * JSONObject.NULL, not turned into Java null.
     */
    private ArrayList<Object> fromJson(JSONArray jsonList) {
        ArrayList<Object> arrayList = new ArrayList<Object>();

        int size = jsonList.length();
        for (int i = 0; i < size; i++) {
            Object value = jsonList.opt(i);
            if (value instanceof JSONObject) {
                value = fromJson((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = fromJson((JSONArray) value);
            }
            arrayList.add(value);
        }

        return arrayList;
    }

    /**
     * Inverse of the string parser; returns an empty string if conversion fails.
     */
    public String fromHashMap(HashMap<String,Object> hashMap) {
        String json = "";
        try {
            json = getJSONObject(hashMap).toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return json;
    }

    private JSONObject getJSONObject(HashMap<String,Object> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            Object value = entry.getValue();
            // Only HashMap and ArrayList values are recursed into; any other value goes to
            // JSONObject.put unchanged.
            if (value instanceof HashMap) {
                value = getJSONObject((HashMap) value);
            } else if (value instanceof ArrayList) {
                value = getJSONArray((ArrayList) value);
            }
            jsonObject.put(entry.getKey(), value);
        }
        return jsonObject;
    }

    private JSONArray getJSONArray(ArrayList<Object> list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Object value : list) {
            if (value instanceof HashMap) {
                value = getJSONObject((HashMap) value);
            } else if (value instanceof ArrayList) {
                value = getJSONArray((ArrayList) value);
            }
            jsonArray.put(value);
        }
        return jsonArray;
    }

    /**
     * Because it goes through the parser, keys with null values vanish, key order follows HashMap
     * iteration, and a top-level array appears under fakelist.
     */
    public String format(String json) {
        String result = "";
        try {
            result = format("", fromJson(json));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Writes one entry per line, one tab deeper than parentIndent, with no space after the colon;
     * {"a":1} at top level gives {, then a tab and "a":1, then } on separate lines, and an empty
     * map gives { and } with a blank line between.
     */
    private String format(String parentIndent, HashMap<String,Object> map) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\n");
        String indent = parentIndent + "\t";
        int i = 0;
        Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();

            // The separator goes before every entry but the first, so no trailing comma is
            // produced.
            if (i > 0) {
                buffer.append(",\n");
            }

            buffer.append(indent).append(JSONObject.quote(entry.getKey())).append(":");
            Object value = entry.getValue();
            if (value instanceof HashMap) {
                buffer.append(format(indent, (HashMap) value));
            } else if (value instanceof ArrayList) {
                buffer.append(format(indent, (ArrayList) value));
            } else if (value instanceof String) {
                buffer.append(JSONObject.quote((String) value));
            } else {
                buffer.append(value);
            }

            i++;
        }
        // The closing brace sits at the parent's indent, so a nested block ends level with the
        // line that holds its key.
        buffer.append('\n').append(parentIndent).append('}');
        return buffer.toString();
    }

    /**
     * Same layout as the map overload, but each element is itself prefixed with the indent since
     * no key comes before it.
     */
    private String format(String parentIndent, ArrayList<Object> list) {
        String indent = parentIndent + "\t";
        StringBuffer buffer = new StringBuffer();
        buffer.append("[\n");
        int i = 0;
        for (Object value : list) {
            if (i > 0) {
                buffer.append(",\n");
            }
            buffer.append(indent);
            if (value instanceof HashMap) {
                buffer.append(format(indent, (HashMap) value));
            } else if (value instanceof ArrayList) {
                buffer.append(format(indent, (ArrayList) value));
            } else if (value instanceof String) {
                buffer.append(JSONObject.quote((String) value));
            } else {
                buffer.append(value);
            }

            i++;
        }
        buffer.append('\n').append(parentIndent).append(']');
        return buffer.toString();
    }
}
