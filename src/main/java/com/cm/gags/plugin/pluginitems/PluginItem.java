package com.cm.gags.plugin.pluginitems;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cm.gags.GGSettings;
import com.cm.gags.common.AppContext;
import com.cm.gags.common.PluginConstants;
import com.cm.gags.common.utils.KFile;
import com.cm.gags.plugin.base.BuildDownloadTask;
import com.cm.gags.plugin.base.DownloadInfoCallback;
import com.cm.gags.plugin.base.FileDownloadListener;
import com.cm.gags.plugin.base.PluginItemData;
import com.cm.gags.plugin.base.ZipPackageInfo;

import java.io.File;

/**
 * A plugin that the server lists: a zip that is downloaded and unpacked into the plugin's folder.
 * The installed version is kept in GGSettings under the plugin's name; "-1" means none is
 * installed, or PluginManager found it missing.
 */
public abstract class PluginItem implements DownloadInfoCallback {

    public String strVersion;

    /**
     * True from the start of a download until it is unpacked or has failed.
     */
    public boolean isDownLoading = false;

    private String mPendingVersion = null;
    private String mZipPath = null;

    protected PluginItem() {
        strVersion = GGSettings.getStringValue(getName());
    }

    /**
     * The section that names the plugin in the server's list, and its settings key.
     */
    public abstract String getName();

    /**
     * The folder the zip is unpacked into, ending in "/".
     */
    protected abstract String getInstallPath();

    public String getVersion() {
        return strVersion;
    }

    /**
     * Downloads the zip when the server's version differs from the installed one. An entry whose
     * key_value names no version or download url is ignored.
     */
    public void doUpdate(PluginItemData data) {
        ZipPackageInfo info = ZipPackageInfo.create(data.key_value);
        if (info == null || TextUtils.isEmpty(info.mDownloadUrl) || TextUtils.isEmpty(info.mPageckageVer)
                || info.mPageckageVer.equals(strVersion)) {
            return;
        }
        isDownLoading = true;
        mPendingVersion = info.mPageckageVer;
        mZipPath = KFile.getCachePath() + getName() + ".zip";
        BuildDownloadTask.shareInstance().Build(info.mDownloadUrl, mZipPath, new FileDownloadListener(this)).start();
    }

    @Override
    public void Progress(int id, int soFar, int total) {
        sendStatus(PluginConstants.STATUS_PROGRESS, soFar, total);
    }

    /**
     * Unpacks the zip and, when every entry is written, stores the new version. The zip is
     * deleted either way.
     */
    @Override
    public void DownloadSucess(int id) {
        boolean unpacked = KFile.unZipFile(mZipPath, getInstallPath());
        new File(mZipPath).delete();
        if (unpacked) {
            strVersion = mPendingVersion;
            GGSettings.setString(getName(), strVersion);
        }
        isDownLoading = false;
        sendStatus(unpacked ? PluginConstants.STATUS_COMPLETED : PluginConstants.STATUS_FAILED, 0, 0);
    }

    @Override
    public void error(int id, Throwable throwable) {
        isDownLoading = false;
        sendStatus(PluginConstants.STATUS_FAILED, 0, 0);
    }

    /**
     * One broadcast for the player's ProgressReceiver and PluginUpdateReceiver alike:
     * ACTION_PLUGIN_PROGRESS is also ACTION_UPDATE, and STATUS_COMPLETED is also STATUS_SUCCESS.
     */
    private void sendStatus(String status, int soFar, int total) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(PluginConstants.ACTION_PLUGIN_PROGRESS);
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("name", getName());
        intent.putExtra("soFarBytes", soFar);
        intent.putExtra("totalBytes", total);
        context.sendBroadcast(intent);
    }
}
