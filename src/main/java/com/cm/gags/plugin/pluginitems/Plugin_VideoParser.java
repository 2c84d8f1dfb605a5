package com.cm.gags.plugin.pluginitems;

import com.cm.gags.common.PluginConstants;
import com.cm.gags.common.utils.KFile;

/**
 * The video source parser, unpacked into the videoparser folder; its version is the jsver of the
 * player reports, and the player follows its download as the patch download.
 */
public class Plugin_VideoParser extends PluginItem {
    @Override
    public String getName() {
        return PluginConstants.VIDEO_PARSER_PLUGIN;
    }

    @Override
    protected String getInstallPath() {
        return KFile.getVideoParserPath();
    }
}
