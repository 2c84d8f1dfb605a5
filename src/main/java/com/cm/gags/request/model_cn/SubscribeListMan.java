/*
 * Keeps the in-memory set of subscribed users, keyed by user ID, and mirrors each change to the
 * persistence layer. init asks persistence to load the stored list, and the listener callback
 * fills the map. Adds, deletes and watch-time updates change the map and forward the same change
 * to storage. Queries read only the map, so until the load callback has run every user reads as
 * unsubscribed.
 */
package com.cm.gags.request.model_cn;

import com.cm.gags.channel.DataPersistenceManager;
import com.cm.gags.channel.SubscribeListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeListMan {

    private static SubscribeListMan sInstance = null;
    /**
     * Lazily creates the single instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized SubscribeListMan getInstance() {
        if (sInstance == null) {
            sInstance = new SubscribeListMan();
        }
        return sInstance;
    }

    /**
     * Becomes true once the load callback finishes, even when the loaded list was null or empty.
     */
    boolean mDataLoaded = false;
    Map<String, SubscribeInfo> mMapSubscribe;
    private SubscribeListMan() {
        mMapSubscribe = new HashMap<>();
    }

    public void init() {
        // The map is filled in mListener's callback, not by this call itself.
        DataPersistenceManager.getInstance().loadSubscribeList(mListener);
    }


    private SubscribeListCallback mListener = new SubscribeListCallback() {
        @Override
        public void onSubscribeLoaded(List<SubscribeInfo> list) {
            if ((list != null) && (list.size() > 0)) {
                for (SubscribeInfo subItem : list) {
                    // Entries are put by UID, so a duplicate in the list keeps the last one, and
                    // any entry already added for that UID is replaced.
                    mMapSubscribe.put(subItem.getUID(), subItem);
                }
            }
            mDataLoaded = true;
        }
    };


    public boolean isSubscribed(String uid) {
        return mMapSubscribe.containsKey(uid);
    }

    public boolean addSubscribe(UserInfo userInfo) {
        return addSubscribe(userInfo.getUserID(), userInfo.getLastPubTime());
    }
    /**
     * Returns false and writes nothing when the UID is already present, which leaves its stored
     * watch time unchanged. Otherwise it persists a new entry first and then caches it.
     */
    public boolean addSubscribe(String uid, int lastWatcherTime) {
        boolean bRet = false;
        if (!mMapSubscribe.containsKey(uid)) {
            SubscribeInfo subItem = new SubscribeInfo(uid, lastWatcherTime);
            DataPersistenceManager.getInstance().addSubscribe(subItem);
            mMapSubscribe.put(uid, subItem);
            bRet = true;
        }
        return  bRet;
    }

    /**
     * @return -1, user didn't subscribe, 1 user is subscribed, it has new video; 0, user is subscribed and no new video;
     */
    public int hasNewVideo(UserInfo userInfo) {
        int nRet = -1;
        if (mMapSubscribe.containsKey(userInfo.getUserID())) {
            SubscribeInfo subItem = mMapSubscribe.get(userInfo.getUserID());
            int nLastTime = subItem.getLastWatchTime();
            // Example: watched up to 100 and publish time 150 gives 1; a publish time of 100 or
            // less gives 0.
            nRet = (nLastTime < userInfo.getLastPubTime()) ? 1 : 0;
        }
        return nRet;
    }

    public  boolean delSubscribe(UserInfo userInfo) {
        boolean bRet = false;
        if (!mMapSubscribe.containsKey(userInfo.getUserID())) {
            bRet = false;
        }
        else
        {
            // Storage deletes by list, so the single ID is wrapped in a one-element list.
            ArrayList<String> listToDel = new ArrayList<>();
            listToDel.add(userInfo.getUserID());
            mMapSubscribe.remove(userInfo.getUserID());
            DataPersistenceManager.getInstance().deleteSubscribes(listToDel);
            bRet = true;
        }
        return bRet;
    }

    /**
     * Same steps as the UserInfo overload, keyed directly by the ID.
     */
    public  boolean delSubscribe(String uid) {
        boolean bRet = false;
        if (!mMapSubscribe.containsKey(uid)) {
            bRet = false;
        }
        else
        {
            ArrayList<String> listToDel = new ArrayList<>();
            listToDel.add(uid);
            mMapSubscribe.remove(uid);
            DataPersistenceManager.getInstance().deleteSubscribes(listToDel);
            bRet = true;
        }
        return bRet;
    }

    public int getLastWatchedTime(UserInfo userInfo) {
        // Returns -1 when the user has no subscription entry.
        int nRet = -1;
        if (mMapSubscribe.containsKey(userInfo.getUserID())) {
            SubscribeInfo subItem = mMapSubscribe.get(userInfo.getUserID());
            nRet = subItem.getLastWatchTime();
        }
        return nRet;
    }

    /**
     * For a subscribed user, this sets the watch time to the publish time and persists it only
     * when the two differ, returning true; an equal time returns false. An unknown user is
     * subscribed with the publish time as its watch time, which also returns true.
     */
    public boolean updateLastWatchedTime(UserInfo userInfo) {
        boolean bRet = false;
        if (mMapSubscribe.containsKey(userInfo.getUserID())) {
            SubscribeInfo subItem = mMapSubscribe.get(userInfo.getUserID());
            if (userInfo.getLastPubTime() != subItem.getLastWatchTime()) {
                subItem.setLastWatchTime(userInfo.getLastPubTime());
                DataPersistenceManager.getInstance().updateSubscribeWatchTime(subItem);
                bRet = true;
            }
        }
        else
        {
            addSubscribe(userInfo);
            bRet = true;
        }
        return bRet;
    }
}
