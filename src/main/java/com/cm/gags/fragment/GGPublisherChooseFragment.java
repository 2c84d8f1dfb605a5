/*
 * Shows a three-column grid of publishers fetched by page from PublisherChooseListRequest and lets
 * the user select some through PublisherChooseAdapter. On confirm it sends one FollowRequest
 * covering every selected user ID. Loading starts in onViewCreated using the page field, so
 * setPage must be called before the view is created to change the first request. The adapter
 * reports selection counts back through onSelectedCountChanged, which restyles the confirm button.
 * Cancel, confirm and the back key notify the host PublisherChooseListener, captured in onAttach;
 * confirm with nothing selected only shows a warning toast.
 */
package com.cm.gags.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.adapter.PublisherChooseAdapter;
import com.cm.gags.adapter.SelectionCountListener;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.PublisherChooseModel;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.request_cn.FollowRequest;
import com.cm.gags.request.request_cn.PublisherChooseListRequest;
import com.cm.gags.request.response_cn.FollowResponse;
import com.cm.gags.request.response_cn.PublisherChooseResponse;
import com.cm.gags.util.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

public class GGPublisherChooseFragment extends Fragment implements View.OnClickListener, SelectionCountListener {
    private View rootView;
    PublisherChooseListener listener;
    RecyclerView recyclerView;
    View errorView;
    ProgressBar loadingBar;
    PublisherChooseAdapter adapter;

    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Page passed to the list request; it defaults to 1 and is also read by the retry handler.
     */
    int page = 1;

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so views and the adapter are built once, and a repeat call
        // returns that same view.
        if (this.rootView != null) {
            return this.rootView;
        }
        else {
            this.rootView = inflater.inflate(R.layout.publisher_choose_fragment, container, false);
            // set up listeners
            this.rootView.setFocusableInTouchMode(true);
            this.rootView.requestFocus();
            this.rootView.setOnKeyListener(keyListener);
            initViews(this.rootView);
            return this.rootView;
        }
    }

    private void initViews(View root) {
        // set up views
        errorView = root.findViewById(R.id.error_container);
        loadingBar = (ProgressBar) root.findViewById(R.id.loading_progress_bar);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);

        // configure recycler view
        adapter = new PublisherChooseAdapter(getActivity());
        // Header positions span all three columns and every other item takes one. With a header at
        // position 0, positions 1 to 3 form the first row of cells.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                return adapter.isHeaderPosition(position) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The fragment receives selection count changes so it can restyle the confirm button.
        adapter.setListener(this);

        cancelButton = (TextView) root.findViewById(R.id.btn_cancel);
        confirmButton = (TextView) root.findViewById(R.id.btn_confirm_selection);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests channel "9" with the current page as soon as the view exists.
        loadPublishers("9",page);
    }

    final void loadPublishers(String channel,final int page) {
        PublisherChooseListRequest.createRequest(channel,page).request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((PublisherChooseResponse) response);
            }

            public void handleResponse(PublisherChooseResponse response) {
                // Any answer, even an unsuccessful one, hides the spinner and error view and shows
                // the list. Sections are appended only when isSucc, so a failed response leaves
                // the list unchanged.
                loadingBar.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (response.isSucc()) {
                    final List<PublisherChooseModel> feedsModels = response.data;
                    adapter.addSections(feedsModels);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                loadingBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                // Only a ResponseException with error code -1 offers a retry. Any other failure
                // leaves both the list and the error view hidden.
                if (e instanceof BaseResponse.ResponseException && ((BaseResponse.ResponseException) e).getErrorCode()
                        == -1) {
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorView.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.VISIBLE);
                            // Retry reads the fragment's page field, not the page captured for the
                            // failed call, so a setPage made in between changes what is reloaded.
                            loadPublishers("9",GGPublisherChooseFragment.this.page);
                        }
                    });
                    // The error view is revealed through TaskScheduler with a delay argument of
                    // 100, rather than at once.
                    TaskScheduler.postDelayed(0, new Runnable() {
                        @Override
                        public void run() {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        });
    }

    private void followSelected(String selectedIds) {
        // All IDs go in one request as a comma-separated string with the flag true. The result is
        // only logged on success and failures are dropped, so confirm never waits on it.
        new FollowRequest(true, selectedIds).request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                logResult((FollowResponse) response);
            }

            public void logResult(FollowResponse response) {
                Log.d("isSuccess","isSuccess :"+response.isSucc());
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                listener.onCancel();
                ReportManager.reportAction(
                        "pos", "9",
                        "ac", "93",
                        "status", "1", "pid", "");
                break;
            case R.id.btn_confirm_selection:

                List<UserInfo> selection = adapter.getSelectedUsers();
                if (selection.size()>0 && null != selection) {
                    List<String> selectedIds = new ArrayList<>();
                    for (UserInfo user : selection) {
                        selectedIds.add(user.getUserID());
                    }
                    // The selected users' IDs are joined with commas; IDs 12 and 34 give "12,34",
                    // which is both sent to followSelected and reported as pid.
                    String selectedAuthors = TextUtils.join(",", selectedIds);
                    followSelected(selectedAuthors);
                    // The host is told to proceed right after the follow request is issued,
                    // without waiting for its reply.
                    listener.onConfirm();
                    ReportManager.reportAction(
                            "pos", "9",
                            "ac", "93",
                            "status", "0",
                            "pid", selectedAuthors);
                } else {
                    // One Toast is created lazily and then reused, so repeated taps with nothing
                    // selected update the same toast instead of stacking new ones.
                    if (toast == null) {
                        toast = Toast.makeText(getActivity(), getResources().getString(R.string.publisher_choose_empty_warn), Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(getResources().getString(R.string.publisher_choose_empty_warn));
                    }
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without PublisherChooseListener fails here with ClassCastException when
            // attached.
            listener = (PublisherChooseListener) activity;
        } catch (ClassCastException exception) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // Any positive count switches to the spaced arrow and the finished color; zero restores
        // the plain arrow and the accent color.
        if (count > 0) {
            Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_top_bar_arrow_with_4dp_space, null);
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its minimum size first; a freshly loaded drawable has empty bounds.
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            confirmButton.setCompoundDrawables(null, null, image, null);
            confirmButton.setTextColor(getResources().getColor(R.color.new_finished_color_end));
        } else {
            Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_top_bar_arrow, null);
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            confirmButton.setCompoundDrawables(null, null, image, null);
            confirmButton.setTextColor(getResources().getColor(R.color.accent_text_color));
        }
    }

    /**
     * Kept between clicks so the empty-selection warning reuses a single toast.
     */
    private Toast toast;

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The back key's down event cancels like the cancel button but sends no report; other
            // keys and the up event pass on.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                listener.onCancel();
                return true;
            }
            return false;
        }
    };
}
