/*
 * One entry of the update-detail list; field names match the JSON keys directly.
 */
package com.cm.gags.update.request;

public class UpdateItem {

    public int id;

    public int func_type;

    public String key_value;

    public String section;

    /**
     * Kept as text, so ordering by priority needs the caller to parse it.
     */
    public String priority;

}
