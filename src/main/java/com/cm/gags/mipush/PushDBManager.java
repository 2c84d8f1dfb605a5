package com.cm.gags.mipush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.mipush.model.PushModel;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the pushes whose display was reported, one row per push id, so that a push
 * delivered again after the process restarts is still known as shown (MiPushServer reads the rows
 * back into hasShowPushIds).
 */
public class PushDBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "push.db";
    private static final String TABLE_PUSH = "push";

    public PushDBManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE \"push\" (PushID TEXT PRIMARY KEY, HasShow INTEGER, ShowTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saves the record, replacing an earlier one of the same push id. Returns false on failure,
     * which is only logged.
     */
    public synchronized boolean addPushData(PushModel pushModel) {
        ContentValues cv = new ContentValues();
        cv.put("PushID", pushModel.getPushId());
        cv.put("HasShow", pushModel.getHasShow());
        cv.put("ShowTime", pushModel.getShowTime());
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.insertWithOnConflict(TABLE_PUSH, null, cv, SQLiteDatabase.CONFLICT_REPLACE) >= 0;
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "PushDBManager addPushData failed! msg:%s", e.getMessage());
            return false;
        }
    }

    /**
     * Every stored record, oldest display first; an empty list on failure.
     */
    public synchronized List<PushModel> getAllPushData() {
        List<PushModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(TABLE_PUSH, new String[]{"PushID", "HasShow", "ShowTime"}, null, null, null, null, "ShowTime");
            while (cursor.moveToNext()) {
                list.add(new PushModel(cursor.getString(0), cursor.getInt(1), cursor.getLong(2)));
            }
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "PushDBManager getAllPushData failed! msg:%s", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
