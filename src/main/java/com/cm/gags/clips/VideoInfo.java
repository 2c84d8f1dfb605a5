/*
 * Holds one video's details as a Serializable record and provides static storage helpers.
 * LocalVideoLoader fills id, path, fileName, size and duration from the MediaStore.
 * getShortVideoDir, getPicDir and getRecordDir each return a StoragePaths folder, creating it if
 * missing. When creation fails, each falls back to a folder under the external cache or storage.
 * scanFile asks the media scanner to index a new file.
 */
package com.cm.gags.clips;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cm.gags.util.StorageHelper;
import com.cm.gags.util.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 视频信息
 */
public class VideoInfo implements Serializable {
    public int id;
    public String path;
    public String fileName;
    /**
     * Bytes from File.length, while duration holds the MediaStore value in milliseconds.
     */
    public long size;
    public int duration;
    public int flag;

    public float scale;
    public List<String> tags;
    public String tempPath;
    public String outputPath;
    public String thumbPath;

    /**
     * Drops the temporary and output paths, keeping the source details.
     */
    public void clearTransient() {
        outputPath = null;
        tempPath = null;
    }


    public VideoInfo() {
    }


    /**
     * Broadcasts a single-file scan so that a newly written file appears in the MediaStore.
     */
    public static void scanFile(Context context, String path) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanIntent);
    }

    /**
     * VideoShortener appends its file name directly to this result, and the fallback ends in '/'.
     * The fallback returns null when its folder cannot be made.
     */
    public static String getShortVideoDir(Context context) {
        String shortdir = StoragePaths.shortVideoPath;
        Log.d("LocalVideo", "the shortdir is : " + shortdir);
        File shortfolder = new File(shortdir);
        if (!shortfolder.exists() && !shortfolder.isDirectory()) {
            if (!shortfolder.mkdirs()) {
                shortdir = resolveCacheDir(context, "/gags_cn/shortenvideo/");
            }
        }
        return shortdir;
    }

    public static String getPicDir(Context context) {
        String dir = StoragePaths.picPath;
        File folder = new File(dir);
        if (!folder.exists() && !folder.isDirectory()) {
            if (!folder.mkdirs()) {
                dir =resolveCacheDir(context, "/gags_cn/pic/");
            }
        }
        return dir;
    }

    public static String getRecordDir(Context context) {
        String dir = StoragePaths.recordVideoPath;
        File folder = new File(dir);
        if (!folder.exists() && !folder.isDirectory()) {
            if (!folder.mkdirs()) {
                dir = resolveCacheDir(context, "/gags_cn/recordvideo/");

            }
        }
        return dir;
    }
    // 优先使用外部缓存目录，不可用时退回到外部存储目录
    private static String resolveCacheDir(Context context, String subpath){
        String dir = null;
        try {
            // getExternalCacheDir can return null, making getPath throw; the catch and finally
            // then switch to the storage path.
            dir = context.getExternalCacheDir().getPath();
        } catch (Exception e) {
            Log.d("LocalVideo", "getExternalCacheDir except");
        } finally {
            if (dir == null) {
                dir = StorageHelper.getInstance().getExternalStoragePath(context);
            }
        }

        String fullDir = dir + subpath;
        File folder = new File(fullDir);
        // Returns null only when the folder is missing and can't be created. Example: cache
        // /x/cache with subpath /gags_cn/pic/ gives /x/cache/gags_cn/pic/.
        if (!folder.exists() && !folder.isDirectory() && !folder.mkdirs()) {
            Log.d("LocalVideo", "mkdir for cache catagary failed");
            return null;
        }
        return fullDir;
    }
}
