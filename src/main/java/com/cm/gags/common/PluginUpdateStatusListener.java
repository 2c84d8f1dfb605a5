/*
 * Callbacks for a plugin update's progress, failure and success, keyed by plugin name.
 */
package com.cm.gags.common;

public interface PluginUpdateStatusListener {
    public void updateProgress(String name, int progress, int total);

    public void updateFailed(String name);

    public void updateSuccessed(String name);
}
