/*
 * Shows the logged-in user's message list in a pull-to-refresh XRecyclerView, with an
 * advertisement header above the list and an advertisement banner on the empty state. When the
 * view is created, a logged-in user gets an ad fetch and an INIT list request; otherwise only a
 * login prompt dialog is shown. loadData requests pages of 20 using the pageKey cursor, caches
 * non-empty INIT and PULL_DOWN results, and falls back to that cache when an INIT request fails.
 * onDataLoaded replaces the adapter contents for INIT and PULL_DOWN and appends them for PULL_UP.
 * A dismissed ad id is stored under GGSettings.hasShowAdvPrefix + "message_page", and both ad
 * paths hide an ad whose id matches it.
 */
package com.cm.gags.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.activity.ZoneleeBankActivity;
import com.cm.gags.adapter.AdvertisementView;
import com.cm.gags.adapter.GGMessageAdapter;
import com.cm.gags.adapter.StringCallback;
import com.cm.gags.channel.DataPersistenceManager;
import com.cm.gags.data.AdvertisementCache;
import com.cm.gags.data.AdvertisementCallback;
import com.cm.gags.dialog.LoginPromptDialog;
import com.cm.gags.report.AdvertisementClickReport;
import com.cm.gags.report.AdvertisementShowReport;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ListShowReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserProperty;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.AdvertisementModel;
import com.cm.gags.request.model_cn.GGMessageModel;
import com.cm.gags.request.request_cn.GGMessageListRequest;
import com.cm.gags.request.request_cn.RequestConstant;
import com.cm.gags.request.response_cn.GGMessageListResponse;
import com.cm.gags.util.UriRouter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.RefreshSource;

import java.util.List;

public class GGMessageFragment extends GGTabFragment implements View.OnClickListener, StringCallback, LoginManage.EventListener, com.jcodecraeer.xrecyclerview.LoadingListener {


    XRecyclerView recyclerView;
    ProgressBar progressBar;
    View errorView;
    private View emptyView;
    private GGMessageAdapter adapter;
    private View rootView;
    /**
     * Paging cursor taken from response.rpack on every loaded response, including INIT, PULL_DOWN
     * and the cached fallback; it is null until the first response arrives.
     */
    private String pageKey;
    /**
     * Created in onResume and ended and cleared in onPause, so each visible period is timed
     * separately.
     */
    private ListPageShowTimeItem showTimeItem;
    /**
     * Ad header inserted into recyclerView; its dislike callback is this fragment's onResult.
     */
    AdvertisementView adAdapter;
    /**
     * Last list returned by either ad fetch; each fetch overwrites it, and only element 0 is ever
     * shown.
     */
    List<AdvertisementModel> advertisements;
    private String adSourceId = "";
    private View bankEntryView;

    private View topicEntryView;
    private View homeEntryView;

    /**
     * Banner views shown inside the empty-state layout, filled only by loadAdvertisementsForEmpty.
     */
    View adContainer;
    ImageView adImage;
    ImageView adCloseButton;

