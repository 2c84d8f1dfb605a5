/*
 * Holds one subscription: a user ID and its last watch time, the only mutable part, which
 * SubscribeListMan compares against a user's publish time.
 */
package com.cm.gags.request.model_cn;

public class SubscribeInfo {
    private String mUID;
    private int mLastWatchTime;

    public SubscribeInfo(String uid, int lastWatchTime) {
        mUID = uid;
        mLastWatchTime = lastWatchTime;
    }

    public String getUID() {
        return mUID;
    }

    public int getLastWatchTime() {
        return mLastWatchTime;
    }

    public void setLastWatchTime(int lastWatchTime) {
        this.mLastWatchTime = lastWatchTime;
    }
}
