/*
 * Throws an uncaught exception on its own thread and checks what the installed crash handler does.
 * With the data directory registered as fully free, exactly one report file must appear and
 * CrashReportService must be started. Running that service must empty the folder and deliver a
 * dump carrying the marker to the crash collector. With little free space, no file is written and
 * no service is started.
 */
package com.cm.gags.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.alterel.base.crash.CrashReportService;
import com.cm.gags.Await;
import com.cm.gags.CollectorReports;
import com.cm.gags.StubServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The crash reporter that GGApplication installs through CrashInitializer: an uncaught exception
 * is written to a report file, which CrashReportService uploads to the crash host over HTTPS.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /**
     * join returns only after the thread has died, and its uncaught handler runs before that, so
     * the report is complete when this method returns.
     */
    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "crashing");
        thread.start();
        thread.join();
    }

    @Test
    public void thrownCrashIsWrittenAndUploadedToTheCrashHost() throws Exception {
        StubServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        // 1000 blocks in total, all 1000 free and available. The second test registers only 100
        // free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // The nanoTime suffix tells this crash apart from reports collected by earlier runs.
        String marker = "crash-test-" + System.nanoTime();
        crash(marker);

        File dir = new File(app.getFilesDir(), "crash");
        assertEquals(1, dir.list().length);
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(CrashReportService.class.getName(), upload.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the captured intent is run here
        // with start id 1.
        Robolectric.buildService(CrashReportService.class, upload).create().startCommand(0, 1);
        // The report file is deleted once it is uploaded, so an empty folder means the upload has
        // finished.
        Await.until(() -> dir.list().length == 0);
        assertTrue(CollectorReports.of("crash").stream()
                .anyMatch(r -> r.contains("type=dump") && r.contains("product=40") && r.contains(marker)));
    }

    @Test
    public void withoutFreeSpaceNothingIsWrittenOrUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100);
        crash("no room");

        assertEquals(0, new File(app.getFilesDir(), "crash").list().length);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
