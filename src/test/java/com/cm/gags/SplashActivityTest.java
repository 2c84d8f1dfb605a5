/*
 * Checks that the running application is GGApplication and is the one its static getInstance()
 * returns, that the package's launcher intent names SplashActivity, and that starting the splash
 * from that intent shows each of its five views visibly and with a real size.
 */
package com.cm.gags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cm.gags.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherIntentStartsSplashThroughTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GGApplication);
        assertSame(app, GGApplication.getInstance());
        // The launch intent is resolved from the manifest; with no launcher activity declared it
        // is null and the next line fails on getComponent().
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        for (int id : new int[] {R.id.bg, R.id.logo, R.id.icon_img, R.id.subtitle, R.id.slogan_img}) {
            View view = splash.findViewById(id);
            assertEquals(View.VISIBLE, view.getVisibility());
            // A positive width and height after setup() show the views were measured and laid out,
            // not only marked visible.
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        }
    }
}
