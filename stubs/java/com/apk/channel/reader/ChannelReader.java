/*
 * Stand-in for the channel reader library's com.apk.channel.reader.ChannelReader, which no package
 * registry serves. It reads the install channel that packaging writes into the app's own APK, as
 * an empty entry named META-INF/channel_NAME.
 */
package com.apk.channel.reader;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    private static final String PREFIX = "META-INF/channel_";

    /**
     * The channel NAME of this app's APK, or null when the APK has none or can't be read.
     */
    public static String readChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith(PREFIX) && name.length() > PREFIX.length()) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception e) {
            // No readable APK: no channel.
        }
        return null;
    }
}
