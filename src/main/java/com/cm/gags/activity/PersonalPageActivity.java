/*
 * Shows a user's profile page: a header with avatar, name, signature and counts sits above a
 * two-page ViewPager of video lists, and a toolbar fades in as a list scrolls. onCreate reads a
 * ChannelVideoInfo or UserInfo extra and builds the pager. loadAuthorHeader then fills the header
 * and starts a user info request, whose listener binds the response and calls
 * registerLayoutListener. Sizes measured in applyLayoutSizes are kept in static fields and pushed
 * to both pages, and each page reports its scroll position back through onItemClick, which moves
 * the header and syncs the other page. Follow taps flip the icon at once and send a FollowRequest,
 * and the result is broadcast locally and comes back through FollowChangeReceiver into
 * updateFollowState.
 */
package com.cm.gags.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.cm.gags.R;
import com.cm.gags.adapter.PersonalVideoRecyclerAdapter;
import com.cm.gags.callback.ItemClickListener;
import com.cm.gags.callback.PageSelectListener;
import com.cm.gags.data.ChangeNotifier;
import com.cm.gags.data.Marker;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.SubscribeListMan;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.request_cn.FollowRequest;
import com.cm.gags.request.request_cn.UserInfoRequest;
import com.cm.gags.request.response_cn.FollowResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.PersonalVideoListView;
import com.cm.gags.view.PressHalfAlphaImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers with ChangeNotifier in onCreate and unregisters in onDestroy. The list pages call back
 * into onItemClick with their scroll position and into onHolderSelected with the holder to play.
 */
public class PersonalPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, Marker, ItemClickListener {

    private View toolbar;
    private View bottomBar;
    private PressHalfAlphaImageView backButton;
    private PressHalfAlphaImageView moreButton;
    TextView titleView;
    ImageView followButton;
    ImageView avatarView;
    TextView signatureView;
    TextView followCountView;

    private View headerView;
    private View tabContainer;
    private TextView firstTabView;
    private TextView secondTabView;

    private int selectedTabColor;
    private int unselectedTabColor;

    /**
     * Mirrors the selected tab. onClick uses it to ignore taps on the tab already shown, and
     * onPageSelected keeps it in step with swipes.
     */
    private boolean isFirstTab = true;
    private ViewPager pager;
    private PersonalViewPagerAdapter pagerAdapter;

    /**
     * Page views keyed by pager position 0 and 1. The adapter fills this once and the views are
     * kept for the activity's life, so a page survives destroyItem and is reused.
     */
    SparseArray<View> pageViews = new SparseArray<>();

    ImageView verifiedIcon;
    ChannelVideoInfo videoInfo;
    UserInfo userInfo;

    String authorId;

    /**
     * These limits are static, so they are shared across instances of this activity; only
     * applyLayoutSizes assigns them.
     */
    public static int minTranslation;
    public static int scrollLimit;
    public static int pinnedLimit;
    View scrollContent;
    public static int headerHeight;
    public static int pinnedHeight;
    public static int overlapPx;
    /**
     * Becomes true on the first pre-draw pass. After that, pages created later receive scrollLimit
     * immediately in instantiateItem.
     */
    boolean layoutDone = false;

    /**
     * Stays -1 unless a launch method started the page for a result, in which case it is 101.
     */
    private int reqCode = -1;
    /**
     * A single Toast is reused, so a new message replaces the visible text instead of queuing
     * another toast.
     */
    private Toast toast = null;

    private ListPageShowTimeItem pageTimer;

    // 视频播放
    private GGYouTubePlayerView playerView3;

    /**
     * Static bridges that let the nested and companion listener classes reach private methods.
     */
    static void showToastFor(PersonalPageActivity activity, String msg) {
        activity.showToast(msg);
    }

