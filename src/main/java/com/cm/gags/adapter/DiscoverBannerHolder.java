/*
 * Shows a looping banner pager of album videos and an optional advertisement, along with three
 * shortcut buttons and text fields for a title, a followed user's name and a description. The
 * constructor wires the views, attaches the pager adapter and starts four separate requests, and
 * each callback fills items or a text field when it returns. The pager keeps one extra page at
 * each end, so every pager position goes through toDataPosition before items or holders are read.
 * When new banners arrive, a five-second auto-scroll task is restarted.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.activity.SpecialActivity;
import com.cm.gags.data.AdvertisementCache;
import com.cm.gags.data.AdvertisementCallback;
import com.cm.gags.report.AdvertisementClickReport;
import com.cm.gags.report.AdvertisementShowReport;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.SpecialListItemClickReport;
import com.cm.gags.request.DiscoverDesDataRequest;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model_cn.AdvertisementModel;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.DiscoverDesInfo;
import com.cm.gags.request.request_cn.AlbumListRequest;
import com.cm.gags.request.request_cn.FollowListRequest;
import com.cm.gags.request.response.DiscoverDesResponese;
import com.cm.gags.request.response_cn.FollowListResponse;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.UriRouter;
import com.cm.gags.view.PageIndicator;
import com.cm.gags.view.TabStyle;

import java.util.ArrayList;
import java.util.List;

public class DiscoverBannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ViewPager viewPager;
    PageIndicator pageIndicator;
    private View specialButton;
    private View zoneButton;
    LayoutInflater inflater;
    Context context;
    DiscoverBannerPagerAdapter bannerAdapter;
    boolean autoScrollEnabled;
    private AutoScrollTask autoScrollTask;
    View rootView;
    TextView titleText, userNameText, descText;
    private View exploreButton;
    /**
     * Cleared when a banner is tapped and set back one second later, so any tap within that second
     * is ignored.
     */
    boolean clickEnabled = true;
    /**
     * Mixed list of ChannelVideoInfo and AdvertisementModel; the advertisement, when one loads,
     * sits at index 0 and banners are appended after it.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Each holder is matched to its item by holder.position, which is compared with data
     * positions, not pager positions.
     */
    ArrayList<BannerItemHolder> holders = new ArrayList<>();
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickEnabled) {
                clickEnabled = false;
                // The reset is posted on rootView, so it runs on the UI thread after 1000 ms
                // whichever view was tapped.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, 1000);

                Object o = null;
                // Only views tagged with a BannerItemHolder react, and the item is taken from the
                // holder's data, which bindPage fills in.
                if (v.getTag() != null && v.getTag() instanceof BannerItemHolder) {
                    BannerItemHolder itemHolder = (BannerItemHolder) v.getTag();
                    o = itemHolder.data;
                    if (o instanceof ChannelVideoInfo) {
                        ChannelVideoInfo videoInfo = (ChannelVideoInfo) o;
                        // A video without an album ID does nothing, not even a report.
                        if (!TextUtils.isEmpty(videoInfo.getAlbumID())) {
                            SpecialActivity.start(context, videoInfo, -1);
                            ReportMan.getInstance().report(SpecialListItemClickReport.createSpecialListClickRequest("31", "", "", videoInfo.getAlbumID(), "0", videoInfo.getCPack(), videoInfo.getAlbumID()), true);
                        }
                    } else if (o instanceof AdvertisementModel) {
                        AdvertisementModel advertisementModel = (AdvertisementModel) o;
                        // Advertisements are opened through UriRouter with their own action URL
                        // and title rather than a fixed activity.
                        UriRouter.route(context, advertisementModel.getActionUrl(), advertisementModel.getAdvTittle());
                        ReportMan.getInstance().report(AdvertisementClickReport.createAdvShowReport("31", "", advertisementModel.getAdvId(), advertisementModel.getCpack()), true);
                    }
                }
            }
        }
    };

    public static DiscoverBannerHolder create(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        View v = inflater.inflate(R.layout.cm_discover_banner, parent, false);
        return new DiscoverBannerHolder(context, v);
    }

    public DiscoverBannerHolder(Context context, View itemView) {
        super(itemView);

        this.rootView = itemView;
        this.context = context;
        inflater = LayoutInflater.from(context);
        viewPager = (ViewPager) itemView.findViewById(R.id.view_pager);
        pageIndicator = (PageIndicator) itemView.findViewById(R.id.page_indicator);
        specialButton = itemView.findViewById(R.id.discover_button_special);
        specialButton.setOnClickListener(this);
        zoneButton = itemView.findViewById(R.id.discover_button_zone);
        zoneButton.setOnClickListener(this);
        exploreButton = itemView.findViewById(R.id.discover_button_explore);
        exploreButton.setOnClickListener(this);
        titleText = (TextView) itemView.findViewById(R.id.discover_banner_text);
        userNameText = (TextView) itemView.findViewById(R.id.title_btn_zhuanfa);
        descText = (TextView) itemView.findViewById(R.id.title_desc);
        bannerAdapter = new DiscoverBannerPagerAdapter(this);
        viewPager.setAdapter(bannerAdapter);
        viewPager.setOnPageChangeListener(new BannerPageChangeListener(this));
        // Page 1 is the first real item, because page 0 is the wrap-around copy of the last one.
        viewPager.setCurrentItem(1);

        // Set before the loads so that the banner callback in loadBanners starts the auto-scroll.
        autoScrollEnabled = true;
        // Whichever of these callbacks runs first, the advertisement is inserted at index 0, so it
        // always comes before the banners.
        loadAdvertisements();
        loadBanners();
        loadFollowUser();
        loadDiscoverDes();
    }

    void bindPage(int position) {
        // Converts the pager position to an index into items; for example, page 1 maps to item 0.
        int dataPosition = toDataPosition(position);
        Object o = items.get(dataPosition);

        // Only the first holder with that data position is bound, and if none matches nothing
        // changes.
        for (BannerItemHolder holder : holders) {
            if (holder.position == dataPosition) {
                holder.data = o;
                // Clearing the image first keeps the previous item's picture from showing while
                // Glide loads the new one.
                holder.imageView.setImageBitmap(null);
                if (o instanceof ChannelVideoInfo) {
                    ChannelVideoInfo info = (ChannelVideoInfo) o;
                    // Only the first image URL of the item is loaded.
                    Glide.with(context.getApplicationContext())
                            .load(info.getImages().get(0))
                            .asBitmap()
                            .into(holder.imageView);
                    holder.titleView.setText(info.getTitle());
                } else if (o instanceof AdvertisementModel) {
                    AdvertisementModel advertisementModel = (AdvertisementModel) o;
                    Glide.with(context.getApplicationContext())
                            .load(advertisementModel.getImage().get(0))
                            .asBitmap()
                            .into(holder.imageView);
                    holder.titleView.setText(advertisementModel.getAdvTittle());
                }
                break;
            }
        }
    }

    void startAutoScroll() {
        // Cancelling the pending task keeps at most one auto-scroll queued on rootView.
        if (autoScrollTask != null) {
            rootView.removeCallbacks(autoScrollTask);
        }
        autoScrollTask = new AutoScrollTask(this);
        rootView.postDelayed(autoScrollTask, 5000L);
    }

    // The pager holds one extra page at each end so that it can wrap around.
    final int toDataPosition(int position) {
        // Example with three items and a page count of five: page 0 maps to item 2, pages 1 to 3
        // map to items 0 to 2, and page 4 maps to item 0.
        if (position == 0) {
            return items.size() - 1;
        } else if (position == bannerAdapter.getCount() - 1) {
            return 0;
        } else {
            return position - 1;
        }
    }

    void setupIndicator() {
        pageIndicator.removeAllMarkers(false);
        ArrayList<TabStyle> tabStyles = new ArrayList<>();
        // One dot marker per item is built fresh each time, so the dots match items.size(); dot 0
        // is selected to match page 1, which callers set next.
        for (int i = 0; i < items.size(); ++i) {
            tabStyles.add(i, new TabStyle(R.mipmap.discover_banner_dot_on, R.mipmap.discover_banner_dot_off));
        }
        pageIndicator.addMarkers(tabStyles, false);
        pageIndicator.selectPage(0);
    }

    final Bitmap getBitmap(int position) {
        int dataPosition = toDataPosition(position);
        // Returns the bitmap stored by setBitmap, or null when no holder matches or nothing was
        // stored.
        for (BannerItemHolder holder : holders) {
            if (holder.position == dataPosition) {
                return holder.cachedBitmap;
            }
        }
        return null;
    }

    void setBitmap(int position, Bitmap bitmap) {
        int dataPosition = toDataPosition(position);
        for (BannerItemHolder holder : holders) {
            if (holder.position == dataPosition) {
                holder.cachedBitmap = bitmap;
                // The bitmap is cached for getBitmap and also shown at once, stretched with FIT_XY
                // to fill the view.
                holder.imageView.setImageBitmap(bitmap);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each shortcut button routes to a fixed in-app URI and reports an action with its own
        // codes.
        switch (v.getId()) {
            case R.id.discover_button_special:
                UriRouter.route(context, "toupai://page/special", null);
                ReportManager.reportAction("ac", "7403", "pos", "7403");
                break;
            case R.id.discover_button_zone:
                UriRouter.route(context, "toupai://page/zoneleeBank", null);
                ReportManager.reportAction("ac", "7404", "pos", "7404");
                break;
            case R.id.discover_button_explore:
                UriRouter.route(context, "toupai://page/explore", null);
                ReportManager.reportAction("ac", "7407", "pos", "7410");
                break;
        }
    }

    final void reportShow(int position) {
        int dataPosition = toDataPosition(position);
        Object o = items.get(dataPosition);
        Log.d("info1", "info1 = " + items);
        // Items that are neither ChannelVideoInfo nor AdvertisementModel are not reported.
        if (o instanceof ChannelVideoInfo) {
            ChannelVideoInfo info = (ChannelVideoInfo) o;
            // The upack copied onto each video in loadBanners is sent here together with the album
            // ID and cpack.
            ReportMan.getInstance().report(ListViewReport.createSpecialReport("31", "", info.getAlbumID(), info.getCPack(), "02", info.getUpack()));
        } else if (o instanceof AdvertisementModel) {
            AdvertisementModel info = (AdvertisementModel) o;
            ReportMan.getInstance().report(AdvertisementShowReport.createAdvShowReport("35", "", info.getAdvId(), info.getCpack()));
        }
    }

    public void loadBanners() {
        AlbumListRequest.createNewestAlbumRequest(5).request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((VideoListResponse) response);
            }

            // Failures are ignored, leaving items and the pager as they were.
            @Override
            public void onFailure(Throwable t) {
            }

            public void handleResponse(VideoListResponse response) {
                if(response != null && response.data != null){
                    // The response is appended, so the count stays the same only when it is
                    // empty. A different count forces the adapter to be re-set, because the page
                    // count and indicator depend on the size.
                    boolean sameSize = response.data.isEmpty();
                    for (ChannelVideoInfo data : response.data) {
                        // Copies the response-level upack onto each video so that later show
                        // reports carry it.
                        data.setUpack(response.upack);
                    }
                    // New videos are appended after anything already there, including an
                    // advertisement at index 0.
                    items.addAll(response.data);
                    if (response.data.size() > 0) {
                        // The title text shows the first video of this response, which is not the
                        // first pager item when an advertisement is present.
                        ChannelVideoInfo channelVideoInfo = response.data.get(0);
                        titleText.setText(channelVideoInfo.getTitle());
                    }

                    if (!sameSize) {
                        setupIndicator();
                        // Re-setting the adapter makes the pager recount its pages, and
                        // setCurrentItem(1) returns to the first real item.
                        viewPager.setAdapter(bannerAdapter);
                        viewPager.setCurrentItem(1);
                    } else {
                        int currentItem = viewPager.getCurrentItem();
                        // Rebinds the current page and its neighbours; for example, on page 2
                        // pages 2, 3 and 1 are rebound, and the bounds checks skip a neighbour
                        // past either end.
                        bindPage(currentItem);
                        if (currentItem < bannerAdapter.getCount() - 1) {
                            bindPage(currentItem + 1);
                        }
                        if (currentItem > 0) {
                            bindPage(currentItem - 1);
                        }
                        bannerAdapter.notifyDataSetChanged();
                    }
                    // Starting the task again after each load resets the five-second wait.
                    if (autoScrollEnabled) {
                        startAutoScroll();
                    }
                }
            }
        });
    }

    public void loadFollowUser() {
        FollowListRequest.createDiscoverHotFollowListRequest(2).request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((FollowListResponse) response);
            }

            @Override
            public void onFailure(Throwable t) {

            }

            public void handleResponse(FollowListResponse response) {
                // Only the first user in the response is shown; a null, empty or failed response
                // leaves the text as it was.
                if (response != null && response.data != null && !response.data.isEmpty()) {
                    userNameText.setText(response.data.get(0).getUserName());
                }
            }
        });
    }

    public void loadDiscoverDes() {
        DiscoverDesDataRequest.creatDiscoverDesDataRequest().request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((DiscoverDesResponese) response);
            }

            @Override
            public void onFailure(Throwable t) {

            }

            public void handleResponse(DiscoverDesResponese response) {
                if (response != null && response.data != null && !response.data.isEmpty()) {
                    ArrayList<DiscoverDesInfo> infos = new ArrayList<>();
                    infos.addAll(response.data);
                    for (DiscoverDesInfo desInfo : infos) {
                        // The first entry whose tab ID is "1" supplies the description from its
                        // first line, and later matches are ignored.
                        if (desInfo.getTabid().equals("1")) {
                            descText.setText(desInfo.getmDesc().get(0));
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the first advertisement is used. It is inserted at index 0; the count changes, so the
     * pager and indicator are set up again as for banners of another count.
     */
    private void loadAdvertisements() {
        AdvertisementCache.getInstance().fetchAdvertisements("14", "1", new AdvertisementCallback() {
            @Override
            public void onLoaded(List<AdvertisementModel> advertisements) {
                // A null or empty list, or an error, leaves items and the pager unchanged.
                if (advertisements != null && advertisements.size() > 0) {
                    items.add(0, advertisements.get(0));
                    setupIndicator();
                    viewPager.setAdapter(bannerAdapter);
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
