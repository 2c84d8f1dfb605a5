/*
 * Feeds a grid with thumbnails of frames taken from the video at videoSource.path at the given
 * frame times. The constructor opens a MediaMetadataRetriever on that path, then loadFrames queues
 * a background extraction for each frame missing from a shared LRU cache. Each extraction caches
 * its bitmap and posts it to the UI thread, where it is set on the grid view tagged with that
 * frame time. getView tags each row with its frame time and shows whatever is cached at that
 * moment. An atomic counter keeps the retriever open until the loop and every queued extraction
 * have finished.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import com.cm.gags.R;
import com.cm.gags.clips.VideoInfo;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.util.TaskScheduler;

public class FrameImageLoadAdapter extends ArrayAdapter {
    String TAG = FrameImageLoadAdapter.class.getName();
    private String[] frameTimes;
    private int count = 0;
    /**
     * Static, so all adapters share one cache keyed by video path plus frame time; the static
     * helpers need a constructor to have created it first.
     */
    private static LruCache<String, Bitmap> frameCache;
    private VideoInfo videoSource;
    private Context context;
    private MediaMetadataRetriever retriever;
    /**
     * Starts at 1 to stand for loadFrames itself: each scheduled extraction adds 1, and each
     * finished extraction and the end of loadFrames subtract 1. The retriever is released at 0.
     * With 6 frames, 2 of them cached, the count goes from 1 to 5, the loop's finally drops it to
     * 4, and the fourth extraction to finish releases it.
     */
    private final AtomicInteger pendingFrames = new AtomicInteger(1);
    private int thumbWidth;
    GridView gridView;


    @Override
    public Object getItem(int i) {
        return getFrameTime(i);
    }

    public FrameImageLoadAdapter(Context context, String[] frameTimes, VideoInfo video, GridView gridView) {
        super(context, 0, frameTimes);
        this.frameTimes = frameTimes;
        this.context = context.getApplicationContext();
        this.count = frameTimes.length;
        this.gridView = gridView;
        this.videoSource = video;


        // the frame cache takes an eighth of the heap
        final int MAX_SIZE = (int) Runtime.getRuntime().maxMemory() / 8;
        if (frameCache == null) {
            frameCache = new FrameCache(MAX_SIZE);
        }

        // The retriever must exist before loadFrames schedules tasks that read from it.
        initRetriever();
        loadFrames();
    }

    private void initRetriever() {
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoSource.path);
    }

    private void releaseRetrieverIfIdle() {
        if (pendingFrames.decrementAndGet() == 0) {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    public String getFrameTime(int position) {
        return (frameTimes == null) ? null : frameTimes[position];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String key = getFrameTime(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);

            convertView = LayoutInflater.from(context).inflate(R.layout.frame_view, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.frame_image_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // loadFrames and FrameBindTask search the grid for this frame-time tag, so a recycled row
        // stops receiving the previous frame's bitmap once it is retagged.
        holder.imageView.setTag(key);
        holder.imageView.setVisibility(View.INVISIBLE);
        Log.d(TAG, "FrameImageLoadAdapter Tag setTag the frame_time is" + key);
        showFrame(key, holder.imageView);

        return convertView;
    }

    private void showFrame(String key, ImageView imageView) {
        // A cache miss sets a null bitmap, clearing any image left by a recycled row; the frame
        // arrives later through FrameBindTask.
        Bitmap bitmap = getCachedFrame(videoSource.path + key);

        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);

    }

    private void computeThumbWidth() {
        if (thumbWidth == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.play_page_gridview_margin)
                    + context.getResources().getDimensionPixelSize(R.dimen.play_page_gridview_spacing);
            thumbWidth = (wm.getDefaultDisplay().getWidth() - 2 * spacing) / 6;
        }
    }

    public static void cacheFrame(String key, Bitmap bm) {
        // Only the first bitmap stored for a key is kept; later ones are dropped.
        if (getCachedFrame(key) == null) {
            frameCache.put(key, bm);
        }
    }

    public static Bitmap getCachedFrame(String key) {
        return frameCache.get(key);
    }

    private void loadFrames() {
        try {
            for (long i = 0; i < count; i++) {
                String key = frameTimes[(int) i];
                Bitmap bitmap = getCachedFrame(videoSource.path + key);

                if (bitmap == null) {
                    computeThumbWidth();
                    // extract the missing frame in the background
                    pendingFrames.incrementAndGet();
                    TaskScheduler.schedule(6, new FrameExtractTask(this, key));
                } else {

                    // Only views already in the grid with this tag get the cached bitmap here;
                    // other rows pick it up from the cache in getView.
                    ImageView imageView = (ImageView) gridView.findViewWithTag(key);

                    if (imageView != null && bitmap != null)
                        imageView.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseRetrieverIfIdle();
        }
    }

    final void extractFrame(final String key) {
        try {
            // The key is parsed as a time in microseconds, the unit getFrameAtTime takes, and the
            // nearest sync frame comes back. A non-numeric key throws, but the finally still
            // counts the task as done.
            Bitmap mBitmap = retriever.getFrameAtTime(Long.parseLong(key), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (mBitmap == null) {
                Log.d(TAG, "getFrameAtTime return null");
            } else if (mBitmap != null) {

                cacheFrame(videoSource.path + key, mBitmap);
                // Views may only be touched on the UI thread, so the bitmap is handed over there
                // for binding.
                ThreadHelper.postToUiThread(new FrameBindTask(this, key, mBitmap));
            } else {
                Log.d(TAG, "the frametime is : " + key + ",GetSixFrameImageTask is null");
            }
        } finally {
            releaseRetrieverIfIdle();
        }
    }

    static class FrameCache extends LruCache { // <String, Bitmap>

        FrameCache(int i) {
            super(i);
        }

        @Override
        protected int sizeOf(Object object, Object object2) {
            return this.sizeOfBitmap(((String) object), ((Bitmap) object2));
        }

        protected int sizeOfBitmap(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    }

    static class FrameExtractTask implements Runnable {
        final FrameImageLoadAdapter outer;
        final String frameTime;


        FrameExtractTask(FrameImageLoadAdapter outer, String frameTime) {
            this.outer = outer;
            this.frameTime = frameTime;
        }

        @Override
        public void run() {
            outer.extractFrame(frameTime);
        }
    }

    static class FrameBindTask implements Runnable {

        final FrameImageLoadAdapter outer;
        final String frameTime;
        final Bitmap frame;

        FrameBindTask(FrameImageLoadAdapter adapter, String frameTime, Bitmap frame) {
            this.outer = adapter;
            this.frameTime = frameTime;
            this.frame = frame;
        }

        @Override
        public void run() {
            // The view is looked up by tag when this runs, so a row rebound to another frame
            // meanwhile is not overwritten; a missing view is only logged.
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

    static class ViewHolder {
        final FrameImageLoadAdapter outer;
        public ImageView imageView;


        ViewHolder(FrameImageLoadAdapter adapter) {
            outer = adapter;
        }
    }
}
