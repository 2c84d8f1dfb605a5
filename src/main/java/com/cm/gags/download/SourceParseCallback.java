/*
 * Receives the result of the asynchronous source parse that VideoDownloader starts, and turns it
 * into a running download. It reads and writes the owner's package-private fields directly. It
 * stores the parsed URL, builds a task whose FileDownloadListener wraps the owner's
 * downloadCallback, records the start time and opens the progress dialog. From then on,
 * VideoDownloadCallback reacts to the task's events.
 */
package com.cm.gags.download;

import com.cm.gags.R;
import android.widget.Toast;

import com.cm.gags.GGApplication;
import com.cm.gags.common.VideoParseResult;
import com.cm.gags.dialog.DownloadProgressDialog;
import com.cm.gags.plugin.base.BuildDownloadTask;
import com.cm.gags.plugin.base.FileDownloadListener;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoDownloadStatusReport;
import com.cm.gags.video.videoparser.KVideoSourceParser;

import java.util.HashMap;

class SourceParseCallback implements KVideoSourceParser.IVideoSourceInfoParseDone {
	final VideoDownloader owner;

	SourceParseCallback(VideoDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void OnVideoSourceInfoParseDone(VideoParseResult parseResult) {
		// Cleared first, so that on the early return below hasDownloadTask() is false again and a
		// new request can start.
		owner.parsing = false;
		// use the parsed video uri when there is one
        if (null != parseResult && (parseResult.videoUri != null)) {
            owner.downloadUrl = parseResult.videoUri.toString();
		} else {
			// no uri: this video can't be downloaded (no earlier video's url is fetched under its name)
			Toast.makeText(owner.context, owner.context.getResources().getString(
					R.string.dialog_download_not_support), Toast.LENGTH_SHORT).show();
			return;
		}

		// start downloading only if we are able to save the video
		if (owner.localFile != null) {
			// start the downloader
			owner.downloadTask = BuildDownloadTask.shareInstance().Build(
					owner.downloadUrl, owner.localFile.getAbsolutePath(),
					new FileDownloadListener(owner.downloadCallback));
			owner.downloadTask.start();
			// Whole seconds; VideoDownloadCallback.Progress subtracts this to get the elapsed time
			// for the speed label.
			owner.startTime = System.currentTimeMillis() / 1000;
			owner.progressDialog = new DownloadProgressDialog(
					GGApplication.getInstance().activityTracker.getCurrentActivity(), owner.videoInfo,
					owner.notifyUser);
			owner.progressDialog.updateState(
					DownloadConstants.STATE_START, owner.notifyUser);
		} else {
			// localFile is null when external storage was not mounted or creating the path threw;
			// reported as status "3", the same code used for lack of space.
			ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(
					owner.videoInfo.getVideoID(), "3", owner.videoInfo.getCPack(), 
					owner.reportFrom, owner.reportTo, owner.videoInfo.getUpack()), true); 
			Toast.makeText(
					owner.context,
					owner.context.getResources().getString(
							R.string.toast_download_lowlevel_cn),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnDecryptFailedInfo(java.util.Map<String, String> failedInfo) {

	}
}
