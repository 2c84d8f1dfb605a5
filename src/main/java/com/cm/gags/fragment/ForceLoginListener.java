package com.cm.gags.fragment;

/**
 * Host of ForceLoginFragment.
 */
public interface ForceLoginListener {

    /**
     * The login prompt was left without logging in, by skip or back.
     */
    void onDismiss();
}
