/*
 * Callback receiving a RangeSeekBar's selected minimum value when a touch ends.
 */
package com.cm.gags.clips;

public interface OnSingleChangeListener<T> {
    public void onValueChanged(RangeSeekBar<?> bar, T minValue);
}
