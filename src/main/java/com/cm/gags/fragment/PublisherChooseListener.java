package com.cm.gags.fragment;

/**
 * Host of GGPublisherChooseFragment.
 */
public interface PublisherChooseListener {

    /**
     * Publisher choice was left without following, by cancel or back.
     */
    void onCancel();

    /**
     * The selected publishers are being followed.
     */
    void onConfirm();
}
