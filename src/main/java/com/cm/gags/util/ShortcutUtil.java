package com.cm.gags.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ShortcutUtil {
    /**
     * Launcher databases that hold home screen shortcuts, tried in order.
     */
    private static final String[] AUTHORITIES = {
            "com.android.launcher3.settings", "com.android.launcher2.settings", "com.android.launcher.settings"};

    /**
     * True when a launcher lists a shortcut with this title. A launcher that cannot be asked
     * counts as having none.
     */
    public static boolean hasShortcut(Context context, String title) {
        for (String authority : AUTHORITIES) {
            Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[] {"title"}, "title=?",
                        new String[] {title}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                // this launcher is absent or refuses access; try the next one
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }
}
