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

/**
 * Grid adapter showing frames of one video at the given times. Frames are extracted in the
 * background and kept in a shared cache keyed by video path plus frame time.
 */
public class FrameImageLoadAdapter extends ArrayAdapter {
    String TAG = FrameImageLoadAdapter.class.getName();
    private String[] frameTimes;
    private int count = 0;
    /**
     * Static, so it outlives each adapter and keeps the size set by the first construction.
     */
    private static LruCache<String, Bitmap> frameCache;
    private VideoInfo videoSource;
    private Context context;
    private MediaMetadataRetriever retriever;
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
        // The count is fixed from the array at construction.
        this.count = frameTimes.length;
        this.gridView = gridView;
        this.videoSource = video;


        // the frame cache takes an eighth of the heap
        final int MAX_SIZE = (int) Runtime.getRuntime().maxMemory() / 8;
        // Created only once. For example, a 256 MB heap limit gives a 32 MB byte budget.
        if (frameCache == null) {
            frameCache = new FrameImageLoadAdapter$1(this, MAX_SIZE);
        }

        // The retriever must be ready before loadFrames schedules tasks that read from it.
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

        FrameViewHolder2 holder;
        if (convertView == null) {
            holder = new FrameViewHolder2(this);

            convertView = LayoutInflater.from(context).inflate(R.layout.frame_view, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.frame_image_view);

            convertView.setTag(holder);
        } else {
            holder = (FrameViewHolder2) convertView.getTag();
        }

        // The tag lets background results find the view with findViewWithTag. A recycled view
        // takes the new key first, so results for its old key no longer reach it.
        holder.imageView.setTag(key);
        holder.imageView.setVisibility(View.INVISIBLE);
        Log.d(TAG, "FrameImageLoadAdapter Tag setTag the frame_time is" + key);
        showFrame(key, holder.imageView);

        return convertView;
    }

    private void showFrame(String key, ImageView imageView) {
        // A cache miss sets a null bitmap, which clears a recycled view's old frame until
        // extraction lands.
        Bitmap bitmap = getCachedFrame(videoSource.path + key);

        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);

    }

    private void computeThumbWidth() {
        if (thumbWidth == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.play_page_gridview_margin)
                    + context.getResources().getDimensionPixelSize(R.dimen.play_page_gridview_spacing);
            // For example, a 1080 px screen with 24 px margin plus spacing gives (1080 - 48) / 6 =
            // 172.
            thumbWidth = (wm.getDefaultDisplay().getWidth() - 2 * spacing) / 6;
        }
    }

    public static void cacheFrame(String key, Bitmap bm) {
        // An existing entry is kept; the first bitmap for a key wins.
        if (getCachedFrame(key) == null) {
            frameCache.put(key, bm);
        }
    }

    public static Bitmap getCachedFrame(String key) {
        return frameCache.get(key);
    }

    private void loadFrames() {
        try {
            // A cache hit goes straight to the view tagged with that time, if one exists; a miss
            // schedules extraction. Any exception ends the loop and is only printed.
            for (long i = 0; i < count; i++) {
                String key = frameTimes[(int) i];
                Bitmap bitmap = getCachedFrame(videoSource.path + key);

                if (bitmap == null) {
                    computeThumbWidth();
                    // extract the missing frame in the background
                    pendingFrames.incrementAndGet();
                    TaskScheduler.schedule(6, new FrameImageLoadAdapter$2(this, key));
                } else {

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
        // The key is parsed as a time in microseconds, and the nearest sync frame is returned. A
        // non-numeric key throws NumberFormatException inside the scheduled task.
        try {
            Bitmap mBitmap = retriever.getFrameAtTime(Long.parseLong(key), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (mBitmap == null) {
                Log.d(TAG, "getFrameAtTime return null");
            } else if (mBitmap != null) {

                // Cached before posting, so a later getView finds the frame even if no view carries
                // the tag yet.
                cacheFrame(videoSource.path + key, mBitmap);
                ThreadHelper.postToUiThread(new FrameImageLoadAdapter$3(this, key, mBitmap));
            } else {
                Log.d(TAG, "the frametime is : " + key + ",GetSixFrameImageTask is null");
            }
        } finally {
            releaseRetrieverIfIdle();
        }
    }


}
