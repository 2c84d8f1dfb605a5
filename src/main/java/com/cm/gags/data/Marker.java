package com.cm.gags.data;

/**
 * Marker interface without members.
 */
public interface Marker {
}
