/*
 * Builds the sectioned discover page on top of SectionBaseAdapter. Six fixed sections hold a
 * banner, ad cards, featured publishers, special albums, recommended videos and a closing empty
 * view. Each item arrives with its section index in GridSize.width and its row within that section
 * in GridSize.height. getSectionSpan returns, per section, the same number onCreateViewHolder
 * switches on to build the holder; headers use 514 and the recommend footer uses 516. Data comes
 * in through the set methods, most of which do not notify, and every bound item sends an exposure
 * report. The nested RecommendViewHolder plays a video on tap and toggles likes optimistically
 * through LikeRequest.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.fragment.DiscoverFragment;
import com.cm.gags.report.DigVideoReport;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.StartVideoReport;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.AdvertisementModel;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.request_cn.LikeRequest;
import com.cm.gags.request.response_cn.LikeResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags.view.GGYouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class DiscoverAdapter extends SectionBaseAdapter {

    private Context context;
    private DiscoverFragment fragment;

    public DiscoverAdapter(Context context) {
        this.context = context;
        // One empty toast is created here and shared by every publisher holder that
        // onCreateViewHolder builds.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    /**
     * Read only when onCreateViewHolder builds the section 5 holder, so a change affects only
     * holders created after it.
     */
    private int emptyStyle;

    public void setEmptyStyle(int style) {
        emptyStyle = style;
    }

    public void setFragment(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected int getSectionCount() {
        // Fixed at six; getItemCountInSection, getSectionSpan and onBindItem all switch on indices
        // 0 to 5.
        return 6;
    }

    private List<ChannelVideoInfo> videoList = new ArrayList<>();

    private List<ChannelVideoInfo> recommendList = new ArrayList<>();

    private List<UserInfo> userList = new ArrayList<>();

    private List<AdvertisementModel> adList = new ArrayList<>();

    /**
     * Sections 0 and 5 always report one row, the banner and the empty view. Sections 1 to 4
     * follow their list sizes, so an empty list leaves that section with no rows. Any other index
     * gives 0.
     */
    @Override
    protected int getItemCountInSection(int section) {
        switch (section) {
            case 0:
                return 1;
            case 1:
                return adList.size();
            case 2:
                return userList.size();
            case 3:
                return videoList.size();
            case 4:
                return recommendList.size();
            case 5:
                return 1;
        }
        return 0;
    }

    /**
     * Only the publisher, special and recommend sections (2, 3 and 4) get a header; every other
     * section defers to the base class.
     */
    @Override
    public boolean hasHeader(int sectionIndex) {
        if (sectionIndex == 3 || sectionIndex == 4 || sectionIndex == 2) {
            return true;
        }
        return super.hasHeader(sectionIndex);
    }

    /**
     * The recommend section's footer exists only while loadMoreEnabled is true, so
     * setLoadMoreEnabled adds or removes that footer row.
     */
    @Override
    public boolean hasFooter(int sectionIndex) {
        if (sectionIndex == 4) {
            return loadMoreEnabled;
        }
        return super.hasFooter(sectionIndex);
    }

    /**
     * Maps each section index to the number onCreateViewHolder builds from: 0 to 257 banner, 1 to
     * 263 ad card, 2 to 259 publisher, 3 to 258 special, 4 to 262 recommend and 5 to 260 empty
     * view.
     */
    @Override
    public int getSectionSpan(GridSize section) {
        switch (section.width) {
            case 0:
                return 257;
            case 1:
                return 263;
            case 2:
                return 259;
            case 3:
                return 258;
            case 4:
                return 262;
            case 5:
                return 260;
        }
        return 1;
    }

    @Override
    public int getHeaderViewType(int sectionIndex) {
        if (sectionIndex == 3 || sectionIndex == 4 || sectionIndex == 2) {
            return 514;
        }
        return super.getHeaderViewType(sectionIndex);
    }

    @Override
    public int getFooterViewType(int sectionIndex) {
        if (sectionIndex == 4) {
            return 516;
        }
        return super.getFooterViewType(sectionIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 257:
                holder = DiscoverBannerHolder.create(context, parent);
                break;
            case 258:
                // The special holder gets source "33", the same source that reportSpecialShow
                // sends for these rows.
                SpecialViewHolder special = SpecialViewHolder.create(context, parent, "", "33");
                holder = special;
                break;
            case 259:
                // Publisher rows share the adapter's toast and use source "32", matching their
                // exposure reports. Each one also gets a bottom margin of 1.
                ZoneleeItemHolder zoneleeItem = ZoneleeItemHolder.create(context, parent, toast, "32");
                holder = zoneleeItem;
                zoneleeItem.setBottomMargin(1);
                break;
            case 260:
                holder = EmptyViewHolder.create(context, emptyStyle);
                break;
            case 262:
                holder = RecommendViewHolder.create(context, parent);
                break;
            case 263:
                holder = DiscoverActivityHolder.create(context, parent, this);
                break;

            case 514://header
                holder = DiscoverSectionHeaderHolder.create(context, parent);
                break;
            case 516://footer
                holder = new DiscoverViewHolder(this, context, LayoutInflater.from(context).inflate(R.layout.discover_view_layout, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Sends a list-view exposure for one publisher with the caller's source code; a null publisher
     * sends nothing.
     */
    private void reportPublisherShow(UserInfo publisher, String source) {
        if (publisher != null) {
            ReportMan.getInstance().report(
                    ListViewReport.createPublisherReport(source, "",
                            publisher.getUserID(), publisher.getUPack()));
        }
    }

    /**
     * Special exposures use source "33" and the fixed code "02", where reportVideoShow uses "01".
     */
    private void reportSpecialShow(ChannelVideoInfo specialInfo) {
        if (specialInfo != null) {
            ReportMan.getInstance().report(ListViewReport.createSpecialReport("33", "",
                    specialInfo.getAlbumID(), specialInfo.getCPack(), "02", specialInfo.getUpack()));
        }
    }

    /**
     * Sections 0 and 5 need no data and match no case here. Ad and recommend rows check that their
     * list is non-empty first, while publisher and special rows index their lists directly. Each
     * bound row sends its exposure report, so a rebind after scrolling reports it again.
     */
    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, GridSize gridSize) {
        switch (gridSize.width) {
            case 1:
                if (adList.size() > 0) {
                    ((DiscoverActivityHolder) holder).bind(adList.get(gridSize.height));
                }
                break;
            case 2:
                ZoneleeItemHolder zoneleeItemHolder = (ZoneleeItemHolder) holder;
                UserInfo user = userList.get(gridSize.height);
                zoneleeItemHolder.bindUser(user);

                // 报视图曝光
                reportPublisherShow(user, "32");
                break;
            case 3:
                ChannelVideoInfo special = videoList.get(gridSize.height);
                ((SpecialViewHolder) holder).bindVideoInfo(special);

                // 报视图曝光
                reportSpecialShow(special);

                break;

            case 4:
                if (recommendList.size() > 0) {
                    ChannelVideoInfo video = recommendList.get(gridSize.height);
                    ((RecommendViewHolder) holder).bind(video);

                    reportVideoShow("34", video);
                }
                break;
        }
    }

    private void reportVideoShow(String source, ChannelVideoInfo video) {
        if (video != null) {
            ReportMan.getInstance().report(ListViewReport.createVideoReport(source, "",
                    video.getVideoID(), video.getCPack(), "01", video.getUpack()));
        }
    }

    /**
     * Sets the title, subtitle, top spacing, target URL, section type and padding for each of the
     * three headers. All three share view type 514, so a header holder can be reused for another
     * section. That is why the recommend header sets its subtitle and action URL to null: it
     * clears values left by another section. super runs last, after the holder has been
     * configured.
     */
    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, int sectionIndex) {

        switch (sectionIndex) {
            case 2:
                DiscoverSectionHeaderHolder userHeader = (DiscoverSectionHeaderHolder) holder;
                userHeader.setTopSpacing(true);
                userHeader.setTitle("超火头牌");
                userHeader.setSubtitle("更多");
                userHeader.setSectionType(1);
                userHeader.setActionUrl("toupai://page/zoneleeBank");
                userHeader.setPaddingDp(13, 0);
                break;
            case 3:
                DiscoverSectionHeaderHolder specialHeader = (DiscoverSectionHeaderHolder) holder;
                specialHeader.setTopSpacing(true);
                specialHeader.setTitle("人气专题");
                specialHeader.setSubtitle("更多");
                specialHeader.setSectionType(2);
                specialHeader.setActionUrl("toupai://page/special");
                specialHeader.setPaddingDp(13, 13);
                break;
            case 4:
                DiscoverSectionHeaderHolder recommendHeader = (DiscoverSectionHeaderHolder) holder;
                recommendHeader.setTopSpacing(false);
                recommendHeader.setTitle("大家都在看");
                recommendHeader.setSubtitle(null);
                recommendHeader.setActionUrl(null);
                recommendHeader.setPaddingDp(13, 5);
                break;
        }
        super.onBindHeader(holder, sectionIndex);
    }

    /**
     * Only the recommend section has a footer, and binding it calls showPreview on the load-more
     * holder.
     */
    @Override
    public void onBindFooter(RecyclerView.ViewHolder holder, int sectionIndex) {
        switch (sectionIndex) {
            case 4:
                ((DiscoverViewHolder) holder).showPreview();
                break;
        }
        super.onBindFooter(holder, sectionIndex);
    }

    /**
     * Replaces the specials in place without notifying. The change appears at the next full
     * notify, such as from setLoadMoreEnabled, showLoginHint or dismissAd.
     */
    public void setVideoList(List<ChannelVideoInfo> videoList) {
        this.videoList.clear();
        this.videoList.addAll(videoList);
    }

    /**
     * Replaces the publishers in the same way, also without notifying.
     */
    public void setUserList(List<UserInfo> userList) {
        this.userList.clear();
        this.userList.addAll(userList);
    }
    /**
     * Only the first incoming ad is compared with the id stored by dismissAd. When they match, the
     * whole incoming list is ignored and the current adList is kept. Example: after ad A was
     * closed, a new list [A, B] is dropped, while [B, A] replaces the list.
     */
    public void setAdList(List<AdvertisementModel> adList) {
        if (adList != null && adList.size() > 0 &&
                GGSettings.getDiscoverCloseAdCardId().equals(adList.get(0).getAdvId())) {
            return;
        }
        this.adList.clear();
        this.adList.addAll(adList);
    }

    /**
     * Updates only the first publisher whose id matches. A num of 0 or less keeps the existing
     * follower count. Nothing is notified, so the row shows the change at its next bind.
     */
    public void updateFollowState(String userId, boolean followed, int num) {
        for (UserInfo userInfo : userList) {
            if (userInfo.getUserID().equals(userId)) {
                userInfo.setIsFollowed(followed);
                if (num > 0) {
                    userInfo.setFollowedByCount(num);
                }
                break;
            }
        }
    }

    /**
     * The parameter hides the field of the same name. false replaces the list and true appends to
     * it. Example: 10 stored videos plus a page of 10 with true gives 20. No notification is sent.
     */
    public void setRecommendList(List<ChannelVideoInfo> list, boolean refreshed) {
        if (refreshed == false) {
            recommendList.clear();
        }
        recommendList.addAll(list);
    }

    private boolean loadMoreEnabled = true;

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until setFragment has supplied a fragment; after that it asks the fragment to
     * load more videos.
     */
    final void refreshFragment() {
        if (fragment != null) {
            fragment.loadMoreVideos();
        }
    }

    /**
     * showLoginHint true shows the login hint and hides the preview; false does the reverse. The
     * loading view is hidden either way.
     */
    void updateLoginHint(View footer) {
        if (!showLoginHint) {
            footer.findViewById(R.id.footer_video_list_preview).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.footer_video_list_loading).setVisibility(View.GONE);
            footer.findViewById(R.id.footer_video_list_login_hint).setVisibility(View.GONE);
        } else {
            footer.findViewById(R.id.footer_video_list_preview).setVisibility(View.GONE);
            footer.findViewById(R.id.footer_video_list_loading).setVisibility(View.GONE);
            footer.findViewById(R.id.footer_video_list_login_hint).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Becomes true only through showLoginHint; nothing in this class sets it back to false.
     */
    boolean showLoginHint;

    private Toast toast;

    /**
     * Set by markRefreshed. It is separate from the refreshed parameter of setRecommendList.
     */
    boolean refreshed = false;

    public void showLoginHint() {
        showLoginHint = true;
        notifyDataSetChanged();
    }

    public void markRefreshed() {
        refreshed = true;
    }

    /**
     * Stores the ad's id so that setAdList later rejects any list that starts with that ad. It
     * then empties section 1 and rebinds. The ad passed in must not be null.
     */
    public void dismissAd(AdvertisementModel ad) {
        GGSettings.setDiscoverCloseAdCardId(ad.getAdvId());
        adList.clear();
        notifyDataSetChanged();
    }

    /**
     * Row holder for the recommend section. It reuses item_view_channel_video but hides the
     * author, time and like-count views when it is built, so the texts written to them by bind and
     * the like helpers stay hidden.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;

        Context context;

        ImageView thumbnail;

        TextView durationView;

        // 基本信息
        public TextView authorView;

        TextView timeView;

        TextView likeCountView;

        TextView viewCountView;

        FrameLayout coverLayout;

        ImageView likeButton;

        ChannelVideoInfo video;

        public static RecommendViewHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_view_channel_video, parent, false);
            return new RecommendViewHolder(context, view);
        }

        public RecommendViewHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;

            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            durationView = (TextView) itemView.findViewById(R.id.duration);

            titleView = (TextView) itemView.findViewById(R.id.title_view);
            timeView = (TextView) itemView.findViewById(R.id.time_view);

            likeCountView = (TextView) itemView.findViewById(R.id.like_view);
            likeCountView.setVisibility(View.GONE);
            viewCountView = (TextView) itemView.findViewById(R.id.view_count);

            coverLayout = (FrameLayout) itemView.findViewById(R.id.cover);

            likeButton = (ImageView) itemView.findViewById(R.id.like_button);

            authorView = (TextView) itemView.findViewById(R.id.author_view);
            authorView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);

            // The whole row and the like button share this listener, and onClick compares the
            // clicked view to tell them apart.
            itemView.setOnClickListener(this);
            likeButton.setOnClickListener(this);
        }

        public void bind(ChannelVideoInfo videoInfo) {
            if (videoInfo != null) {
                video = videoInfo;
                // With no image the pending Glide load is cleared and the drawable reset, so a
                // reused row does not keep the previous video's thumbnail.
                if (video.getImages() != null && video.getImages().size() > 0) {
                    Glide.with(context.getApplicationContext())
                            .load(video.getImages().get(0))
                            .asBitmap()
                            .into(thumbnail);
                } else {
                    Glide.clear(thumbnail);
                    thumbnail.setImageDrawable(null);
                }
                int duration = videoInfo.getDuration();
                // A duration of 0 or less hides the label rather than showing a zero time.
                if (duration <= 0) {
                    durationView.setVisibility(View.GONE);
                } else {
                    durationView.setVisibility(View.VISIBLE);
                    durationView.setText(TimeFormatUtils.formatDuration(duration));
                }
                titleView.setText(videoInfo.getTitle());
                // now is converted from milliseconds to seconds before it is passed to
                // formatRelativeDate with pubTime.
                long now = System.currentTimeMillis() / 1000;
                long pubTime = videoInfo.getPubTime();
                long diff = now - pubTime;
                timeView.setText(TimeFormatUtils.formatRelativeDate(pubTime, now));

                authorView.setText(videoInfo.getAuthor());
                viewCountView.setText(context.getResources().getString(R.string.max_view_count, NumberFormatUtils.formatCount(videoInfo.getViews())));
            }
        }

        @Override
        public void onClick(View v) {
            // A row tap first sends the click report. Playback follows only when the context is a
            // BaseActivity; the activity's existing player is told to show its cover, then the
            // video is played. With any other context, only the report is sent.
            if (v == itemView) {
                ReportMan.getInstance().report(StartVideoReport.createListClickRequest("34",
                        "", video.getVideoID(), video.getCPack(), video.getVideoID(), "", video.getUpack(), false), true);
                if (context instanceof BaseActivity) {
                    PlayerReportHelper helper = PlayerReportHelper.create("34", video, "2");
                    BaseActivity activity = (BaseActivity) context;
                    GGYouTubePlayerView player = activity.getPlayerView();
                    if (player != null) {
                        player.showCover();
                    }
                    ((BaseActivity) context).playVideo(video, true, true, helper, false);
                }
            } else if (v == likeButton) {
                // The like button opens a share dialog seeded with the current like state. Its
                // button code -4 is the one that toggles the like.
                ShareDialog dialog = new ShareDialog(context, video, true);
                dialog.setPosition("304");
                dialog.setFavorite(video.isVideoLiked());
                dialog.setSourceName("34");
                dialog.setShareType("video");
                dialog.setClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case -4:
                                // The status is read before toggleLike flips the state, so it
                                // reports the state the tap started from: "3" when the video was
                                // liked and "4" when it was not.
                                ReportManager.reportAction("ac", "107", "status",
                                        video.isVideoLiked() ? "3" : "4", "vid", video.getVideoID(), "pos", "304");
                                toggleLike();
                                break;
                        }
                    }
                });
                dialog.show();
            }
        }

        private void reportDigVideo(ChannelVideoInfo videoInfo, String digType) {
            if (videoInfo != null) {
                ReportMan.getInstance().report(DigVideoReport.createDigVideoReport("34", "",
                        videoInfo.getVideoID(), digType, videoInfo.getCPack(), videoInfo.getUpack()), true);
            }
        }

        final void toggleLike() {
            // Updates the count first and reverts it if the request fails, so the change shows at
            // once. Logged-out and logged-in likes send the same request; only a logged-out
            // success also raises the stored no-login like count. Only ResponseException failures
            // show their message as a toast.
            if (!video.isVideoLiked()) {
                if (!UserPreference.getCurrentUser().hasLogin()) {
                    // Read before the request is sent; on success the stored count becomes this
                    // value plus one, for example 2 becomes 3.
                    final int position = GGSettings.getNoLoginDiggCount();
                    showLiked();
                    new LikeRequest("10", "11", video.getVideoID(), null, null)
                            .request(new BaseRequest.Listener<LikeResponse>() {
                                @Override
                                public void onSuccess(LikeResponse response) {
                                    GGSettings.setNoLoginDiggCount(position + 1);
                                    reportDigVideo(video, "1");
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    showUnliked();
                                    if (e instanceof BaseResponse.ResponseException) {
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                } else {
                    showLiked();
                    new LikeRequest("10", "11", video.getVideoID(), null, null)
                            .request(new BaseRequest.Listener<LikeResponse>() {
                                @Override
                                public void onSuccess(LikeResponse response) {
                                    reportDigVideo(video, "1");
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    showUnliked();
                                    if (e instanceof BaseResponse.ResponseException) {
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
            } else if (video.isVideoLiked()) {
                showUnliked();
                // The unlike path mirrors the like path, with "10" in place of "11" as the second
                // argument and dig type "0" in the report.
                new LikeRequest("10", "10", video.getVideoID(), null, null)
                        .request(new BaseRequest.Listener<LikeResponse>() {
                            @Override
                            public void onSuccess(LikeResponse response) {
                                reportDigVideo(video, "0");
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                showLiked();
                                if (e instanceof BaseResponse.ResponseException) {
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        };

        /**
         * Changes the shared ChannelVideoInfo itself, so the liked flag and count survive a
         * rebind. Each call adds exactly one like.
         */
        final void showLiked() {
            video.setUserLiked(true);
            video.setLikes(video.getLikes() + 1);
            String likes = NumberFormatUtils.formatCount(video.getLikes());
            likeCountView.setText(String.format(context.getResources().getString(R.string.video_favorite_count), likes));
        }

        /**
         * Also sends the UPDATE_LIKES_LIST local broadcast, which showLiked does not. A failed
         * like is reverted through this method, so it broadcasts too. Example: 10 likes become 11
         * on tap, then return to 10 on failure.
         */
        final void showUnliked() {
            video.setUserLiked(false);
            video.setLikes(video.getLikes() - 1);
            String likes = NumberFormatUtils.formatCount(video.getLikes());
            likeCountView.setText(String.format(context.getResources().getString(R.string.video_favorite_count), likes));

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cm.gags_cn.UPDATE_LIKES_LIST"));
        }
    }
}
