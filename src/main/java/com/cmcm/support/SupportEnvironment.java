package com.cmcm.support;

import android.content.Context;

/**
 * What the app hands to SupportSender.start(): its context, the parameters sent with every row,
 * and the sender's settings.
 */
public interface SupportEnvironment {
    Context getContext();

    /**
     * key=value pairs joined with &, read again for every row so that changing values such as
     * the network type are current.
     */
    String getCommonParams();

    /**
     * When true, each row is marked debug=1 and logged.
     */
    Boolean isDebug();

    SupportSettings getSettings();
}
