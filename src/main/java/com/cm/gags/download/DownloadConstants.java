/*
 * String keys, a broadcast action and integer states shared by the download code; the callbacks
 * pass STATE_START, STATE_IDLE and STATE_ERROR to the progress and share dialogs.
 */
package com.cm.gags.download;

public class DownloadConstants {
	
	public static String PROGRESS = "progress";
	public static String SUCCESSED = "successed";
	public static String FAILED = "failed";
	public static String VIDEO_UPDATE_ACTION = "com.cm.gags_cn.video_update";
	
	public static int STATE_START = 1;  //开始下载
	public static int STATE_IDLE = 0;
	public static int STATE_ERROR = 2;  //上次下载失败
	public static int STATE_THREE = 3;
	public static int STATE_FOUR = 4;  //0分享
	public static int STATE_FIVE = 5; // 不让下载！！
	public static int STATE_UPLOAD_FAILED = 6;
	public static int STATE_UPLOADING = 7;
}
