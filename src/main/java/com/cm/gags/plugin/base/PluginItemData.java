/*
 * One plugin entry from the server; section is the key used for matching.
 */
package com.cm.gags.plugin.base;

public class PluginItemData {
    public int    id;         // id
    public String section;    // 插件名称
    public String priority;
    public String key_value;
    public int   func_type;
}
