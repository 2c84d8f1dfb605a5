package com.cm.gags.listener;

/**
 * A screen whose pages play videos inline.
 */
public interface PageHost {

    int getCurrentTab();

    void releasePlayer();

    /**
     * Resumes playing in the list of the page shown.
     */
    void refreshCurrentList();
}
