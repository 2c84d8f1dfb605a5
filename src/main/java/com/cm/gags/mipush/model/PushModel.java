/*
 * Immutable record of a displayed push: its id, a shown flag and the show time, which
 * BaseMessageProcessor sets in epoch seconds.
 */
package com.cm.gags.mipush.model;

public class PushModel {
    private String pushId ;
    private int hasShow ;
    private long showTime;

    public PushModel(String pushId, int hasShow, long showTime) {
        this.pushId = pushId;
        this.hasShow = hasShow;
        this.showTime = showTime;
    }

    public String getPushId() {
        return pushId;
    }

    public int getHasShow() {
        return hasShow;
    }

    public long getShowTime() {
        return showTime;
    }
}
