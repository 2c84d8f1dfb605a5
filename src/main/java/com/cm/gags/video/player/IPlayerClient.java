/*
 * Callbacks that a player uses to report opening progress, preparation, completion, finished
 * seeks, buffering, errors, video size, decryption errors and state changes. Every callback except
 * the state change passes the reporting controller, so the listener can query or drive it.
 */
package com.cm.gags.video.player;

/**
 *  通知回调接口
 */

public interface IPlayerClient {
	public abstract void onOpenProgress(IPlayerController paramIPlayerController, int progress);
	
	public abstract void onPrepared(IPlayerController paramIPlayerController);
	
	public abstract void onCompletion(IPlayerController paramIPlayerController);

	public abstract void onSeekComplete(IPlayerController paramIPlayerController);
	
	public abstract void onBufferingUpdate(IPlayerController paramIPlayerController, int progress);
	
	public abstract boolean onError(IPlayerController paramIPlayerController, int what, int extra);
	
	public abstract void onVideoSizeAvalible(IPlayerController paramIPlayerController, int width, int height, int widthPixelProportion, int heightPixelProportion);
	
	/**
	 * The previous state is passed first, then the new one (GGPlayer.STATE ordinals).
	 */
	public abstract void onPlayerStateChanged(int oldState, int newState);

    public abstract void onDecryptError(IPlayerController paramIPlayerController, Object paramObject);
}
