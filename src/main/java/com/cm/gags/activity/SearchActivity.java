/*
 * Hosts a SearchView. It seeds the view's hint from a HotKey passed in the intent, focuses the
 * input on create, commits any pending query on every resume, and slides the page down whenever it
 * finishes.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cm.gags.R;
import com.cm.gags.request.model.HotKey;
import com.cm.gags.view.SearchView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {
    private SearchView searchView;
    private HotKey hotKey;
    private SwipeBackLayout swipeBackLayout;

    public static void start(Context context, HotKey hotKey) {
        Intent intent = new Intent(context, SearchActivity.class);
        // HotKey travels as a Serializable extra and is read back with getSerializableExtra.
        intent.putExtra("hotkey", hotKey);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchView = (SearchView) findViewById(R.id.search_view);
        initSearchView();
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.a(false);
    }

    private void initSearchView() {
        hotKey = (HotKey) getIntent().getSerializableExtra("hotkey");
        // The hint is set only for a present key with a non-empty keyword; the input gets focus
        // either way.
        if (hotKey != null && !TextUtils.isEmpty(hotKey.getKeyword())) {
            searchView.setHintKey(hotKey);
        }
        searchView.focusInput();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation applies to every finish, including a back press.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchView != null) {
            // Any query the view is holding is committed each time the page returns to the
            // foreground.
            searchView.commitPendingQuery();
        }
    }
}
