/*
 * Callback that runs an action for a named tab and reports whether that tab is enabled.
 */
package com.cm.gags.view;

public interface TabActionListener {

    void onTabAction(String tabName);

    boolean isTabEnabled(String tabName);
}
