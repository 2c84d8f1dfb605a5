/*
 * Handles the file downloader's events for the task that VideoDownloader currently holds. Each
 * method matches taskId against downloader.downloadTask, so events from any other task are
 * ignored. On success, the file is added to the media store, status "0" is reported and the share
 * dialog replaces the progress dialog. On error, a failure dialog is built and status "2", "3" or
 * "4" is reported by cause. Both success and error clear downloadTask, which makes
 * hasDownloadTask() false. Progress only updates the dialog.
 */
package com.cm.gags.download;

import com.cm.gags.R;
import android.util.Log;
import android.widget.Toast;

import com.cm.gags.GGApplication;
import com.cm.gags.GGSettings;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.clips.VideoInfo;
import com.cm.gags.dialog.DownloadProgressDialog;
import com.cm.gags.dialog.DownloadShareDialog;
import com.cm.gags.plugin.base.DownloadInfoCallback;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoDownloadStatusReport;
import com.cm.gags.common.ThreadHelper;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.net.SocketException;

class VideoDownloadCallback implements DownloadInfoCallback {
	final VideoDownloader downloader;

	VideoDownloadCallback(VideoDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void DownloadSucess(int taskId) {

		// Captured before the body so that the finally block knows whether this event owns the
		// task it clears.
		final boolean isCurrent = downloader.downloadTask != null && taskId == downloader.downloadTask.getDownloadId();
		try {
			if (isCurrent) {
				downloader.saveToMediaStore(downloader.localFile);
			}
			
			if (downloader.downloadTask != null && taskId == downloader.downloadTask.getDownloadId()) {
				ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(
						downloader.videoInfo.getVideoID(), "0", downloader.videoInfo.getCPack(), 
						downloader.reportFrom, downloader.reportTo, downloader.videoInfo.getUpack()), true);
				downloader.progressDialog.hide();
				DownloadShareDialog sd = new DownloadShareDialog(GGApplication.getInstance().activityTracker.getCurrentActivity(),
						downloader.videoInfo, downloader.notifyUser);
				
				((BaseActivity)GGApplication.getInstance().activityTracker.getCurrentActivity()).setBackKeyHandler(sd);  
				sd.bindVideo(DownloadConstants.STATE_IDLE);
				sd.setFromPage(downloader.reportTo);
				sd.setFromChannel(downloader.reportFrom);
				GGSettings.setUserHasDownloadVideo(true);
				VideoInfo.scanFile(downloader.context, downloader.localFile.getPath());
			}

		} catch (Exception e) {
			
			Log.d("download", String.valueOf(e.getMessage()));
		} finally {
			// Clearing the task lets the next requestDownload start a new download, even if
			// anything above throws.
			if (isCurrent) {
				downloader.downloadTask = null;
			}
		}
	}

	@Override
	public void Progress(int taskId, int current, int total) {
		if (downloader.downloadTask != null && taskId == downloader.downloadTask.getDownloadId()) {
			long speedl;
			// The added 1 keeps the divisor positive in the first second. Example: start at 100 s
			// and now 104 s gives timediff 5; with current 10485760 bytes, speedl = 10 / 5 = 2, so
			// the label is "2M/s".
			long timediff = System.currentTimeMillis() / 1000 + 1 - downloader.startTime;
			if (timediff > 0) {
				//to get M unit
				speedl = current / (1024*1024) / timediff;
			} else {
				speedl = 0;
			}
			Log.d("timeDiff", "timeDiff:" + current + "speedl:" + speedl);
			
			final String speed;
			if (speedl < 1) {
				// Integer division, so under 1 MB/s the label is whole KB per second. Example:
				// current 512000 bytes after timediff 2 gives 500 / 2 = "250KB/s".
				speed = (current / 1024) / timediff + "KB/s";
			} else if (speedl >= 1) {
				speed = speedl + "M/s";
			} else {
				speed = "0KB/s";
			}
			
			downloader.progressDialog.setMaxProgress(total);
			downloader.progressDialog.setProgress(current);
			
			// The speed label is applied 1.5 s later through ThreadHelper.
			ThreadHelper.postToUiThreadDelayed(new Runnable() {				
				@Override
				public void run() {
					downloader.progressDialog.setSpeedText(speed);
				}
			}, 1500);
		}
	}

	@Override
	public void error(int taskId, Throwable e) {
		if (downloader.downloadTask != null && taskId == downloader.downloadTask.getDownloadId()) {
			downloader.progressDialog.hide();
			DownloadProgressDialog ep = new DownloadProgressDialog(GGApplication.getInstance().activityTracker.getCurrentActivity(),
					downloader.videoInfo, downloader.notifyUser);
			ep.setMode(0);
			// Network failure: error state and failed icon, reported as "2" through the report
			// overload without the extra true flag.
			if (e instanceof SocketException) {
				ep.updateState(DownloadConstants.STATE_ERROR, downloader.notifyUser);
				ep.setIconResource(R.mipmap.ic_download_failed);
				ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(
						downloader.videoInfo.getVideoID(), "2", downloader.videoInfo.getCPack(), 
						downloader.reportFrom, downloader.reportTo, downloader.videoInfo.getUpack())); 
			} else if (e instanceof FileDownloadOutOfSpaceException) {
				// Only when the required bytes exceed the free bytes: a toast, report "3" and a
				// log entry; ep gets no state or icon in this branch.
				if (((FileDownloadOutOfSpaceException) e).getRequiredSpaceBytes() > ((FileDownloadOutOfSpaceException) e)
						.getFreeSpaceBytes()) {
					Toast.makeText(downloader.context,
							downloader.context.getResources().getString(R.string.toast_download_lowlevel_cn),
							Toast.LENGTH_SHORT).show();
					ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(
							downloader.videoInfo.getVideoID(), "3", downloader.videoInfo.getCPack(), 
							downloader.reportFrom, downloader.reportTo, downloader.videoInfo.getUpack()), true); 
					
                    Log.e("videoDownlaodError", "NO_STORAGE:\n" + e);
				}
			} else {
				ep.updateState(DownloadConstants.STATE_ERROR, downloader.notifyUser);
				ep.setIconResource(R.mipmap.ic_download_failed);
				// Any other failure is reported as "4".
				ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(
						downloader.videoInfo.getVideoID(), "4", downloader.videoInfo.getCPack(), 
						downloader.reportFrom, downloader.reportTo, downloader.videoInfo.getUpack()), true); 
                Log.e("videoDownlaodError", "OTHER_UNKNOW:\n" + e);
            }

            Log.e("videoDownlaodError", taskId + "\n" + e);
            // Frees the downloader for the next request.
            downloader.downloadTask = null;
        }
	}
}
