/*
 * Callback that receives a selected tab index and vets a selection beforehand.
 */
package com.cm.gags.view;

public interface TabSelectionCallback {

    /**
     * tab选择回调
     */
    void selectTab(int tabIndex);

    /**
     * 点击前判定是否可以选择
     */
    boolean canSelectTab(int tabIndex);
}
