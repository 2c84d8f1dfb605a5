/*
 * Keeps the app's settings in one SharedPreferences file, opened lazily by getPrefs and shared by
 * every accessor. Most getters go through the getX2 helpers, which log and return the given
 * default if reading throws. The putX helpers are synchronized on the class, write with apply and
 * log failures. Some setters edit the preferences directly instead, so they are neither
 * synchronized nor guarded against exceptions. A few flags and the version-check state live only
 * in static fields and start over with each process.
 */
package com.cm.gags;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.request.base.user.UserPreference;

public class GGSettings {
    /**
     * -1 means checkLastActiveVersion hasn't run in this process yet; after it runs the value is
     * 0, 1 or 2 as described there.
     */
    private static int activeVersionState = -1;
    /**
     * dataEnabled and notifyEnabled are held in memory only and never written to preferences, so
     * each new process starts with true.
     */
    private static boolean dataEnabled = true;
    private static boolean notifyEnabled = true;
    private static boolean cacheEnabled = true;
    private static SharedPreferences sharedPrefs = null;
    /**
     * Guards the lazy creation in getPrefs so concurrent first calls open the preferences once.
     */
    private static Object prefsLock = new Object();
    /**
     * Key strings here and below name values already stored on devices; changing any spelling,
     * such as shotcut_created or sina_weibo_tioken, leaves existing values unreachable and reads
     * fall back to defaults.
     */
    private final static String key_shortcut = "shotcut_created";
    private static String downloadHintKey = "has_showed_download_hint";
    private static String thumbnailTipKey = "thumbnail_slider_tips_has_show";
    private static String weiboTokenKey = "sina_weibo_tioken";
    private static String discoverCloseAdKey = "discover_close_ad_card_id";
    
    public static String hasShowAdvPrefix="has_show_adv_";

    /**
     * Creates the preferences on the first call and returns the same object afterwards.
     */
    public static SharedPreferences getPrefs() {
        synchronized (prefsLock) {
            if (null == sharedPrefs) {
                sharedPrefs = GGApplication.getInstance().getSharedPreferences("gg_share_preferences", Context.MODE_PRIVATE);
            }
        }
        return sharedPrefs;
    }

    /**
     * Swallows any read failure, for example a ClassCastException when the key holds another type,
     * and returns defaultValue instead.
     */
    private static String getString2(String key, String defaultValue) {
        String result = defaultValue;
        try {
            result = getPrefs().getString(key, defaultValue);
        } catch (Exception e) {
            Log.w("GGSetting", "get fail ", e);
        }
        return result;
    }

    /**
     * apply queues the disk write and returns at once; synchronized only orders callers of the put
     * helpers, not the setters that edit directly.
     */
    private static synchronized void putString(String key, String value) {
        try {
            SharedPreferences.Editor ed = getPrefs().edit();
            ed.putString(key, value);
            ed.apply();
        } catch (Exception e) {
            Log.w("GGSetting", "pug fail ", e);
        }
    }

    private static int getInt2(String key, int defaultValue) {
        int result = defaultValue;
        try {
            result = getPrefs().getInt(key, defaultValue);
        } catch (Exception e) {
            Log.w("GGSetting", "get fail ", e);
        }
        return result;
    }

    private static synchronized void putInt(String key, int value) {
        try {
            SharedPreferences.Editor ed = getPrefs().edit();
            ed.putInt(key, value);
            ed.apply();
        } catch (Exception e) {
            Log.w("GGSetting", "pug fail ", e);
        }
    }

    private static long getLong2(String key, long defaultValue) {
        long result = defaultValue;
        try {
            result = getPrefs().getLong(key, defaultValue);
        } catch (Exception e) {
            Log.w("GGSetting", "get fail ", e);
        }
        return result;
    }

    private static synchronized void putLong(String key, long value) {
        try {
            SharedPreferences.Editor ed = getPrefs().edit();
            ed.putLong(key, value);
            ed.apply();
        } catch (Exception e) {
            Log.w("GGSetting", "pug fail ", e);
        }
    }

