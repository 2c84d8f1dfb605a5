package com.cm.gags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.QueuedWork;
import android.content.Context;
import android.net.ConnectivityManager;

import com.cm.gags.channel.AppSettings;
import com.cm.gags.channel.ChannelListCallback;
import com.cm.gags.request.model_cn.ChannelInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Settings are kept: what was changed is read back after a restart, when the app's in-memory
 * copies are gone and only what was written remains.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRestartTest {

    /**
     * Drops the in-memory copies, as a new process starts. Static fields outlive a test's
     * application, so this also runs first.
     */
    @Before
    public void dropMemory() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        ReflectionHelpers.setStaticField(GGSettings.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
    }

    /** Writes out what apply() queued, then starts afresh. */
    private void restart() throws Exception {
        QueuedWork.waitToFinish();
        dropMemory();
    }

    @Test
    public void changedPreferencesSurviveARestart() throws Exception {
        AutoPlaySetting.set(false);
        GGSettings.setIgnoreApkVersionCode(42);
        restart();
        assertFalse(AutoPlaySetting.get());
        assertEquals(42, GGSettings.getIgnoreApkVersionCode());
    }

    @Test
    public void channelsFromTheServerAreLoadedAfterARestartWithoutNetwork() throws Exception {
        StubServerProcess.start();
        AtomicReference<List<ChannelInfo>> loaded = new AtomicReference<>();
        ChannelListCallback callback = loaded::set;
        AppSettings.getInstance().loadChannels(callback);
        Await.until(() -> loaded.get() != null);
        assertEquals("推荐", loaded.get().get(0).mTitle);

        restart();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        loaded.set(null);
        AppSettings.getInstance().loadChannels(callback);
        Await.until(() -> loaded.get() != null);
        assertEquals(4, loaded.get().size());
        assertEquals("推荐", loaded.get().get(0).mTitle);
    }
}
