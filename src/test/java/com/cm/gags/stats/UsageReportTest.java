package com.cm.gags.stats;

import com.cm.gags.Await;
import com.cm.gags.CollectorReports;
import com.cm.gags.StubServerProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Usage reports: GGApplication starts ReportManager, whose rows go through the app's reporting
 * library (com.cmcm.support) to the collector.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageReportTest {

    private static boolean collected(String word) {
        try {
            return CollectorReports.of("support").stream().anyMatch(r -> r.contains("table=toupai_search_top")
                    && r.contains("&word=" + word) && r.contains("xaid=") && r.contains("product=com.cm.gags"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Before the application starts: its first row goes out at once, and a failed post keeps the
     * rows of the next seconds back.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServerProcess.start();
    }

    @Test
    public void reportedRowReachesTheCollector() {
        String word = "usage" + System.nanoTime();
        ReportManager.reportSearchTop("word", word);
        Await.until(() -> collected(word));
    }
}
