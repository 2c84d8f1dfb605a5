/*
 * Drives one full recording through VideoCaptureActivity against the stub server, with the player
 * plugins installed first. A back-facing camera is registered with the shadow camera, and the
 * record button is clicked. Blank preview frames are fed until the time label reads 00:01, then
 * record is clicked again. The activity must then finish and start VideoClipsActivity with a
 * one-second VideoInfo whose file is non-empty and whose movie header, read through
 * Mp4.durationMs, is at least a second long.
 */
package com.cm.gags.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.VideoCaptureActivity;
import com.cm.gags.activity.VideoClipsActivity;
import com.cm.gags.clips.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Recording: the record button runs the shadow camera's preview frames through SrsEncoder into a
 * file, and stopping opens the clip screen on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Test
    public void recordingStartsAndStopsOnTheCameraAndLeavesAFile() throws Exception {
        StubServerProcess.start();
        PluginInstall.install();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing before the activity is built, so the activity's
        // camera lookup finds it.
        ShadowCamera.addCameraInfo(0, back);
        VideoCaptureActivity activity = Robolectric.buildActivity(VideoCaptureActivity.class,
                new Intent().putExtra("publish_description", "")).setup().get();
        activity.findViewById(R.id.record_begin).performClick();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        TextView time = activity.findViewById(R.id.time_text);
        // One 640x480 YUV 4:2:0 frame: 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Each poll pushes one more frame through the preview callback, so frames keep arriving
        // until the label shows one second.
        Await.until(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return time.getText().toString().equals("00:01");
        });
        activity.findViewById(R.id.record_begin).performClick();

        Await.until(activity::isFinishing);
        Intent clips = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoClipsActivity.class.getName(), clips.getComponent().getClassName());
        VideoInfo recorded = (VideoInfo) clips.getSerializableExtra("videoInfo");
        // The duration handed on must be exactly 1000 ms, while the file's header only has to
        // reach at least that.
        assertEquals(1000, recorded.duration);
        File file = new File(recorded.path);
        assertTrue(file.length() > 0);
        assertTrue(Mp4.durationMs(file) >= 1000);
    }
}
