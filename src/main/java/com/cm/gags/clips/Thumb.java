/*
 * Marks which of the two drag handles a touch holds.
 */
package com.cm.gags.clips;

/**
 * 拖动块位置标记，区分左右两个拖动块
 */
enum Thumb {
    MIN, MAX

}
