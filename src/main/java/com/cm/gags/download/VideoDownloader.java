package com.cm.gags.download;

import com.cm.gags.R;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cm.gags.dialog.DownloadProgressDialog;
import com.cm.gags.plugin.base.DownloadInfoCallback;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoDownloadStatusReport;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.video.videoparser.CMVideo.CMVideoParser;
import com.cm.gags.video.videoparser.KVideoSourceParser;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

/**
 * Downloads a single video to external storage and adds it to the media store.
 */
public class VideoDownloader {
	Context context;
	// dialog showing the download progress
	DownloadProgressDialog progressDialog;

	BaseDownloadTask downloadTask;

	// A file object which we are about to write into
	File localFile;

	// The url the video is downloaded from
	String downloadUrl;

	DownloadInfoCallback downloadCallback = new VideoDownloadCallback(this);
    ChannelVideoInfo videoInfo;
	// The time at which the download started
	long startTime;
	boolean notifyUser;
	// Set from a request until its source is parsed: the download is under way, though no task runs yet.
	boolean parsing;
	String reportFrom;
	String reportTo;

	public void setReportFrom(String reportFrom) {
		this.reportFrom = reportFrom;
	}

	public void setReportTo(String reportTo) {
		this.reportTo = reportTo;
	}

	private static VideoDownloader instance;
	/**
	 * One shared downloader per process. Synchronized so that concurrent first calls create only
	 * one instance. setContext must be called before any download is requested.
	 */
	public static synchronized VideoDownloader getInstance() {
		if(instance == null){
			instance = new VideoDownloader();
		}
		return instance;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns null when external storage is not mounted or any step throws, and callers treat null
	 * as "cannot save". The name is the video ID, so video "abc" always maps to
	 * <external>/video/abc.mp4.
	 */
	private File createVideoFile(ChannelVideoInfo videoInfo) {
		String filePath = null;
		File dirFile = null;
		File resultFile = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = Environment.getExternalStorageDirectory();
				dirFile = new File(dir.getAbsolutePath() + "/video/");
				if (!dirFile.exists()) {
					// mkdir creates only the last directory level, and its result is not checked.
					dirFile.mkdir();
				}

				filePath = dirFile.getAbsolutePath() + "/" + videoInfo.getVideoID() + ".mp4";
				resultFile = new File(filePath);
			}
		} catch (Exception e) {
			filePath = null;
			resultFile = null;
		}
		return resultFile;
	}
	
	public boolean hasDownloadTask() {
		return downloadTask != null || parsing;
	}

    /**
     * Only one download runs at a time. A request for the video already downloading re-shows its
     * dialog. Any other video is refused with a toast and reported with status "5". Always returns
     * false, because the download starts asynchronously after parsing.
     */
    public boolean requestDownload(ChannelVideoInfo requestVideoInfo,
			boolean notifyUser) {
		this.notifyUser = notifyUser;

		if (hasDownloadTask()) {
			// if it is the same video, show the progress dialog
			if (requestVideoInfo.getVideoID().equals(videoInfo.getVideoID())) {
				// while the source is parsed the dialog is not up yet: it shows once parsing ends
				if (!parsing) {
					progressDialog.updateState(DownloadConstants.STATE_START,
							notifyUser);
				}
			} else {
				Toast.makeText(context,
						context.getString(R.string.download_another_running),
						Toast.LENGTH_SHORT).show();
				
				ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(
						videoInfo.getVideoID(), "5", videoInfo.getCPack(),
						reportFrom, reportTo, videoInfo.getUpack()), true); 
			}
		} else {
			download(requestVideoInfo);
		}

		return false;
	}

	public void download(ChannelVideoInfo videoInfo) {
		this.videoInfo = videoInfo;
		// Assigned before parsing so the parse callback can decide whether the video can be saved.
		localFile = createVideoFile(this.videoInfo);
		parsing = true;
		parseAndStart(this.videoInfo);
	}

	void saveToMediaStore(File file) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues contentValues = buildContentValues(file,
				System.currentTimeMillis());
		contentResolver.insert(Video.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	/**
	 * Parses the video source asynchronously; the download starts once parsing is done.
	 * 
	 * @param downloadVideoInfo the video to download
	 */
    private void parseAndStart(ChannelVideoInfo downloadVideoInfo) {
		// access video URI and start downloading
		KVideoSourceParser parser = new KVideoSourceParser(context);
		Uri uri = Uri.EMPTY;

            // urls with the toupai scheme have to be resolved first
        try {
            Uri urui = Uri.parse(downloadVideoInfo.getUrl());
            // Only the toupai scheme is resolved through CMVideoParser. All other urls pass
            // through unchanged.
            if (!TextUtils.isEmpty(urui.getScheme()) && urui.getScheme().equals("toupai")) {
            	uri = Uri.parse(CMVideoParser.getVidUrl(downloadVideoInfo.getUrl()));
            } else {
            	uri = Uri.parse(downloadVideoInfo.getUrl());
            }
        } catch (Exception e) {
            // A null uri is passed on to the parser as a null url.
            uri = null;
        }

        parser.parseVideoSourceAsync(
				(uri == null ? null : uri.toString()),
                null,
				new SourceParseCallback(this), true);
	}

	// A helper to build a ContentValues for saving into the media store
	private ContentValues buildContentValues(File file, long now) {
		ContentValues v = new ContentValues();
		v.put(MediaColumns.TITLE, file.getName());
		v.put(MediaColumns.DISPLAY_NAME, file.getName());
		v.put(MediaColumns.MIME_TYPE, "video/mp4");
		v.put(Video.Media.DATE_TAKEN, now);
		v.put(MediaColumns.DATE_MODIFIED, now);
		v.put(MediaColumns.DATE_ADDED, now);
		v.put(MediaColumns.DATA, file.getAbsolutePath());
		// The size is read at insert time, so this must run after the file is fully written.
		v.put(Video.Media.SIZE, file.length());
		Log.d("getVideoContentValues", file.getName());
		return v;
	}

	public boolean isProgressShowing() {
		if (progressDialog != null) {
			return progressDialog.isShowing();
		}

		return false;
	}

}
