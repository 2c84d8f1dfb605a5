/*
 * Decides when to ask the server for a newer APK, turns the server's reply into a result code and
 * update info, and reports them to a listener on the UI thread. The check interval and any pending
 * forced version are kept in GGSettings between runs. Installing downloads the APK through the
 * system DownloadManager to external storage, or through BuildDownloadTask into the app's files
 * directory. Completion is caught by a broadcast receiver or a callback, and either one launches
 * the package installer and ends the process.
 */
package com.cm.gags.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.cm.gags.GGSettings;
import com.cm.gags.common.DeviceInfo;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.plugin.base.BuildDownloadTask;
import com.cm.gags.plugin.base.DownloadInfoCallback;
import com.cm.gags.plugin.base.FileDownloadListener;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.update.request.UpdateDetailRequest;
import com.cm.gags.update.request.UpdateDetailResponse;
import com.cm.gags.update.request.UpdateItem;

import java.io.File;

public class ApkUpdateMan {
	public interface UpdateListener {
		void onUpdateInfo(int errorCode, ApkUpdateInfo updateInfo, ApkUpdateMan updateMan);
	}

	/**
	 * In seconds, so 600 s is ten minutes; 86400 s is one day. Both are compared against second
	 * timestamps in isNeedCheck.
	 */
	private static final int CHECK_DURATION = 60 * 10;
	private static final int CHECK_FORCE_DURATION = 86400;

	enum updateType {
		auto,
		Manually
	}

	private Context mContext = null;
	private static final String FILENAME = "toupai.apk";
	/**
	 * Set by downloadApk before the download starts and read again by the completion handlers, so
	 * it must stay unchanged while a download is running.
	 */
	File mDestFile;
	/**
	 * Id returned by DownloadManager.enqueue; the receiver uses it to ignore completions of other
	 * downloads.
	 */
	long mDownloadId;
	/**
	 * Written by UpdateReponse when a newer version is reported.
	 */
	int mLastVerOnServer = 0;

