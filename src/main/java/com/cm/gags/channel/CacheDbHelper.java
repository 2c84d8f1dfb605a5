/*
 * Keeps a local SQLite cache of the channel list, per-channel video feeds, subscriptions and watch
 * history, plus a config table of name/value pairs that holds each channel's saved offset and ttl
 * and the channel list's update time. Most public methods open the database themselves, do their
 * work (batch writes inside one transaction) and close it before returning, so callers hold no
 * connection between calls. Most failures are caught and logged, and reach the caller as false or
 * a null result. Cached feed rows are paged by row id using one ranking shared by deleteOldVideos
 * and loadChannelVideoList: refreshed rows come first, newest id first, then appended rows, oldest
 * id first.
 */
package com.cm.gags.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.request.model_cn.ChannelInfo;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.SubscribeInfo;

import java.util.ArrayList;
import java.util.List;

public class CacheDbHelper extends SQLiteOpenHelper {
    /**
     * Version 8 is the schema that onCreate builds; a file with a lower stored version is brought
     * up to date by onUpgrade. The null argument selects the default cursor factory.
     */
    public CacheDbHelper(Context context, String name) {
        super(context, name, null, 8);
    }

    /**
     * Runs only when the database file does not exist yet and builds the whole version 8 schema
     * directly, so a new install never runs any onUpgrade step. The columns here and the ALTER
     * steps in onUpgrade together must describe the same tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //视频列表
        final String CREATE_CHANNEL_VIDEO_LIST_TABLE = "CREATE TABLE \"channel_video_list\" (id INTEGER PRIMARY KEY AUTOINCREMENT, ChannelID TEXT, VideoID TEXT, Vuuid TEXT, AlbumID TEXT, Title TEXT, Image TEXT, URL TEXT, Source TEXT, Author TEXT, AuthorID TEXT, AuthorIcon TEXT, ClickAction TEXT, ClickURL TEXT,  Display TEXT, Likes INTEGER, Views INTEGER, Comments INTEGER, Duration INTEGER, Size INTEGER, Tags TEXT, PubTime INTEGER, Flag TEXT, Liked INTEGER, Author_Followed INTEGER, Followed_By INTEGER, Shared_Url TEXT, CPack TEXT, Watched INTEGER,Is_Verified INTEGER,CardType INTEGER,VData BLOB, isappend INTEGER, Description TEXT,FlagImage TEXT,Topic TEXT,AbType TEXT)";

        //索引
        final String CREATE_CHANNEL_VID_INDEX = "CREATE INDEX \"VideoID\" ON \"channel_video_list\" (VideoID)";
        // ChannelID filters every feed read and delete below; the VideoID index serves
        // updateVideoInfo.
        final String CREATE_CHANNEL_CID_INDEX = "CREATE INDEX \"ChannelID\" ON \"channel_video_list\" (ChannelID)";

        db.execSQL(CREATE_CHANNEL_VIDEO_LIST_TABLE);
        db.execSQL(CREATE_CHANNEL_VID_INDEX);
        db.execSQL(CREATE_CHANNEL_CID_INDEX);

        //频道表
        final String CREATE_CHANNEL_TABLE = "CREATE TABLE \"channel\"(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " ChannelID TEXT," +
                " Title TEXT," +
                " Display TEXT," +
                " Default_show TEXT)";
        db.execSQL(CREATE_CHANNEL_TABLE);

        //配置表
        final String CREATE_CONFIG_TABLE = "CREATE TABLE \"config\"(id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Value TEXT)";
        db.execSQL(CREATE_CONFIG_TABLE);

        // Config rows are looked up by Name in putConfig and getConfig. The index is not unique:
        // only putConfig's update-before-insert keeps one row per Name.
        final String CREATE_CONFIG_NAME_INDEX = "CREATE INDEX \"config_name\" ON \"config\" (Name)";
        db.execSQL(CREATE_CONFIG_NAME_INDEX);

        //订阅表
        final String CREATE_SUBSCRIBE_TABLE = "CREATE TABLE \"subscribe\" (id INTEGER PRIMARY KEY AUTOINCREMENT, UID TEXT, last_watched_time INTEGER)";
        db.execSQL(CREATE_SUBSCRIBE_TABLE);
        final String CREATE_SUB_INDEX = "CREATE INDEX \"subscribe_uid\" ON \"subscribe\" (UID)";
        db.execSQL(CREATE_SUB_INDEX);

        //搞笑历史记录表
        final String CREATE_VIDEO_HISTORY_LIST_TABLE = "CREATE TABLE \"video_history\" (id INTEGER PRIMARY KEY AUTOINCREMENT, ChannelID TEXT, VideoID TEXT, Vuuid TEXT, AlbumID TEXT, Title TEXT, Image TEXT, URL TEXT, Source TEXT, Author TEXT, AuthorID TEXT, AuthorIcon TEXT, ClickAction TEXT, ClickURL TEXT,  Display TEXT, Likes INTEGER, Views INTEGER, Comments INTEGER, Duration INTEGER, Size INTEGER, Tags TEXT, PubTime INTEGER, Flag TEXT, Liked INTEGER, Author_Followed INTEGER, Followed_By INTEGER, Shared_Url TEXT, CPack TEXT, Watched INTEGER,Is_Verified INTEGER,CardType INTEGER,VData BLOB, isappend INTEGER, Description TEXT ,FlagImage TEXT,PlayTime INTEGER)";
        // Has the columns of channel_video_list except Topic and AbType, plus PlayTime in Unix
        // seconds, which orders the history pages.
        final String CREATE_CHANNEL_HISTORY_VID_INDEX = "CREATE INDEX \"HistoryVideoID\" ON \"video_history\" (VideoID)";

        db.execSQL(CREATE_VIDEO_HISTORY_LIST_TABLE);
        db.execSQL(CREATE_CHANNEL_HISTORY_VID_INDEX);

    }

    /**
     * The checks are separate ifs, not else-ifs, so every step from the old version onward runs in
     * order. For example, an upgrade from version 5 adds Description, then FlagImage and the
     * video_history table, then Topic, AbType and Default_show. The version 6 step creates
     * video_history with its present columns, so no later step alters it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 1) {
            db.execSQL("alter table channel_video_list add CPack TEXT");
        }

        if (oldVersion <= 2) {
            db.execSQL("alter table channel_video_list add Is_Verified INTEGER");
        }

        if (oldVersion <= 3) {
            db.execSQL("alter table channel_video_list add CardType INTEGER");
            db.execSQL("alter table channel_video_list add VData BLOB");
        }

        if (oldVersion <= 4) {
            db.execSQL("alter table channel_video_list add Vuuid BLOB");
            db.execSQL("alter table channel_video_list add isappend INTEGER");
        }
        if (oldVersion <= 5) {
            db.execSQL("alter table channel_video_list add Description TEXT");
        }
        if (oldVersion <= 6) {
            db.execSQL("alter table channel_video_list add FlagImage TEXT");
            final String CREATE_VIDEO_HISTORY_LIST_TABLE = "CREATE TABLE \"video_history\" (id INTEGER PRIMARY KEY AUTOINCREMENT, ChannelID TEXT, VideoID TEXT, Vuuid TEXT, AlbumID TEXT, Title TEXT, Image TEXT, URL TEXT, Source TEXT, Author TEXT, AuthorID TEXT, AuthorIcon TEXT, ClickAction TEXT, ClickURL TEXT,  Display TEXT, Likes INTEGER, Views INTEGER, Comments INTEGER, Duration INTEGER, Size INTEGER, Tags TEXT, PubTime INTEGER, Flag TEXT, Liked INTEGER, Author_Followed INTEGER, Followed_By INTEGER, Shared_Url TEXT, CPack TEXT, Watched INTEGER,Is_Verified INTEGER,CardType INTEGER,VData BLOB, isappend INTEGER, Description TEXT ,FlagImage TEXT,PlayTime INTEGER)";
            final String CREATE_CHANNEL_HISTORY_VID_INDEX = "CREATE INDEX \"HistoryVideoID\" ON \"video_history\" (VideoID)";
            db.execSQL(CREATE_VIDEO_HISTORY_LIST_TABLE);
            db.execSQL(CREATE_CHANNEL_HISTORY_VID_INDEX);
        }
        if (oldVersion <= 7) {
            db.execSQL("alter table channel_video_list add Topic TEXT");
            db.execSQL("alter table channel_video_list add AbType TEXT");
            db.execSQL("alter table channel add Default_show TEXT");
        }
    }

    /**
     * 清空老数据
     */
    public void deleteOldVideos(String cid, int count) {
        try {
            SQLiteDatabase db = getWritableDatabase();

            // Keeps the first count rows of the channel in the order loadChannelVideoList returns
            // them and deletes the rest. For example, isappend 0 rows with id 10 and 11 and
            // isappend 1 rows with id 12 and 13 give ext values 11, 10, -12 and -13. That ranks
            // the rows 11, 10, 12, 13, so count 3 deletes only row 13. The channel id is bound
            // twice because it filters both the outer delete and the ranking subquery.
            db.execSQL("delete from channel_video_list where ChannelID=? and id not in (select id  from channel_video_list where ChannelID=? order by (case isappend when 0 then id when 1 then -id end) desc limit ?);", new String[]{cid, cid, String.valueOf(count)});
            db.close();
        } catch (Exception e) {
            // Errors are only logged; the caller has no return value to tell a skipped trim from a
            // completed one.
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager deleteOldVideo failed! msg:%s", e.getMessage());
        }
    }

