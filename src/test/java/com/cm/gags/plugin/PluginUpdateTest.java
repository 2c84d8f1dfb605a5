package com.cm.gags.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cm.gags.Await;
import com.cm.gags.GGSettings;
import com.cm.gags.StubServerProcess;
import com.cm.gags.common.PluginConstants;
import com.cm.gags.common.PluginUpdateReceiver;
import com.cm.gags.common.PluginUpdateStatusListener;
import com.cm.gags.common.utils.KFile;
import com.cm.gags.plugin.base.PluginManager;
import com.liulishuo.filedownloader.FileDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plugins: the server lists them, PluginManager has each registered item download its zip and
 * unpack it into the plugin's folder, and the outcome is announced to PluginUpdateReceiver's
 * listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** "success NAME" / "failed NAME" as the listeners hear them. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void freshProcess() {
        // Static fields outlive a test's application: start from what a new process has.
        ReflectionHelpers.setStaticField(GGSettings.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(PluginManager.class, "mInstance", null);
        PluginManager.shareInstance().registerPluginForUpdate();
        PluginUpdateReceiver.addListener(new PluginUpdateStatusListener() {
            @Override
            public void updateProgress(String name, int progress, int total) {
            }

            @Override
            public void updateFailed(String name) {
                heard.add("failed " + name);
            }

            @Override
            public void updateSuccessed(String name) {
                heard.add("success " + name);
            }
        });
    }

    @Test
    public void pluginListedByTheServerIsDownloadedAndUnpacked() throws Exception {
        StubServerProcess.start();
        // FileDownloader binds its download service, which Android would start on demand; a
        // binding left by an earlier test's application is dropped first.
        FileDownloader.getImpl().unBindService();
        Await.bindDownloadService();
        File lib = new File(KFile.getVideoParserPath(), PluginConstants.VIDEO_PARSER_LIB_FILE);
        lib.delete();

        PluginManager.shareInstance().checkUpdateForce();
        // FileDownloader hands its callbacks to the main thread some milliseconds later: let the
        // main looper's clock move on while waiting.
        Await.until(10, () -> heard.contains("success " + PluginConstants.VIDEO_PARSER_PLUGIN));
        assertTrue(lib.isFile());
        assertEquals("1", GGSettings.getStringValue(PluginConstants.VIDEO_PARSER_PLUGIN));
    }

    @Test
    public void failedPluginListIsAnnounced() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PluginManager.shareInstance().checkUpdateForce();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed null"), heard);
    }
}
