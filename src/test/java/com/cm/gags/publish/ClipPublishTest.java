/*
 * Drives the publish flow under Robolectric with ShadowMovieRetriever registered for
 * MediaMetadataRetriever. setUp starts the server, installs the plugin, empties
 * MediaStoreProvider's static rows, registers that provider, signs in a fresh user and turns the
 * traffic notice off; signOut clears the user after each test. putVideo writes a movie file,
 * registers a frame per whole second and adds a media-store row; pickAndOpenClips picks it in the
 * scanner and opens the clip screen once every thumbnail frame is cached. The tests trim with
 * synthetic drags, publish, wait for UploadManager to finish and look for the title in the upload
 * list, and separately cover the back-press dialog, the publish card and a refused title.
 */
package com.cm.gags.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cm.gags.Await;
import com.cm.gags.GGSettings;
import com.cm.gags.MediaStoreProvider;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.TestScreens;
import com.cm.gags.activity.PublishActivity;
import com.cm.gags.activity.ScannerLocalVideoActivity;
import com.cm.gags.activity.UploadVideoListActivity;
import com.cm.gags.activity.VideoClipsActivity;
import com.cm.gags.adapter.FrameImageLoadAdapter;
import com.cm.gags.clips.RangeSeekBar;
import com.cm.gags.clips.VideoInfo;
import com.cm.gags.data.HotActivityManager;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.upload.UploadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A video on the device is picked, trimmed on the clip screen, and published: the upload reaches
 * the server stand-in, which lists it among the user's videos. A title with a banned word is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClipPublishTest.ShadowMovieRetriever.class)
