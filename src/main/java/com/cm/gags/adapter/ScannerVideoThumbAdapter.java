/*
 * Grid adapter for picking a video. Position 0 is always a header cell, position 1 is an activity
 * banner when hasHeader is set, and every other position shows a square thumbnail with its
 * duration. The constructor starts one ThumbLoadTask per uncached path; results go into an
 * LruCache shared by all instances. Tags tie cells to results: a thumbnail view is tagged with its
 * path and its duration label with the path plus "duration", and a finished task looks these up in
 * the grid. cancelTasks must be called at most once per adapter, since it leaves the task list
 * null.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.data.HotActivityManager;
import com.cm.gags.view.PressEffectCommonImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 视频选择
 */
public class ScannerVideoThumbAdapter extends ArrayAdapter {
    /**
     * Static, so cached thumbnails outlive one adapter. Keys are file paths, and the size is
     * counted in bytes through sizeOf.
     */
    private static LruCache<String, Bitmap> thumbnailCache;
    String logTag = ScannerVideoThumbAdapter.class.getName();
    private String[] paths;
    private Context context;
    GridView gridView;
    /**
     * Path to position, read by ThumbLoadTask to find the duration for its path. When a path
     * repeats, the last index wins.
     */
    Map<String, Integer> indexMap;
    /**
     * Indexed by grid position, like paths, and read as milliseconds by showDuration.
     */
    private Integer[] durations;
    private boolean hasHeader;
    private int thumbSize;
    private List<ThumbLoadTask> loadTasks;

    public Object getItem(int position) {
        return getPath(position);
    }

