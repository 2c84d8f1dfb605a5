package com.drarivik.browser_fast.player_sdk.player;

/*
 * Stand-in for the player SDK's native-library loader hook (the native player is not available
 * here; see IjkMediaPlayer). The app implements it with System.load; the stand-in player calls it
 * for libijkplayer.so alone, the one library that the stand-in builds.
 */

/**
 * Loads one of the player's native libraries by file name.
 */
public interface IjkLibLoader {
    void loadLibrary(String libName);
}
