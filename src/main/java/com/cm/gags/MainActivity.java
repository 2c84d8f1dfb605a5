/*
 * Hosts the home screen: a ViewPager of channel pages with a tab indicator, plus a side drawer
 * that shows the user's like and follow counts and a paged list of followed members. Opening the
 * drawer fetches the counts and the first page of the follow list and pauses playback; closing it
 * resumes playback. The drawerOpened flag gates the broadcast receiver and onResume, so both
 * refresh the drawer only while it is open. Paging state is kept in pageOffset, which each
 * successful follow-list response replaces and each fresh load resets to null. Tab changes
 * deactivate the old HomeFragment and activate the new one, tracked through currentPage.
 */
package com.cm.gags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.HotActivity;
import com.cm.gags.activity.LikesListActivity;
import com.cm.gags.adapter.HomePagerAdapter;
import com.cm.gags.fragment.HomeFragment;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse.ResponseException;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserProperty;
import com.cm.gags.request.request_cn.FollowListRequest;
import com.cm.gags.request.request_cn.UserInfoRequest;
import com.cm.gags.request.response_cn.FollowListResponse;
import com.cm.gags.request.response_cn.UserInfoResponse;
import com.cm.gags.channel.AppSettings;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.util.PageTracker;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.util.AppUtils;
import com.cm.gags.view.FollowedMembersListAdapter;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.viewpagerindicator.TabPageIndicator;
import com.cm.gags_cn.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.FooterClickCallback;
import com.jcodecraeer.xrecyclerview.LegacyLoadingListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, DrawerLayout.DrawerListener, View.OnClickListener,
        LoginManage.EventListener, LegacyLoadingListener {
    static final String TAG = "MainActivity";
    /**
     * Set only by the navigation button just before openDrawer, and cleared in onDrawerOpened, so
     * it is true only for an open started by that button and false for a swipe.
     */
    boolean fromDrawerButton;
    DrawerLayout drawerLayout;
    /**
     * Becomes true only at the end of onDrawerOpened; onDrawerClosed and onBackPressed set it
     * false.
     */
    boolean drawerOpened = false;
    private TabPageIndicator pagerIndicator;
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private View toolbar;
    private SwitchCompat autoPlaySwitch;
    /**
     * Time of the last toolbar tap that did not scroll; a second tap within 1000 ms of it scrolls
     * the current page to the top.
     */
    private long lastWorldCupClickTime;
    private TextView nickNameText;
    XRecyclerView followedMembersList;
    FollowedMembersListAdapter followedMembersAdapter;
    TextView followNumText;
    TextView likedNumText;
    ProgressBar listLoading;
    /**
     * Paging cursor sent with each follow-list request; null asks for the first page, and every
     * successful response overwrites it with response.offset.
     */
    String pageOffset = null;
    View noInternetView;
    /**
     * Passed to HotActivity on each hot-button click; replaced in onActivityResult when a result
     * with request code 2 carries a "card_data_cache" extra.
     */
    private Serializable cardDataCache;

    // 广播接收者，接收关注的
    private BroadcastReceiver followUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "[receive]action: " + action);
            // Broadcasts that arrive while the drawer is closed are dropped; onDrawerOpened
            // reloads both the counts and the list anyway, so nothing is lost.
            if (!drawerOpened) {
                return;
            }
            if ("com.cm.gags_cn.UPDATE_FOLLOWED_LIST".equals(action)) {
                loadUserInfo();
                // The offset must be cleared before a "1" request so the list restarts from the
                // first page rather than continuing from the last cursor.
                pageOffset = null;
                loadFollowList("1");
            }
        }
    };

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * Static, so it reflects the last instance: onCreate sets it true and onDestroy sets it false.
     */
    private static boolean active = false;

    public static boolean isActive() {
        return active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        setContentView(R.layout.activity_main_drawer);
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        pagerIndicator = (TabPageIndicator) findViewById(R.id.pager_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), AppSettings.getInstance().getChannels());
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 10, up to ten pages on each side of the current one keep their
        // fragments.
        viewPager.setOffscreenPageLimit(10);
        pagerIndicator.setViewPager(viewPager);
        pagerIndicator.setOnPageChangeListener(this);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.iv_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    fromDrawerButton = true;
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        drawerLayout.setDrawerListener(this);

        autoPlaySwitch = (SwitchCompat) findViewById(R.id.auto_play_off);
        findViewById(R.id.login_in_view).setOnClickListener(this);
        findViewById(R.id.like_view).setOnClickListener(this);
        findViewById(R.id.btn_hot).setOnClickListener(this);
        nickNameText = (TextView) findViewById(R.id.nick_name);
        likedNumText = (TextView) findViewById(R.id.liked_num_text);
        ((TextView) findViewById(R.id.tv_version)).setText(
                getString(R.string.string_version, "1.0.1"));
        followedMembersList = (XRecyclerView) findViewById(R.id.followed_members_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        followedMembersList.setLayoutManager(layoutManager);
        followedMembersAdapter = new FollowedMembersListAdapter(this);
        // The return value is discarded, so this call has no effect on the list setup.
        followedMembersList.getHeaderViews();
        followedMembersList.setAdapter(followedMembersAdapter);
        followNumText = (TextView) findViewById(R.id.follow_num_text);
        listLoading = (ProgressBar) findViewById(R.id.list_loading);
        noInternetView = findViewById(R.id.no_internet_view);
        noInternetView.setVisibility(View.GONE);
        listLoading.setVisibility(View.VISIBLE);

        // The switch starts from the stored setting; its listener is attached afterwards, so
        // setChecked here does not write the setting back.
        autoPlaySwitch.setChecked(AutoPlaySetting.get());
        autoPlaySwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AutoPlaySetting.set(isChecked);
                    }
                });

        // Counts are fetched once on create so the drawer has values before it is first opened.
        loadUserInfo();

        // 本地广播
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .registerReceiver(followUpdateReceiver,
                        new IntentFilter("com.cm.gags_cn.UPDATE_FOLLOWED_LIST"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this, null, null);
        // Counts are refreshed on resume only while the drawer is open.
        if (drawerOpened) {
            loadUserInfo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PageTracker.onStop(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        // drawerOpened is cleared here as well as in onDrawerClosed, so the receiver stops
        // reloading as soon as back starts closing the drawer.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawerOpened = false;
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    final void loadUserInfo() {
        // The request uses a fixed identifier and a null second argument.
        final String deviceId = "43";
        final UserInfoRequest request =
                UserInfoRequest.create(deviceId, null);
        request.request(new BaseRequest.Listener<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                List<com.cm.gags.request.model_cn.UserInfo> list = response.data;
                // A null or empty data list leaves the current counts on screen, and onFailure is
                // empty, so errors also keep the old values.
                if (list == null || list.isEmpty()) {
                    return;
                }
                com.cm.gags.request.model_cn.UserInfo userInfo = list.get(0);
                likedNumText.setText(NumberFormatUtils.formatCount(userInfo.getLikes()));
                followNumText.setText(NumberFormatUtils.formatCount(userInfo.getFollowCount()));
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    @Override public void onClick(View v) {
        // Only the hot button and likes row are skipped when AppUtils.isFastClick reports a fast
        // click; the toolbar switch below runs for every click.
        if (!AppUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.btn_hot:
                    HotActivity.start(this, cardDataCache);
                    GGYouTubePlayerView youTubePlayerView = getPlayerView();
                    if (youTubePlayerView != null) {
                        youTubePlayerView.pausePlayback();
                    }
                    break;
                case R.id.like_view:
                    // The likes screen opens 200 ms after the tap, closing the drawer at the same
                    // moment.
                    ThreadHelper.postToUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.closeDrawer(GravityCompat.START);
                            LikesListActivity.start(MainActivity.this);
                        }
                    }, 200L); // 0.2秒后关闭
                    break;
            }
        }

        switch (v.getId()) {
            case R.id.toolbar:
                long currentTimeMillis = System.currentTimeMillis();
                // Example: a tap at 5000 ms stores 5000; a tap at 5600 gives 600 < 1000 and
                // scrolls to the top. The stored time is not updated on a scroll, so a third tap
                // at 5900 (900 < 1000) scrolls again.
                if (currentTimeMillis - lastWorldCupClickTime < 1000) {
                    // instantiateItem on the adapter supplies the fragment for the current
                    // position; only a HomeFragment is scrolled.
                    Object fragment =
                            pagerAdapter.instantiateItem(
                                    viewPager, viewPager.getCurrentItem());
                    if (fragment instanceof HomeFragment) {
                        ((HomeFragment) fragment).scrollToTop();
                    }
                } else {
                    lastWorldCupClickTime = currentTimeMillis;
                }
                break;

            default:
                break;
        }
    }

    private long lastBackPressTime;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With the drawer open, the key goes to super.onKeyUp, which the framework routes to
        // onBackPressed, and that closes the drawer.
        if (keyCode == KeyEvent.KEYCODE_BACK && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
            long currentTimeMillis = System.currentTimeMillis();
            // Two back releases within 1000 ms end the process outright; a single release only
            // records the time and shows a centred toast, and returning true keeps onBackPressed
            // from running.
            if (currentTimeMillis - lastBackPressTime < 1000) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                lastBackPressTime = currentTimeMillis;

                Toast t = Toast.makeText(this, getResources().getString(R.string.press_back_again),
                        Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Glide's clearMemory must run on the main thread, so the cache is cleared only when that
        // holds.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            Glide.get((Context) this).clearMemory();
        }
        active = false;

        // Unregistered from the same application-context LocalBroadcastManager used in onCreate.
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .unregisterReceiver(followUpdateReceiver);
        super.onDestroy();
    }

    @Override public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override public void onDrawerOpened(View drawerView) {
        Map<String, String> params = new HashMap<>();
        params.put("from", fromDrawerButton ? "1" : "0");
        fromDrawerButton = false;
        // Every open reloads the counts and restarts the follow list from the first page.
        loadUserInfo();
        onSideDrawerOpened();

        // The spinner is shown only when the list has no items, so reopening over existing rows
        // refreshes them without covering them.
        if (followedMembersAdapter != null && followedMembersAdapter.getItemCount() <= 0) {
            listLoading.setVisibility(View.VISIBLE);
        }
        pageOffset = null;
        loadFollowList("1");
        // Set last, so a broadcast handled during these steps is still ignored.
        drawerOpened = true;
    }

    @Override public void onDrawerClosed(View drawerView) {
        drawerOpened = false;
        onSideDrawerClosed();
    }

    @Override public void onDrawerStateChanged(int newState) {

    }

    /**
     * The open drawer covers the pages, so a playing video pauses until it closes.
     */
    final void onSideDrawerOpened() {
        pausePlayer();
    }

    /**
     * Counterpart of onSideDrawerOpened: playback resumes when the drawer closes.
     */
    final void onSideDrawerClosed() {
        resumePlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are passed to neither LoginManage nor the cache update.
        if (data != null) {
            LoginManage.getInstance().onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 2:
                    cardDataCache = data.getSerializableExtra("card_data_cache");
                    break;
            }
        }
    }


    /**
     * Index of the page whose fragment is currently active; onPageSelected compares the new
     * selection against it.
     */
    private int currentPage = 0;

    @Override public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int selectedPage) {
        // Both fragments are cast to HomeFragment; currentPage moves only when the new fragment is
        // non-null, so a null one leaves the old index for the next comparison.
        if (currentPage != selectedPage) {
            // 1. notify old page to deactivate holder
            HomeFragment fragment =
                    (HomeFragment) pagerAdapter.instantiateItem(viewPager, currentPage);
            if (fragment != null) {
                fragment.setActive(false);
            }
            // 2.notify new page to activate holder
            HomeFragment selectedFragment =
                    (HomeFragment) pagerAdapter.instantiateItem(viewPager, selectedPage);
            if (selectedFragment != null) {
                selectedFragment.setActive(true);
                currentPage = selectedPage;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onLoginManagerStateChanged(boolean loggedIn) {
    }

    @Override
    public void onLoginManagerLoginSucceed(UserProperty userInfo) {
        // The callback may arrive off the main thread, so each toast is posted to the UI thread.
        ThreadHelper.postToUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "login success", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoginManagerLoginFailed(Exception e) {
        ThreadHelper.postToUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "login failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoginManagerLogoutSucceed() {
        ThreadHelper.postToUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "logout success", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoginManagerLogoutFailed(Exception e) {
        ThreadHelper.postToUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "logout failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onLoadMore() {
        // Load-more continues from the stored pageOffset.
        loadFollowList("2");
    }

    public final void loadFollowList(String requestAction) {
        final FollowListRequest request =
                FollowListRequest.createFollowListRequest(
                        "41", requestAction, "2", pageOffset, 20);
        request.request(new BaseRequest.Listener<FollowListResponse>() {
            @Override
            public void onSuccess(FollowListResponse response) {
                listLoading.setVisibility(View.GONE);
                pageOffset = response.offset;
                List<com.cm.gags.request.model_cn.UserInfo> list = response.data;
                // The action is read back from the request, so the callback follows the action it
                // was created with, not a later call.
                boolean isNewData = "1".equals(request.getAction());
                followedMembersAdapter.setData(list, isNewData);
                // Footer handling applies only to load-more: when the server reports no more pages
                // the footer text is emptied, and in every load-more case the list leaves its
                // loading state.
                if (!isNewData) {
                    if (!response.haveMore()) {
                        followedMembersList.getHeaderCount();
                        followedMembersList.setFooterText("");
                    }
                    followedMembersList.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                listLoading.setVisibility(View.GONE);
                // On a failed fresh load only error code -1 is handled; any other code just hides
                // the spinner and leaves the list as it was.
                if ("1".equals(request.getAction())) {
                    if (error instanceof ResponseException &&
                            ((ResponseException) error).getErrorCode() == -1) {
                        // Tapping the view hides it, shows the spinner and restarts from the first
                        // page with offset null.
                        noInternetView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                noInternetView.setVisibility(View.GONE);
                                listLoading.setVisibility(View.VISIBLE);
                                pageOffset = null;
                                loadFollowList("1");
                            }
                        });
                        // The view appears 100 ms later rather than at once.
                        ThreadHelper.postToUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                noInternetView.setVisibility(View.VISIBLE);
                            }
                        }, 100L);
                    }
                } else {
                    // A failed load-more ends the loading state, shows the error text in the
                    // footer and makes a footer tap retry with the unchanged pageOffset.
                    followedMembersList.loadMoreComplete();
                    followedMembersList.getHeaderCount();
                    followedMembersList.setFooterText(getString(R.string.list_request_error));
                    followedMembersList.setFooterClickListener(new FooterClickCallback() {
                        @Override
                        public void onFooterClick() {
                            // loadData
                            loadFollowList("2");
                        }
                    });
                }
            }
        });
    }
}
