/*
 * Background job that builds one video thumbnail and stores it in the adapter's cache. Back on the
 * UI thread, it shows the thumbnail and the duration in whichever grid views currently carry the
 * path's tags. Only the first path passed to execute is used.
 */
package com.cm.gags.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

class ThumbLoadTask extends AsyncTask<String, Void, Bitmap> {
    final ScannerVideoThumbAdapter adapter;
    /**
     * Set on the background thread in loadThumbnail and read again in onPostExecute on the UI
     * thread.
     */
    private String filePath;

    ThumbLoadTask(ScannerVideoThumbAdapter scannerVideoThumbAdapter) {
        adapter = scannerVideoThumbAdapter;
    }

    protected Bitmap doInBackground(String... voids) {
        return loadThumbnail(voids);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onThumbLoaded(bitmap);
    }

    protected Bitmap loadThumbnail(String... filePaths) {
        Bitmap bitmap = null;
        filePath = filePaths[0];
        // An empty or null path returns null, and nothing is cached.
        if (!TextUtils.isEmpty(filePath)) {
            bitmap = adapter.createThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null) {
                Log.d(adapter.logTag, "get the thumbnail failed");
            }
            if (bitmap != null) {
                Log.v(adapter.logTag, "write bitmap to memCache");
                // The bitmap is cached before it is returned, so a cell bound after this point
                // gets it straight from getView.
                adapter.putBitmap(filePath, bitmap);
            }
        } else {
            Log.d(adapter.logTag, "the filePathe is null");
        }
        return bitmap;
    }

    protected void onThumbLoaded(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // If the cell scrolled away or was rebound to another path, no view is found and the
        // bitmap lives only in the cache.
        ImageView thumbnail = (ImageView) adapter.gridView.findViewWithTag(filePath);
        if (thumbnail == null) {
            Log.d(adapter.logTag, "imageView is null onPostExecute the frameTime is: " + filePath);
        }
        if (bitmap == null) {
            Log.d(adapter.logTag, "bitmap is null onPostExecute the frameTime is: " + filePath);
        }
        if (thumbnail != null && bitmap != null) {
            Log.d(adapter.logTag, "ScannerVideoThumbAdapter setImageBitmap onPostExecute");
            adapter.showBitmap(bitmap, thumbnail);
        }
        // The duration is looked up independently of the bitmap, so it can show even when the
        // thumbnail failed.
        TextView duration = (TextView) adapter.gridView.findViewWithTag(filePath + "duration");
        if (duration != null) {
            if (adapter.indexMap.containsKey(filePath)) {
                // For a path listed twice, this is the later position, so its duration is the one
                // shown.
                int index = adapter.indexMap.get(filePath);
                adapter.showDuration(index, duration);
            } else {
                Log.e(adapter.logTag, "the key not in the map");
            }
        } else {
            Log.d(adapter.logTag, "the textView is null and the filepath is: " + filePath);
        }
    }
}
