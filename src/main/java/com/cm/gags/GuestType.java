/*
 * Package-private enum with two guest kinds and no behaviour beyond the constants.
 */
package com.cm.gags;

enum GuestType {
    PUBLISH_GUEST,
    ACTIVITY_EVENT_GUEST,
}
