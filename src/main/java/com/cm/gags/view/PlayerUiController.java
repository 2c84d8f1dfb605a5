package com.cm.gags.view;

import com.cm.gags.video.player.GGPlayerUIDelegate;

/**
 * Player UI contract: lifecycle hooks plus queries on layout, controls and prepared state.
 */
public interface PlayerUiController {
    void onResume2();

    void onPause2();

    boolean isSpecialLayout();

    boolean isControlsVisible();

    boolean isPrepared();

    void setUiType(GGPlayerUIDelegate.UI_TYPE uiType);

    String getTitle();

    void setStatusBarWhite();

    void onDestroyView();

    void reconfigurePlayer();

    void onStart2();

    void onStop2();
}
