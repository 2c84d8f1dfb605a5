/*
 * Hands out one shared builder that maps a decoding type to a player view, passing the context and
 * library loader on to the view.
 */
package com.drarivik.browser_fast.player_sdk.builder;

import android.content.Context;

import com.drarivik.browser_fast.player_sdk.player.IjkLibLoader;
import com.drarivik.browser_fast.player_sdk.view.CMPlayerControl;
import com.drarivik.browser_fast.player_sdk.view.VideoViewIjkHW;
import com.drarivik.browser_fast.player_sdk.view.VideoViewIjkSW;

/**
 * Builds player views. Every view it builds is a TextureView.
 */
public class CMPlayerBuilder {

    public enum Type {
        /** Software decoding */
        TEXTURE,
        /** Android's MediaCodec decoding */
        ANDROID
    }

    /**
     * Created when the class loads; the builder has no fields, so one instance serves every
     * caller.
     */
    private static final CMPlayerBuilder INSTANCE = new CMPlayerBuilder();

    public static CMPlayerBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Any type but ANDROID, null included, gets a VideoViewIjkSW.
     */
    public CMPlayerControl build(Context context, Type type, IjkLibLoader libLoader) {
        if (type == Type.ANDROID) {
            return new VideoViewIjkHW(context, libLoader);
        }
        return new VideoViewIjkSW(context, libLoader);
    }
}