    private static boolean getBoolean2(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            result = getPrefs().getBoolean(key, defaultValue);
        } catch (Exception e) {
            Log.w("GGSetting", "get fail ", e);
        }
        return result;
    }

    private static synchronized void putBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor ed = getPrefs().edit();
            ed.putBoolean(key, value);
            ed.apply();
        } catch (Exception e) {
            Log.w("GGSetting", "pug fail ", e);
        }
    }

    // 0: same version as last time, 1: first launch, 2: version changed
    public static void checkLastActiveVersion() {
        // Only the first call per process reads and writes the stored version; later calls reuse
        // the cached state. For example, an empty stored value gives 1, a different stored value
        // gives 2 and an equal one leaves 0; in the first two cases the hard-coded version string
        // is stored.
        if (-1 == activeVersionState) {
            activeVersionState = 0;
            String lastActiveVersion = getString2("last_active_version", null);
            if (TextUtils.isEmpty(lastActiveVersion)) {
                activeVersionState = 1;
                putString("last_active_version", "2.1.2");
            } else if (!lastActiveVersion.equals("2.1.2")) {
                activeVersionState = 2;
                putString("last_active_version", "2.1.2");
            }
        }

        // Sits outside the first-call block, so while the state is 1 or 2 every call in this
        // process zeroes share_count and like_count again, not just the first.
        if (activeVersionState != 0) {
            putInt("share_count", 0);
            putInt("like_count", 0);
        }
    }

    /**
     * Returns -1 until checkLastActiveVersion has been called.
     */
    public static int getActiveVersionState() {
        return activeVersionState;
    }

    public static String getCmAccountSid() {
        return getString2("cm_account_sid", "");
    }

    public static void setCmAccountSid(String sid) {
        putString("cm_account_sid", sid);
    }

    /**
     * Reads from UserPreference rather than these preferences.
     */
    public static String getAccountUserId() {
        return UserPreference.getCurrentUser().getUID();
    }

    public static String getAccountUserToken() {
        return UserPreference.getCurrentUser().getSSOToken();
    }

    /**
     * set no login user digg count
     */
    public static void setNoLoginDiggCount(int v) {
        putInt("no_login_user_digg_count", v);
    }

    /**
     * get no login user digg count
     */
    public static int getNoLoginDiggCount() {
        // Returns 0 when nothing is stored, the same value resetNoLoginDiggCount writes.
        return getInt2("no_login_user_digg_count", 0);
    }

    /**
     * reset no login user digg count
     */
    public static void resetNoLoginDiggCount() {
        putInt("no_login_user_digg_count", 0);
    }

    /**
     * 上次检查更新时间点
     */
    public static int getLastApkUpdateCheckTime() {
        // Stored as an int, so a timestamp must fit in 32 bits: seconds since the epoch do,
        // milliseconds don't.
        return getInt2("last_apk_update_check_time", 0);
    }

    /**
     * 记录本次更新检查时间点
     */
    public static void setLastApkUpdateCheckTime(int timeStamp) {
        putInt("last_apk_update_check_time", timeStamp);
    }

    /**
     * 获取不再提示版本号
     */
    public static int getIgnoreApkVersionCode() {
        return getInt2("ignore_apk_version_code", 0);
    }

    /**
     * 设置不再提示版本号
     */
    public static void setIgnoreApkVersionCode(int versionCode) {
        putInt("ignore_apk_version_code", versionCode);
    }

    /**
     * 获取强制更新代码，-1表示尚未赋值
     */
    public static int getForceApkVersionCode() {
        return getInt2("force_apk_version_code", -1);
    }

    // 设置强制更新代码
    public static void setForceApkVersionCode(int versionCode) {
        putInt("force_apk_version_code", versionCode);
    }

    public static void setString(String key, String value) {
        putString(key, value);
    }

    /**
     * Returns "-1" when the key is absent or reading fails, so an absent value can't be told from
     * a stored "-1".
     */
    public static String getStringValue(String key) {
        return getString2(key, "-1");
    }

    public static String getSearchedKeys() {
    	// The whole set of keys is kept as a single string; any splitting or joining is up to the
    	// caller.
    	return getString2("searched_keys", "");
    }
    
    public static void setSearchedKeys(String keys) {
    	putString("searched_keys", keys);
    }

	public static long getSearchTrendingRequestTime() {
		// 0 means no request time has been stored yet.
		return getLong2("search_trending_reqeust_time", 0);
	}

	public static void setSearchTrendingRequestTime(long time) {
		putLong("search_trending_reqeust_time", time);
	}

	public static long getSearchTrendingRequestTimePage() {
		return getLong2("search_trending_reqeust_time_page", 0);
	}

	public static void setSearchTrendingRequestTimePage(long time) {
		putLong("search_trending_reqeust_time_page", time);
	}

	public static boolean isDataEnabled() {
		return dataEnabled;
	}

	public static void setDataEnabled(boolean dataEnabled) {
		GGSettings.dataEnabled = dataEnabled;
	}

	public static boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	public static void setNotifyEnabled(boolean notifyEnabled) {
		GGSettings.notifyEnabled = notifyEnabled;
	}

	/**
	 * Same effect as setNotifyEnabled.
	 */
	public static void setNotifyEnabledFlag(boolean state) {
		GGSettings.notifyEnabled = state;
	}

	public static boolean isFirstLocalPush() {
		// Returns true until setFirstLocalPush stores a value.
		return getBoolean2("is_first_local_push", true);
	}

	/**
	 * Writes directly rather than through putBoolean, so an exception from getPrefs or edit
	 * reaches the caller.
	 */
	public static void setFirstLocalPush(boolean firstPush) {
		SharedPreferences.Editor ed = getPrefs().edit();
		ed.putBoolean("is_first_local_push", firstPush);
		ed.apply();
	}

	public static int getLocalPushIndex() {
		getPrefs();
		// Returns 0 when no index is stored.
		return getInt2("local_push_index", 0);
	}

	public static void setLocalPushIndex(int index) {
		SharedPreferences.Editor ed = getPrefs().edit();
		ed.putInt("local_push_index", index);
		// commit writes synchronously on the calling thread, unlike apply elsewhere; its boolean
		// result is ignored.
		ed.commit();
	}
	
    public static String getFavoriteKey() {
        return getString2("favorite_key_pref", "");
    }


    public static void setFavoriteKey(String favoriteKey) {
        putString("favorite_key_pref", favoriteKey);
    }
    
    public static boolean isFavoriteShowed() {
        // Returns false until setFavoriteShowed stores true.
        return getBoolean2("favorite_showed", false);
    }
    
    public static void setFavoriteShowed(boolean showed) {
    	putBoolean("favorite_showed", showed);
    }
    
    public static boolean isShortcutCreated() {
        return getBoolean2(key_shortcut, false);
    }
    
    public static void setShortcutCreated(boolean created) {
    	SharedPreferences.Editor ed = getPrefs().edit();
		ed.putBoolean(key_shortcut, created);
		ed.apply();
    }

    public static void setUserHasDownloadVideo(boolean hasDownloadVideo) {
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putBoolean("user_has_download_video", hasDownloadVideo);
        ed.apply();
    }

    public static boolean isUserHasDownloadVideo() {
        return getBoolean2("user_has_download_video", false);
    }

    public static void setDownloadHintShown(boolean shown) {
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putBoolean(downloadHintKey, shown);
        ed.apply();
    }

    public static boolean isDownloadHintShown() {
        return getBoolean2(downloadHintKey, false);
    }

    public static void setThumbnailTipShown(boolean shown) {
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putBoolean(thumbnailTipKey, shown);
        ed.apply();
    }

    public static boolean isThumbnailTipShown() {
        return getBoolean2(thumbnailTipKey, false);
    }

    public static void setFollowedNum(int num) {
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putInt("followed_num", num);
        ed.apply();
    }

    public static int getFollowedNum(){
        // -1 means no count has been stored; the same holds for likes_num, toupai_used_times and
        // upload_videos_num.
        return getInt2("followed_num", -1);
    }

    public static void setLikesNum(int num){
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putInt("likes_num", num);
        ed.apply();
    }

    public static void setToupaiUsedTimes(int num){
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putInt("toupai_used_times", num);
        ed.apply();
    }

    public static int getToupaiUsedTimes() {
        return getInt2("toupai_used_times", -1);
    }

    public static int getLikesNum(){
        return getInt2("likes_num", -1);
    }

    public static void setUploadVideosNum(int num) {
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putInt("upload_videos_num", num);
        ed.apply();
    }

    public static int getUploadVideosNum() {
        return getInt2("upload_videos_num", -1);
    }
    
    public static String getCardListOffset() {
        String offset = null;
        try {
            // Returns "" when the key is absent but null when reading throws, so callers must
            // handle both.
            offset = getPrefs().getString("card_list_offset", "");
        } catch (Exception ex) {
        	
        }
        return offset;
    }
    
    public static void setCardListOffset(String offset) {
        try {
            SharedPreferences.Editor ed = getPrefs().edit();
            ed.putString("card_list_offset", offset);
            ed.apply();
        } catch (Exception ex) {
  
        }
    }
    
    public static int getFollowUpdateNum() {
    	// Unlike the helper-based getters, a read failure here throws to the caller.
    	return getPrefs().getInt("follow_update_num", 0);
    }
    
    public static void setFollowUpdateNum(int num) {
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putInt("follow_update_num", num);
        ed.apply();
    }
    
    public static void setRawString(String key, String keyValue) {
        // Same write as setString but without the try/catch or the lock.
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putString(key, keyValue);
        ed.apply();
    }
    
    /**
     * Same as getStringValue.
     */
    public static String getStringOrDefault(String key) {
        return getString2(key, "-1");
    }
    
	public static boolean isUploadVideosListShared() {
		return getBoolean2("upload_videos_list_shared", false);
    }
    
    public static void setSinaWeiboToken(String token){
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putString(weiboTokenKey, token);
        ed.apply();
    }
    
    public static String getSinaWeiboToken(){
        // null when no token is stored.
        return getString2(weiboTokenKey, null);
    }

    public static String getDiscoverCloseAdCardId() {
        // "-1" stands for no stored card id.
        return getString2(discoverCloseAdKey, "-1");
    }

    public static void setDiscoverCloseAdCardId(String cardId) {
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putString(discoverCloseAdKey, cardId);
        ed.apply();
    }

}
