package com.cm.gags.publish;

import com.cm.gags.Await;
import com.cm.gags.GGSettings;
import com.cm.gags.common.PluginConstants;
import com.cm.gags.common.utils.KFile;
import com.cm.gags.plugin.base.PluginManager;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The recording and clipping screens run on the player plugin's libraries, which the app
 * downloads from the server's plugin list.
 */
final class PluginInstall {
    private PluginInstall() {
    }

    /**
     * Binds FileDownloader's service for this application, as Android would, and unless the device
     * has them already (the plugin folders outlive a test), downloads and unpacks the plugins that
     * the server lists, as the app does at its start.
     */
    static void install() {
        // Bound either way: the screens' own update checks download through it too.
        FileDownloader.getImpl().unBindService();
        Await.bindDownloadService();
        if (KFile.checkLastIJKLibExist() && KFile.checkVideoParserLibExist()) {
            return;
        }
        PluginManager.shareInstance().detactPluginLost(PluginConstants.IJK_PLUGIN);
        PluginManager.shareInstance().detactPluginLost(PluginConstants.VIDEO_PARSER_PLUGIN);
        PluginManager.shareInstance().checkUpdateForce();
        Await.until(10, () -> "1".equals(GGSettings.getStringValue(PluginConstants.IJK_PLUGIN))
                && "1".equals(GGSettings.getStringValue(PluginConstants.VIDEO_PARSER_PLUGIN)));
    }
}