    public ScannerVideoThumbAdapter(Context context, String[] paths, Integer[] durations, GridView grid_view, boolean hasHeaderView) {
        super(context, 0, paths);
        this.paths = paths;
        this.context = context.getApplicationContext();
        this.gridView = grid_view;
        this.durations = durations;
        hasHeader = hasHeaderView;
        // A third of the screen width minus one pixel. For example, 1080 px gives 359, used as
        // both width and height of each cell.
        thumbSize = getScreenWidth(this.context) / 3 - 1;
        buildIndex();
        // 获取系统可用内存空间
        long maxMemory = Runtime.getRuntime().maxMemory();
        // The cast applies before the division. For example, a 268435456-byte heap gives a budget
        // of 33554432 bytes, matched against each bitmap's getByteCount.
        int maxCacheSize = (int) maxMemory / 8;
        Log.d(logTag, "init the mMemoryCache");
        // Only the first adapter creates the cache, so later adapters reuse its contents and its
        // first size.
        if (thumbnailCache == null) {
            thumbnailCache = new LruCache<String, Bitmap>(maxCacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return byteCount(key, value);
                }

                protected int byteCount(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
        // Loading starts as soon as the adapter exists, before the grid has drawn any cell.
        loadThumbnails();
    }

    @Override
    public int getCount() {
        // Every entry is a cell, including index 0, which getView draws as the header.
        return paths.length;
    }

    public String getPath(int position) {
        return paths == null ? null : paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameViewHolder holder = null;
        // A null tag on the header and banner means that, if either is offered back as
        // convertView, the thumbnail branch inflates a fresh cell instead of casting it.
        if (position == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_video_list_inner_header, parent, false);
            setItemSize(convertView);
            convertView.setTag(null);
        } else if (hasHeader && 1 == position) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_list_inner_header, parent, false);
            setItemSize(convertView);
            ThumbViewHolder thumbView = new ThumbViewHolder(this);
            thumbView.image = (PressEffectCommonImageView) convertView.findViewById(R.id.cover);
            // The banner image is requested at exactly the cell size, with no transformation
            // applied.
            Glide.with(context).load(HotActivityManager.getActivityImageUrl()).override(thumbSize, thumbSize).dontTransform().into(thumbView.image);
            convertView.setTag(null);

        } else {
            if (convertView == null) {
                holder = new FrameViewHolder(this);
                convertView = LayoutInflater.from(context).inflate(R.layout.scanner_video_thumb_grid_item,
                        parent, false);
                setItemSize(convertView);
                holder.thumb = (PressEffectCommonImageView) convertView.findViewById(R.id.grid_item_mask_thumbnail);
                holder.duration = (TextView) convertView.findViewById(R.id.video_duration_text);
                convertView.setTag(holder);
            } else {
                // A recycled header or banner carries a null tag, so it is replaced by a newly
                // inflated item layout.
                holder = (FrameViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new FrameViewHolder(this);
                    convertView = LayoutInflater.from(context).inflate(R.layout.scanner_video_thumb_grid_item,
                            parent, false);
                    setItemSize(convertView);
                    holder.thumb = (PressEffectCommonImageView) convertView.findViewById(R.id.grid_item_mask_thumbnail);
                    holder.duration = (TextView) convertView.findViewById(R.id.video_duration_text);
                    convertView.setTag(holder);
                }
            }

            if (holder.thumb != null && holder.duration != null) {
                String filePath = getPath(position);
                // Tags are reset on every bind, so a task that finishes later finds whichever
                // views now show its path. Both views stay hidden until a bitmap is on hand.
                holder.thumb.setTag(filePath);
                holder.thumb.setVisibility(View.INVISIBLE);
                holder.duration.setTag(filePath + "duration");
                holder.duration.setVisibility(View.INVISIBLE);
                Log.d(logTag, "setTag the frame_time is" + filePath);
                // On a cache hit, image and duration appear at once. On a miss, the cell stays
                // invisible until that path's task finishes and finds it by tag.
                Bitmap bitmap = getBitmap(filePath);
                if (bitmap != null) {
                    showBitmap(bitmap, holder.thumb);
                    showDuration(position, holder.duration);
                }
            } else {
                Log.d(logTag, "the video_thumbnail or duration_textview is null");
            }
        }
        return convertView;
    }

    private void setItemSize(View convertView) {
        // The cast holds because each layout is inflated with the grid as parent, which gives it
        // AbsListView parameters.
        AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView.getLayoutParams();
        param.width = thumbSize;
        param.height = thumbSize;
        convertView.setLayoutParams(param);
    }

    private void buildIndex() {
        indexMap = new HashMap<>();
        for (int i = 0; i < paths.length; i++) {
            indexMap.put(paths[i], i);
        }
    }

    void showBitmap(Bitmap bitmap, ImageView thumb) {
        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
            thumb.setVisibility(View.VISIBLE);
        }
    }

    void showDuration(int position, TextView duration) {
        // Either branch leaves the formatter in Asia/Shanghai, a whole-hour offset, so mm:ss shows
        // the duration's own minutes and seconds. For example, 75000 ms gives 01:15. An hour or
        // more wraps, so 3675000 ms also gives 01:15.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        Date date = new Date(durations[position]);
        //北京时区   
        TimeZone cst = TimeZone.getTimeZone("Asia/Shanghai");
        //判断是否在中国时区内   
        if (!TimeZone.getDefault().getID().equals("Asia/Shanghai")) {
            sdf.setTimeZone(cst);
        }
        duration.setText(sdf.format(date));
        duration.setVisibility(View.VISIBLE);
    }

    void putBitmap(String key, Bitmap bitmap) {
        // The first bitmap stored for a path is kept; a later one for the same key is dropped.
        if (getBitmap(key) == null) {
            thumbnailCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmap(String key) {
        return thumbnailCache.get(key);
    }

    public void cancelTasks() {
        // Null entries are skipped. cancel(true) also interrupts a task that is already running.
        for (int i = 0; i < loadTasks.size(); i++) {
            if (loadTasks.get(i) != null)
                loadTasks.get(i).cancel(true);
        }
        loadTasks = null;
    }

    /**
     * 初始化界面的时候加载缩略图
     */

    private void loadThumbnails() {
        try {
            loadTasks = new ArrayList<>();
            // Index 0 is the header cell and has no video to thumbnail.
            for (int i = 1; i < paths.length; i++) {
                String filePath = paths[i];
                Bitmap bitmap = getBitmap(filePath);
                if (bitmap == null) {
                    ThumbLoadTask loadTask = new ThumbLoadTask(this);
                    loadTasks.add(loadTask);
                    loadTask.execute(filePath);
                } else {
                    // A cached bitmap is pushed into the view carrying this path's tag. While the
                    // grid has no cells yet, no view is found and getView shows it later instead.
                    ImageView mask = (ImageView) gridView.findViewWithTag(filePath);
                    if (mask != null && bitmap != null) {
                        mask.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            // Tasks started before an exception keep running and remain in loadTasks.
            e.printStackTrace();
        }
    }

    private int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Called from the task's background thread. The frame is decoded at the given kind, the time
     * taken is logged, and the result is center-cropped to a square. The full-size frame is
     * recycled after cropping.
     */
    Bitmap createThumbnail(String filePath, int kind) {
        long startTime = System.currentTimeMillis();
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        long totalTime = System.currentTimeMillis() - startTime;
        Log.d(logTag, "The totalTime is : " + totalTime);
        // One third of the screen, for example 360 for 1080 px, one pixel more than the cell size.
        int width = getScreenWidth(context) / 3;
        return ThumbnailUtils.extractThumbnail(bitmap, width, width, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
