package com.cm.gags.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

/**
 * Puts an extracted frame into the grid cell still tagged with its time. If no cell has that tag,
 * the frame stays only in the cache, and getView shows it later unless it has been evicted.
 */
class FrameImageLoadAdapter$3 implements Runnable {

    final FrameImageLoadAdapter outer;
    final String frameTime;
    final Bitmap frame;

    FrameImageLoadAdapter$3(FrameImageLoadAdapter adapter, String frameTime, Bitmap frame) {
        this.outer = adapter;
        this.frameTime = frameTime;
        this.frame = frame;
    }

    @Override
    public void run() {
        ImageView imageView = (ImageView) outer.gridView.findViewWithTag(frameTime);
        if (imageView == null) {
            Log.d(outer.TAG, "FrameImageLoadAdapter Tag imageView is null onPostExecute the frameTime is: " + frameTime);
        }
        if (imageView != null && frame != null) {
            Log.d(outer.TAG, "onPostExecute");
            imageView.setImageBitmap(frame);
        }
    }
}
