package com.cm.gags.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.GGApplication;
import com.cm.gags.R;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.InterestModel;
import com.cm.gags.request.request_cn.InterestTribeRequest;
import com.cm.gags.request.request_cn.SaveInterestRequest;
import com.cm.gags.request.response_cn.InterestTribeResponse;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 兴趣选择页面
 */
public class InterestTribeFragment extends Fragment implements View.OnClickListener {

    public static InterestTribeFragment newInstance(String tribeType) {
        InterestTribeFragment fragment = new InterestTribeFragment();
        fragment.tribeType = tribeType;
        return fragment;
    }

    private List<InterestModel> models = new ArrayList<>();
    private String tribeType = "9";

    View errorView;
    ProgressBar loadingBar;
    FlowLayout tagFlow;
    TextView actionButton;
    InterestModifyListener listener;

    private Toast toast;
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handle = false;
            // Only ACTION_DOWN is consumed, so one back press triggers one skip. The matching
            // ACTION_UP returns false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                listener.onInterestSkipped();
                handle = true;
            }
            return handle;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_interest_tribe, container, false);
        // The root must be focusable and hold focus, or the key listener never receives the back
        // key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(keyListener);
        return root;
    }

    private TextView hintView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagFlow = (FlowLayout) view.findViewById(R.id.interest_flow_layout);
        actionButton = (TextView) view.findViewById(R.id.interest_action_button);
        hintView = (TextView) view.findViewById(R.id.interest_hint_view);
        view.findViewById(R.id.interest_hint_view).setOnClickListener(this);
        errorView = view.findViewById(R.id.error_view);
        loadingBar = (ProgressBar) view.findViewById(R.id.float_loading);
        actionButton.setOnClickListener(this);
        // Only "9" and "7101" change the button text and the hint visibility. Any other type keeps
        // whatever the layout defines.
        if ("9".equals(tribeType)) {
            actionButton.setText(GGApplication.getInstance().getResources().getString(R.string.enter_tribe));
            hintView.setVisibility(View.VISIBLE);
        } else if ("7101".equals(tribeType)) {
            actionButton.setText(GGApplication.getInstance().getResources().getString(R.string.read_news));
            hintView.setVisibility(View.GONE);
        }
        loadInterests();
        ReportManager.reportAction("pos", tribeType, "ac", "91");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (InterestModifyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    final void loadInterests() {
        InterestTribeRequest request = new InterestTribeRequest();
        loadingBar.setVisibility(View.VISIBLE);
        request.request(new BaseRequest.Listener<InterestTribeResponse>() {
            @Override
            public void onSuccess(InterestTribeResponse response) {
                loadingBar.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                renderInterests(response.data);
            }

            @Override
            public void onFailure(Throwable t) {
                loadingBar.setVisibility(View.GONE);
                if (t instanceof BaseResponse.ResponseException) {
                    BaseResponse.ResponseException exception = (BaseResponse.ResponseException) t;
                    // Only a ResponseException with error code -1 shows the retry view. Every
                    // other failure just hides the progress bar and leaves the page empty.
                    if (exception.getErrorCode() == -1) {
                        errorView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorView.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.VISIBLE);
                                loadInterests();
                            }
                        });
                        TaskScheduler.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }
                }
            }
        });
    }

    private void renderInterests(List<InterestModel> interests) {
        // Models are replaced in render order, which keeps model indexes equal to child indexes
        // for submitSelection.
        models.clear();
        models.addAll(interests);
        int lastColor = 0, color;
        tagFlow.removeAllViews();
        int horizontalMargin = tagFlow.getResources().getDimensionPixelOffset(R.dimen.tribe_tag_margin_horizonal);
        int verticalMargin = tagFlow.getResources().getDimensionPixelOffset(R.dimen.tribe_tag_margin_vertical);
        int verticalSpace = tagFlow.getResources().getDimensionPixelOffset(R.dimen.tribe_tag_space_vertical);
        int mHeight = DensityUtils.dpToPx(35);
        for (InterestModel model : interests) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // aborts rendering of all tags after that one.
            color = Color.parseColor(model.getColor());
            TextView textView = createTagView(model);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, mHeight);
            params.setGravity(Gravity.BOTTOM);
            if (model.isSave()) {
                savedTitles.add(model.getTitle());
            }
            // a new color group starts on a new line
            if (lastColor != color) {
                // lastColor starts at 0, so the first tag always opens a new line unless its
                // parsed color is 0, which is fully transparent black such as "#00000000". Groups
                // follow consecutive equal colors: a red, blue, red order gives three lines, not
                // two.
                lastColor = color;
                params.setNewLine(true);
                params.setMargins(horizontalMargin, verticalSpace, horizontalMargin, verticalMargin);
            } else {
                params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            }
            tagFlow.addView(textView, params);
            // The button style is recomputed after each added tag, so the last pass decides it.
            // With an empty list the loop never runs and the button keeps its previous style.
            if (hasSelectedTag()) {
                Drawable nextDrawable = ResourcesCompat.getDrawable(tagFlow.getResources(), R.drawable.interest_next_active, null);
                nextDrawable.setBounds(0, 0, nextDrawable.getMinimumWidth(), nextDrawable.getMinimumHeight());
                actionButton.setCompoundDrawables(null, null, nextDrawable, null);
                actionButton.setTextColor(tagFlow.getResources().getColor(R.color.interest_select_button_text_color));
            } else {
                Drawable nextDrawable = ResourcesCompat.getDrawable(tagFlow.getResources(), R.drawable.interest_next_disable, null);
                nextDrawable.setBounds(0, 0, nextDrawable.getMinimumWidth(), nextDrawable.getMinimumHeight());
                actionButton.setCompoundDrawables(null, null, nextDrawable, null);
                actionButton.setTextColor(tagFlow.getResources().getColor(R.color.interest_disable_button_text_color));
            }
        }
    }

    private TextView createTagView(InterestModel model) {
        TextView textView = new TextView(tagFlow.getContext());
        int mainColor = Color.parseColor(model.getColor());
        ColorStateList colorStateList = createTagTextColor(mainColor);
        textView.setTextColor(colorStateList);
        textView.setBackgroundDrawable(createTagBackground(mainColor));
        textView.setOnClickListener(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.CENTER);
        int p = DensityUtils.dpToPx(17);
        textView.setPadding(p, 0, p, 0);
        textView.setText(model.getTitle());
        // Tags the server returns as saved start selected, so hasSelectedTag can be true before
        // the user taps anything.
        textView.setSelected(model.isSave());
        // A View holds a single click listener, so this one replaces the fragment listener set
        // above, and tag taps only toggle selection.
        textView.setOnClickListener(tagClickListener);
        return textView;
    }

    private Drawable createTagBackground(int mainColor) {
        StateListDrawable drawable = new StateListDrawable();
        // 80dp is well over half the 35dp tag height, so each tag draws as a pill with round ends.
        float roundRadius = DensityUtils.dpToPx(80);
        int stroke = DensityUtils.dpToPx(1);
        GradientDrawable normalRect = new GradientDrawable();
        normalRect.setShape(GradientDrawable.RECTANGLE);
        normalRect.setCornerRadius(roundRadius);
        normalRect.setStroke(stroke, mainColor);
        normalRect.setColor(Color.TRANSPARENT);
        GradientDrawable activeRect = new GradientDrawable();
        activeRect.setShape(GradientDrawable.RECTANGLE);
        activeRect.setCornerRadius(roundRadius);
        activeRect.setStroke(stroke, mainColor);
        activeRect.setColor(mainColor);
        drawable.addState(new int[]{android.R.attr.state_pressed}, activeRect);
        drawable.addState(new int[]{android.R.attr.state_selected}, activeRect);
        // StateListDrawable uses the first state set that matches, so the empty catch-all set must
        // stay last or it would hide the pressed and selected looks.
        drawable.addState(new int[0], normalRect);
        return drawable;
    }

    private ColorStateList createTagTextColor(int mainColor) {
        int[][] textState = new int[][]{{android.R.attr.state_pressed}
                , {android.R.attr.state_selected}
                , new int[0]};
        // These colors line up with the three state sets above: white text on the filled pressed
        // or selected background, and the tag color on the outlined default.
        return new ColorStateList(textState, new int[]{Color.WHITE, Color.WHITE, mainColor});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interest_action_button:
                if (hasSelectedTag()) {
                    submitSelection();
                } else {
                    // One Toast is reused, so repeated taps with nothing selected update a single
                    // toast instead of queuing several.
                    if (toast == null) {
                        toast = Toast.makeText(getActivity(), getResources().getString(R.string.interest_toast), Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(getResources().getString(R.string.interest_toast));
                    }
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.interest_hint_view:
                listener.onInterestSkipped();
                // savedTitles holds the titles that arrived marked as saved, not the current
                // selection. Status "1" marks a skip, and status "0" in submitSelection marks a
                // submit.
                ReportManager.reportAction("pos", tribeType, "ac", "92", "status", "1", "button", TextUtils.join(",", savedTitles));
                break;
            default:
                break;
        }
    }

    private void submitSelection() {
        List<InterestModel> activeModels = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        InterestModel mInterestModel;
        int childCount = tagFlow.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tagFlow.getChildAt(i);
            if (child.isSelected()) {
                // Position i in the flow layout is used as the index into models. This works
                // because renderInterests clears both lists and adds exactly one tag view per
                // model, in the same order. Any extra child view in tagFlow would shift the
                // mapping.
                mInterestModel = models.get(i);
                activeModels.add(mInterestModel);
                titles.add(mInterestModel.getTitle());
            }
        }
        ReportManager.reportAction("pos", tribeType, "ac", "92", "status", "0", "button", TextUtils.join(",", titles));
        //request commit
        SaveInterestRequest request = new SaveInterestRequest(SaveInterestRequest.interestModelToJson(activeModels));
        request.request(new BaseRequest.Listener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleCommitResult(response);
            }

            public void handleCommitResult(BaseResponse response) {
                Toast.makeText(tagFlow.getContext(), "commit success", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(tagFlow.getContext(), "commit failed", Toast.LENGTH_SHORT);
            }
        });
        // The commit callback fires as soon as the request is sent, without waiting for its
        // success or failure.
        listener.onInterestSubmitted();
    }

    /**
     * Returns false when the layout has no children.
     */
    final boolean hasSelectedTag() {
        int count = tagFlow.getChildCount();
        boolean anySelected = false;
        for (int i = 0; i < count; i++) {
            View child = tagFlow.getChildAt(i);
            if (child.isSelected()) {
                anySelected = true;
                break;
            }
        }
        return anySelected;
    }

    private List<String> savedTitles = new ArrayList<>();

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggling the selected state is enough to restyle the tag, because its background and
            // text color are state lists.
            view.setSelected(!view.isSelected());
            if (hasSelectedTag()) {
                Drawable nextDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.interest_next_active, null);
                nextDrawable.setBounds(0, 0, nextDrawable.getMinimumWidth(), nextDrawable.getMinimumHeight());
                actionButton.setCompoundDrawables(null, null, nextDrawable, null);
                actionButton.setTextColor(getResources().getColor(R.color.interest_select_button_text_color));
            } else {
                Drawable nextDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.interest_next_disable, null);
                nextDrawable.setBounds(0, 0, nextDrawable.getMinimumWidth(), nextDrawable.getMinimumHeight());
                actionButton.setCompoundDrawables(null, null, nextDrawable, null);
                actionButton.setTextColor(getResources().getColor(R.color.interest_disable_button_text_color));
            }
        }
    };
}
