/*
 * Feeds a RecyclerView with one flat row list: the recommended videos, then a row for more videos,
 * then a comment title, then each comment followed by its replies. Pages of videos arrive through
 * onVideoListLoaded after loadMore asks the CommentActionListener for the next offset, while
 * comments are pushed in through the add and clear methods. getItemCount, getItemViewType and
 * onBindViewHolder each derive row positions from the current sizes of videos, comments and every
 * comment's reply list, so each change to those lists is followed by a notify call here.
 * currentVideo, playingVideo and playerDelegate are shared with RecommendViewHolder, which reads
 * and writes them when a row is tapped.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.VideoDetailController;
import com.cm.gags.request.base.user.UserInfo;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.CommentItemResponse;
import com.cm.gags.request.request_cn.CommentReply;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.video.player.GGPlayerUIDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate every row and checked as a BaseActivity host when a video is played.
     */
    Context context;
    private List<ChannelVideoInfo> videos = new ArrayList<>();
    private List<CommentItemResponse> comments = new ArrayList<>();
    /**
     * Receives the recommend paging requests that loadMore sends with an offset.
     */
    final CommentActionListener callback;
    boolean showMore = false;
    UserInfo userInfo;
    /**
     * Compared by reference in RecommendViewHolder to ignore taps on the video already playing;
     * set only through setPlayingVideo.
     */
    ChannelVideoInfo playingVideo;
    /**
     * Video whose row is highlighted and whose comment count the title row shows;
     * RecommendViewHolder also assigns it directly on a row tap.
     */
    ChannelVideoInfo currentVideo;
    String source;

    HashMap<String, String> extras;

    /**
     * True from showLoading until onVideoListLoaded; updateFooter shows the progress view while it
     * is set.
     */
    private boolean loading;
    /**
     * Last page received; its offset seeds the next loadMore request and its haveMore picks the
     * footer state. Null until the first page arrives.
     */
    private VideoListResponse videoListResponse;
    /**
     * Set by loadMore; when the next page then arrives, onVideoListLoaded asks the player to
     * advance to the next video.
     */
    private boolean pendingScroll = false;
    private ChannelVideoInfo selectedVideo;
    /**
     * Must be set before rows are bound or tapped: getSpanCount, onItemPlayed and
     * RecommendViewHolder call it without a null check.
     */
    VideoDetailController playerDelegate;

    public RecommendListAdapter(Context context, CommentActionListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean getShowMore() {
        return showMore;
    }

    public void setShowMore(boolean conditionMore) {
        this.showMore = conditionMore;
    }

    /**
     * Sets both videos without a refresh, unlike setCurrentVideoInfo, so the highlight moves only
     * on the next notify.
     */
    public void setPlayingVideo(ChannelVideoInfo video) {
        playingVideo = video;
        currentVideo = video;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setSelectedVideo(ChannelVideoInfo video) {
        selectedVideo = video;
    }

    public void setExtras(HashMap<String,String> extras) {
        this.extras = extras;
    }

    public void setPlayerDelegate(VideoDetailController delegate) {
        this.playerDelegate = delegate;
    }

    /**
     * Appends the page rather than replacing the list, so clearVideos must run first for a fresh
     * list. Each video is stamped with pack, which the row's reports later read back as its upack.
     */
    public void onVideoListLoaded(VideoListResponse response, String pack) {
        videoListResponse = response;
        for (ChannelVideoInfo channelVideo : response.data) {
            channelVideo.setUpack(pack);
        }
        videos.addAll(response.data);
        loading = false;
        notifyDataSetChanged();

        // The advance runs 100 ms later through a Handler bound to the calling thread's Looper, so
        // this method must be called on a thread that has one, such as the main thread.
        if (pendingScroll == true) {
            if (playerDelegate != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerDelegate.onControlAction(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_NEXT);
                    }
                }, 100);
            }
            // Cleared even when playerDelegate is null, so the pending advance is dropped rather
            // than kept for a later page.
            pendingScroll = false;
        }
    }

    public void clearVideos() {
        videos.clear();
        notifyDataSetChanged();
    }

    public void showLoading() {
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for any position outside the video rows, including the more
     * row and all comment rows.
     */
    public ChannelVideoInfo getVideo(int position) {
        if (position >= 0 && videos.size() > position) {
            ChannelVideoInfo info = videos.get(position);
            return info;
        }
        return null;
    }

    public void clearComments() {
        comments.clear();
        notifyDataSetChanged();
    }

    /**
     * cleanDone true replaces the list with topcomment; false appends topcomment after the
     * comments already held.
     */
    public void addComments(List<CommentItemResponse> topcomment, boolean cleanDone) {
        if (cleanDone) {
            comments.clear();
        }
        comments.addAll(topcomment);
        notifyDataSetChanged();
    }

    /**
     * A new comment goes to index 0, so it becomes the first comment row right below the title.
     */
    public void addComment(CommentItemResponse response) {
        comments.add(0, response);
        notifyDataSetChanged();
    }

    /**
     * Puts the reply first under the first comment whose id equals its coid; with no match nothing
     * is added, but the list is still refreshed.
     */
    public void addReply(CommentReply reply) {
        for (CommentItemResponse coidResponse : comments) {
            if (coidResponse.getCommentId().equals(reply.getReplyCoid())) {
                coidResponse.getReply().add(0, reply);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public int getVideoCount() {
        return videos.size();
    }

    /**
     * Ids follow positions, so an id names a slot, not a video or comment.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCurrentVideoInfo(ChannelVideoInfo videoInfo) {
        currentVideo = videoInfo;
        notifyDataSetChanged();
    }

    public int getCommentCount() {
        return comments.size();
    }

    /**
     * Any viewType other than the five listed, such as the -1 that getItemViewType returns past
     * the last row, leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ItemType.RECOMMEND.getValue()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_recommend_video, parent, false);
            viewHolder = new RecommendViewHolder(this, itemView);
        } else if (viewType == ItemType.MORE.getValue()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_see_more_recommend, parent, false);
            viewHolder = new MoreViewHolder(this, itemView);
        } else if (viewType == ItemType.COMMENT_TITLE.getValue()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.recycle_item_comment_title, parent, false);
            viewHolder = new RecommendCountViewHolder(this, itemView);
        } else if (viewType == ItemType.COMMENT.getValue()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, parent, false);
            viewHolder = new CommentViewHolder(this, itemView);
        } else if (viewType == ItemType.COMMENT_REPLY.getValue()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_reply, parent, false);
            viewHolder = new CommentReplyViewHolder(this, itemView);
        }
        return viewHolder;
    }

    /**
     * With videos, two fixed rows are added, the more row and the comment title; without videos
     * only the title remains. Example: 3 videos and 2 comments with 1 and 0 replies give 3 + 2 + 2
     * + 1 = 8 rows.
     */
    @Override
    public int getItemCount() {
        int replaySize=0;
        for (CommentItemResponse response : comments) {
            replaySize += response.getReply().size();
        }
        if(videos.size()>0){
            return videos.size()+comments.size()+2+replaySize;
        }else {
            return comments.size()+1+replaySize;
        }

    }

    /**
     * The video section is the video rows plus the more row, so the title sits right after it;
     * with no videos the section is empty and position 0 is the title.
     */
    @Override
    public int getItemViewType(int position) {

        int defaultVideoSectionSize = getVideoSectionSize(videos.size());
        if (position < videos.size()) {
            return ItemType.RECOMMEND.getValue();
        } else if (videos.size() > 0 && position == videos.size()) {
            return ItemType.MORE.getValue();
        }else if (position == defaultVideoSectionSize) {
            return ItemType.COMMENT_TITLE.getValue();
        } else {

            // each comment row is followed by the rows of its replies
            int curPos=position-getVideoSectionSize(videos.size())-1;
            int start1 = 0;
            int index = 0;
            // start1 holds the row offset of the current comment. A match is the comment itself;
            // otherwise its replies cover offsets start1 + 1 to start1 + replySize, so once start1
            // is advanced by replySize any curPos up to it is a reply. Example: reply counts 2 and
            // 0 give offset 0 comment, 1 and 2 replies, 3 the second comment.
            for (CommentItemResponse response: comments){

                if(curPos == start1){
                    return ItemType.COMMENT.getValue();
                }
              int replySize = response.getReply().size();
                start1 += replySize;

                if(start1 >= curPos - 0){
                    return ItemType.COMMENT_REPLY.getValue();
                }

                // Steps past the comment row itself to the next comment's offset.
                start1 ++;
                index ++;
            }

            // Positions beyond the last reply match no comment and fall through to -1.
            return -1;
        }
    }

    /**
     * Span count comes from the player's view state: 4 when it is 2 or 4, otherwise 3.
     */
    int getSpanCount(int position) {
        int videoSpanCount = playerDelegate.getViewState() == 2 ? 4 : 3;
        videoSpanCount = playerDelegate.getViewState() == 4 ? 4 : videoSpanCount;
        return videoSpanCount;
    }


    /**
     * Position of the comment title row, where the comment section starts.
     */
    public int getCommentStartPosition() {
        return getVideoSectionSize(videos.size());
    }

    /**
     * Rows after the recommended videos: the "more" row, the comment title, comments and replies.
     */
    public int getFooterCount() {
        return getItemCount() - videos.size();
    }

    /**
     * Example: 5 videos give 6, covering rows 0 to 5; 0 videos give 0 because the more row is then
     * left out too.
     */
    private int getVideoSectionSize(int size) {
        return size > 0 ? size + 1 : 0;
    }

    /**
     * Uses the same row layout as getItemViewType and casts the holder to the class
     * onCreateViewHolder built for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // The current video's id lets the matching row highlight itself; with no current video no
        // row is highlighted.
        if (itemViewType == ItemType.RECOMMEND.getValue()) {
            ((RecommendViewHolder) holder).bindVideo(videos.get(position), currentVideo != null ? currentVideo.getVideoID() : null, position);
        } else if (itemViewType == ItemType.MORE.getValue()) {
            ((MoreViewHolder) holder).bind();
        } else if (itemViewType == ItemType.COMMENT_TITLE.getValue()) {
            ((RecommendCountViewHolder) holder).bindCount(currentVideo != null ? currentVideo.getComment() : 0);
        } else if (itemViewType == ItemType.COMMENT.getValue() || itemViewType == ItemType.COMMENT_REPLY.getValue()) {

            // Repeats the walk in getItemViewType. For a reply, start1 - curPos counts rows from
            // it to the comment's last reply, so the reply index is replySize - (start1 - curPos)
            // - 1. Example: replySize 2, start1 2, curPos 1 give index 0, the first reply.
            int curPos=position-getVideoSectionSize(videos.size())-1;
            int start1 = 0;
            int index = 0;
            for (CommentItemResponse response: comments){
                if(curPos == start1){
                    ((CommentViewHolder) holder).bind(comments.get(index));
                    break;
                }
                int replySize = response.getReply().size();
                start1 += replySize;

                if(start1 >= curPos - 0){
                    ((CommentReplyViewHolder) holder).bind(comments.get(index).getReply().get(replySize - (start1 - curPos) - 1),comments.get(index));
                    break;
                }

                start1 ++;
                index ++;
            }
        }
    }


    /**
     * Hides the progress and loadmore_retry_view and shows only loadmore_retry, the state loadMore
     * puts on the footer right after sending its request.
     */
    private void showRetryFooter(View footer) {
        footer.findViewById(R.id.load_more_progress).setVisibility(View.GONE);
        footer.findViewById(R.id.loadmore_retry_view).setVisibility(View.GONE);
        footer.findViewById(R.id.loadmore_retry).setVisibility(View.VISIBLE);
    }

    /**
     * Picks one of three states; when not loading and before any page has arrived, the views are
     * left as they are.
     */
    void updateFooter(View footer) {
        if (loading) {
            footer.findViewById(R.id.load_more_progress).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.loadmore_retry_view).setVisibility(View.GONE);
            footer.findViewById(R.id.loadmore_retry).setVisibility(View.GONE);
        } else if (videoListResponse != null && videoListResponse.haveMore()) {
            footer.findViewById(R.id.load_more_progress).setVisibility(View.GONE);
            footer.findViewById(R.id.loadmore_retry_view).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.loadmore_retry).setVisibility(View.GONE);
        } else if (videoListResponse != null && !videoListResponse.haveMore()) {
            footer.findViewById(R.id.load_more_progress).setVisibility(View.GONE);
            footer.findViewById(R.id.loadmore_retry_view).setVisibility(View.GONE);
            footer.findViewById(R.id.loadmore_retry).setVisibility(View.GONE);
        }
    }

    /**
     * The first request uses offset "0", later ones the offset of the last response. load true
     * makes the page that arrives next also advance the player.
     */
    public void loadMore(View convertView, boolean load) {
        pendingScroll = load;
        if (videoListResponse != null) {
            callback.onReply(ContentType.RECOMMEND, videoListResponse.offset);
        } else {
            callback.onReply(ContentType.RECOMMEND, "0");
        }
        if (convertView != null) {
            showRetryFooter(convertView);
        }
    }

    public VideoListResponse getVideoListResponse() {
        return videoListResponse;
    }

    /**
     * Acts only for position 0 with a BaseActivity host and player view state 4: it re-applies the
     * activity's saved playback key and makes info the activity's current video.
     */
    public void onItemPlayed(int position, ChannelVideoInfo info) {
        if (position == 0) {
            if (context instanceof BaseActivity) {
                if (playerDelegate.getViewState() == 4) {
                    int nPlaybackKey = ((BaseActivity) context).getSavedPlaybackKey();
                    ((BaseActivity) context).setPlaybackKey(nPlaybackKey);
                    ((BaseActivity) context).setCurrentVideo(info);
                }
            }

        }
    }


}
