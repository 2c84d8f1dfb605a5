package com.cm.gags.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.HotActivity;
import com.cm.gags.activity.SpecialActivity;
import com.cm.gags.activity.SplashActivity;
import com.cm.gags.activity.WebViewActivity;
import com.cm.gags.mipush.PushTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Links into the app: a toupai://page/... link opens the splash through the manifest, which hands
 * it to UriRouter; web addresses open in WebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void topicLinkOpensTheTopicScreenThroughTheSplash() throws Exception {
        StubServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("toupai://page/topic?id=ab1&title=周末去哪儿"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        link.setClassName(app, SplashActivity.class.getName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent opened = PushTest.startedUntil(splash, SpecialActivity.class);
        assertEquals("ab1", opened.getStringExtra("album_id"));
        assertEquals("周末去哪儿", opened.getStringExtra("title"));
    }

    @Test
    public void unknownPageOpensNothing() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).get();
        assertFalse(UriRouter.route(activity, "toupai://page/nowhere", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void webAddressLoadsInWebViewActivity() {
        SplashActivity from = Robolectric.buildActivity(SplashActivity.class).get();
        UriRouter.route(from, "https://m.example.com/event", "活动");
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("https://m.example.com/event", shadowOf(web).getLastLoadedUrl());
        assertEquals("活动", ((TextView) page.findViewById(R.id.titleView)).getText().toString());

        // A link followed in the page goes through UriRouter too.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "toupai://page/hot");
        assertEquals(HotActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
