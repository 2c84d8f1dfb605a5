/*
 * Stand-in for the Emojicon library's emoji manager (com.rockerhieu.emojicon, here under the name
 * a_2 that the app calls), which no package registry serves. It reads the emoji plugin file that
 * the app downloads: a zip of images named by their code points in hex ("1f600.png", or
 * "1f1e8-1f1f3.png" for a sequence), and puts them in place of those characters in text.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class a_2 {

    private static final String TAG = "Emojicon";
    private static a_2 instance;

    private ZipFile zipFile;
    /** Entry of each emoji, by its code points in hex joined with '-'. */
    private final Map<String, ZipEntry> entries = new HashMap<>();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private int longestSequence = 1;
    private Resources resources;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * Loads the emoji file at path; a null or unreadable path leaves text as it is. onLoaded, if
     * not null, runs once the file is read.
     */
    public synchronized void a(Context context, String path, Runnable onLoaded) {
        resources = context.getResources();
        if (path == null) {
            return;
        }
        try {
            ZipFile zip = new ZipFile(path);
            entries.clear();
            bitmaps.clear();
            longestSequence = 1;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1)
                        .toLowerCase(Locale.US);
                int dot = name.lastIndexOf('.');
                if (entry.isDirectory() || dot <= 0) {
                    continue;
                }
                String key = name.substring(0, dot);
                entries.put(key, entry);
                longestSequence = Math.max(longestSequence, key.split("-").length);
            }
            zipFile = zip;
        } catch (Exception e) {
            Log.w(TAG, "emoji file not read: " + path, e);
            return;
        }
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    /**
     * Puts an image span of the given size over each emoji in text, the longest known sequence
     * first.
     */
    synchronized void addEmojis(Spannable text, int size) {
        if (entries.isEmpty()) {
            return;
        }
        for (ImageSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(old);
        }
        int i = 0;
        while (i < text.length()) {
            String longest = null;
            int longestEnd = i;
            StringBuilder key = new StringBuilder();
            int end = i;
            for (int n = 0; n < longestSequence && end < text.length(); n++) {
                int cp = Character.codePointAt(text, end);
                if (n > 0) {
                    key.append('-');
                }
                key.append(Integer.toHexString(cp));
                end += Character.charCount(cp);
                if (entries.containsKey(key.toString())) {
                    longest = key.toString();
                    longestEnd = end;
                }
            }
            Drawable drawable = longest != null ? drawable(longest, size) : null;
            if (drawable != null) {
                text.setSpan(new EmojiSpan(drawable), i, longestEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = longestEnd;
            } else {
                i += Character.charCount(Character.codePointAt(text, i));
            }
        }
    }

    private Drawable drawable(String key, int size) {
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            try (InputStream in = zipFile.getInputStream(entries.get(key))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.w(TAG, "emoji image not read: " + key, e);
            }
            if (bitmap == null) {
                return null;
            }
            bitmaps.put(key, bitmap);
        }
        Drawable drawable = new BitmapDrawable(resources, bitmap);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** The spans this manager sets, so that a new pass can take the old ones away. */
    static class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable drawable) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
        }
    }
}
