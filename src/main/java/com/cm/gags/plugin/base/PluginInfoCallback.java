/*
 * Result of a plugin-info request: a map of items keyed by section, or a failure.
 */
package com.cm.gags.plugin.base;

import java.util.HashMap;

public interface PluginInfoCallback {
    public void doPluginsUpdate(HashMap<String, PluginItemData> mapItems);
    public void failed();
}
