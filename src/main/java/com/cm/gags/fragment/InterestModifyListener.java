package com.cm.gags.fragment;

/**
 * Host of InterestTribeFragment.
 */
public interface InterestModifyListener {

    /**
     * The chosen interests were sent.
     */
    void onInterestSubmitted();

    /**
     * Interest choice was left without sending, by skip or back.
     */
    void onInterestSkipped();
}
