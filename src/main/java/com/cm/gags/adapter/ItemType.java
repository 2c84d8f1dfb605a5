/*
 * Row kinds with fixed integer codes from 1 to 6, read through getValue.
 */
package com.cm.gags.adapter;

enum ItemType {
    RECOMMEND(1),
    COMMENT(2),
    MORE(3),
    ERROR(4),
    COMMENT_TITLE(5),
    COMMENT_REPLY(6);

    ItemType(int i) {
        value = i;
    }

    public int getValue() {
        return this.value;
    }

    private final int value;
}
