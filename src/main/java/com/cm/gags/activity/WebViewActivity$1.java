package com.cm.gags.activity;

import android.view.View;

/**
 * Refresh tap: reloads whatever page the activity's WebView currently shows.
 */
class WebViewActivity$1 implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewActivity$1(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.webView.reload();
    }
}
