/*
 * Caches channel lists, channel video pages, watch history and subscriptions in a local database,
 * and keeps the message list in a file. Each public database method builds its rows on the calling
 * thread and posts the work to the db thread through ThreadHelper. Load methods then hand the
 * result back to a callback on the UI thread. Every database access goes through getDatabase,
 * which opens one CacheDbHelper lazily and reuses it. Video and channel load callbacks get result
 * 0 with the cached data, or -1 with nulls when the load threw or returned nothing. Exceptions
 * inside the posted tasks are logged and swallowed.
 */
package com.cm.gags.channel;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.cm.gags.GGApplication;
import com.cm.gags.common.AppContext;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.request.base.GsonObject;
import com.cm.gags.request.model_cn.ChannelInfo;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.SubscribeInfo;
import com.cm.gags.request.response_cn.GGMessageListResponse;
import com.cm.gags.util.TaskScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class DataPersistenceManager {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static DataPersistenceManager instance = null;
    /**
     * Opened on first use by getDatabase and null until then.
     */
    private CacheDbHelper database;
    /**
     * The last message list, either set by cacheMessageList or read back by loadMessageCache; it
     * stays null until one of them has run.
     */
    GGMessageListResponse messageListResponse;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static DataPersistenceManager getInstance() {
        if (instance == null) {
            instance = new DataPersistenceManager();
        }
        return instance;
    }

    /**
     * 获取历史视频
     */
    public boolean loadChannelHistory(final String channelId, final int start,
                                      final int count, final ChannelHistoryCallback callback) {

        // Reads `count` videos of the channel, starting at `start`, on the db thread and reports
        // back on the UI thread. The method returns false at once, before the load runs, so the
        // result only arrives through the callback.
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                VideoListCache videoCache = null;
                CacheDbHelper database = getDatabase();

                try {
                    // An exception here leaves videoCache null, which the callback sees as result
                    // -1.
                    videoCache = database.loadChannelVideoList(channelId, start, count);
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan loadChannelHistory exception! msg:%s",
                            e.getMessage());

                }

                // Copied into a final local so the UI-thread runnable can capture it.
                final VideoListCache cache = videoCache;

                // With a null callback the load still runs, but its result is discarded.
                if (callback != null) {
                    ThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cache == null) {
                                callback.onChannelHistoryLoaded(-1, channelId, null, 0, 0, null, null);
                            } else {
                                // On success the requested count is passed back as count, not the
                                // number of videos loaded; lastId, offset and ttl come from the
                                // cache record.
                                callback.onChannelHistoryLoaded(0, channelId, cache.videos, cache.lastId,
                                        count, cache.offset, cache.ttl);
                            }
                        }
                    });
                }
            }
        });
        return false;
    }

    /**
     * 保存频道视频数据
     */
    public void saveChannelVideoList(final String channelId, final List<ChannelVideoInfo> videoList, final String startOffset, final String endOffset, final boolean asc) {
        // Rows are converted on the calling thread, so the posted task only touches the prepared
        // ContentValues. A null videoList throws here, on the caller's thread, outside any try.
        final List<ContentValues> listVideos = new ArrayList<ContentValues>();
        // When asc is false the list is written in reverse: [A, B, C] becomes rows C, B, A.
        if (asc) {
            for (int i = 0; i < videoList.size(); i++) {
                ChannelVideoInfo video = videoList.get(i);
                ContentValues params = new ContentValues();
                ChannelVideoInfo.createVideoInfoParams(video, params);
                listVideos.add(params);
            }
        } else {
            for (int i = videoList.size() - 1; i >= 0; i--) {
                ChannelVideoInfo video = videoList.get(i);
                ContentValues params = new ContentValues();
                ChannelVideoInfo.createVideoInfoParams(video, params);
                listVideos.add(params);
            }
        }

        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDbHelper database = getDatabase();
                    // asc and both offsets are passed through to CacheDbHelper unchanged.
                    database.saveVideoList(channelId, listVideos, startOffset, endOffset, asc);
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan addChannelVideoList exception! msg:%s",
                            e.getMessage());
                }
            }
        });
    }

    /**
     * 获取频道数据
     */

    public void loadChannelList(final ChannelListCacheCallback callback) {

        // Loads the cached channel list on the db thread. The callback gets the channels with
        // their lastUpdate and ttl, or -1 with null and zeros if loading threw or returned null.
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                ChannelListCache channelCache = null;

                try {
                    CacheDbHelper database = getDatabase();
                    channelCache = database.loadChannelList();
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan loadChannelList exception! msg:%s",
                            e.getMessage());
                }

                final ChannelListCache cache = channelCache;
                if (callback != null) {
                    ThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cache == null) {
                                callback.onChannelListLoaded(-1, null, 0, 0);
                            } else {
                                callback.onChannelListLoaded(0, cache.channels, cache.lastUpdate, cache.ttl);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes cached videos of the channel selected by oldOrder; which rows oldOrder picks is
     * decided in CacheDbHelper.deleteOldVideos.
     */
    public void deleteOldVideos(final String channelId, final int oldOrder) {
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDbHelper database = getDatabase();
                    database.deleteOldVideos(channelId, oldOrder);
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan deleteOldVideo exception! msg:%s",
                            e.getMessage());
                }
            }
        });
    }

    /**
     * Removes the cached video rows for the channel through deleteVideosByChannel; errors are only
     * logged.
     */
    public void deleteChannel(final String channel_id) {
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDbHelper database = getDatabase();
                    database.deleteVideosByChannel(channel_id);
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan deleteChannel exception! msg:%s",
                            e.getMessage());
                }
            }
        });

    }

    /**
     * Removes the subscriptions whose UIDs are in the list, on the db thread.
     */
    public void deleteSubscribes(final List<String> uids) {
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDbHelper database = getDatabase();
                    database.deleteSubscribes(uids);
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan delSubscribe exception! msg:%s",
                            e.getMessage());
                }
            }
        });
    }

    public void updateVideoInfo(final ChannelVideoInfo info) {
        // The ContentValues are built now from the current state of info. The posted update writes
        // that snapshot but reads the video ID from info when it runs.
        final ContentValues videoInfo = new ContentValues();
        ChannelVideoInfo.createVideoInfoParams(info, videoInfo);
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDbHelper database = getDatabase();
                    database.updateVideoInfo(info.getVideoID(), videoInfo);
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan updateVideoInfo exception! msg:%s",
                            e.getMessage());
                }
            }
        });
    }

    /**
     * Unlike the video loads, this one has no result code: the callback receives null when loading
     * threw. The null check on the callback sits inside the UI runnable, so a UI post still
     * happens without a callback.
     */
    public void loadSubscribeList(final SubscribeListCallback callback) {
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                List<SubscribeInfo> loaded = null;
                try {
                    CacheDbHelper database = getDatabase();
                    loaded = database.loadSubscribeList();
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan loadSubsribeList exception! msg:%s",
                            e.getMessage());
                }

                final List<SubscribeInfo> subscribeInfos = loaded;
                ThreadHelper.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSubscribeLoaded(subscribeInfos);
                        }
                    }
                });
            }
        });
    }


    public void updateSubscribeWatchTime(final SubscribeInfo sInfo) {
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDbHelper database = getDatabase();
                    // Only the UID and the last watch time are written; no other SubscribeInfo
                    // field is stored by this call.
                    database.updateSubscribeWatchedTime(sInfo.getUID(), sInfo.getLastWatchTime());
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan updateSubscribeWatchTime exception! msg:%s",
                            e.getMessage());
                }
            }
        });
    }

    public void addSubscribe(final SubscribeInfo sInfo) {
        // Wraps the single subscription as a one-row list for CacheDbHelper.addSubscribes, with
        // the column keys "UID" and "last_watched_time".
        final List<ContentValues> listChannels = new ArrayList<ContentValues>();
        ContentValues contentValues = new ContentValues();
        contentValues.put("UID", sInfo.getUID());
        contentValues.put("last_watched_time", sInfo.getLastWatchTime());
        listChannels.add(contentValues);
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDbHelper database = getDatabase();
                    database.addSubscribes(listChannels);
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan addSubscribe exception! msg:%s",
                            e.getMessage());
                }
            }
        });
    }


    /**
     * 保存频道数据
     */


    public void saveChannelList(final List<ChannelInfo> channelList, final long time) {

        // Nothing is posted for a null or empty list, so the channels already cached are left as
        // they are.
        if (channelList == null || channelList.size() == 0) return;
        // The save time is kept in whole seconds: 12345678 ms gives 12345. It is taken on the
        // calling thread before the task is queued, and it is stored alongside the caller's time
        // value.
        final long now = System.currentTimeMillis() / 1000;

        final List<ContentValues> listChannels = new ArrayList<ContentValues>();
        for (ChannelInfo channel : channelList) {
            ContentValues params = new ContentValues();
            ChannelInfo.createContentValues(channel, params);
            listChannels.add(params);
        }
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDbHelper database = getDatabase();
                    database.saveChannelList(listChannels, now, time);
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan saveChannelList exception! msg:%s",
                            e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the cache database at <files dir>/img_data on the first call and returns the same
     * helper afterwards. It is called from inside the posted tasks and needs
     * AppContext.getContext() to return a context by then.
     */
    final CacheDbHelper getDatabase() {
        if (database == null) {
            Context context = AppContext.getContext();
            String basePath = context.getFilesDir().getAbsolutePath();
            String cacheFile = basePath + "/img_data";
            database = new CacheDbHelper(context, cacheFile);
        }
        return database;
    }

    /**
     * 获取历史视频
     */
    public boolean loadChannelVideoHistory(final int start,
                                           final int count, final ChannelVideoHistoryCallback callback) {

        // Pages through watch history across all channels rather than one channel: `count` rows
        // starting at `start`.
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                VideoListCache videoCache = null;
                CacheDbHelper database = getDatabase();

                try {
                    videoCache = database.loadVideoHistoryList(start, count);
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan loadChannelHistory exception! msg:%s",
                            e.getMessage());

                }

                final VideoListCache cache = videoCache;

                if (callback != null) {
                    ThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cache == null) {
                                callback.onChannelVideoHistoryLoaded(-1, null, 0, 0, null, null);
                            } else {
                                // The argument order differs from loadChannelHistory: cache.lastId
                                // goes into the callback's count slot and the requested count into
                                // size.
                                callback.onChannelVideoHistoryLoaded(0, cache.videos, cache.lastId,
                                        count, cache.offset, cache.ttl);
                            }
                        }
                    });
                }
            }
        });
        return false;
    }

    /**
     * 保存频道视频数据
     */
    public void addChannelVideo(final ChannelVideoInfo video) {

        // Writes one video into watch history on the db thread.
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDbHelper database = getDatabase();
                    database.saveVideoHistory(video);
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan addChannelVideoList exception! msg:%s",
                            e.getMessage());
                }
            }
        });
    }

    public void clearDatabase() {

        // Clears watch history through clearVideoHistory; channel lists and subscriptions are not
        // touched by this call.
        ThreadHelper.postToDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDbHelper database = getDatabase();
                    database.clearVideoHistory();
                } catch (Exception e) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_DB,
                            "DataPersisitenceMan addChannelVideoList exception! msg:%s",
                            e.getMessage());
                }
            }
        });
    }

    /**
     * A fixed file, message.tmp, in the app cache directory; cacheMessageList writes it and
     * loadMessageCache reads it.
     */
    final File getMessageCacheFile() {
        GGApplication application = GGApplication.getInstance();
        File cacheDir = application.getApplicationContext().getCacheDir();
        File file = new File(cacheDir, "message.tmp");
        return file;
    }

    public void cacheMessageList(final GGMessageListResponse response) {
        // The in-memory copy changes at once, so getMessageList sees the new list before the file
        // is written.
        messageListResponse = response;

        TaskScheduler.schedule(1, new Runnable() {
            @Override
            public void run() {
                // The response is first turned into a JSON string by Gson, and Java serialization
                // then writes that String. The file therefore holds one serialized String, not the
                // response object.
                String json = GsonObject.toJson(response);
                FileOutputStream outStream = null;
                ObjectOutputStream objOut = null;
                try {
                    outStream = new FileOutputStream(getMessageCacheFile());
                    objOut = new ObjectOutputStream(outStream);
                    objOut.writeObject(json);
                    objOut.flush();
                    objOut.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the underlying file stream on every path, including when building the
                    // ObjectOutputStream failed.
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    public void loadMessageCache() {
        // Runs on the scheduler and returns at once. messageListResponse is only updated later, so
        // getMessageList may still return the old value right after this call.
        TaskScheduler.schedule(1, new Runnable() {
            @Override
            public void run() {
                String json = null;
                FileInputStream fis = null;
                try {
                    File file = getMessageCacheFile();
                    fis = new FileInputStream(file);
                    ObjectInputStream ois = new ObjectInputStream(fis);

                    // A missing or unreadable file ends in one of the caught exceptions and leaves
                    // json null.
                    json = (String) ois.readObject();
                    ois.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The parse sits in finally, so it runs after the stream is closed. With null
                    // or empty json the field keeps its current value, for example a list set by
                    // an earlier cacheMessageList.
                    if (!TextUtils.isEmpty(json)) {
                        messageListResponse = GsonObject.fromJson(json, GGMessageListResponse.class);
                    }
                }
            }
        });
    }

    /**
     * Returns only the in-memory copy and reads no file, so it is null until cacheMessageList or a
     * finished loadMessageCache has set it.
     */
    public GGMessageListResponse getMessageList() {
        return messageListResponse;
    }
}