    /**
     * Has no try block, so a database error here propagates to the caller.
     */
    public void deleteVideosByChannel(String cid) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from channel_video_list where ChannelID=?", new String[]{cid});
        db.close();
    }

    /**
     * Config Name for a channel's saved offset; for example, channel "7" gives "offset_7".
     */
    private String offsetKey(String cid) {
        return "offset_" + cid;
    }

    /**
     * Config Name for a channel's saved ttl, written and read beside offsetKey.
     */
    private String ttlKey(String cid) {
        return "ttl_" + cid;
    }

    /**
     * Upserts one config row using the caller's open database and transaction. It updates every
     * row with this Name and inserts only when none matched, so repeated saves keep a single row
     * per key. It never closes db and always returns true, even when the insert fails.
     */
    private boolean putConfig(SQLiteDatabase db, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("Name", key);
        cv.put("Value", value);
        long row = db.update("config", cv, "Name=?", new String[]{key});
        if (row == 0) {
            db.insert("config", "", cv);
        }
        return true;
    }

    /**
     * Returns the Value of the first row with this Name, or null when the key was never saved; db
     * stays open for the caller.
     */
    private String getConfig(SQLiteDatabase db, String key) {
        Cursor cursor = db.query("config", new String[]{"Value"}, "Name=?", new String[]{key}, null, null, null, null);
        String value = null;
        if (cursor.moveToNext()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    /**
     * Replaces the whole channel table and the channel_last_update and channel_list_ttl entries in
     * one transaction. If anything throws, endTransaction runs without setTransactionSuccessful
     * and rolls back the delete, so the previous list stays and false is returned. A row that
     * insert rejects is only logged and does not stop the save.
     */
    public boolean saveChannelList(List<ContentValues> tables, long lastUpdate, long ttl) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.execSQL("delete from channel");

            for (ContentValues table : tables) {
                long res = db.insert("channel", null, table);
                if (res < 0) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager saveChannelList failed! res:%d title:%s", res, table.get("Title").toString());
                }
            }
            // Stored as decimal strings. loadChannelList reads them back with Integer.parseInt, so
            // a value outside int range makes that load fail and return null.
            putConfig(db, "channel_last_update", String.valueOf(lastUpdate));
            putConfig(db, "channel_list_ttl", String.valueOf(ttl));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager addNewVideoList insert exception!msg:%s", e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * Appends rows to the channel's feed without removing older ones; deleteOldVideos does the
     * trimming. Offset and ttl are stored under the channel's config keys in the same transaction,
     * so the rows and their paging state commit together or not at all.
     */
    public boolean saveVideoList(String cid, List<ContentValues> tables, String offset, String ttl, boolean isappend) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (ContentValues table : tables) {
                // Writes into the caller's own ContentValues, so the passed maps are changed. With
                // isappend 1 the rows rank after every refreshed row. With 0 they rank before
                // older refreshed rows, because their new ids are higher.
                table.put("ChannelID", cid);
                table.put("isappend", isappend ? 1 : 0);
                long res = db.insert("channel_video_list", null, table);
                if (res < 0) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager addNewVideoList insert failed! res:%d title:%s", res, table.get("Title").toString());
                }
            }
            putConfig(db, offsetKey(cid), offset);
            putConfig(db, ttlKey(cid), ttl);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager addNewVideoList insert exception!msg:%s", e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }


    /**
     * 获取“我关注的搞笑”
     */
    public List<SubscribeInfo> loadSubscribeList() {
        // An empty table gives an empty list, while null means the read failed.
        List<SubscribeInfo> subscribeInfoList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("select UID,last_watched_time from subscribe", null);
            while (cursor.moveToNext()) {
                // last_watched_time is read as an int, matching the int that
                // updateSubscribeWatchedTime stores.
                subscribeInfoList.add(new SubscribeInfo(cursor.getString(0), cursor.getInt(1)));
            }
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager loadSubscribeList exception!msg:%s", e.getMessage());
            subscribeInfoList = null;
        } finally {
            if (cursor != null)
                cursor.close();

            if (db != null)
                db.close();
        }
        return subscribeInfoList;
    }

    /**
     * 更新“我关注的搞笑”最后观看时间
     */
    public boolean updateSubscribeWatchedTime(String uid, int lastWatchedTime) {
        // Returns true even when no row has this UID, since execSQL reports no row count.
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.execSQL("update subscribe set  last_watched_time=? where UID=?", new String[]{String.valueOf(lastWatchedTime), uid});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager updateSubscribeWatchedTime exception!msg:%s", e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * 删除“我关注的搞笑”
     */
    public boolean deleteSubscribes(List<String> uids) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (String uid : uids) {
                long res = db.delete("subscribe", "UID=?", new String[]{uid});
                // Each UID should match exactly one row. Zero or several matches are logged, but
                // the loop goes on and all deletes commit together.
                if (res != 1) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager delSubscribe  failed! res:%d", res);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager delSubscribe exception!msg:%s", e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * 添加“我关注的搞笑”
     */
    public boolean addSubscribes(List<ContentValues> tables) {
        // Inserts every row in one transaction. A rejected row is only logged, while an exception
        // rolls back every insert and returns false.
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();

            for (ContentValues table : tables) {
                long res = db.insert("subscribe", null, table);
                if (res < 0) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager addSubscribe insert failed! res:%d name:%s", res, table.get("Name").toString());
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager addSubscribe insert exception!msg:%s", e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * 更新视频信息
     */
    public boolean updateVideoInfo(String vid, ContentValues table) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Matches by VideoID in every channel, so a video cached in several channels is
            // updated in each. true means at least one row changed; false covers both no match and
            // a thrown error.
            long row = db.update("channel_video_list", table, "VideoID=?", new String[]{vid});
            if (row > 0) {
                return true;
            } else {
                Logger.getInstance().debug(LogType.LOG_TYPE_DB, "updateVideoInfo failed! title:%s", table.get("Title"));
            }
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "updateVideoInfo failed! msg:%s", e.getMessage());
        } finally {
            db.close();
        }
        return false;
    }

    /**
     * afterId is a value of the id column, not a VideoID; pass the previous result's lastId to get
     * the next page. For example, with rows ranked 11, 10, 12, 13 and count 2, a first call
     * returns rows 11 and 10 with lastId 10. Calling again with afterId 10 returns rows 12 and 13.
     */
    public VideoListCache loadChannelVideoList(String cid, int afterId, int count) {
        VideoListCache result = new VideoListCache();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            //isappend 为 0 的按 id 降序排在前，为 1 的按 id 升序排在后
            // Rows follow the row whose id is afterId; an afterId that no row has, such as
            // Integer.MAX_VALUE on the first read, starts from the first row.
            cursor = db.rawQuery("select *, (case isappend when 0 then id when 1 then -id end) as ext from channel_video_list where ChannelID=? and (case isappend when 0 then id when 1 then -id end) < ifnull((select (case isappend when 0 then id when 1 then -id end) from channel_video_list where id=?), 9223372036854775807) order by ext desc limit ?;", new String[]{cid, String.valueOf(afterId), String.valueOf(count)});
            List<ChannelVideoInfo> videos = new ArrayList<>();
            while (cursor.moveToNext()) {
                ChannelVideoInfo videoInfo = ChannelVideoInfo.readFromCursor(cursor);
                if (null != videoInfo) {
                    videos.add(videoInfo);
                }
                // lastId follows every row read, including rows that readFromCursor dropped as
                // null, so the next page starts after them too. It stays 0 when the page is empty.
                result.lastId = cursor.getInt(cursor.getColumnIndex("id"));
            }

            // Both are null when saveVideoList has never stored them for this channel.
            String offset = getConfig(db, offsetKey(cid));
            String ttl = getConfig(db, ttlKey(cid));

            result.videos = videos;
            result.offset = offset;
            result.ttl = ttl;
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "loadChannelVideoList failed! msg:%s", e.getMessage());
            // A null result means a read error, as opposed to an empty videos list.
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return result;
    }

    public ChannelListCache loadChannelList() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor res = null;
        // The returned cache keeps a reference to this helper.
        ChannelListCache result = new ChannelListCache(this);
        result.channels = new ArrayList<>();
        try {
            res = db.rawQuery("select * from channel", null);

            while (res.moveToNext()) {
                ChannelInfo channel = ChannelInfo.readFromCursor(res);
                result.channels.add(channel);
            }
            // A key that was never saved, or is empty, gives 0 for lastUpdate and for ttl alike.
            String last_update = getConfig(db, "channel_last_update");
            if (!TextUtils.isEmpty(last_update)) {
                result.lastUpdate = Integer.parseInt(last_update);
            } else {
                result.lastUpdate = 0;
            }

            String ttl = getConfig(db, "channel_list_ttl");
            if (!TextUtils.isEmpty(ttl)) {
                result.ttl = Integer.parseInt(ttl);
            } else {
                result.ttl = 0;
            }

        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager loadChannelList exception! msg:%s", e.getMessage());
            result = null;
        } finally {
            if (res != null) {
                res.close();
            }
            db.close();
        }
        return result;
    }

    //加载本地缓存历史记录
    public VideoListCache loadVideoHistoryList(int pageIndex, int pageSize) {
        VideoListCache result = new VideoListCache();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // pageIndex counts from 0. The subquery excludes the VideoIDs of the
            // pageIndex*pageSize most recently played rows, and the outer query takes the next
            // pageSize of them. For example, pageIndex 2 with pageSize 10 skips 20 rows and
            // returns rows 21 to 30 by PlayTime. With pageIndex 0 the subquery's limit is 0, so
            // the first page is returned.
            cursor = db.rawQuery("select * from video_history where VideoID not in (select VideoID from video_history order by PlayTime desc limit ?) order by PlayTime desc limit ?", new String[]{String.valueOf(pageIndex * pageSize), String.valueOf(pageSize)});
            List<ChannelVideoInfo> videos = new ArrayList<>();

            while (cursor.moveToNext()) {
                ChannelVideoInfo videoInfo = ChannelVideoInfo.readFromCursor(cursor);
                if (null != videoInfo) {
                    videos.add(videoInfo);
                }
            }

            // Only videos is filled here; offset, ttl and lastId keep their defaults.
            result.videos = videos;
        } catch (Exception e) {
            Log.i("devlog", "loadVideoHistoryList: " + e.getMessage());
            e.printStackTrace();
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "loadChannelVideoList failed! msg:%s", e.getMessage());
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return result;
    }

    public boolean saveVideoHistory(ChannelVideoInfo video) {
        ContentValues table = new ContentValues();
        ChannelVideoInfo.createVideoInfoParams(video, table);
        // video_history has no Topic or AbType column, so these keys are dropped to keep the
        // insert from failing on them.
        table.remove("Topic");
        table.remove("AbType");

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // A video already in history only has its PlayTime moved to now in Unix seconds, which
            // puts it first in loadVideoHistoryList. Its other stored fields are not refreshed.
            if (hasVideoHistory(video)) {
                ContentValues value = new ContentValues();
                value.put("PlayTime", (int) ((System.currentTimeMillis()) / 1000));
                db.update("video_history", value, "VideoID = ?", new String[]{video.getVideoID()});
            } else {
                table.put("PlayTime", (int) ((System.currentTimeMillis()) / 1000));
                db.insert("video_history", null, table);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getInstance().debug(LogType.LOG_TYPE_DB, "DBMannager saveVideoHistory exception!msg:%s", e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * Runs inside saveVideoHistory's transaction. getWritableDatabase returns the instance the
     * caller is still using, so this method leaves it open. A query error counts as no history,
     * which leads the caller to insert.
     */
    private boolean hasVideoHistory(ChannelVideoInfo video) {
        boolean flag = false;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from video_history where VideoID = ? order by PlayTime desc ", new String[]{video.getVideoID()});
            if (cursor.getCount() > 0) {
                flag = true;
            }
        } catch (Exception e) {
            return flag;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return flag;
    }

    /**
     * Deletes every history row. A failure is silently ignored, and this method leaves the
     * database open.
     */
    public void clearVideoHistory() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            db.delete("video_history", null, null);
        } catch (Exception e) {
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return;
    }
}
