/*
 * Runnable posted by BaseActivity.onActivityResult: it restores playback, then clears the current
 * video and its key if the returned activity reported completion.
 */
package com.cm.gags.activity;

class ResetTask implements Runnable {
    final BaseActivity activity;
    final boolean completed;

    ResetTask(BaseActivity activity, boolean completed) {
        this.activity = activity;
        this.completed = completed;
    }

    @Override
    public void run() {
        activity.restorePlayback();
        if (completed) {
            activity.clearCurrentVideo();
        }
    }
}