	/**
	 * Used only by the BuildDownloadTask path, whose file lives in the private files directory;
	 * the file is made readable by everyone so the installer, which runs as another app, can open
	 * it.
	 */
	DownloadInfoCallback mDownloadListener = new DownloadInfoCallback() {
		public void DownloadSucess(int downloadId) {
			try {
				mDestFile.setReadable(true, false);
				openApk(Uri.fromFile(mDestFile));
			} catch (Exception e) {
				Log.e("ApkUpdateMan", "open apk failed", e);
			}
		}

		public void Progress(int nTotal, int nDownload, int iErrNo) {

		}

		public void error(int nTotal, Throwable throwable) {

		}
	};
	BroadcastReceiver mRegisterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (id == mDownloadId) {
				// Unregisters itself once its own download finishes, so the registration in
				// downloadWithSystem is undone at most once per download.
				context.unregisterReceiver(this);
				DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				final Uri uri = manager.getUriForDownloadedFile(id);
				// a content URI is replaced by the destination file's URI
				if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
					final Uri uriFinal = Uri.fromFile(mDestFile);
					// Both paths post the installer launch to the UI thread instead of starting it
					// from the receiver callback.
					ThreadHelper.postToUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								openApk(uriFinal);
							} catch (Exception e) {
							}
						}
					});
				} else {
					if (uri != null) {
						ThreadHelper.postToUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									openApk(uri);
								} catch (Exception e) {
								}
							}
						});
					}
				}
			}
		}
	};

	public ApkUpdateMan(Context context) {
		mContext = context;
	}

	/**
	 * Returns the isNeedCheck code. The request is sent only when that code is non-zero, so with 0
	 * the listener is never called.
	 */
	public int checkUpdate(UpdateListener listener) {
		int code = 0;
		code = isNeedCheck();
		if (code != 0) {
			UpdateDetailRequest updateDetailRequest = new UpdateDetailRequest("2");
			updateDetailRequest.request(new UpdateReponse(this, listener, updateType.auto));
		}
		return code;
	}

	public int getLastVerOnServer() {
		return mLastVerOnServer;
	}

	/**
	 * A manual check skips both isNeedCheck and the ignored-version setting.
	 */
	public void Update(UpdateListener listener) {
		UpdateDetailRequest updateDetailRequest = new UpdateDetailRequest("2");
		updateDetailRequest.request(new UpdateReponse(this, listener, updateType.Manually));
	}

	/**
	 * Codes: 3 means a stored forced version is newer than the installed one, on any connected
	 * network; on Wi-Fi, 2 means more than a day since the last check and 1 more than ten minutes.
	 * Everything else gives 0. Example: on Wi-Fi with the last check 1000 s ago, 1000 > 600 but
	 * not > 86400, so the result is 1.
	 */
	public int isNeedCheck() {
		int code = 0;
		if (NetType.NET_TYPE_UNAVAILABLE != NetWorkReceiver.getNetType()) {
			if (GGSettings.getForceApkVersionCode() != -1) {
				if (GGSettings.getForceApkVersionCode() > DeviceInfo.getVersionCode()) {
					return 3;
				} else {
					// The forced version is already installed or older, so it is cleared and later
					// calls fall through to the timing checks.
					GGSettings.setForceApkVersionCode(-1);
				}
			}
			if (NetType.NET_TYPE_WIFI == NetWorkReceiver.getNetType()) {
				int lastCheckTime = GGSettings.getLastApkUpdateCheckTime();
				int now = (int) (System.currentTimeMillis() / 1000);
				int duration = now - lastCheckTime;
				code = duration > CHECK_FORCE_DURATION ? 2 : (duration > CHECK_DURATION ? 1 : 0);
				return code;
			}
		}
		return code;
	}

	/**
	 * Returns null when external storage is not mounted or any step throws; mkdir creates only the
	 * last directory level.
	 */
	private File getSDDownloadPath() {
		File filePath = null;
		boolean sdCardExit = false;
		try {
			sdCardExit = Environment.getExternalStorageState().equals(
			        Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExit) {
				File file = Environment.getExternalStorageDirectory(); // 获取跟目录
				File download = new File(file.getAbsolutePath() + "/download/");
				if (!download.exists()) {
					download.mkdir();
				}
				filePath = new File(download.getAbsolutePath() + "/"
				        + FILENAME);
			}
		} catch (Exception e) {
		}
		return filePath;

	}

	private File getFilesDownloadPath() {
		File filePath = null;
		File file = mContext.getFilesDir();
		filePath = new File(file.getAbsolutePath() + "/" + FILENAME);
		return filePath;

	}

	private boolean downloadWithSystem(String url) {
		// Constructs a new download request.
		DownloadManager.Request request;
		// 获取系统下载服务
		DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// 定义请求下载的网络链接
		request = new DownloadManager.Request(Uri.parse(url));
		// Writes to the same path that mDestFile names, so the receiver can build a file URI for
		// it later.
		request.setDestinationUri(Uri.fromFile(mDestFile));
		request.setTitle("头牌下载");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Downloads run only over Wi-Fi, so on mobile data this download waits.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		request.setMimeType("application/vnd.android.package-archive");
		mDownloadId = manager.enqueue(request);
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		mContext.registerReceiver(mRegisterReceiver, intentFilter);
		return true;
	}

	/**
	 * Falls back to the files directory when external storage is unavailable or the system
	 * download throws.
	 */
	private void downloadApk(String url) {
		try {
			mDestFile = getSDDownloadPath();
			if (mDestFile != null) {
				downloadWithSystem(url);
			} else {
				mDestFile = getFilesDownloadPath();
				BuildDownloadTask.shareInstance().Build(url, mDestFile.getAbsolutePath(), new FileDownloadListener(mDownloadListener)).start();
			}
		} catch (Exception e) {
			mDestFile = getFilesDownloadPath();
			BuildDownloadTask.shareInstance().Build(url, mDestFile.getAbsolutePath(), new FileDownloadListener(mDownloadListener)).start();
		}

	}

	/**
	 * System.exit(0) ends the whole process as soon as the installer activity has been requested,
	 * so callers never get control back.
	 */
	final boolean openApk(final Uri uri) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
		System.exit(0);
		return true;
	}

	/**
	 * Returns true once the download has been started; download errors are not reported through
	 * this value.
	 */
	public boolean installUpdateVer(ApkUpdateInfo updateInfo) {
		boolean ret = false;
		downloadApk(updateInfo.mUrl);
		ret = true;
		return ret;
	}

	/**
	 * Remembers the version so later automatic checks skip it, unless the update is forced;
	 * returns false in every case.
	 */
	public boolean cancelUpdateVer(ApkUpdateInfo updateInfo) {
		boolean ret = false;
		if (!updateInfo.isForce()) {
			GGSettings.setIgnoreApkVersionCode(updateInfo.mApkVersionCode);
		}
		return ret;
	}

	class UpdateReponse implements BaseRequest.Listener<UpdateDetailResponse> {

		final ApkUpdateMan man;


		UpdateListener mListener = null;
		private updateType mUpdateType;

		public UpdateReponse(ApkUpdateMan apkUpdateMan, UpdateListener listener, updateType type) {
			man = apkUpdateMan;
			mListener = listener;
			mUpdateType = type;
		}

		@Override
		public void onSuccess(UpdateDetailResponse result) {
			// The check time is saved before the result is validated, so even an empty or
			// unsuccessful answer restarts the interval; onFailure does not save it.
			GGSettings.setLastApkUpdateCheckTime((int) (System.currentTimeMillis() / 1000));
			if (!result.isSucc() || result.data == null || result.data.size() <= 0) {
				callback(-2, null);
				return;
			}

			// Each branch returns on the first item, so only the first entry of data decides the
			// outcome: 0 means an update was found, -4 means it was invalid, not newer or ignored,
			// -2 means no usable data and -1 means the request failed.
			for (UpdateItem item : result.data) {
				ApkUpdateInfo updateInfo = ApkUpdateInfo.create(item.key_value);
				if (updateType.auto == mUpdateType) {
					// A forced update ignores the skipped version. Example: with 120 ignored and
					// 110 installed, a normal item with vercode 120 gives -4, while a forced one
					// gives 0.
					if (updateInfo != null && (updateInfo.isForce() || updateInfo.mApkVersionCode > GGSettings.getIgnoreApkVersionCode())) {
						if (updateInfo.mApkVersionCode > DeviceInfo.getVersionCode()) {
							if (updateInfo.isForce()) {
								// Storing the forced version makes isNeedCheck return 3 on later
								// calls until that version is installed.
								GGSettings.setForceApkVersionCode(updateInfo.mApkVersionCode);
							} else {
								GGSettings.setForceApkVersionCode(-1);
							}
							man.mLastVerOnServer = updateInfo.mApkVersionCode;
							callback(0, updateInfo);
							return;
						}
					}
					callback(-4, updateInfo);
					return;
				} else {
					if (updateType.Manually == mUpdateType) {
						if (updateInfo != null) {
							if (updateInfo.mApkVersionCode > DeviceInfo.getVersionCode()) {
								man.mLastVerOnServer = updateInfo.mApkVersionCode;
								callback(0, updateInfo);
								return;
							}
						}
						callback(-4, updateInfo);
						return;
					}
				}
			}
			callback(-3, null);
		}

		@Override
		public void onFailure(Throwable error) {
			callback(-1, null);

		}

		private void callback(final int result, final ApkUpdateInfo info) {
			if (mListener != null) {
				ThreadHelper.runOnUiThread(new Runnable() {
					public void run() {
						// mListener is read again on the UI thread and checked for null before the
						// call.
						UpdateListener listener = mListener;
						if (listener != null) {
							listener.onUpdateInfo(result, info, man);
						}
					}
				});
			}
		}
	}
}
