package com.cm.gags.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.activity.FullscreenVideoController;
import com.cm.gags.activity.VideoDetailActivity;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.video.player.GGPlayerControllerUI;
import com.cm.gags.video.player.GGPlayerUIDelegate;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.PlayerUiController;

/**
 * One video row of a channel list: an inline player showing the video's cover, with its like,
 * comment and view counts below. A tap on the cover plays the video in the row (the player
 * registers itself with the activity as the playing row); a tap on the counts opens the detail
 * page for a result that the list fragment reads back. The row answers its player's UI calls: its
 * full-screen button hands the video to the full-screen controller, as the other list rows do.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PlayerUiController {

    final Context context;
    final Fragment fragment;
    final RecyclerView.Adapter adapter;
    private final GGYouTubePlayerView playerView;
    private final TextView likeCountView;
    private final TextView commentCountView;
    private final TextView viewCountView;
    private ChannelVideoInfo video;
    private String pageName;
    private String channelId;
    private int position;

    public ItemViewHolder(Context context, View itemView, Fragment fragment, RecyclerView.Adapter adapter) {
        super(itemView);
        this.context = context;
        this.fragment = fragment;
        this.adapter = adapter;
        playerView = (GGYouTubePlayerView) itemView.findViewById(R.id.player_view);
        playerView.setDisplayType(GGPlayerControllerUI.DISPLAY_TYPE.LIST);
        // A tapped row plays once prepared (on Wi-Fi, or on mobile data once confirmed).
        playerView.setAutoPlayEnabled(true);
        playerView.setListener(this);
        likeCountView = (TextView) itemView.findViewById(R.id.like_count);
        commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
        viewCountView = (TextView) itemView.findViewById(R.id.view_count);
        likeCountView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
    }

    /**
     * The page name is the list's channel id.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * The report tab of the list, used as the report position.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * The row's index in the list, which becomes the playback key when the row plays.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void bind(ChannelVideoInfo video) {
        bindItem(video, false);
    }

    /**
     * Binding another video puts the player back on its cover; rebinding the same one (counts
     * changed) only updates the counts.
     */
    public void bindItem(ChannelVideoInfo video, boolean countsUpdated) {
        if (video != this.video) {
            this.video = video;
            playerView.bindVideoInfo(video);
            PlayerReportHelper reportHelper = PlayerReportHelper.create(channelId, video, "1");
            reportHelper.setChannelID(pageName);
            playerView.setReportHelper(reportHelper);
        }
        playerView.setPosition(position);
        likeCountView.setText(NumberFormatUtils.formatCount(video.getLikes()));
        commentCountView.setText(NumberFormatUtils.formatCount(video.getComment()));
        viewCountView.setText(NumberFormatUtils.formatCount(video.getViews()));
    }

    public GGYouTubePlayerView getPlayerView() {
        return playerView;
    }

    public boolean isStarted() {
        return playerView.isPlaying() || playerView.isPreparing();
    }

    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    /**
     * Plays the row's video as the activity's playing row.
     */
    public void play() {
        playerView.registerInActivity();
        playerView.playWithNetworkCheck(true);
    }

    public void startPlayer() {
        play();
    }

    /**
     * Back to the cover, keeping the player's state so the video can be resumed elsewhere.
     */
    public void resetPlayer() {
        playerView.stopPlayer(false);
    }

    /**
     * Back to the cover, letting the player go.
     */
    public void release() {
        playerView.stopPlayer(true);
    }

    @Override
    public void onClick(View v) {
        if (video != null && fragment != null) {
            VideoDetailActivity.startFromFragmentForResult(fragment, video, true, channelId, true);
        }
    }

    /**
     * Full screen: the row's player stops, keeping its state, and the full-screen controller takes
     * the video.
     */
    @Override
    public void onEnterFullScreen() {
        playerView.stopPlayer(false);
        FullscreenVideoController.getInstance().show2(context, video, 0, 2);
    }

    /**
     * The cover was tapped.
     */
    @Override
    public void onCoverClicked() {
        playerView.playWithNetworkCheck(true);
    }

    @Override
    public void onExitFullScreen() {
    }

    @Override
    public boolean canPlayPrevious() {
        return false;
    }

    @Override
    public boolean canPlayNext() {
        return false;
    }

    @Override
    public boolean canShowAuthorAndControls() {
        return false;
    }

    @Override
    public void onControlAction(GGPlayerUIDelegate.UI_TYPE uiType) {
    }

    @Override
    public String getNextVideoTitle() {
        return null;
    }

    @Override
    public void onPlaybackStateChanged() {
    }

    @Override
    public void onAuthorClicked() {
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onPlayerDoubleTapped() {
    }
}
