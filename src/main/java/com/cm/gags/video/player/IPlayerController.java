/*
 * Extends the platform MediaPlayerControl playback contract with full-screen, current video,
 * click-to-pause, state, completion and video size queries.
 */
package com.cm.gags.video.player;

import android.widget.MediaController;

public interface IPlayerController extends MediaController.MediaPlayerControl {
	public final static int INVALID_VIDEO_SIZE = -1;


	public boolean isFullScreen();

	public String getCurrentVideo();

	public void pauseOnClick();// 点击播放或者暂停
	
	public GGPlayer.STATE getState();
	
	public boolean isComplete();
	
	public int getVideoWidth();
	
	public int getVideoHeight();

}
