/*
 * Implements an in-page search screen. After inflation it shows a default page of recent searches
 * and trending hot words, switches to SearchResultView when a keyword is searched, and returns to
 * the default page when the user empties the input. A search can start from the submit button, the
 * keyboard search action, the input hint, or a tapped history or hot-word row; a hot word that
 * carries a URL is opened through UriRouter instead of being searched. This class keeps search
 * history in GGSettings as one comma-separated string of at most three keywords, newest first.
 * ignoreTextChange stops programmatic text updates from driving the text watcher, and
 * requestCookie drops stale trending responses.
 */
package com.cm.gags.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.GGApplication;
import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.activity.SearchActivity;
import com.cm.gags.fragment.GGTabFragment;
import com.cm.gags.fragment.GGVideoListBaseFragment;
import com.cm.gags.fragment.NavigateFragment;
import com.cm.gags.report.HotKeyShowAndClickReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model.HotKey;
import com.cm.gags.request.request_cn.SearchResponseHotWord;
import com.cm.gags.request.search.TrendingSearchesManager;
import com.cm.gags.util.DisplayUtil;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.util.UriRouter;
import com.cm.gags.view.search.SearchResultView;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends FrameLayout implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener {

    private EditText searchInput;
    private ProgressBar progressBar;
    private SearchResultView resultView;
    private View clearButton;
    private LinearLayout pageContainer;
    LinearLayout historyContainer;
    private LinearLayout hotKeyContainer;

    private String keyword;
    private Context context;

    /**
     * Parsed copy of the stored history string. reloadHistory fills it inside a scheduled task,
     * and addHistoryKeyword fills it directly; rows are built from it in order.
     */
    ArrayList<String> historyList = new ArrayList<String>();
    /**
     * Replaced on each accepted trending response and handed to addHotKeyViews.
     */
    ArrayList<HotKey> hotKeyList = new ArrayList<HotKey>();

    /**
     * True only inside setInputText, so onTextChanged skips its page switching for text set by
     * code.
     */
    private boolean ignoreTextChange = false;
    /**
     * Keyword of a hot word that was opened through its URL rather than searched. It reaches
     * history only through commitPendingQuery and is reset to "" afterwards.
     */
    private String pendingKeyword = "";
    /**
     * Incremented by each loadTrendingSearches call. A response is applied only if its cookie
     * equals the latest value.
     */
    int requestCookie;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for building rows, computing margins and showing toasts.
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bindViews must run first, because the next two calls use the fields it assigns.
        bindViews();
        // Passing true also requests trending hot words from the network.
        showDefaultState(true);
        setInputText("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this view, so taps on empty areas do
        // not pass through to views behind it.
        return true;
    }

    /**
     * Hides the results and the progress bar and shows the history/hot-word page. History is
     * always re-read from settings, but hot words are re-requested only when requestDataFromNet is
     * true.
     */
    private void showDefaultState(boolean requestDataFromNet) {

        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }
        pageContainer.setVisibility(VISIBLE);

        progressBar.setVisibility(View.GONE);

        reloadHistory();

        if (requestDataFromNet) {
            loadTrendingSearches(hotKeyContainer);
        }
    }

    private void setInputText(String text) {
        // Raising the flag around setText makes onTextChanged only hide the clear icon for empty
        // text, without reloading the page. The visibility of the clear icon is then set
        // explicitly, and the cursor is moved to the end.
        ignoreTextChange = true;
        searchInput.setText(text);
        searchInput.setSelection(text.length());
        if (TextUtils.isEmpty(text)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        // Reset here so that later user typing is handled by onTextChanged again.
        ignoreTextChange = false;
    }

    /**
     * Removes the old rows at once, then parses the stored string in one TaskScheduler task and
     * builds the rows in a second one. split drops trailing empty strings, so "a,b," yields two
     * entries. A blank stored string leaves the list empty, and addKeywordViews then hides the
     * history section.
     */
    private void reloadHistory() {
        historyContainer.removeAllViews();

        TaskScheduler.schedule(6, new Runnable() {
            @Override
            public void run() {
                String keys = GGSettings.getSearchedKeys();
                historyList.clear();
                if (!TextUtils.isEmpty(keys.trim())) {
                    String[] keyArray = keys.split(",");
                    for (int i = 0; i < keyArray.length; i++) {
                        historyList.add(keyArray[i]);
                    }
                }
                TaskScheduler.schedule(0, new Runnable() {
                    @Override
                    public void run() {
                        addKeywordViews(historyContainer, historyList);
                    }
                });
            }
        });
    }

    /**
     * 将pending keyword放到搜索历史中
     */
    public void commitPendingQuery() {
        // pendingKeyword is set only where a hot word with a URL is routed, in onClick and
        // submitSearch.
        if (!TextUtils.isEmpty(pendingKeyword)) {
            addHistoryKeyword(pendingKeyword);
            pendingKeyword = "";
        }
    }

    /**
     * Moves realKeyword to the front of the stored history and keeps up to two other entries in
     * their order. Trace: with "a,b,c," and "b", "a" is kept, "b" is skipped and sets isReclick,
     * and "c" is kept, giving "b,a,c,". A match that comes after two kept entries is never
     * reached, so isReclick stays false. An empty stored string gives "x,,", which splits to just
     * ["x"].
     */
    private void addHistoryKeyword(String realKeyword) {
        String keys = GGSettings.getSearchedKeys();
        String[] keysArray = keys.split(",");
        String newKeys = "";
        int count = 0;
        boolean isReclick = false;
        for (int i = 0; i < keysArray.length; i++) {
            if (count >= 2) {
                break;
            }
            if (!keysArray[i].equals(realKeyword)) {
                newKeys += keysArray[i] + ",";
                count++;
                continue;
            }
            isReclick = true;
        }
        newKeys = realKeyword + "," + newKeys;

        GGSettings.setSearchedKeys(newKeys);
        keys = GGSettings.getSearchedKeys();

        historyList.clear();
        if (!TextUtils.isEmpty(keys.trim())) {
            String[] keyArray = keys.split(",");
            for (int i = 0; i < keyArray.length; i++) {
                historyList.add(keyArray[i]);
            }
        }
        // Shows the history section again, since it was hidden while history was empty.
        ViewGroup ll = (ViewGroup) (historyContainer.getParent());
        ll.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The margin is 11 times the display density in pixels; at density 2 it is 22px above and
        // below.
        int margin = (int) (DisplayUtil.getDensity(context) * 11);
        params.setMargins(0, margin, 0, margin);

        // For a keyword that is new to history and fewer than three rows, one row is inserted at
        // the top for historyList.get(0). Otherwise each existing row's text is rewritten from
        // historyList in order. This expects every child to be an EmojiconTextView and historyList
        // to have at least as many entries as there are rows.
        if (historyContainer.getChildCount() < 3 && !isReclick) {
            TextView textView = new EmojiconTextView(context);
            textView.setTextSize(14);
            textView.setText(historyList.get(0));
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setCompoundDrawablePadding((int) (DisplayUtil.getDensity(context) * 8));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_history_item, 0, 0, 0);
            textView.setMaxLines(1);
            textView.setSingleLine();
            textView.setEllipsize(TruncateAt.END);
            historyContainer.addView(textView, 0, params);
            // The row has no tag, so onClick's default branch searches its text.
            textView.setOnClickListener(this);
        } else {
            for (int i = 0; i < historyContainer.getChildCount(); i++) {
                EmojiconTextView tt = (EmojiconTextView) historyContainer.getChildAt(i);
                tt.setText(historyList.get(i));
            }
        }
    }

    /**
     * Looks up the inflated child views and routes clicks, text changes and editor actions to this
     * object. The results view starts hidden.
     */
    private void bindViews() {
        pageContainer = (LinearLayout) findViewById(R.id.page);
        hotKeyContainer = (LinearLayout) findViewById(R.id.hot_key_container);
        historyContainer = (LinearLayout) findViewById(R.id.search_history_container);

        searchInput = (EditText) findViewById(R.id.search_input);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        TextView submitButton = (TextView) findViewById(R.id.search_submit_button);
        submitButton.setOnClickListener(this);

        ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);

        clearButton = findViewById(R.id.clear_icon);
        clearButton.setOnClickListener(this);

        View historyClearButton = findViewById(R.id.clear_button);
        historyClearButton.setOnClickListener(this);

        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        resultView = (SearchResultView) findViewById(R.id.search_result_view);
        resultView.setVisibility(GONE);
    }

    /**
     * Appends one clickable row per keyword without clearing the container first, so callers
     * remove old rows beforehand, as reloadHistory does. An empty list hides the container's
     * parent section instead of adding rows.
     */
    final void addKeywordViews(LinearLayout container, List<String> keysList) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int margin = (int) (DisplayUtil.getDensity(context) * 11);
        params.setMargins(0, margin, 0, margin);
        if (keysList.size() == 0) {
            ViewGroup ll = (ViewGroup) (container.getParent());
            ll.setVisibility(View.GONE);
        } else {
            ViewGroup ll = (ViewGroup) (container.getParent());
            ll.setVisibility(View.VISIBLE);
            for (int i = 0; i < keysList.size(); i++) {
                TextView textView = new EmojiconTextView(context);
                textView.setTextSize(14);
                textView.setText(keysList.get(i));
                textView.setTextColor(Color.BLACK);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setCompoundDrawablePadding((int) (DisplayUtil.getDensity(context) * 8));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_history_item, 0, 0, 0);
                textView.setMaxLines(1);
                textView.setSingleLine();
                textView.setEllipsize(TruncateAt.END);
                container.addView(textView, params);
                textView.setOnClickListener(this);
            }
        }

        updateDividerVisibility();
    }

    /**
     * Builds hot-word rows from search_key_words_item, two words per row. The loop runs size/2
     * times, so with five hot words the rows hold items 0–3 and item 4 is not shown. Each word
     * keeps its HotKey as the view tag and its report type under hot_key_words_report_type for
     * click reports, and a view report is sent as it is added.
     */
    final void addHotKeyViews(LinearLayout container, List<HotKey> keysList) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        if (keysList.size() == 0) {
            ViewGroup ll = (ViewGroup) (container.getParent());
            ll.setVisibility(View.GONE);
        } else {
            ViewGroup ll = (ViewGroup) (container.getParent());
            ll.setVisibility(View.VISIBLE);

            // hotKeyContainer gets "102"; any other container gets "105".
            String reportType = container == hotKeyContainer ? "102" : "105";
            for (int i = 0; i < keysList.size() / 2; i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.search_key_words_item,
                        null);
                HotKey hotKey = keysList.get(i * 2);
                TextView tt = (TextView) itemView.findViewById(R.id.key_item_1);
                tt.setText(hotKey.getKeyword());
                tt.setOnClickListener(this);
                tt.setTag(R.id.hot_key_words_report_type, reportType);
                tt.setTag(hotKey);
                int color = Color.BLACK;
                // Any exception from parsing the color is swallowed, so a missing or malformed
                // color leaves the text black.
                try {
                    color = Color.parseColor(hotKey.getColor());
                } catch (Exception e) {
                }
                tt.setTextColor(color);
                ReportMan
                        .getInstance()
                        .report(
                                HotKeyShowAndClickReport.createViewReport(reportType, hotKey.getID(),
                                        hotKey.getKeyword(), ""), true);

                hotKey = keysList.get(i * 2 + 1);
                tt = (TextView) itemView.findViewById(R.id.key_item_2);
                tt.setText(hotKey.getKeyword());
                tt.setOnClickListener(this);
                tt.setTag(R.id.hot_key_words_report_type, reportType);
                tt.setTag(hotKey);
                color = Color.BLACK;
                try {
                    color = Color.parseColor(hotKey.getColor());
                } catch (Exception e) {
                }
                tt.setTextColor(color);
                ReportMan
                        .getInstance()
                        .report(
                                HotKeyShowAndClickReport.createViewReport(reportType, hotKey.getID(),
                                        hotKey.getKeyword(), ""), true);
                container.addView(itemView, params);
            }
        }

        updateDividerVisibility();
    }

    /**
     * 只有搜索历史和热词两栏都为Visible状态时才显示分割线，否则隐藏
     */
    private void updateDividerVisibility() {
        View divider = pageContainer.findViewById(R.id.divider);
        if (((View) historyContainer.getParent()).getVisibility() == View.VISIBLE
                && ((View) hotKeyContainer.getParent()).getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the container immediately; its rows are rebuilt only when a matching response
     * arrives.
     */
    public void loadTrendingSearches(final LinearLayout container) {

        container.removeAllViews();

        // Bumping the cookie makes every response still in flight from an earlier call fail the
        // check in onResponse.
        int cookie = ++requestCookie;
        TrendingSearchesManager.getInstance().requestTrendingSearchDatasInPage(true, cookie,
                new BaseRequest.Listener() {
                    @Override
                    public void onSuccess(Object obj) {
                        onResponse((SearchResponseHotWord) obj);
                    }

                    public void onResponse(SearchResponseHotWord response) {
                        if (requestCookie != response.getCookie()) {
                            return;
                        }

                        // Null data leaves the list empty, and addHotKeyViews then hides the
                        // section.
                        hotKeyList.clear();
                        if (null != response && response.getData() != null) {
                            hotKeyList.addAll(response.getData());
                        }

                        // View building runs in a separate TaskScheduler task.
                        TaskScheduler.schedule(0, new Runnable() {
                            @Override
                            public void run() {
                                addHotKeyViews(container, hotKeyList);
                            }
                        });

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // On failure the hot-word section is hidden, and the divider is not
                        // re-evaluated here.
                        ViewGroup ll = (ViewGroup) (container.getParent());
                        ll.setVisibility(View.GONE);
                    }
                });
    }

    public void onClick(View v) {
        // Fixed ids are handled first; any other clicked TextView is a history row or a hot-word
        // item.
        switch (v.getId()) {
            case R.id.search_submit_button:
                submitSearch();
                break;
            case R.id.back_icon:
                exitSearch();
                break;
            case R.id.clear_button:
                GGSettings.setSearchedKeys("");
                ViewGroup ll = (ViewGroup) (historyContainer.getParent());
                ll.setVisibility(View.GONE);
                // Reloading with false re-reads the now empty history, which hides its section,
                // and does not re-request hot words.
                showDefaultState(false);
                break;
            case R.id.clear_icon:
                // This setText is not guarded by ignoreTextChange, so onTextChanged sees empty
                // text and restores the default page with a network reload.
                if (!TextUtils.isEmpty(searchInput.getText())) {
                    searchInput.setText("");
                    searchInput.setSelection(0);
                }
                toggleKeyboard(true);
                break;
            default:
                if (v instanceof TextView) {
                    keyword = ((TextView) v).getText().toString();
                    HotKey hotKey = (HotKey) v.getTag();
                    // A hot word with a URL is reported, remembered in pendingKeyword, and opened
                    // through UriRouter without showing results.
                    if (hotKey != null && !TextUtils.isEmpty(hotKey.getUrl())) {
                        String reportType = (String) v.getTag(R.id.hot_key_words_report_type);
                        ReportMan.getInstance().report(
                                HotKeyShowAndClickReport.createClickReport(reportType, hotKey.getID(),
                                        hotKey.getKeyword(), ""));
                        pendingKeyword = keyword;
                        toggleKeyboard(false);

                        UriRouter.route(getContext(), hotKey.getUrl(), "");
                    } else {
                        // History rows and hot words without a URL are searched by their text;
                        // only hot words send a click report.
                        performSearch(keyword);

                        if (hotKey != null) {
                            String reportType = (String) v.getTag(R.id.hot_key_words_report_type);
                            ReportMan.getInstance().report(
                                    HotKeyShowAndClickReport.createClickReport(reportType, hotKey.getID(),
                                            hotKey.getKeyword(), ""));
                        }
                    }
                }
                break;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text always hides the clear icon, but only user edits switch back to the default
        // page and reload hot words.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(GONE);
            if (!ignoreTextChange) {
                showDefaultState(true);
            }
        } else if (!ignoreTextChange) {
            // User text clears the hint and hides both the page and the results until a search is
            // submitted.
            searchInput.setHint("");
            clearButton.setVisibility(VISIBLE);
            showSuggestions();
        }
    }

    public void afterTextChanged(Editable s) {

    }

    private void submitSearch() {
        // Blank input passes only if the hint has non-blank text; otherwise a toast is shown and
        // nothing is searched.
        if (TextUtils.isEmpty(searchInput.getText()) || TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            if (TextUtils.isEmpty(searchInput.getHint()) || TextUtils.isEmpty(searchInput.getHint().toString().trim())) {
                Toast.makeText(context, R.string.search_input_is_empty_toast, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        keyword = searchInput.getText().toString();
        HotKey hotKey = null;
        // With an empty input the hint becomes the keyword, and the HotKey stored by setHintKey is
        // reported with type "101".
        if (TextUtils.isEmpty(keyword)) {
            keyword = searchInput.getHint().toString();
            hotKey = (HotKey) searchInput.getTag();
            if (hotKey != null) {
                ReportMan.getInstance().report(
                        HotKeyShowAndClickReport.createClickReport("101",
                                hotKey.getID(), hotKey.getKeyword(), ""));
            }
        }

        // hotKey is non-null only on the hint path, so only a hint hot word with a URL is routed
        // instead of searched.
        if (hotKey != null && hotKey.getUrl() != null && !TextUtils.isEmpty(hotKey.getUrl())) {
            toggleKeyboard(false);
            pendingKeyword = keyword;
            UriRouter.route(getContext(), hotKey.getUrl(), "");
        } else {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            performSearch(keyword);
            toggleKeyboard(false);
            searchInput.clearFocus();
        }
    }

    /**
     * Applies the same blank checks and hint fallback as submitSearch, but always runs a search
     * even when the hint's HotKey has a URL. It returns true to consume the search action and
     * false for any other action.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = v.getText().toString();
            if (TextUtils.isEmpty(searchInput.getText()) || TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                if (TextUtils.isEmpty(searchInput.getHint()) || TextUtils.isEmpty(searchInput.getHint().toString().trim())) {
                    Toast.makeText(context, R.string.search_input_is_empty_toast, Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            keyword = searchInput.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                keyword = searchInput.getHint().toString();
                HotKey hotKey = (HotKey) searchInput.getTag();
                if (hotKey != null) {
                    ReportMan.getInstance()
                            .report(
                                    HotKeyShowAndClickReport.createClickReport(
                                            "101", hotKey.getID(),
                                            hotKey.getKeyword(), ""));
                }
            }
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            performSearch(keyword);
            toggleKeyboard(false);
            searchInput.clearFocus();
            return true;
        }
        return false;
    }

    /**
     * Showing uses SHOW_FORCED on the input; hiding uses the input's window token.
     */
    private void toggleKeyboard(boolean show) {
        InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (show) {
            inputMgr.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
        } else {
            inputMgr.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Puts the keyword in the input without triggering the watcher. A non-empty keyword clears the
     * hint and its HotKey tag, so that hint is not reused on the next empty submit.
     */
    private void performSearch(String keyword) {
        setInputText(keyword);

        this.keyword = keyword;
        searchInput.clearFocus();
        toggleKeyboard(false);
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setHint("");
            searchInput.setTag(null);
        }
        showSearchResult(keyword);

        updateHistoryInBackground(keyword);
    }

    /**
     * Applies the same move-to-front rule as addHistoryKeyword inside a TaskScheduler task, but
     * only writes settings. Rows already on screen stay unchanged until the next reloadHistory.
     */
    private void updateHistoryInBackground(final String keyword) {
        TaskScheduler.schedule(6, new Runnable() {
            @Override
            public void run() {
                String realKeyword = keyword;
                String keys = GGSettings.getSearchedKeys();
                String[] keysArray = keys.split(",");
                String newKeys = "";
                int count = 0;
                for (int i = 0; i < keysArray.length; i++) {
                    if (count >= 2) {
                        break;
                    }
                    if (!keysArray[i].equals(realKeyword)) {
                        newKeys += keysArray[i] + ",";
                        count++;
                        continue;
                    }
                }
                newKeys = realKeyword + "," + newKeys;
                GGSettings.setSearchedKeys(newKeys);
            }
        });
    }

    /**
     * Used while the user types: neither the default page nor the results are shown.
     */
    private void showSuggestions() {
        pageContainer.setVisibility(GONE);
        if (resultView != null) {
            resultView.setVisibility(GONE);
        }
    }

    private void showSearchResult(String keyword) {
        pageContainer.setVisibility(GONE);

        resultView.setVisibility(VISIBLE);
        resultView.search(keyword);
    }

    /**
     * Calls onTabHidden on the video-list fragment inside the current NavigateFragment of the top
     * NewMainActivity. Any other activity or fragment type is skipped.
     */
    private void refreshCurrentList() {
        Activity activity = GGApplication.getInstance().activityTracker.getTopActivity();
        if (activity instanceof NewMainActivity) {
            GGTabFragment tabFragment = (GGTabFragment) ((NewMainActivity) activity).getCurrentFragment();
            if (tabFragment != null && tabFragment instanceof NavigateFragment) {
                Fragment childFragment = ((NavigateFragment) tabFragment).getCurrentFragment();
                if (childFragment != null && childFragment instanceof GGVideoListBaseFragment) {
                    ((GGVideoListBaseFragment) childFragment).onTabHidden();
                }
            }
        }
    }

    private void exitSearch() {
        refreshCurrentList();
        toggleKeyboard(false);
        ReportMan.getInstance().report(null, true);
        // The view's context must be a SearchActivity, or this cast throws ClassCastException.
        SearchActivity activity = (SearchActivity) getContext();
        activity.finish();

        // Clears the input with the watcher suppressed after the activity is told to finish.
        setInputText("");
    }

    /**
     * The hint text and its HotKey are used by submitSearch and onEditorAction when the input is
     * empty.
     */
    public void setHintKey(HotKey hotKey) {
        searchInput.setHint(hotKey.getKeyword());
        searchInput.setTag(hotKey);
    }

    public void focusInput() {
        searchInput.requestFocus();
        toggleKeyboard(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Context context = getContext();
        if (null != context && context instanceof NewMainActivity) {
        }

        // Clears the result view when this view leaves the window.
        resultView.clear();
    }
}
