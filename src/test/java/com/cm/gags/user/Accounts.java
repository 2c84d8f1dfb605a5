package com.cm.gags.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

/** The user tests' click past the app's fast-click guard. */
final class Accounts {
    private Accounts() {
    }

    /** Waits out the app's fast-click guard (600 ms of wall-clock time), then clicks. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(650);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
