package com.cm.gags;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the app from the manifest's launcher in Robolectric, lets
 * it run its first screens (each activity that one starts is started in turn) against the server
 * stand-in, prints which activity is showing and saves a screenshot of each under target/screens.
 * Not one of the tests:
 * run it with -Dtest=AppStart. -Dstart.seconds sets how long it runs (default 10).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServerProcess.start();
        int seconds = Integer.getInteger("start.seconds", 10);
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        int shot = 0;
        save(activity, new File(dir, String.format("%02d-%s.png", shot++, activity.getClass().getSimpleName())));
        for (int step = 0; step < seconds * 4; step++) {
            // Real time runs with the looper's clock: the server answers on the client's own
            // threads, and the splash counts its delay in wall-clock time.
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
                save(activity, new File(dir, String.format("%02d-%s.png", shot++, activity.getClass().getSimpleName())));
            }
        }
        save(activity, new File(dir, String.format("%02d-%s.png", shot, activity.getClass().getSimpleName())));
        System.out.println("showing: " + activity.getClass().getName());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("showing: " + type.getName());
        return activity;
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
