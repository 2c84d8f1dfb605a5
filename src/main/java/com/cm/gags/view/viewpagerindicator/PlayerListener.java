/*
 * Notified when a GGPlayer is attached to an owner or detached from it.
 */
package com.cm.gags.view.viewpagerindicator;

import com.cm.gags.video.player.GGPlayer;

public interface PlayerListener {
    void onAttach(GGPlayer player);
    void onDetach(GGPlayer player);
}
