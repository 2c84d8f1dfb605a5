package com.cm.gags.plugin.pluginitems;

import com.cm.gags.common.utils.KFile;

/**
 * The emoji file, unpacked into the emoji folder.
 */
public class Plugin_emoji extends PluginItem {
    public static final String NAME = "emoji";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getInstallPath() {
        return KFile.getEmojiPath();
    }
}
