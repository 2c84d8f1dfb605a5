/*
 * Feeds search results into a grouped RecyclerView. Author cards are counted as header rows (view
 * type 1), found videos as body rows (type 0), and a single title row as the footer (type 2) once
 * any video exists. SearchResultView pushes data in through setKeyword, addCard and addVideos, and
 * each of these notifies a full data change. setKeyword also empties both lists, so it resets the
 * adapter between searches. The bind methods skip holders of other kinds, and clicks on users and
 * videos are reported together with the current keyword.
 */
package com.cm.gags.view.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.activity.VideoDetailActivity;
import com.cm.gags.adapter.GroupRecyclerViewAdapter;
import com.cm.gags.adapter.ZoneleeCardViewHolder;
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.StartVideoReport;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.view.UserClickInterceptor;
import com.cm.gags.view.ZoneleeCardView;

import java.util.ArrayList;
import java.util.List;

public class SearchRecyclerViewAdapter extends GroupRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * Read by the user-click interceptor and by the video holders at click time, so reports carry
     * the keyword that is current when the tap happens, not when the row was bound.
     */
    String keyword;
    /**
     * Holds plain objects: bindHeader checks each element is a ChannelVideoInfo before use, and
     * each card's mData carries its author list.
     */
    private List<Object> cards;
    private List<Object> videos;
    private Context context;

    public SearchRecyclerViewAdapter(Context context) {
        this.context = context;
        this.cards = new ArrayList<>();
        this.videos = new ArrayList<>();
    }

    /**
     * Because both lists are cleared here, every search, including the empty keyword used to
     * reset, starts from an empty adapter.
     */
    public void setKeyword(String keyword) {
        cards.clear();
        videos.clear();
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void addCard(ChannelVideoInfo card) {
        cards.add(card);
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so each load-more page follows the earlier ones.
     */
    public void addVideos(List<Object> videos) {
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * GroupRecyclerViewAdapter binds the rows between the header and the body (the title row)
     * here, and the body rows (the videos) in bindFooter.
     */
    @Override
    public void bindBody(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int position) {
        // Only card holders are bound; any other holder in a header row stays as it was created.
        if (!(holder instanceof ZoneleeCardViewHolder)) {
            return;
        }
        if (cards.get(position) instanceof ChannelVideoInfo) {
            ChannelVideoInfo video = (ChannelVideoInfo) cards.get(position);
            // Cards whose mData is not a List are left unbound.
            if (video.mData != null && video.mData instanceof List) {
                ZoneleeCardViewHolder cardVideoViewHolder = (ZoneleeCardViewHolder) holder;
                ((ZoneleeCardViewHolder) holder).setSubtitle("103");
                cardVideoViewHolder. bindUsers(video.mData);
                // The interceptor only reports the tapped user's id with the keyword and returns
                // false; a null user sends no report.
                cardVideoViewHolder.setCardListener(new UserClickInterceptor() {
                    @Override
                    public boolean intercept(UserInfo userInfo) {
                        if (userInfo != null) {
                            ReportManager.reportSearchTop(new String[]{"pid", userInfo.getUserID(), "keyword", keyword});
                        }
                        return false;
                    }
                });
            }
        }
    }

    private void reportCardClick(ChannelVideoInfo video) {
        if (video != null) {
            // Builds a list-view report from the video's id and pack fields, passing the string
            // codes through as given.
            ListViewReport report = (ListViewReport) ListViewReport.createVideoReport("104", "", video.getVideoID(), video.getCPack(), "01", video.getUpack());
            ReportMan.getInstance().report(report, true);
        }

    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int position) {
        // Title holders carry no data and return here.
        if (!(holder instanceof SearchVideoViewHolder)) {
            return;
        }
        if (videos.get(position) instanceof ChannelVideoInfo) {
            ((SearchVideoViewHolder) holder).bindVideo((ChannelVideoInfo) videos.get(position));
            // This runs on every bind of a video holder, so a report goes out each time a row is
            // bound or rebound while scrolling.
            reportCardClick((ChannelVideoInfo) videos.get(position));
        }
    }

    @Override
    public int getHeaderCount() {
        return cards.size();
    }

    @Override
    public int getBodyCount() {
        return videos.size();
    }

    @Override
    public int getFooterCount() {
        // There is at most one footer, the title row, and only while videos exist: 0 videos gives
        // 0, and 7 videos gives 1.
        return videos.size() > 0 ? 1 : 0;
    }

    @Override
    public int getHeaderViewType(int position) {
        // These type numbers must match the cases in onCreateViewHolder; an unknown type there
        // leaves the holder null.
        return 1;
    }

    @Override
    public int getBodyViewType(int position) {
        return 0;
    }

    @Override
    public int getFooterViewType(int position) {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View videoView = LayoutInflater.from(context).inflate(R.layout.layout_search_video_item, parent, false);
                holder = new SearchVideoViewHolder(context, videoView);
                break;
            case 1:
                // The card layout's root must be a ZoneleeCardView, or this cast fails.
                ZoneleeCardView cardView = (ZoneleeCardView) LayoutInflater.from(context)
                        .inflate(R.layout.layout_page_anchor_card, parent, false);
                // Search cards hide the card's more view and use the fixed hot-author title.
                cardView.setMoreVisibility(View.GONE);
                cardView.setTitleRes(R.string.hot_author);
                holder = new ZoneleeCardViewHolder(cardView);
                break;
            case 2:
                View titleView = LayoutInflater.from(context).inflate(R.layout.layout_search_result_title, parent, false);
                holder = new VideoTitleViewHolder(titleView);
                break;
        }
        return holder;
    }

    /**
     * This is a non-static inner class, so onClick can read the adapter's current keyword.
     */
    public class SearchVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        TextView durationView;
        TextView titleView;
        TextView authorView;
        TextView viewsView;
        FrameLayout container;
        ChannelVideoInfo video;
        Context context;


        public SearchVideoViewHolder(Context context, View itemView) {
            super(itemView);
            // The whole row is the click target; onClick ignores any other view.
            itemView.setOnClickListener(this);
            bindViews(itemView);
            // bindViews does not use context, so it can run before context is set.
            this.context = context;
        }

        private void bindViews(View itemView) {
            thumbnail = (ImageView) itemView.findViewById(R.id.img_thumnail);
            durationView = (TextView) itemView.findViewById(R.id.txt_duration);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            authorView = (TextView) itemView.findViewById(R.id.txt_from);
            viewsView = (TextView) itemView.findViewById(R.id.txt_views);
            container = (FrameLayout) itemView.findViewById(R.id.thumnail_container);
        }

        private void bindVideo(ChannelVideoInfo videoItem) {
            // A null item leaves the holder showing its previous video and keeps the old click
            // target.
            if (null == videoItem) {
                return;
            }
            video = videoItem;
            // Only the first image is used as the thumbnail.
            if (null != video.getImages() && video.getImages().size() > 0) {
                Glide.with(context.getApplicationContext()).load(video.getImages().get(0)).asBitmap().into(thumbnail);
            } else {
                // Clearing Glide first cancels any pending load on a recycled view, which could
                // otherwise paint the previous row's image over the emptied thumbnail.
                Glide.clear(thumbnail);
                thumbnail.setImageDrawable(null);
            }
            int duration = video.getDuration();
            // A zero or negative duration hides the label rather than showing an empty or negative
            // time.
            if (duration <= 0) {
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.VISIBLE);
                String durationStr = TimeFormatUtils.formatDuration(duration);
                durationView.setText(durationStr);
            }

            titleView.setText(video.getTitle());
            long pubTime = System.currentTimeMillis() / 1000;
            pubTime -= video.getPubTime();
            authorView.setText(video.getAuthor());
            // The views string resource takes the formatted count as its argument.
            viewsView.setText(String.format(context.getResources().getString(R.string.views), NumberFormatUtils.formatCount(video.getViews())));
        }

        private void reportClick(ChannelVideoInfo video) {
            if (video != null) {
                StartVideoReport report = StartVideoReport.createListClickRequest("104", "", video.getVideoID(), video.getCPack(), video.getVideoID(), "", video.getUpack(), false);
                ReportMan.getInstance().report(report, true);
            }

        }

        @Override
        public void onClick(View v) {
            if (v != this.itemView)
                return;
            // Rapid repeat taps are dropped, so one tap opens one detail screen and sends one set
            // of reports.
            if (AppUtils.isFastClick())
                return;
            // Sends the video id with the keyword that is current at click time, then opens the
            // detail screen and sends the list-click report.
            ReportManager.reportSearchTop(new String[]{"vid", video.getVideoID(), "keyword", keyword});
            VideoDetailActivity.startWithVideo(context, video, "21");
            reportClick(video);
        }
    }

    public class VideoTitleViewHolder extends RecyclerView.ViewHolder {

        public VideoTitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
