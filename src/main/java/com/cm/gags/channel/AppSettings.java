/*
 * Keeps process-wide app state: a channel list seeded with built-in defaults, plus loaded,
 * force-refresh and skip-splash flags. loadChannels answers from memory once loaded; otherwise it
 * reads the cached list through DataPersistenceManager and either accepts it within its ttl or
 * requests the server list, saving a non-empty reply with its ttl. Every load path ends with
 * loaded set, so later calls skip cache and network.
 */
package com.cm.gags.channel;

import com.cm.gags.common.ThreadHelper;
import com.cm.gags.request.model_cn.ChannelInfo;
import com.cm.gags.request.request_cn.ChannelListRequest;
import com.cm.gags.request.response_cn.ChannelListResponse;
import com.cm.gags.request.base.BaseRequest;

import java.util.Arrays;
import java.util.List;

public class AppSettings {

    private static AppSettings instance;

    /**
     * When true, loadChannels fetches from the server even if the cached list is still within its
     * ttl.
     */
    boolean forceRefresh = false;

    boolean loaded = false;

    private boolean skipSplash = false;

    List<ChannelInfo> channels = Arrays.asList(new ChannelInfo("0", "热门", "01", "0"),
            new ChannelInfo("4", "逗比", "01", "0"),
            new ChannelInfo("19", "猎奇", "01", "0"),
            new ChannelInfo("20", "娱乐", "01", "0"),
            new ChannelInfo("2", "网红", "01", "0"),
            new ChannelInfo("28", "社会", "01", "0"),
            new ChannelInfo("27", "女神", "01", "0"),
            new ChannelInfo("24", "影视", "01", "0"),
            new ChannelInfo("23", "音乐", "01", "0"),
            new ChannelInfo("12", "动漫", "01", "0"),
            new ChannelInfo("33", "萌宠", "01", "0"),
            new ChannelInfo("14", "体育", "01", "0"));

    /**
     * Cache timestamp in seconds, copied only when the cached list is accepted as fresh.
     */
    long lastUpdate = 0;

    private long ttl = 0;

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Whether a launch that carries a deep link goes straight to it without the splash screen.
     * Held in memory only, so each process starts with it off.
     */
    public boolean isSkipSplash() {
        return skipSplash;
    }

    public void setSkipSplash(boolean skipSplash) {
        this.skipSplash = skipSplash;
    }

    private AppSettings() {

    }

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Hands the list and its ttl in seconds to the persistence layer, so a later start can reuse
     * it until it expires.
     */
    final void saveChannels(List<ChannelInfo> channels, long ttl) {
        DataPersistenceManager.getInstance().saveChannelList(channels, ttl);
    }

    public List<ChannelInfo> getChannels() {
        return channels;
    }

    public void loadChannels(final ChannelListCallback callback) {
        if (loaded) {
            if (callback != null) {
                // Posted rather than called directly, so the callback runs on the UI thread.
                ThreadHelper.postToUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onChannelsLoaded(channels);
                    }
                });
            }
        } else {
            // first, load channels from local cache, then check the ttl to control re-fetching
            DataPersistenceManager.getInstance().loadChannelList(new ChannelListCacheCallback() {

                @Override
                public void onChannelListLoaded(int errorCode, List<ChannelInfo> channels, long lastupdate, long ttl) {
                    // Seconds, matching lastupdate and ttl: with lastupdate 1000, ttl 7200 and now
                    // 5000, the age 4000 is within ttl and the cache is used.
                    long now = System.currentTimeMillis() / 1000;
                    // A failed or empty cache read keeps the current list, so the defaults
                    // survive.
                    if (errorCode == 0 && channels != null && channels.size() > 0) {
                        AppSettings.this.channels = channels;
                    }
                    removeHiddenChannel(AppSettings.this.channels);
                    if (errorCode == 0 && now - lastupdate <= ttl && !forceRefresh) {
                        AppSettings.this.channels = channels;
                        AppSettings.this.lastUpdate = lastupdate;
                        AppSettings.this.loaded = true;
                        if (callback != null) {
                            // Called on the thread that delivered the cache result, not posted
                            // like the already-loaded case.
                            callback.onChannelsLoaded(channels);
                        }
                    } else {
                        new ChannelListRequest().request(new BaseRequest.Listener() {

                            @Override
                            public void onSuccess(Object response) {
                                handleResponse((ChannelListResponse) response);
                            }

                            public void handleResponse(final ChannelListResponse response) {
                                // A missing or non-positive server ttl becomes 7200 seconds.
                                long ttl = response.ttl > 0 ? response.ttl : 7200;
                                List<ChannelInfo> channels = response.data;
                                // A null or empty reply neither replaces nor saves the list; the
                                // callback still gets the current one.
                                if (channels != null && channels.size() > 0) {
                                    AppSettings.this.channels = channels;
                                    saveChannels(channels, ttl);
                                }

                                loaded = true;
                                if (callback != null) {
                                    callback.onChannelsLoaded(AppSettings.this.channels);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                // Failure still marks the list loaded, so callers get the cached
                                // or default channels and later calls do not retry.
                                loaded = true;
                                if (callback != null) {
                                    callback.onChannelsLoaded(AppSettings.this.channels);
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Removes only the first entry with ID 100; breaking right after the removal stops the
     * for-each from iterating over the changed list.
     */
    final void removeHiddenChannel(List<ChannelInfo> channels) {
        for (ChannelInfo info : channels) {
            if (info.getID().equals("100")) {
                channels.remove(info);
                break;
            }
        }
    }

    /**
     * Returns the position of the first non-null entry whose mDefault is 1 in any case, e.g. 1
     * when the second entry is flagged; a null list or no match gives 0.
     */
    public int indexOfDefault(List<ChannelInfo> chs) {
        if (chs != null) {
            int index = 0;
            for (ChannelInfo mChannelInfo : chs) {
                if (mChannelInfo != null) {
                    if (mChannelInfo.mDefault != null && "1".equalsIgnoreCase(mChannelInfo.mDefault)) {
                        return index;
                    }
                }
                index++;
            }
        }
        return 0;
    }

}