    static void updateFollowIconFor(PersonalPageActivity activity, boolean isFollowed) {
        activity.updateFollowIcon(isFollowed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_page);

        toolbar = findViewById(R.id.title_main);
        toolbar.setOnClickListener(this);
        bottomBar = findViewById(R.id.follow_bottom_bar);
        bottomBar.setVisibility(View.GONE);

        backButton = (PressHalfAlphaImageView) findViewById(R.id.web_btn_back);
        moreButton = (PressHalfAlphaImageView) findViewById(R.id.btn_personal_more);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.web_title);
        titleView.setAlpha(0.0F);

        followButton = (ImageView) findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);
        followCountView = (TextView) findViewById(R.id.follow_number_tv);

        verifiedIcon = (ImageView) findViewById(R.id.verified_iv);

        headerView = findViewById(R.id.header);

        videoInfo = (ChannelVideoInfo) getIntent().getSerializableExtra("video_model");
        userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");

        // With neither extra, setup stops here: the pager, tabs, header and broadcast receiver are
        // never set up.
        if (null == videoInfo && null == userInfo) {
            return;
        }
        avatarView = (ImageView) findViewById(R.id.user_image);

        // 只有视频信息时，由视频信息构造用户信息
        if (null != videoInfo && null == userInfo) {
            // A minimal UserInfo with id, follow flag and name, so follow taps and the page timer
            // have a user before the request returns.
            userInfo = new UserInfo();
            userInfo.setUserID(videoInfo.getAuthorID());
            userInfo.setIsFollowed(videoInfo.isAuthorfollowed());
            userInfo.setUserName(videoInfo.getAuthor());
        }

        Intent intent = getIntent();
        reqCode = intent.getIntExtra("req_code", -1);

        pager = (ViewPager) findViewById(R.id.view_pager);
        // The pages read authorId when they are created. loadAuthorHeader below assigns it within
        // this same onCreate.
        pagerAdapter = new PersonalViewPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        tabContainer = findViewById(R.id.footer);
        tabContainer.setOnClickListener(this);
        firstTabView = (TextView) findViewById(R.id.first_tab);
        secondTabView = (TextView) findViewById(R.id.second_tab);
        firstTabView.setOnClickListener(this);
        secondTabView.setOnClickListener(this);

        // Colors that onPageSelected swaps between the two tab labels.
        selectedTabColor =
                getResources().getColor(R.color.newsfeed_category_selected);
        unselectedTabColor =
                getResources().getColor(R.color.newsfeed_category_unselected);

        pager.setCurrentItem(0);
        scrollContent = findViewById(R.id.scroll_content);
        // Measures the header and tab bar once the first frame is about to draw; see
        // HeaderPreDrawListener.
        scrollContent.getViewTreeObserver().addOnPreDrawListener(new HeaderPreDrawListener(this));

        // Fills the header from the extras, sets authorId and starts the
        // user info request.
        loadAuthorHeader();

        ChangeNotifier.getInstance().addListener(this);
        IntentFilter itFilter = new IntentFilter("action_subject_change");
        // Follow changes from anywhere in the app arrive as this local broadcast, including those
        // sent by this activity's own FollowListener.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, itFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        ChangeNotifier.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPageTimer();
    }

    /**
     * Creates a fresh timer on each resume, tagged with page source "27" and the user id. It is
     * skipped when no user is known.
     */
    public void startPageTimer() {
        // 开始计时当前页面展示的时长
        if (userInfo == null) {
            return;
        }
        pageTimer = new ListPageShowTimeItem("27", null, null, null, userInfo.getUserID());
        pageTimer.startTimeReport();
    }

    // 结束页面展示计时
    public void endPageTimer() {
        if (pageTimer != null) {
            pageTimer.endTimeReport();
            pageTimer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the timer started in onResume, so each resume and pause pair produces one timing
        // report.
        if (pageTimer != null) {
            pageTimer.endTimeReport();
            pageTimer = null;
        }
        ReportMan.getInstance().report(null, true);
    }

    /**
     * Fills the name, title and avatars from whichever extra is present and requests full info for
     * authorId; the video extra wins when both exist. The video branch uses
     * PersonalPageAuthorInfoListener, which blanks the header on failure. The user branch uses
     * PersonalPageUserInfoListener, which falls back to the extra's values.
     */
    private void loadAuthorHeader() {
        final TextView titleView = (TextView) findViewById(R.id.user_name);
        final ImageView avatarImage = (ImageView) findViewById(R.id.user_head_img);
        signatureView = (TextView) findViewById(R.id.tv_user_introduction);
        final TextView countView = (TextView) findViewById(R.id.video_number_tv);


        if (null != videoInfo) {
            authorId = videoInfo.getAuthorID();
            // The same icon goes to two views: avatarView through the transformation chain with a
            // centre crop, and avatarImage as a plain bitmap with the default avatar as
            // placeholder.
            Glide.with(this.getApplicationContext())
                    .load(videoInfo.getAuthorIconUrl())
                    .centerCrop()
                    .bitmapTransform(new Transformation[]{new jp.a.a.a.a_2(getApplicationContext(), 40),
                            new com.bumptech.glide.load.resource.bitmap.CenterCrop(this.getApplicationContext())})
                    .into(avatarView);

            Glide.with(this.getApplicationContext())
                    .load(videoInfo.getAuthorIconUrl())
                    .asBitmap()
                    .placeholder(R.mipmap.img_defaultavatar)
                    .into(avatarImage);

            titleView.setText(videoInfo.getAuthor());
            this.titleView.setText(videoInfo.getAuthor());
            List<String> authorIds = new ArrayList<String>();
            authorIds.add(authorId);
            // Request source "43" with a one-element id list; the listener only reads the first
            // user returned.
            UserInfoRequest.create("43", authorIds).request(new PersonalPageAuthorInfoListener(this, countView));
        } else if (userInfo != null) {
            // Hides the follow button on the logged-in user's own page. It stays visible for other
            // users and when nobody is logged in.
            if (UserPreference.getCurrentUser().hasLogin()) {
                com.cm.gags.request.base.user.UserInfo user = UserPreference.getCurrentUser();
                if (null != user) {
                    String userId = user.getUID();
                    if (userId.equals(userInfo.getUserID())) {
                        followButton.setVisibility(View.INVISIBLE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                followButton.setVisibility(View.VISIBLE);
            }

            authorId = userInfo.getUserID();
            // With no image URL, both avatar views keep what the layout gives them.
            if (!TextUtils.isEmpty(userInfo.getImage())) {
                Glide.with(this.getApplicationContext())
                        .load(userInfo.getImage())
                        .centerCrop()
                        .bitmapTransform(new Transformation[]{new jp.a.a.a.a_2(getApplicationContext(), 40),
                                new com.bumptech.glide.load.resource.bitmap.CenterCrop(this.getApplicationContext())})
                        .into(avatarView);

                Glide.with(this.getApplicationContext())
                        .load(userInfo.getImage())
                        .asBitmap()
                        .placeholder(R.mipmap.img_defaultavatar)
                        .into(avatarImage);
            }
            titleView.setText(userInfo.getUserName());
            this.titleView.setText(userInfo.getUserName());
            List<String> authorIds = new ArrayList<String>();
            authorIds.add(authorId);
            UserInfoRequest.create("43", authorIds).request(new PersonalPageUserInfoListener(this, avatarImage, titleView, countView));
        }

    }

    public static void launch(Activity activity, ChannelVideoInfo model) {
        launch(activity, model, false);
    }

    /**
     * With fromInlineDetail, the page starts for a result with request code 101 and also stores
     * 101 under "req_code". Otherwise it starts normally.
     */
    public static void launch(Activity activity, ChannelVideoInfo model, boolean fromInlineDetail) {
        Intent intent = new Intent(activity, PersonalPageActivity.class);
        intent.putExtra("video_model", model);
        if (fromInlineDetail) {
            intent.putExtra("req_code", 101);
            activity.startActivityForResult(intent, 101);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void launch(Activity activity, UserInfo userInfo) {
        launch(activity, userInfo, false);
    }

    /**
     * Same result handling as the video variant, driven by isResult.
     */
    public static void launch(Activity activity, UserInfo userInfo, boolean isResult) {
        Intent intent = new Intent(activity, PersonalPageActivity.class);
        intent.putExtra("user_info", userInfo);
        if (isResult) {
            intent.putExtra("req_code", 101);
            activity.startActivityForResult(intent, 101);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Context variant for callers that are not an Activity; it never starts for a result.
     */
    public static void launch(Context context, UserInfo userInfo) {

        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("user_info", userInfo);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 exist, matching the adapter's count of 2.
        if (position == 0) {
            isFirstTab = true;
            firstTabView.setTextColor(selectedTabColor);
            secondTabView.setTextColor(unselectedTabColor);
        } else if (position == 1) {
            isFirstTab = false;
            firstTabView.setTextColor(unselectedTabColor);
            secondTabView.setTextColor(selectedTabColor);
        }

        // Restores the newly selected page's own scroll position after the swipe.
        PersonalVideoListView personalVideoListView = (PersonalVideoListView) pageViews.get(position);
        personalVideoListView.scrollToSavedOffsetLater();

        // 播放器存在且未附着时，显示封面并清除当前视频
        GGYouTubePlayerView playerView = getPlayerView();
        // A player that is not attached, such as one left on the other page, shows its cover and
        // stops being the current video.
        if (playerView != null && !isPlayerAttached()) {
            playerView.showCover();
            clearCurrentVideo();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A list page calls this with its scroll value as position. Only the visible page drives the
     * header: the value becomes a header offset, a toolbar fade and a bottom bar state, and is
     * then passed, clamped, to the other page. Example with scrollLimit 720, minTranslation 560
     * and pinnedLimit 160: position 500 gives offset -220 and toolbar alpha about 0.39, and the
     * other page receives 500.
     */
    @Override
    public void onItemClick(View view, int position) {
        int currentPage = pager.getCurrentItem();
        // 忽略非当前页的回调
        int pageKey = pageViews.indexOfValue(view);
        if (pageKey != currentPage) {
            return;
        }
        // The offset is capped at 0 and floored at -minTranslation. For example, position 100
        // gives -620, which is clamped to -560 and makes the toolbar fully opaque.
        int newPosition = position - scrollLimit;
        if (newPosition <= 0) {
            if (newPosition < -minTranslation) {
                newPosition = -minTranslation;
            }
            applyScrollOffset(newPosition);
        } else {
            // Above scrollLimit, say at 800, the toolbar stays transparent and the header below is
            // translated down by the 80 surplus.
            applyScrollOffset(0);
        }
        headerView.setTranslationY(newPosition);

        // The bottom bar appears once the header is fully pushed up; with the numbers above, that
        // is at position 160 or less.
        boolean reachLimit = position <= scrollLimit - minTranslation;
        if (reachLimit) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        if (null == pageViews || pageViews.size() <= 0) {
            return;
        }

        // Clamped into the range pinnedLimit to scrollLimit, so 800 becomes 720 and 100 becomes
        // 160 before reaching the other page.
        int adjust = position;
        if (position > scrollLimit || position < pinnedLimit) {
            if (position > scrollLimit) {
                adjust = scrollLimit;
            } else if (position < pinnedLimit) {
                adjust = pinnedLimit;
            }
        }

        // Every page except the caller receives the clamped value.
        for (int i = 0; i < pageViews.size(); i++) {
            View v = pageViews.valueAt(i);
            if (v != view) {
                ((PageSelectListener) v).onPageSelected(adjust);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_tab:
                // Taps on the tab already selected do nothing. Both tab branches cast pageViews
                // entries 0 and 1, so both pages must already have been instantiated.
                if (!isFirstTab) {
                    ((PersonalVideoListView) pageViews.get(0)).setSelected(true);
                    ((PersonalVideoListView) pageViews.get(1)).setSelected(false);
                    pager.setCurrentItem(0, true);
                    ReportManager.reportAction("ac", "112", "status", "0", "pos", "303");
                }
                break;

            case R.id.second_tab:
                // The second tab also asks its list to refresh if needed before the pager
                // switches.
                if (isFirstTab) {
                    ((PersonalVideoListView) pageViews.get(0)).setSelected(false);
                    ((PersonalVideoListView) pageViews.get(1)).setSelected(true);
                    ((PersonalVideoListView) pageViews.get(1)).refreshIfNeeded();
                    pager.setCurrentItem(1, true);
                    ReportManager.reportAction("ac", "112", "status", "1", "pos", "303");
                }
                break;
            case R.id.web_btn_back:
                finish();
                break;
            case R.id.btn_follow:
                if (userInfo == null) {
                    break;
                }
                // The icon flips right away. FollowListener restores it if the request fails.
                final boolean newFollow = userInfo.getIsFollowed() ? false : true;
                updateFollowIcon(newFollow);
                sendFollowRequest(newFollow, userInfo);
                break;
            case R.id.btn_personal_more:
                // Share dialog for the publisher, tagged with position "301" and source "27", with
                // the favorite button hidden.
                ShareDialog shareDialog = new ShareDialog(PersonalPageActivity.this, userInfo, false);
                shareDialog.setPosition("301");
                shareDialog.setSourceName("27");
                shareDialog.setShareType("publisher");
                shareDialog.hideFavoriteButton();
                shareDialog.show();
        }
    }

    /**
     * The request targets authorId, not the passed user's id. The passed UserInfo goes to
     * FollowListener for the subscribe list, and the action report uses pos "31".
     */
    private void sendFollowRequest(final boolean isFollow, final UserInfo userInfo) {
        FollowRequest followRequest = new FollowRequest(isFollow, authorId);
        followRequest.request(new FollowListener(this, isFollow, userInfo));

        ReportManager.reportAction("ac", "111", "status", isFollow ? "1" : "0", "pos", "31", "pid", this.userInfo.getUserID());
    }

    private void showToast(String msg) {
        if (null == toast) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Maps the header offset, from 0 down to -minTranslation, to an alpha from 0 to 1 for the
     * toolbar background and title. Example with minTranslation 560: offset -280 gives alpha 0.5
     * and bgAlpha 127, so the color is 0x7FFFFFFF, half-transparent white. Offset 0 gives a fully
     * transparent toolbar.
     */
    private void applyScrollOffset(int newOffset) {
        float alpha = (float) -newOffset / minTranslation;
        if (null != userInfo) {
            updateFollowIcon(userInfo.getIsFollowed());
        }
        int bgAlpha = (int) (alpha * 255);
        int color = (bgAlpha << 24) + 0x00ffffff;
        toolbar.setBackgroundColor(color);
        titleView.setAlpha(alpha);
        // Once the title is effectively opaque, the back and share buttons switch to their pressed
        // image resources.
        if (titleView.getAlpha() > 0.99f) {
            backButton.setImageResource(R.mipmap.digest_detail_back_btn_pressed);
            moreButton.setImageResource(R.mipmap.digest_detail_back_share_btn_pressed);
        } else {
            backButton.setImageResource(R.drawable.digest_detail_back_btn_normal);
            moreButton.setImageResource(R.mipmap.digest_detail_back_share_btn_normal);
        }
    }

    /**
     * Chooses among four icons by follow state and by whether the title alpha is above 0.99. The
     * result therefore depends on the title alpha at the moment of the call.
     */
    private void updateFollowIcon(boolean isFollowed) {
        if (isFollowed) {
            if (titleView.getAlpha() > 0.99f) {
                followButton.setImageResource(R.mipmap.title_follow);
            } else {
                followButton.setImageResource(R.mipmap.title_follow_selected);
            }
        } else {
            if (titleView.getAlpha() > 0.99f) {
                followButton.setImageResource(R.mipmap.title_add);
            } else {
                followButton.setImageResource(R.mipmap.title_add_selected);
            }
        }
    }

    /**
     * Updates the given video in the current page's list adapter; a null model is ignored.
     */
    public void refreshVideoList(ChannelVideoInfo model) {
        if (null != model) {
            PersonalVideoListView view = (PersonalVideoListView) pagerAdapter.getPageView(pager.getCurrentItem());
            PersonalVideoRecyclerAdapter adapter = view.getAdapter();
            adapter.updateItem(model);
        }
    }

    /**
     * Adds a one-shot layout listener. The request listeners call this after changing the header
     * text, so the header height is measured again.
     */
    final void registerLayoutListener() {
        scrollContent.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
    }

    /**
     * Derives the scroll limits from measured sizes and pushes scrollLimit to each page. Example:
     * header 600, tab bar 120 and overlap 40 give scrollLimit 720, minTranslation 560 and
     * pinnedLimit 160. The loop passes i to get as a key, which matches positions 0 and 1.
     */
    final void applyLayoutSizes() {
        headerHeight = scrollContent.getMeasuredHeight();
        pinnedHeight = tabContainer.getMeasuredHeight();
        overlapPx = getResources().getDimensionPixelSize(
                R.dimen.personal_video_list_view_header_overlapping);

        scrollLimit = headerHeight + pinnedHeight;
        minTranslation = headerHeight - overlapPx;
        pinnedLimit = pinnedHeight + overlapPx;
        for (int i = 0; i < pageViews.size(); i++) {
            ((PageSelectListener) pageViews.get(i)).onPageScrolled(scrollLimit);
        }
    }

    public void onHolderSelected(PersonalVideoRecyclerAdapter.PersonalPageViewHolder holder) {
        playVideoHolder(holder);
    }


    /**
     * Makes the holder's player the activity's current player, pausing the holder first when it
     * reports that it is not playing.
     */
    public void playVideoHolder(PersonalVideoRecyclerAdapter.PersonalPageViewHolder holder) {
        if (holder != null) {
            playerView3 = holder.getPlayerView();
            if (!holder.isPlayerPlaying()) {
                holder.pausePlayback();
            }

            setPlayerView(playerView3);
        }
    }

    /**
     * After returning to this screen, scrolls the current page to its playing holder, then clears
     * the returned-from-activity state.
     */
    @Override
    public void restorePlayback() {
        PersonalVideoListView videoListView = (PersonalVideoListView) pageViews.get(pager.getCurrentItem());
        if (videoListView != null) {
            videoListView.scrollToPlayingHolder();
            clearReturnedFromActivity();
        }
    }

    @Override
    public void setPlaybackKey(int key) {
        Log.i("tom", getClass().getSimpleName() + " setPlayingIndex: playIndex = " + key);
        // Key 0 is dropped, so the previously stored key stays in place.
        if (key != 0) {
            super.setPlaybackKey(key);
        }
    }

    /**
     * Marks the inline player hidden, stops it, and detaches its draggable view from its parent
     * when that parent is a ViewGroup.
     */
    @Override
    public void closeInlinePlayer() {
        inlinePlayerShown = false;

        Log.i("tom", getClass().getSimpleName() + " removePlayView: ");

        if (playerManager != null) {
            View playerView = playerManager.getDraggableView();
            playerManager.stopPlayer();
            if (playerView != null) {
                ViewParent parent = playerView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(playerView);
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Leaving with back records the visit time for this user in the subscribe list.
        if (keyCode == KeyEvent.KEYCODE_BACK && userInfo != null) {
            SubscribeListMan.getInstance().updateLastWatchedTime(userInfo);
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public int getPlaybackType() {
        // The current page index doubles as the playback type; it is 0 before the pager exists.
        return pager == null ? 0 : pager.getCurrentItem();
    }

    /**
     * 关注列表发生变化广播
     */
    private BroadcastReceiver receiver = new FollowChangeReceiver(this);

    /**
     * 刷新关注按钮状态
     */
    public void updateFollowState(String id, boolean isFollow) {
        // Applies a follow change only when it concerns the user shown here; other ids are
        // ignored.
        if (userInfo != null) {
            String curId = userInfo.getUserID();
            if (curId.equals(id)) {
                userInfo.setIsFollowed(isFollow);
                updateFollowIcon(isFollow);
            }
        }
    }

    /**
     * Runs applyLayoutSizes once, on the first pre-draw. It stays registered but does nothing
     * afterwards, and it returns true so drawing always proceeds.
     */
    static class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        final PersonalPageActivity activity;

        HeaderPreDrawListener(PersonalPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreDraw() {
            if (!this.activity.layoutDone) {
                this.activity.layoutDone = true;
                this.activity.applyLayoutSizes();
            }
            return true;
        }
    }

    /**
     * Handles the follow request result. Both outcomes broadcast "action_subject_change" with the
     * page user's id, follow flag and follower count, which this activity's own receiver also
     * gets.
     */
    static class FollowListener implements BaseRequest.Listener<FollowResponse> {
        final PersonalPageActivity activity;
        final boolean isFollow;
        final UserInfo targetUser;

        FollowListener(PersonalPageActivity activity, boolean z, UserInfo userInfo) {
            this.activity = activity;
            this.isFollow = z;
            this.targetUser = userInfo;
        }

        @Override
        public void onSuccess(FollowResponse response) {
            onFollowResult(response);
        }

        @Override
        public void onFailure(Throwable e) {
            // Undoes the icon flip made in onClick. userInfo was never changed, so the broadcast
            // carries the state from before the tap.
            PersonalPageActivity.updateFollowIconFor(this.activity, !this.isFollow);
            PersonalPageActivity.showToastFor(this.activity, this.isFollow ?
                    this.activity.getString(R.string.homepage_feedvideo_subscribe_to_publisher_failed)
                    : this.activity.getString(R.string.homepage_feedvideo_unsubscribe_to_publisher_failed));

            Intent intent = new Intent("action_subject_change");
            intent.putExtra("key_id", this.activity.userInfo.getUserID());
            intent.putExtra("key_is_follow", this.activity.userInfo.getIsFollowed());
            intent.putExtra("key_follow_count", this.activity.userInfo.getFollowedByCount());
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
        }

        /**
         * Commits the change to the subscribe list, the video extra's flag, the follower count and
         * userInfo. Example: following from a count of 41 shows 42, and unfollowing from 42 shows
         * 41.
         */
        public void onFollowResult(FollowResponse response) {
            PersonalPageActivity.updateFollowIconFor(this.activity, this.isFollow);
            if (this.isFollow) {
                SubscribeListMan.getInstance().addSubscribe(this.targetUser);
            } else {
                SubscribeListMan.getInstance().delSubscribe(this.targetUser);
            }

            if (null != this.activity.videoInfo) {
                this.activity.videoInfo.setAuthorfollowed(this.isFollow);
            }
            int count = this.activity.userInfo.getFollowedByCount();
            if (this.isFollow) {
                count++;
            } else {
                count--;
            }

            this.activity.userInfo.setFollowedByCount(count);
            this.activity.followCountView.setText(this.activity.getString(R.string.personal_following,
                    NumberFormatUtils.formatCount(count)));
            this.activity.userInfo.setIsFollowed(this.isFollow);
            PersonalPageActivity.showToastFor(this.activity, this.isFollow ?
                    this.activity.getString(R.string.homepage_feedvideo_subscribe_to_publisher_success)
                    : this.activity.getString(R.string.homepage_feedvideo_unsubscribe_to_publisher_success));

            Intent intent = new Intent("action_subject_change");
            intent.putExtra("key_id", this.activity.userInfo.getUserID());
            intent.putExtra("key_is_follow", this.activity.userInfo.getIsFollowed());
            intent.putExtra("key_follow_count", this.activity.userInfo.getFollowedByCount());
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
        }
    }

    /**
     * Removes itself on its first callback, so each registerLayoutListener call handles one layout
     * pass. It recomputes sizes only when the content height differs from the stored headerHeight.
     */
    static class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final PersonalPageActivity activity;

        HeaderLayoutListener(PersonalPageActivity activity) {
            this.activity = activity;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onGlobalLayout() {
            // removeOnGlobalLayoutListener needs API 16, so older versions use the deprecated
            // name.
            if (Build.VERSION.SDK_INT > 15) {
                this.activity.scrollContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                this.activity.scrollContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            if (this.activity.scrollContent.getMeasuredHeight() != PersonalPageActivity.headerHeight) {
                this.activity.applyLayoutSizes();
            }
        }
    }

    static class FollowChangeReceiver extends BroadcastReceiver {
        final PersonalPageActivity activity;

        FollowChangeReceiver(PersonalPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing follow flag reads as false.
            if (intent.getAction().equals("action_subject_change")) {
                String id = intent.getStringExtra("key_id");
                boolean isFollowed = intent.getBooleanExtra("key_is_follow", false);
                this.activity.updateFollowState(id, isFollowed);
            }
        }
    }

    /**
     * Two fixed pages, built lazily and cached in the activity's pageViews. destroyItem only
     * detaches the view, so a recreated page keeps its list state. saveState returns null, so the
     * pager stores nothing.
     */
    public static class PersonalViewPagerAdapter extends PagerAdapter {
        final PersonalPageActivity activity;
        private FrameLayout.LayoutParams pageLayoutParams = new FrameLayout.LayoutParams(-1, -1);

        public PersonalViewPagerAdapter(PersonalPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself.
            return (object instanceof View) && object == view;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the cached view when one exists.
            View view = this.activity.pageViews.get(position);
            if (view == null) {
                switch (position) {
                    case 0:
                        // Page 0 starts selected and binds tabTypes[0]; page 1 starts unselected
                        // and binds tabTypes[1]. Both bind the authorId set at the time of
                        // creation.
                        PersonalVideoListView firstListView = (PersonalVideoListView) LayoutInflater.from(this.activity).inflate(R.layout.personal_video_list_view, null);
                        firstListView.setSelected(true);
                        firstListView.bind(this.activity.authorId, PersonalVideoListView.tabTypes[0], this.activity);
                        view = firstListView;
                        break;
                    case 1:
                        PersonalVideoListView secondListView = (PersonalVideoListView) LayoutInflater.from(this.activity).inflate(R.layout.personal_video_list_view, null);
                        secondListView.setSelected(false);
                        secondListView.bind(this.activity.authorId, PersonalVideoListView.tabTypes[1], this.activity);
                        view = secondListView;
                        break;
                }
                ((PageSelectListener) view).setItemClickListener(this.activity);
                // Pages created after the first measure get scrollLimit now; pages that already
                // exist receive it from applyLayoutSizes.
                if (this.activity.layoutDone) {
                    ((PageSelectListener) view).onPageScrolled(PersonalPageActivity.scrollLimit);
                }
                this.activity.pageViews.put(position, view);
            }
            // Both pages share these match-parent layout params.
            container.addView(view, this.pageLayoutParams);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader c) {
        }

        /**
         * Returns the cached page, or null if it has not been created yet.
         */
        public View getPageView(int position) {
            return this.activity.pageViews.get(position);
        }
    }
}
