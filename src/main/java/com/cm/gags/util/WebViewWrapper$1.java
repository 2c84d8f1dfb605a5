package com.cm.gags.util;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Forwards page progress and title to the helper's optional progress bar and title view.
 */
class WebViewWrapper$1 extends WebChromeClient {
    final WebViewWrapper helper;

    WebViewWrapper$1(WebViewWrapper webViewHelper) {
        this.helper = webViewHelper;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (this.helper.progressBar != null) {
            this.helper.progressBar.setProgress(newProgress);
            // The bar is VISIBLE (0) while loading and GONE (8) once progress reaches 100.
            if (newProgress != 100) {
                this.helper.progressBar.setVisibility(0);
            } else {
                this.helper.progressBar.setVisibility(8);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A missing title view is skipped, so the helper can be used without one.
        if (this.helper.titleView != null) {
            this.helper.titleView.setText(title);
        }
    }
}
