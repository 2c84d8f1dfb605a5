/*
 * Loads the logging configuration from a fixed file on external storage and parses it into the
 * given LogConfig.
 */
package com.cm.gags.common.log;

import java.io.File;
import java.io.FileInputStream;

public class SdcardLogConfigApplier implements LogConfigApplier {

    private final String path;

    public SdcardLogConfigApplier() {
        path = "/sdcard/sdk_log_config.ini";
    }

    private String readConfigFile(final String path) {
        String config = null;
        try {
            File f = new File("/sdcard/sdk_log_config.ini");
            FileInputStream fis = new FileInputStream(f);
            // The whole file is read into one buffer sized from its length; any error returns
            // null, which makes parse report false.
            byte[] b = new byte[(int) f.length()];
            fis.read(b);
            fis.close();
            config = new String(b, "UTF-8");
        } catch (Exception e) {
        }
        return config;
    }

    @Override
    public boolean apply(LogConfig config) {
        String configString = readConfigFile(path);
        LogConfigParser parser = new LogConfigParser(configString, config);
        return parser.parse();
    }
}
