package com.cm.gags.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cm.gags.util.UriRouter;

/**
 * Routes every navigation through UriRouter but still returns the default result, so the WebView
 * loads the URL itself as well.
 */
class WebViewActivity$2 extends WebViewClient {
    final WebViewActivity activity;

    WebViewActivity$2(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        UriRouter.route(this.activity, url, null);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