    /**
     * The view is inflated and initViews runs only once; later calls return the same rootView, so
     * view fields and the adapter's contents survive view recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * This runs again each time the cached view is handed back, so a logged-in user gets a fresh
     * ad fetch and INIT request every time; a logged-out user gets a prompt and an empty screen.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (UserPreference.getCurrentUser().hasLogin()) {
            loadAdvertisements();
            loadData(RequestConstant.ACT.INIT);
        } else {
            LoginPromptDialog loginPromptDialog = new LoginPromptDialog(getActivity());
            loginPromptDialog.show();
            loginPromptDialog.setTitle(R.string.i18n_must_login_first);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a list show for page "50" each time the fragment resumes, not only on first
        // display.
        ListShowReport report = ListShowReport.createOtherListReport("50", "");
        ReportMan.getInstance().report(report, true);

        showTimeItem = new ListPageShowTimeItem("50", null, null, null, null);
        showTimeItem.startTimeReport();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause that was not preceded by onResume; clearing the field
        // prevents ending the same timer twice.
        if (showTimeItem != null) {
            showTimeItem.endTimeReport();
            showTimeItem = null;
        }
        ReportMan.getInstance().report(null, true);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment stays registered as a login listener from attach to detach, although every
        // login callback below is empty.
        LoginManage.getInstance().addEventListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LoginManage.getInstance().removeEventListener(this);
    }


    /**
     * Must run before loadData, which dereferences progressBar, errorView and recyclerView.
     */
    private void initViews(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
        //ad
        adAdapter = new AdvertisementView(getContext());
        adAdapter.setPageName("50");
        adAdapter.setSourceId("");
        adAdapter.setBottomSpacing(false);
        // A dislike on the header ad arrives in onResult, which records the ad id so later fetches
        // hide it.
        adAdapter.setDislikeListener(this);

        errorView = rootView.findViewById(R.id.error_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        emptyView = rootView.findViewById(R.id.layout_empty);

        recyclerView.setLoadingListener(this);
        errorView.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GGMessageAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.getRefreshHeader().setSearchBarVisibility(View.GONE);
        // Uses the bottom padding passed by the tab host in the fragment arguments, or 0 when no
        // arguments were set.
        recyclerView.setFooterBottomPadding(getBottomPadding());
        recyclerView.setFooterText(getContext().getResources().getString(R.string.loose_ends));
        bankEntryView = rootView.findViewById(R.id.gg_bank_view);
        bankEntryView.setOnClickListener(this);
        topicEntryView = rootView.findViewById(R.id.gg_topic_view);
        topicEntryView.setOnClickListener(this);
        homeEntryView = rootView.findViewById(R.id.gg_home_view);
        homeEntryView.setOnClickListener(this);

        adContainer = rootView.findViewById(R.id.gg_ad_view);
        adImage = (ImageView) rootView.findViewById(R.id.gg_ad_image);
        adCloseButton = (ImageView) rootView.findViewById(R.id.gg_ad_view_close);
    }

    /**
     * Shows the first fetched ad as a list header unless its id matches the stored dismissed id.
     * Example: stored "abc" and ad id "ABC" compare equal through equalsIgnoreCase, so the header
     * container is hidden. An empty stored value, "-1" or a null first ad all lead to the header
     * being shown.
     */
    private void loadAdvertisements() {
        AdvertisementCache.getInstance().fetchAdvertisements("60", "0", new AdvertisementCallback() {
            @Override
            public void onLoaded(List<AdvertisementModel> ad) {
                advertisements = ad;
                // A null or empty result leaves the header exactly as it was.
                if (advertisements != null && advertisements.size() > 0) {

                    AdvertisementModel model = advertisements.get(0);
                    String adIds = GGSettings.getStringOrDefault(GGSettings.hasShowAdvPrefix + "message_page");

                    if (TextUtils.isEmpty(adIds) || "-1".equals(adIds) || model == null || !adIds.equalsIgnoreCase(model.getAdvId())) {
                        adAdapter.setContainerVisibility(View.VISIBLE);
                        if (recyclerView != null) {
                            // The contains check keeps refreshes from adding the same header view
                            // twice; either way the ad is rebound to element 0.
                            if (!recyclerView.getHeaderViews().contains(adAdapter)) {
                                recyclerView.addHeaderView(adAdapter);
                                adAdapter.setAdvertisement(advertisements.get(0));
                            } else {
                                adAdapter.setAdvertisement(advertisements.get(0));
                            }
                        }
                    } else {
                        adAdapter.setContainerVisibility(View.GONE);
                    }

                }
            }

            // Fetch errors are ignored, so any header already shown stays.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Only the empty-state banner reports a show, and only after its image has been loaded.
     */
    private void reportAdvShow(AdvertisementModel bean) {
        if (bean != null) {
            AdvertisementShowReport report = AdvertisementShowReport.createAdvShowReport("50", "", bean.getAdvId(), bean.getCpack());
            ReportMan.getInstance().report(report);
        }
    }

    final void reportAdvClick(AdvertisementModel advBean) {
        if (advBean != null) {
            AdvertisementClickReport report = AdvertisementClickReport.createAdvShowReport("50", "", advBean.getAdvId(), advBean.getCpack());
            ReportMan.getInstance().report(report, true);
        }
    }

    /**
     * Fills the empty-state banner from the first fetched ad, using the same dismissed-id check as
     * loadAdvertisements.
     */
    private void loadAdvertisementsForEmpty() {
        AdvertisementCache.getInstance().fetchAdvertisements("60", "0", new AdvertisementCallback() {
            @Override
            public void onLoaded(List<AdvertisementModel> ad) {
                advertisements = ad;
                if (advertisements == null || advertisements.size() <= 0) {
                    return;
                }
                final AdvertisementModel model = advertisements.get(0);
                String adIds = GGSettings.getStringOrDefault(GGSettings.hasShowAdvPrefix + "message_page");
                // A null first ad only hides the close button; the container's visibility is left
                // unchanged.
                if(null == model){
                    adCloseButton.setVisibility(View.GONE);
                }else if (TextUtils.isEmpty(adIds) || "-1".equals(adIds) || model == null || !adIds.equalsIgnoreCase(model.getAdvId())) {
                    adContainer.setVisibility(View.VISIBLE);
                    List<String> images = model.getImage();
                    // The image, listeners and show report are set up only when the ad has at
                    // least one image; otherwise the container becomes visible with nothing bound.
                    if (images != null && images.size() > 0) {
                        // Captured as final so the click listener below can use the URL read at
                        // load time.
                        final String actionUrl = model.getActionUrl();
                        Glide.with(getContext()).load(model.getImage().get(0))
                                .asBitmap().into(adImage);
                        adCloseButton.setVisibility(View.VISIBLE);
                        reportAdvShow(model);
                        adImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty action URL still counts as a click for reporting, but
                                // routing is skipped.
                                if (!TextUtils.isEmpty(actionUrl)) {
                                    UriRouter.route(getContext(), actionUrl, null);
                                }
                                reportAdvClick(model);
                            }
                        });
                        adCloseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adContainer.setVisibility(View.GONE);
                                // Storing the id here makes every later fetch on either ad path
                                // hide this ad.
                                GGSettings.setRawString(GGSettings.hasShowAdvPrefix + "message_page", model.getAdvId());
                            }
                        });
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Shared request path for INIT, PULL_DOWN and PULL_UP; each act ends in onDataLoaded or in the
     * matching complete call, so the list's loading state is always released.
     */
    private void loadData(final RequestConstant.ACT act) {
        GGMessageListRequest request = new GGMessageListRequest(act, 20, pageKey);

        // The full-screen spinner is only for the first load; pull gestures rely on the list's own
        // header and footer indicators.
        if (act == RequestConstant.ACT.INIT) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        request.request(new BaseRequest.Listener<GGMessageListResponse>() {
            @Override
            public void onSuccess(GGMessageListResponse response) {
                if (act == RequestConstant.ACT.INIT || act == RequestConstant.ACT.PULL_DOWN) {
                    //need cache
                    if (response.data != null && response.data.size() > 0) {
                        DataPersistenceManager.getInstance().cacheMessageList(response);
                    }
                }
                onDataLoaded(act, response);

            }

            @Override
            public void onFailure(Throwable t) {
                progressBar.setVisibility(View.GONE);
                //get data from cache
                GGMessageListResponse response = DataPersistenceManager.getInstance().getMessageList();
                // The cache is used only for INIT; a failed PULL_DOWN or PULL_UP keeps the list as
                // it was.
                if (act == RequestConstant.ACT.INIT && response != null) {
                    onDataLoaded(act, response);
                } else {
                    // PULL_UP ends through loadMoreComplete() and the other acts through
                    // refreshComplete(), matching onDataLoaded.
                    if (act == RequestConstant.ACT.PULL_UP) {
                        recyclerView.loadMoreComplete();
                    } else {
                        recyclerView.refreshComplete();
                    }

                    // The tappable error layout only appears when the first load fails with no
                    // cached list; tapping it retries through onClick.
                    if (act == RequestConstant.ACT.INIT) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    // The callback may arrive after the fragment has been detached, so the toast
                    // is skipped when there is no activity.
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Applies a response to the views; it is reached both from a live request and from the cached
     * list after a failed INIT.
     */
    final void onDataLoaded(RequestConstant.ACT act, GGMessageListResponse response) {
        errorView.setVisibility(View.GONE);
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }

        pageKey = response.rpack;

        List<GGMessageModel> messageModels = response.data;

        if (act == RequestConstant.ACT.INIT) {
            // An empty first page swaps the list for the empty view and triggers the empty-state
            // banner fetch.
            if (messageModels == null || messageModels.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                loadAdvertisementsForEmpty();
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        if (act == RequestConstant.ACT.PULL_UP) {
            adapter.addMessages(messageModels);
            // The footer is disabled once the server reports no further pages, so no more
            // load-more calls are made.
            if (!response.haveMore()) {
                recyclerView.setNoMore(true);
                recyclerView.setFooterClickable(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setFooterClickable(true);
            }
            recyclerView.loadMoreComplete();
        } else {
            // An empty pull-down result passes false as the second argument instead of true; every
            // other replacement passes true.
            if (act == RequestConstant.ACT.PULL_DOWN) {
                if (messageModels != null && messageModels.size() != 0) {
                    adapter.setMessages(messageModels, true);
                } else {
                    adapter.setMessages(messageModels, false);
                }
            } else {
                adapter.setMessages(messageModels, true);
            }
            // Any replacement re-enables paging, even when an earlier PULL_UP had set no-more.
            recyclerView.setNoMore(false);
            recyclerView.setFooterClickable(true);
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onRefresh(RefreshSource from) {
        // A pull-down refreshes the ad header as well as the list.
        loadAdvertisements();
        loadData(RequestConstant.ACT.PULL_DOWN);
    }

    @Override
    public void onLoadMore() {
        // Loads the next page after the current pageKey cursor and appends it.
        loadData(RequestConstant.ACT.PULL_UP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry after a failed first load: repeats both steps onViewCreated runs for a
            // logged-in user.
            case R.id.error_layout:
                loadAdvertisements();
                loadData(RequestConstant.ACT.INIT);
                break;
            case R.id.gg_bank_view:
                ZoneleeBankActivity.start(getContext());
                break;
            // Both the topic and home entries route to the same main page URI.
            case R.id.gg_topic_view:
                UriRouter.route(getContext(), "toupai://page/main?tab=home&cid=0", "");
                break;
            case R.id.gg_home_view:
                UriRouter.route(getContext(), "toupai://page/main?tab=home&cid=0", "");
                break;
        }
    }

    @Override
    public void onLoginManagerStateChanged(boolean isLogin) {

    }

    @Override
    public void onLoginManagerLoginSucceed(UserProperty userInfo) {

    }

    @Override
    public void onLoginManagerLoginFailed(Exception e) {

    }

    @Override
    public void onLoginManagerLogoutSucceed() {

    }

    @Override
    public void onLoginManagerLogoutFailed(Exception e) {

    }

    /**
     * Dislike callback from the header ad: records the id so later fetches skip this ad, then
     * hides the header at once.
     */
    @Override
    public void onResult(String advId) {
        GGSettings.setRawString(GGSettings.hasShowAdvPrefix + "message_page", advId);
        if (adAdapter != null) {
            adAdapter.setContainerVisibility(View.GONE);
        }
    }
}
