package com.cm.gags.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.SplashActivity;
import com.cm.gags.dialog.ApkUpdateDialog;
import com.cm.gags.view.GGFragmentTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The update check at start: the update host offers a newer version, the splash shows the update
 * dialog, and "现在更新" downloads the apk and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * What the update host offers from now on (the server stand-in's admin path): "vercode=N&ver=NAME";
     * empty: the seed's, the installed version.
     */
    private static void offer(String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://ws.cloud-config.example/admin/vercode").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, post.getResponseCode());
        post.disconnect();
    }

    @Before
    public void onWifi() throws Exception {
        StubServerProcess.start();
        // Static fields outlive a test's application: start from what a new process has.
        ReflectionHelpers.setStaticField(GGSettings.class, "sharedPrefs", null);
        // The device joins a Wi-Fi network, the only one the splash checks on.
        Await.onWifi();
    }

    @After
    public void seedsVersion() throws Exception {
        offer("");
    }

    @Test
    public void newerVersionOnTheServerShowsTheDialogAndTheDownloadLands() throws Exception {
        offer("vercode=20103&ver=2.1.3");
        File apk = new File(app.getFilesDir(), "toupai.apk");
        apk.delete();
        // The installer's start is where this process would end (the app exits after it): the
        // test stops the start there, and the app's own catch keeps exit from running.
        AtomicReference<Intent> installer = new AtomicReference<>();
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        Instrumentation.ActivityMonitor stop = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    installer.set(intent);
                    throw new ActivityNotFoundException("the test ends at the installer");
                }
                return null;
            }
        };
        instrumentation.addMonitor(stop);
        try {
            startAndInstall(installer);
        } finally {
            instrumentation.removeMonitor(stop);
        }
        assertEquals(Uri.fromFile(apk), installer.get().getData());
        assertEquals("application/vnd.android.package-archive", installer.get().getType());
        // The bytes the update host serves for the apk.
        assertArrayEquals(new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                Files.readAllBytes(apk.toPath()));
    }

    /** From the launcher to the installer's start: the dialog shows, and "现在更新" is tapped. */
    private void startAndInstall(AtomicReference<Intent> installer) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ApkUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本2.1.3", ((TextView) dialog.findViewById(R.id.title2)).getText().toString());

        dialog.findViewById(R.id.footer).performClick();
        // FileDownloader hands its callbacks to the main thread some milliseconds later: let the
        // main looper's clock move on while waiting.
        Await.until(10, () -> installer.get() != null);
    }

    /**
     * The 'me' tab's version row asks as the start does: a newer version shows the update dialog at
     * each tap (the second after the row has seen that version), an older one only a toast.
     */
    @Test
    public void theVersionRowAgreesWithTheStartsCheck() throws Exception {
        offer("vercode=20103&ver=2.1.3");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        GGFragmentTabHost tabs = (GGFragmentTabHost) main.findViewById(R.id.tabhost);
        tabs.setCurrentTab("main_user");
        shadowOf(Looper.getMainLooper()).idle();
        View row = tabs.getCurrentFragment().getView().findViewById(R.id.layout_version);
        for (int tap = 0; tap < 2; tap++) {
            Dialog before = ShadowDialog.getLatestDialog();
            Thread.sleep(650);
            row.performClick();
            Await.until(() -> ShadowDialog.getLatestDialog() instanceof ApkUpdateDialog
                    && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }

        // An older version than the installed 2.1.2 (20102): neither the row nor the start offers it.
        offer("vercode=7&ver=1.0");
        Thread.sleep(650);
        row.performClick();
        Await.until(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<Integer> codes = new CopyOnWriteArrayList<>();
        GGSettings.setLastApkUpdateCheckTime(0);
        new ApkUpdateMan(app).checkUpdate((code, info, updateMan) -> codes.add(code));
        Await.until(() -> codes.size() == 1);
        assertEquals(-4, (int) codes.get(0));
    }

    @Test
    public void onlyANewerVersionIsOfferedAndAPutOffOneOnlyWhenAskedFor() throws Exception {
        List<Integer> codes = new CopyOnWriteArrayList<>();
        List<ApkUpdateInfo> infos = new CopyOnWriteArrayList<>();
        ApkUpdateMan man = new ApkUpdateMan(app);
        ApkUpdateMan.UpdateListener listener = (code, info, updateMan) -> {
            codes.add(code);
            infos.add(info);
        };
        // The version installed: nothing to offer.
        assertEquals(2, man.checkUpdate(listener));
        Await.until(() -> codes.size() == 1);
        assertEquals(-4, (int) codes.get(0));
        // Checked moments ago: the next start asks again only after ten minutes.
        assertEquals(0, man.checkUpdate(listener));

        offer("vercode=20103&ver=2.1.3");
        GGSettings.setLastApkUpdateCheckTime(0);
        man.checkUpdate(listener);
        Await.until(() -> codes.size() == 2);
        assertEquals(0, (int) codes.get(1));
        // "以后再说": the start no longer offers that version; the user's own check still does.
        man.cancelUpdateVer(infos.get(1));
        GGSettings.setLastApkUpdateCheckTime(0);
        man.checkUpdate(listener);
        Await.until(() -> codes.size() == 3);
        assertEquals(-4, (int) codes.get(2));
        man.Update(listener);
        Await.until(() -> codes.size() == 4);
        assertEquals(0, (int) codes.get(3));
    }
}
