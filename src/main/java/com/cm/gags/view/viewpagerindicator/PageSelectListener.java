/*
 * Callback interface that receives the position of the page that has just become selected.
 */
package com.cm.gags.view.viewpagerindicator;

public interface PageSelectListener {
    void onPageSelected(int ItemPos);
}
