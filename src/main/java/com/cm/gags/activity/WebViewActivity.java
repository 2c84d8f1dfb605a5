/*
 * Shows a web page whose URL and title arrive as intent extras, with a back button and a refresh
 * view. The WebView, refresh view, progress bar and title view are all handed to a WebViewWrapper.
 * URLs the WebView passes to shouldOverrideUrlLoading go to UriRouter with this activity. Reloads
 * come from the refresh view through a small listener that holds the activity.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.util.UriRouter;
import com.cm.gags.util.WebViewWrapper;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
    WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private WebViewWrapper webHelper;
    private View refreshView;
    private String url;
    private String title;
    /**
     * Created when the field is initialised, so it already exists when onCreate attaches it to the
     * WebView.
     */
    private WebViewClient webViewClient = new RoutingWebViewClient(this);

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
        Log.d("WebViewActivity", "actionStart");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        this.webView = (WebView) findViewById(R.id.webview);
        this.webView.setWebViewClient(this.webViewClient);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.titleView = (TextView) findViewById(R.id.titleView);
        this.refreshView = findViewById(R.id.refreshView);
        // The wrapper receives the WebView, refresh view, progress bar and title view before
        // loadUrl runs, so all four are in place when the first page starts.
        this.webHelper = new WebViewWrapper(this.webView, this.refreshView);
        this.webHelper.setProgressBar(this.progressBar);
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.title = intent.getStringExtra("title");
        this.webHelper.setTitleView(this.titleView);
        this.titleView.setText(this.title);
        this.webView.loadUrl(this.url);
        this.refreshView.setOnClickListener(new RefreshClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * A static nested class that holds an explicit activity reference. reload() loads the
     * WebView's current page again.
     */
    static class RefreshClickListener implements View.OnClickListener {
        final WebViewActivity activity;

        RefreshClickListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.webView.reload();
        }
    }

    static class RoutingWebViewClient extends WebViewClient {
        final WebViewActivity activity;

        RoutingWebViewClient(WebViewActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UriRouter.route(this.activity, url, null);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
