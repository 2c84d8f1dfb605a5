/*
 * Sends the INSTALL_REFERRER broadcast to the app's own package and reads ChannelUtil's channel
 * afterwards. One test checks that utm_source wins among the other parameters. The other checks
 * that a later referrer with an unusable source drops the earlier channel for "official".
 */
package com.cm.gags.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cm.gags.common.ChannelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store's INSTALL_REFERRER broadcast reaches InstallReferrerReceiver through the manifest, and
 * its utm_source becomes the app's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    private static String channelAfter(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        ChannelUtil.getChannel(app);
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        app.sendBroadcast(intent.putExtra("referrer", referrer));
        // Runs the main looper until it is idle, so the broadcast has reached the receiver before
        // the channel is read again.
        shadowOf(Looper.getMainLooper()).idle();
        return ChannelUtil.getChannel(app);
    }

    @Test
    public void referrerSourceBecomesTheChannel() {
        assertEquals("store_ad", channelAfter("utm_medium=cpc&utm_source=store_ad&flag"));
    }

    @Test
    public void referrerWithoutSourceDropsTheEarlierOne() {
        channelAfter("utm_source=store_ad");
        // "utm_source=store_ad" is set first, so "official" here shows that the malformed "a=b"
        // source replaced it and did not leave it in place.
        assertEquals("official", channelAfter("utm_medium=cpc&utm_source=a=b"));
    }
}
