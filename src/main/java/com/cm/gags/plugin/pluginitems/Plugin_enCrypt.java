package com.cm.gags.plugin.pluginitems;

import com.cm.gags.common.utils.KFile;

/**
 * The encryption library, unpacked into the encrypt folder.
 */
public class Plugin_enCrypt extends PluginItem {
    public static final String NAME = "encrypt";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getInstallPath() {
        return KFile.getEnCryptLibPath();
    }
}
