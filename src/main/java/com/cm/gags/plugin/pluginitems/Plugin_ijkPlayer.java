package com.cm.gags.plugin.pluginitems;

import com.cm.gags.common.PluginConstants;
import com.cm.gags.common.utils.KFile;

/**
 * The player's libraries, unpacked into the ijkplayer folder; the player follows its download as
 * the plugin download.
 */
public class Plugin_ijkPlayer extends PluginItem {
    @Override
    public String getName() {
        return PluginConstants.PLUGIN_IJK_PLAYER;
    }

    @Override
    protected String getInstallPath() {
        return KFile.getIJKLibPath();
    }
}