public class ClipPublishTest {
    /** Reads a movie's length from its header, as a device's retriever does. */
    @Implements(MediaMetadataRetriever.class)
    public static class ShadowMovieRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Remembered because extractMetadata only receives a key code, not the file it is about.
         */
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            // Calling the base shadow keeps the frames registered with addFrame for this path
            // available.
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            String value = super.extractMetadata(keyCode);
            // Only a missing duration for a file that exists is filled in; any other key, or a
            // value the base shadow already has, passes through unchanged.
            if (value != null || keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION || !new File(path).isFile()) {
                return value;
            }
            try {
                // Reads the length from the file's header: for putVideo's movie this returns
                // "17994".
                return String.valueOf(Mp4.durationMs(new File(path)));
            } catch (IOException e) {
                // An unreadable header is reported as no metadata, as the base shadow does for
                // unknown keys.
                return null;
            }
        }
    }

    /** 2999 ms a sixth, so the clip screen asks for frames at whole seconds. */
    private static final int LENGTH_MS = 17994;

    @Before
    public void setUp() throws Exception {
        StubServerProcess.start();
        PluginInstall.install();
        MediaStoreProvider.rows.clear();
        // Registers the provider under the "media" authority, which MediaStore's content URIs use,
        // so the app's media queries reach the rows kept here.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Await.signIn("user-" + System.nanoTime());
        // The traffic notice is a setting the user has turned off.
        GGSettings.setNotifyEnabled(false);
    }

    @After
    public void signOut() {
        // Clearing the user after each test keeps one test's sign-in from carrying into the next.
        UserPreference.clearCurrentUser();
    }

    /** Puts a movie on the device's storage, with a frame at each whole second, in the media store. */
    private static File putVideo(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Mp4.write(file, LENGTH_MS, 18000);
        // s runs from 0 to 17, since 17 * 1000 = 17000 < 17994 but 18000 is not, giving 18 frames
        // at s * 1,000,000 microseconds.
        for (int s = 0; s * 1000 < LENGTH_MS; s++) {
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), s * 1000000L, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        }
        // The id is the row count plus one, so the first row gets 1 and each later one the next
        // number; LENGTH_MS is the last value.
        MediaStoreProvider.rows.add(new Object[]{MediaStoreProvider.rows.size() + 1, file.getPath(), name, file.length(),
                "video/mp4", 0, 0, name, LENGTH_MS});
        return file;
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // All four events share down time t and step 10 ms apart at the view's vertical middle;
        // the midway move lets the slider see motion before the release.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Picks the video from the device's list and opens the clip screen on it, ready to trim. */
    private static VideoClipsActivity pickAndOpenClips() throws Exception {
        // A nanoTime name keeps this file distinct from files written by earlier tests on the same
        // storage.
        File source = putVideo("movie-" + System.nanoTime() + ".mp4");

        ScannerLocalVideoActivity scanner = Robolectric.buildActivity(ScannerLocalVideoActivity.class).setup().get();
        // Idling lets the scanner finish loading its grid from the media store.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = scanner.findViewById(R.id.gridview);
        // The last grid position is taken as the video just added, which the next assertion checks
        // by path.
        int position = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        Intent clipsIntent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(source.getPath(), ((VideoInfo) clipsIntent.getSerializableExtra("videoInfo")).path);

        VideoClipsActivity clips = Robolectric.buildActivity(VideoClipsActivity.class, clipsIntent).setup().get();
        View confirm = clips.findViewById(R.id.free_trial);
        GridView thumbnails = clips.findViewById(R.id.thumbnail_grid);
        // Ready means the confirm button is enabled and each thumbnail's frame is cached under the
        // source path joined with the adapter item.
        Await.until(() -> {
            if (!confirm.isEnabled() || thumbnails.getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < thumbnails.getAdapter().getCount(); i++) {
                if (FrameImageLoadAdapter.getCachedFrame(source.getPath() + thumbnails.getAdapter().getItem(i)) == null) {
                    return false;
                }
            }
            return true;
        });
        return clips;
    }

    @Test
    public void pickedVideoIsTrimmedPublishedAndListedAmongTheUsersVideos() throws Exception {
        VideoClipsActivity clips = pickAndOpenClips();
        // Drag the range's ends to a quarter and three quarters: 4.5 s to 13.5 s.
        RangeSeekBar<?> range = ReflectionHelpers.getField(clips, "rangeSlider");
        Await.until(() -> range.getWidth() > 0);
        // The thumb width is 10 dp in pixels and travel is what remains between both thumbs: width
        // 500 at density 1 gives thumb 10, travel 480, so the drags go 10 to 130 and 490 to 370.
        int thumb = Math.round(range.getResources().getDisplayMetrics().density * 10);
        float travel = range.getWidth() - 2 * thumb;
        drag(range, thumb, thumb + travel / 4);
        drag(range, range.getWidth() - thumb, thumb + travel * 3 / 4);
        clips.findViewById(R.id.free_trial).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        // updateAndGet keeps the first intent found, so a later poll of the emptied queue cannot
        // replace it with null.
        Await.until(() -> next.updateAndGet(i -> i != null ? i : shadowOf(clips).getNextStartedActivity()) != null);
        assertEquals(PublishActivity.class.getName(), next.get().getComponent().getClassName());
        VideoInfo clip = (VideoInfo) next.get().getSerializableExtra("videoInfo");
        // Whole seconds: from 4 s for 13 - 4 = 9 s.
        assertEquals(9000, Mp4.durationMs(new File(clip.thumbPath)));

        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next.get()).setup().get();
        // A nanoTime title lets the upload list check match only this test's upload.
        String title = "clip " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.description_input)).setText(title);
        publish.findViewById(R.id.publish_btn).performClick();
        AtomicReference<Intent> main = new AtomicReference<>();
        Await.until(() -> main.updateAndGet(i -> i != null ? i : shadowOf(publish).getNextStartedActivity()) != null);
        assertEquals(NewMainActivity.class.getName(), main.get().getComponent().getClassName());

        // The main screen is built from the intent the publish screen started; the test then waits
        // for UploadManager to report no upload running.
        Robolectric.buildActivity(NewMainActivity.class, main.get()).setup();
        Await.until(() -> !UploadManager.getInstance().isUploading());
        Activity list = Robolectric.buildActivity(UploadVideoListActivity.class).setup().get();
        Await.until(() -> TestScreens.shows(list.getWindow().getDecorView(), title));
    }

    /** Back on the main screen while an upload runs asks first: cancel keeps the upload, confirm drops it. */
    @Test
    public void backWhileUploadingAsksFirst() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        UploadManager uploads = UploadManager.getInstance();
        // Setting the private flag makes the main screen see an upload in progress without one
        // being started.
        ReflectionHelpers.setField(uploads, "uploading", true);
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        assertTrue(uploads.isUploading());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertFalse(uploads.isUploading());
    }

    /** The main screen keeps the publish card that the server offers: its cover, title and id. */
    @Test
    public void publishCardIsKeptAsOffered() {
        Robolectric.buildActivity(NewMainActivity.class).setup();
        // The flag is polled because the card arrives from the server after the main screen is set
        // up.
        Await.until(HotActivityManager::isActivityFlag);
        // The URL is the failure message, and only its path end is checked.
        assertTrue(HotActivityManager.getActivityImageUrl(), HotActivityManager.getActivityImageUrl().endsWith("/thumb/up1.png"));
        assertEquals("拍出你的周末", HotActivityManager.getActivityTitle());
        assertEquals("up1", HotActivityManager.getActivityId());
    }

    @Test
    public void titleWithABannedWordIsRefused() throws Exception {
        VideoClipsActivity clips = pickAndOpenClips();
        // Confirmed without dragging, so the untrimmed range is published.
        clips.findViewById(R.id.free_trial).performClick();
        Intent publishIntent = shadowOf(clips).getNextStartedActivity();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, publishIntent).setup().get();
        ((EditText) publish.findViewById(R.id.description_input)).setText("这是违禁词");
        publish.findViewById(R.id.publish_btn).performClick();
        // Waits until the latest toast matches the review_tip_bad_language resource text, which
        // arrives after the publish click is handled.
        Await.until(() -> publish.getString(R.string.review_tip_bad_language).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(publish).getNextStartedActivity());
        // No upload was started for the refused title.
        assertFalse(UploadManager.getInstance().isUploading());
    }
}
