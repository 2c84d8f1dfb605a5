/*
 * Callback receiving a RangeSeekBar's selected minimum and maximum values.
 */
package com.cm.gags.clips;

public interface OnRangeChangeListener<T> {
    public void onRangeChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
}
