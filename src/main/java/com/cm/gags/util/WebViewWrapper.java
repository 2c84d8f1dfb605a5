/*
 * Sets up a WebView and links its page events to optional progress, title and loading views. The
 * constructor installs the view client and chrome client and applies the settings, so loadingView
 * must be non-null at that point. The progress bar and title view may be set later, because the
 * callbacks read those fields when each event arrives. Links with the custom scheme go to
 * UriRouter; all other links get the default WebView handling.
 */
package com.cm.gags.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebViewWrapper {
	WebView webView = null;
	ProgressBar progressBar;
	TextView titleView;
	View loadingView;

	public WebViewWrapper(WebView webView, View loadingView) {
		this.webView = webView;
		this.loadingView = loadingView;
		initWebView();
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	private WebChromeClient chromeClient = new WebChromeClient() {
		// Below 100 the bar is shown with the current value; at 100 it is hidden.
		public void onProgressChanged(WebView view, int progress) {
			if (progressBar != null) {
				if (progress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}
		}

		public void onReceivedTitle(WebView view, String title) {
			if (titleView != null) {
				titleView.setText(title);
			}
		}
	};

	private WebViewClient viewClient = new WebViewClient() {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			try {
				Uri uri = Uri.parse(url);
				// Custom-scheme links are routed inside the app, and the router's result decides
				// whether the WebView skips the load. A parse or routing exception is printed, and
				// the default handling then applies.
				if (uri != null && uri.getScheme() != null && uri.getScheme().equals("toupai")) {
					return UriRouter.routeUri(webView.getContext(), uri, "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (loadingView != null) {
				// Only a failed host lookup shows loadingView, used here as an error placeholder;
				// other errors leave it unchanged.
				switch (errorCode) {
				case WebViewClient.ERROR_HOST_LOOKUP:
					loadingView.setVisibility(View.VISIBLE);
					break;
				}
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		public void onPageStarted(WebView view, String url, Bitmap bitmap) {
			if (loadingView != null) {
				// The placeholder is hidden on each new page, so a retry clears an earlier lookup
				// error.
				loadingView.setVisibility(View.GONE);
			}
			super.onPageStarted(view, url, bitmap);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	private void initWebView() {
		webView.setWebViewClient(viewClient);
		webView.setWebChromeClient(chromeClient);
		WebSettings webSettings = webView.getSettings();

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		String userAgent = webSettings.getUserAgentString();
		// An app token is appended to the default user agent string.
		userAgent += " Gags/2.1.2";
		webSettings.setUserAgentString(userAgent);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// Pages always load from the network, because the cache mode skips the HTTP cache and the
		// application cache is turned off.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		webSettings.setAppCacheEnabled(false); 
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Handles progress and title like chromeClient, reaching the views through the wrapper passed
	 * in. Here the progress value is set even at 100, just before the bar is hidden.
	 */
	static class ProgressTitleChromeClient extends WebChromeClient {
	    final WebViewWrapper helper;

	    ProgressTitleChromeClient(WebViewWrapper webViewHelper) {
	        this.helper = webViewHelper;
	    }

	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        super.onProgressChanged(view, newProgress);
	        if (this.helper.progressBar != null) {
	            this.helper.progressBar.setProgress(newProgress);
	            if (newProgress != 100) {
	                this.helper.progressBar.setVisibility(View.VISIBLE);
	            } else {
	                this.helper.progressBar.setVisibility(View.GONE);
	            }
	        }
	    }

	    @Override
	    public void onReceivedTitle(WebView view, String title) {
	        super.onReceivedTitle(view, title);
	        if (this.helper.titleView != null) {
	            this.helper.titleView.setText(title);
	        }
	    }
	}
}
