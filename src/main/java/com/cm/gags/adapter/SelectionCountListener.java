package com.cm.gags.adapter;

/**
 * Hears how many items are selected after each tap.
 */
public interface SelectionCountListener {

    void onSelectedCountChanged(int count);
}
