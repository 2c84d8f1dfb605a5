/*
 * Callback contract that a player UI uses to report button clicks, full-screen requests and
 * control visibility to its host, and to ask whether previous or next items exist and what the
 * next title is.
 */
package com.cm.gags.video.player;

public interface GGPlayerUIDelegate {
    public static enum UI_TYPE {
        UI_TYPE_RESTART,
        UI_TYPE_PLAY,
        UI_TYPE_PREVIOUS,
        UI_TYPE_NEXT,
        UI_TYPE_BACK,
        UI_TYPE_SHARE,
        UI_TYPE_AUTO_NEXT,
        UI_TYPE_DOWNLOAD,
        Share_To_Weixin,
        Share_To_Weibo,
        Share_To_Penyouquan,
        Share_To_Qzone,
        UI_TYPE_RESTART_WITH_DRAG_SEEK,
    }
    boolean canPlayPrevious();
    boolean canPlayNext();
    void onUIBtnClick(UI_TYPE type);
    void onRequestFullScreen(boolean requestFullScreen);
    void onShowControl();
    void onHideControl();
    String nextTitle();
}
