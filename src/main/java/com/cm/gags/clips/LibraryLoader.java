/*
 * Loads native player libraries by absolute path, appending the library name directly to
 * VideoPlayer's library directory.
 */
package com.cm.gags.clips;

import com.drarivik.browser_fast.player_sdk.player.IjkLibLoader;

class LibraryLoader implements IjkLibLoader {
    final VideoPlayer outer;

    LibraryLoader(VideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void loadLibrary(String libName) {
        System.load(outer.getLibPath() + libName);
    }
}
