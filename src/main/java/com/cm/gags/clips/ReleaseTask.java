/*
 * Stops and releases one player control; VideoPlayer runs it on BackgroundExecutor and drops its
 * own reference, so later calls never touch the released control.
 */
package com.cm.gags.clips;

import com.drarivik.browser_fast.player_sdk.view.CMPlayerControl;

class ReleaseTask implements Runnable {
    final VideoPlayer outer;
    final CMPlayerControl control;

    ReleaseTask(VideoPlayer outer, CMPlayerControl control) {
        this.outer = outer;
        this.control = control;
    }

    @Override
    public void run() {
        if (control != null) {
            control.stopPlayback();
            control.release(true);
        }
    }
}
