/*
 * Fixed app directories under the primary external storage root, built once when the class
 * initializes. Each ends with a slash so file names can be appended directly.
 */
package com.cm.gags.util;

import android.os.Environment;

public class StoragePaths {
	public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gags_cn/";
	public static final String recordVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/gags_cn/recordvideo/";
	public static final String picPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gags_cn/pic/";
	public static final String shortVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/gags_cn/shortenvideo/";
}
