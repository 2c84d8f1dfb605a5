/*
 * Shares one GGPlayer among owners and moves it between them. The player's tag holds its current
 * PlayerListener: bindClient sets the tag and calls onAttach, and detachPlayer reads the tag to
 * tear the player down, calls onDetach, then clears the tag. obtainPlayer takes the player away
 * from any previous owner and stops it. releasePlayerKeepState detaches the player without
 * stopping it and parks it, so the next restorePlayer can bind it to a new listener.
 */
package com.cm.gags.view.viewpagerindicator;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.cm.gags.video.player.GGPlayer;

public class PlayerManager {
    private static PlayerManager instance;

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    private GGPlayer player;
    private GGPlayer cachedPlayer;

    private PlayerManager() {
    }

    public GGPlayer obtainPlayer(Context context, PlayerListener listener) {
        if (this.player == null) {
            // The player is created once, with the application context, so the shared player does
            // not keep the first caller's context alive.
            this.player = new GGPlayer(context.getApplicationContext());
            this.player.init();
        } else {
            detachPlayer(this.player, true);
        }

        bindClient(this.player, listener);

        // Obtaining a player discards any parked one, so a later restorePlayer returns null.
        this.cachedPlayer = null;

        return this.player;
    }

    private void detachPlayer(GGPlayer player, boolean stopAndRelease) {
        PlayerListener listener = (PlayerListener) player.getTag();
        if (listener != null) {

            // The player is stopped only when it is released or taken over; releasePlayerKeepState
            // passes false so playback state survives.
            if (stopAndRelease) {
                this.player.stop();
            }
            this.player.setClient(null);
            this.player.setFullScreen(false);
            if (this.player.getParent() != null) {
                ((ViewGroup) this.player.getParent()).removeView(this.player);
            }

            listener.onDetach(player);
        }

        player.setTag(null);
    }

    private void bindClient(GGPlayer player, PlayerListener listener) {
        player.setTag(listener);

        if (listener != null) {
            listener.onAttach(player);
        }
    }

    public GGPlayer restorePlayer(Context context, PlayerListener listener) {
        GGPlayer player = this.cachedPlayer;
        this.cachedPlayer = null;
        if (player != null) {
            bindClient(player, listener);
        }
        return player;
    }

    public void releasePlayer(GGPlayer player) {
        if (player != null) {
            detachPlayer(player, true);
        }
    }

    public void releasePlayerKeepState(GGPlayer player) {
        Log.i("trace", this.getClass().getSimpleName() + " releasePlayerKeepState: player == null" + (player == null));

        if (player != null) {
            this.cachedPlayer = player;
            detachPlayer(player, false);
        }
    }
}
