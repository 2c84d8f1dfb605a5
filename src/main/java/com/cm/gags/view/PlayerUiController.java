package com.cm.gags.view;

import com.cm.gags.video.player.GGPlayerUIDelegate;

/**
 * Player UI contract: events from the player (full screen, controls, prepared, taps) plus queries on
 * previous and next video and on showing the author and controls.
 * GGYouTubePlayerView calls it for its host (list row, detail page, full screen).
 */
public interface PlayerUiController {
    /** The player asks to leave full screen. */
    void onExitFullScreen();

    /** The player asks for full screen. */
    void onEnterFullScreen();

    /** Whether a previous video can be played. */
    boolean canPlayPrevious();

    /** Whether a next video can be played. */
    boolean canPlayNext();

    /** Whether the author panel is shown and a tap shows the controller. */
    boolean canShowAuthorAndControls();

    /** A control action of the player UI (a button, or the automatic next). */
    void onControlAction(GGPlayerUIDelegate.UI_TYPE uiType);

    /** Title of the next video. */
    String getNextVideoTitle();

    /** Playback started, paused or failed: the host reapplies its screen flags. */
    void onPlaybackStateChanged();

    /** The author on the player was tapped. */
    void onAuthorClicked();

    /** The player has prepared its video. */
    void onVideoPrepared();

    /** The cover was tapped: the host starts playback. */
    void onCoverClicked();

    /** The player was double-tapped: like the video. */
    void onPlayerDoubleTapped();
}
