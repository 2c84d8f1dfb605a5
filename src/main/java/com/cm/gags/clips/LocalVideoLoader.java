/*
 * Finds the device's local MP4 videos through the MediaStore and hands them to a
 * VideoLoadListener. setListener stores the listener and runs load at once. load asks the media
 * scanner to rescan external storage and then queries every row of the external video table on the
 * calling thread. Each row becomes a VideoInfo if its file exists and its name ends in mp4 in any
 * case. The list is posted through a Handler, which stores it in videos and calls onLoaded on the
 * Looper of the thread that built the loader.
 */
package com.cm.gags.clips;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机本地视频数据加载
 */
public class LocalVideoLoader {

    /**
     * Last list delivered by the handler, written on the handler's thread; it is null after a
     * query that got no cursor.
     */
    public List<VideoInfo> videos;
    /**
     * Lower-case extensions that hasVideoExtension accepts; only mp4 is added.
     */
    private List<String> extensions;
    /**
     * Must be set before a load runs, since both the no-cursor path and handleMessage call it
     * directly.
     */
    VideoLoadListener listener;
    private Context context;

    public LocalVideoLoader(Context context) {
        this.context = context;
        initExtensions();
    }

    private void initExtensions() {
        extensions = new ArrayList<String>();
        extensions.add("mp4");


    }


    /**
     * Returns the external storage root, or an empty string when the media isn't mounted.
     */
    private String getExternalStorage() {
        File sdFile = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdFile = Environment.getExternalStorageDirectory();
        }
        return sdFile != null ? sdFile.toString() : "";
    }
    /**
     * The broadcast returns at once, so the rescan of dirPath runs in the background.
     */
    public void scanDirectory(Context context, String dirPath) {

        Intent intent= new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
        File f1 = new File(dirPath);
        Uri uri1=Uri.fromFile(f1);
        intent.setData(uri1);
        context.sendBroadcast(intent);
    }
    /**
     * The query runs synchronously on the caller's thread; only the delivery goes through the
     * handler, with what = 1.
     */
    public void load() {
        sendResult(1, queryVideos());
    }
    private synchronized List<VideoInfo> queryVideos() {
        List<VideoInfo> results = new ArrayList<>();

        // The rescan is only requested here, so the query below reads whatever the MediaStore
        // already holds.
        scanDirectory(context, getExternalStorage());
        Uri videoUri = MediaStore.Video.Media.getContentUri("external");
        ContentResolver contentResolver = context.getContentResolver();

        // With a null projection all columns come back, and readVideo picks them by name.
        Cursor cursor = contentResolver.query(videoUri,
                                              null,
                                              null,
                                              null,
                                              null);
        // With no cursor the listener hears onLoadFailed right away, and load still posts the null
        // result, so onLoaded(null) follows.
        if (cursor == null) {
            listener.onLoadFailed();
            results = null;
            return results;
        }
        try {
            if (cursor.moveToFirst()) {
                if (results != null) {
                    results.clear();
                }
                do {
                    // Rows whose file is gone or isn't an mp4 come back null and are skipped.
                    VideoInfo video = readVideo(cursor);
                    if (video != null) {
                        results.add(video);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

            // An exception, such as getColumnIndexOrThrow on a missing column, ends the loop, and
            // the rows read so far are still returned.
            Log.d("jdoe", e.toString());
        } finally {
            cursor.close();
        }
        return results;
    }

    /**
     * Returns null for an empty cursor. The id, path and duration columns are looked up by name.
     */
    private VideoInfo readVideo(Cursor cursor) {

        if (cursor != null && cursor.getCount() == 0) {
            return null;
        }

        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        VideoInfo info = createVideoInfo(path, id, duration);
        return info;
    }


    /**
     * Returns null when the file doesn't exist or its name fails isValidVideo. Example:
     * /sdcard/DCIM/Clip.MP4 gives fileName Clip.MP4, size from File.length and the MediaStore
     * duration, while /sdcard/a.mkv gives null.
     */
    public VideoInfo createVideoInfo(String path, int id, int duration) {
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        if (isValidVideo(fileNameOf(path))) {
            info.id = id;
            info.fileName = fileNameOf(path);
            info.path = path;
            info.size = pathFile.length();
            info.duration = duration;
        } else {
            return null;
        }

        return info;
    }

    /**
     * Takes the text after the last '/'; a path with no '/' gives an empty name, which
     * isValidVideo rejects.
     */
    private String fileNameOf(String path) {
        int index = path.lastIndexOf('/');
        String filename = "";
        if (index != -1) {
            filename = path.substring(index + 1);
        }
        return filename;
    }

    private boolean isValidVideo(String fileName) {
        if (fileName == null || TextUtils.isEmpty(fileName))
            return false;

        if (!hasVideoExtension(fileName))
            return false;

        return true;
    }

    /**
     * Compares the text after the last dot, lower-cased: 'a.b.MP4' yields 'mp4' and passes, while
     * a name with no dot yields an empty extension and fails.
     */
    private boolean hasVideoExtension(String fileName) {
        int index = fileName.lastIndexOf('.');
        String ext = "";
        if (index != -1) {
            ext = fileName.substring(index + 1);
        }
        return extensions.contains((ext).toLowerCase());
    }

    /**
     * Bound to the Looper of the thread that constructs the loader, so that thread needs one;
     * msg.obj carries the list from queryVideos.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            videos = (List<VideoInfo>) msg.obj;
            listener.onLoaded(videos);
        }
    };

    private void sendResult(int what, Object obj) {
        Message.obtain(handler, what, obj).sendToTarget();
    }

    /**
     * Setting a listener also starts a load immediately.
     */
    public void setListener(VideoLoadListener listener) {
        this.listener = listener;
        load();
    }
}
