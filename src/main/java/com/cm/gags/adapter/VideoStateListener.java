/*
 * Reports whether playback is running and receives notice of state changes.
 */
package com.cm.gags.adapter;

public interface VideoStateListener {
  boolean isPlaying();
  void onStateChanged();
}
