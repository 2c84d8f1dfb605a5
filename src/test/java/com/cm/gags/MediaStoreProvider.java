/*
 * Keeps an in-memory table of video rows that every query returns in full and every insert appends
 * to; rows is static, so it is shared by all provider instances and survives between tests unless
 * cleared.
 */
package com.cm.gags;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store (authority "media"): the videos the test has put on storage or the app
 * has added. Register with {@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")}.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size",
            "mime_type", "date_added", "date_modified", "title", "duration"};
    /**
     * Each row follows COLUMNS order; tests may add rows directly.
     */
    public static final List<Object[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Projection, selection and sort are ignored: every row comes back with all columns.
        rows.forEach(cursor::addRow);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Object[] row = new Object[COLUMNS.length];
        // The id is the new row count, so the first insert gets 1 and the returned URI ends in /1;
        // other columns are read by name, null when absent.
        row[0] = rows.size() + 1;
        for (int i = 1; i < COLUMNS.length; i++) {
            row[i] = values.get(COLUMNS[i]);
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is removed or changed here or in update; both report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
