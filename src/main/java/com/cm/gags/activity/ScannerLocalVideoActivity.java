/*
 * Lets the user pick a local video from a grid, or start a recording. Each onResume creates a
 * LocalVideoLoader with scanCallback. onLoaded drops videos whose duration is below 3000, then
 * builds parallel path and id arrays for a new ScannerVideoThumbAdapter, with one or two record
 * cells placed ahead of the videos. recordAllowed is read from HotActivityManager in
 * initFromIntent and decides whether a second record cell for the hot activity is present.
 * idOffset maps item ids back to indices in the filtered videos list. Record cells open
 * VideoCaptureActivity with a publish description, and video cells open VideoClipsActivity, or
 * show a toast when no picture directory is available.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.adapter.ScannerVideoThumbAdapter;
import com.cm.gags.clips.LocalVideoLoader;
import com.cm.gags.clips.VideoInfo;
import com.cm.gags.clips.VideoLoadListener;
import com.cm.gags.data.HotActivityManager;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.view.PressHalfAlphaImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScannerLocalVideoActivity extends BaseActivity {

    private PressHalfAlphaImageView backButton;
    GridView gridView;
    ScannerVideoThumbAdapter adapter;

    /**
     * Holds the loader's list after onLoaded has removed the rejected entries, so its order
     * matches the video cells that follow the record cells.
     */
    List<VideoInfo> videos;

    Context context;

    private String fromWhere;
    private String adType;
    String specialTopic;
    private LocalVideoLoader scanner;
    // Number of leading grid cells that are record entries rather than videos
    int idOffset = 1;
    /**
     * Copied from HotActivityManager.isActivityFlag() at creation. It controls the second record
     * cell, the id branch in itemClickListener and idOffset.
     */
    boolean recordAllowed = false;

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }

    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Branches on the adapter's item id, not the grid position. Id 0 is the plain record
            // cell.
            if (id == 0) {
                ReportManager.reportRecord(99, "0", 99, 99);
                Intent toVideoCapture = new Intent(context, VideoCaptureActivity.class);
                // The special topic becomes the publish description only for the source and ad
                // type accepted by shouldUseSpecialTopic; otherwise the description is an empty
                // string.
                if (shouldUseSpecialTopic()) {
                    toVideoCapture.putExtra("publish_description", specialTopic);
                } else {
                    toVideoCapture.putExtra("publish_description", "");
                }

                startActivity(toVideoCapture);
            } else if (recordAllowed && id == 1) {
                ReportManager.reportRecord(99, "0", 99, 99);
                ReportManager.reportAction("ac", "7501", "pos", "7510");
                Intent toActivityCapture = new Intent(context, VideoCaptureActivity.class);
                toActivityCapture.putExtra("publish_description", HotActivityManager.getActivityLink());
                startActivity(toActivityCapture);
            } else {
                // Subtracts the record-cell count from the id. For example, with recordAllowed,
                // idOffset is 2 and id 4 selects videos.get(2).
                VideoInfo info = videos.get((int) (id - idOffset));
                if (shouldUseSpecialTopic()) {
                    // The special topic, or an empty string, is stored in info.outputPath before
                    // the info is passed to VideoClipsActivity.
                    info.outputPath = specialTopic;
                } else {
                    info.outputPath = "";
                }

                // Without a picture directory, the clip screen is not opened; a toast is shown and
                // the failure is reported with the clip's duration.
                if (VideoInfo.getPicDir(context) == null) {
                    Toast.makeText(context, context.getResources().getString(R.string.tip_sd_not_available), Toast.LENGTH_SHORT).show();
                    ReportManager.reportClips(1, Integer.toString(info.duration), "0", 99, 1);
                } else {
                    VideoClipsActivity.start(context, info);
                }
            }
        }
    };

    VideoLoadListener scanCallback = new VideoLoadListener() {
        @Override
        public boolean onLoaded(List<VideoInfo> videoInfos) {
            // list and ids stay parallel: record cells get id 0 and each kept video gets its
            // duration.
            List<String> list = new ArrayList<String>();
            List<Integer> ids = new ArrayList<Integer>();
            list.add("the record image");
            ids.add(0);

            if (recordAllowed) {
                list.add("the record for activity");
                ids.add(0);
            }

            Iterator<VideoInfo> iterator = videoInfos.iterator();
            while (iterator.hasNext()) {
                VideoInfo videoInfo = iterator.next();
                // Rejected entries are removed from videoInfos itself through the iterator. That
                // same list is then kept as videos, so the indices line up with the video cells.
                if ((0 != videoInfo.duration) && (3000 <= videoInfo.duration)) {
                    list.add(videoInfo.path);
                    ids.add(videoInfo.duration);
                } else {
                    iterator.remove();
                }
            }
            videos = videoInfos;
            String[] paths = new String[list.size()];
            list.toArray(paths);
            Integer[] newIds = new Integer[ids.size()];
            ids.toArray(newIds);

            // A new adapter is built on each load. The previous one's tasks are cancelled before
            // it is replaced, and the latest one is cancelled in onDestroy.
            if (null != adapter) {
                adapter.cancelTasks();
            }
            // The adapter receives recordAllowed so it knows how many record cells lead the grid.
            adapter = new ScannerVideoThumbAdapter(context, paths, newIds, gridView, recordAllowed);
            gridView.setAdapter(adapter);
            return true;
        }

        @Override
        public boolean onLoadFailed() {
            // On failure the grid keeps whatever adapter it had.
            return false;
        }
    };

    public static void start(Context context, String str1, String str2, String str3) {
        // The three strings are stored under the keys that initFromIntent reads back.
        Intent intent = new Intent();
        intent.putExtra("from_where", str1);
        intent.putExtra("ad_type", str2);
        intent.putExtra("special_topic", str3);

        intent.setClass(context, ScannerLocalVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_local_video);
        // Must run before initViews, because it sets the context field and recordAllowed that the
        // listeners depend on.
        initFromIntent();
        initViews();
        getSwipeBackLayout().a(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a fresh scan with a new loader and callback, so the grid can be
        // rebuilt every time the screen returns.
        startScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest adapter's tasks and drops the reference when the activity ends.
        if (null != adapter) {
            adapter.cancelTasks();
            adapter = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        backButton = (PressHalfAlphaImageView) findViewById(R.id.back);
        gridView.setOnItemClickListener(itemClickListener);
        backButton.setOnClickListener(backClickListener);

    }

    private void initFromIntent() {
        context = this;
        fromWhere = getIntent().getStringExtra("from_where");
        adType = getIntent().getStringExtra("ad_type");
        specialTopic = getIntent().getStringExtra("special_topic");
        // recordAllowed is read here once, so idOffset stays fixed for the life of the activity.
        recordAllowed = HotActivityManager.isActivityFlag();
        if (recordAllowed) {
            idOffset = 2;
        }
    }

    final boolean shouldUseSpecialTopic() {
        // True only when fromWhere is "from_special_activity" or "h5web" and adType is "2". For
        // example, "h5web" with adType "1" gives false.
        return ("from_special_activity".equals(fromWhere) || "h5web".equals(fromWhere)) && "2".equals(adType);
    }

    private void startScan() {
        // The scanner field is replaced on each call, and the callback is attached right after
        // construction.
        scanner = new LocalVideoLoader(this);
        scanner.setListener(scanCallback);
    }


}
