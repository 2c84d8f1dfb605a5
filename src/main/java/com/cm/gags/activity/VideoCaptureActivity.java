/*
 * Records camera video and microphone audio into an MP4 through SrsEncoder, then hands the
 * finished file to VideoClipsActivity. surfaceCreated and onResume open the camera through
 * startCamera, which picks a 1280x720 or nearest preview size, sizes the SurfaceView and queues
 * one reusable frame buffer. While recording is true, onPreviewFrame and the audio thread running
 * recordAudioLoop feed frames to the encoder. stopRecording releases the camera and, on a worker
 * thread, stops audio and then the encoder, and posts message 22 so messageHandler publishes on
 * the main thread and finishes. An OrientationEventListener keeps encoderRotation and the control
 * layout in step with how the phone is held until recording starts.
 */
package com.cm.gags.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.clips.VideoInfo;
import com.cm.gags.dialog.MessageDialog;
import com.cm.gags.plugin.base.PluginManager;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.DisplayUtil;
import com.cm.gags.common.hash.Sha1Hasher;
import com.cm.gags.util.ToastUtil;
import com.cm.gags.util.video.CameraUtil;
import com.cm.gags.util.video.PreviewSize;
import com.cm.gags.util.video.SrsEncoder;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own preview-frame callback, surface callback and click listener for the four
 * control buttons, so all camera, surface and button events come back into this one class.
 */
@SuppressWarnings("deprecation")
public class VideoCaptureActivity extends Activity
        implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "VideoCaptureActivity";

    /**
     * Full MP4 path, built once in initState as record directory plus generated name plus ".mp4",
     * and used both by the encoder and by the published VideoInfo.
     */
    String outputPath;
    SrsEncoder encoder;
    /**
     * The "publish_description" intent extra, copied into VideoInfo.outputPath when the clip is
     * published.
     */
    String description;
    /**
     * Set only when the record button stops a recording; message 22 publishes only while it is
     * true, so stopping from the close button or onPause ends without publishing.
     */
    boolean needsPublish;
    ImageView closeButton;
    ImageView flashButton;
    ImageView recordButton;
    ImageView switchCameraButton;
    /**
     * Static because the static timerHandler writes the elapsed time into it.
     */
    static TextView timeText;
    private ImageView recordIndicator;
    /**
     * Progress dialog plus its delayed show task; dialogShown tells messageHandler whether to
     * dismiss the dialog or to cancel the task that has not run yet.
     */
    Dialog progressDialog;
    Handler delayHandler;
    Runnable showDialogTask;
    boolean dialogShown;

    /**
     * Last elapsed-second count received in message 11; it enforces the one-second minimum and
     * gives the published duration.
     */
    public static int recordSeconds;

    private AudioRecord audioRecord = null;
    /**
     * Loop flag for recordAudioLoop; set before the audio thread starts and cleared first in
     * stopAudio.
     */
    private boolean audioRunning = false;
    private Thread audioThread = null;
    /**
     * Holds one preview frame at 12 bits per pixel (width * height * 3 / 2), e.g. 1280x720 gives
     * 1,382,400 bytes; the camera fills it and onPreviewFrame queues it again.
     */
    private byte[] previewBuffer;
    private SurfaceView previewSurface = null;
    /**
     * Index for Camera.open; the back camera is preferred, and the flip button cycles it.
     */
    private int cameraId;

    private boolean flashOn = false;
    Camera camera = null;
    private int previewWidth;
    private int previewHeight;
    private boolean frontCamera = false;
    private boolean hintShown = false;
    private boolean previewSizeFound;

    private int flashToggle;
    /**
     * True only between a successful encoder start and stopRecording; both the preview callback
     * and the audio loop check it before feeding the encoder.
     */
    private boolean recording;
    RelativeLayout previewContainer;
    private int orientationType;
    /**
     * Rotation passed to encoder.init; 90 matches the portrait start, since onOrientationChange
     * stores device rotation plus 90, and 0 + 90 = 90.
     */
    private int encoderRotation;
    private OrientationEventListener orientationListener;

    /**
     * Handles message 11, whose arg1 is the elapsed seconds, and shows it as mm:ss; e.g. arg1 = 75
     * gives minutes 1 and seconds 15, shown as "01:15", and values up to 59 keep minutes at 0.
     */
    public static Handler timerHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    Log.i("jordan", "======>11111");
                    recordSeconds = msg.arg1;
                    int minutes = 0;
                    int seconds = recordSeconds;
                    if (recordSeconds > 59) {
                        minutes = recordSeconds / 60;
                        seconds = recordSeconds % 60;
                    }
                    timeText.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }
        }
    };

    /**
     * A tap on the preview focuses only when the current focus mode is auto or macro; with no open
     * camera, null parameters or any other mode the tap does nothing.
     */
    private View.OnClickListener focusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (camera == null) {
                return;
            }
            Camera.Parameters params = camera.getParameters();
            if (params == null) {
                return;
            }
            String focusMode = params.getFocusMode();
            if (focusMode == null || (!focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) &&
                    !focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO))) {
                return;
            }
            camera.autoFocus(autoFocusCallback);
        }
    };

    /**
     * Cleared when Camera.open or getParameters throws; the record button then shows a toast
     * instead of starting.
     */
    private boolean cameraPermitted = true;

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera2) {
            Log.d(TAG, "camera focus");
        }
    };
    /**
     * Runs on the main thread when stopRecording's worker has stopped the encoder, so the MP4 is
     * complete before it is scanned and opened in VideoClipsActivity. The duration is in
     * milliseconds, e.g. 12 seconds gives 12000.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    if (needsPublish) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.path = outputPath;
                        videoInfo.duration = recordSeconds * 1000;
                        videoInfo.outputPath = description;
                        VideoInfo.scanFile(VideoCaptureActivity.this, videoInfo.path);
                        VideoClipsActivity.start(VideoCaptureActivity.this, videoInfo);
                        ReportManager.reportRecord(0, Integer.toString(videoInfo.duration),
                                getFrontCameraFlag(), 99);
                        // Cleared before finishing so a repeated message 22 cannot publish twice.
                        needsPublish = false;
                        // If the one-second delay has passed the dialog is showing and is
                        // dismissed; otherwise the pending show is removed so the dialog never
                        // appears after finish.
                        if (dialogShown) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } else if (delayHandler != null) {
                            delayHandler.removeCallbacks(showDialogTask);
                        }
                        finish();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole capture session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_video_capture);
        // initState runs before bindViews, so outputPath and cameraId are ready before the surface
        // callback can open the camera.
        initState();
        bindViews();
        // The listener is only created here; onResume enables it and onPause or the start of a
        // recording disables it.
        orientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
                onOrientationChange(orientation);
            }
        };
    }

    /**
     * 绑定各种按钮
     */
    private void bindViews() {
        previewContainer = (RelativeLayout) findViewById(R.id.preview_container);
        closeButton = (ImageView) findViewById(R.id.record_close);
        flashButton = (ImageView) findViewById(R.id.record_flash);
        switchCameraButton = (ImageView) findViewById(R.id.record_flip);
        recordButton = (ImageView) findViewById(R.id.record_begin);
        timeText = (TextView) findViewById(R.id.time_text);
        recordIndicator = (ImageView) findViewById(R.id.record_indicator);

        // The four buttons share the activity's onClick, which switches on the view id.
        closeButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        previewSurface = (SurfaceView) findViewById(R.id.record_preview);
        // Registering this callback is what makes surfaceCreated open the camera and attach the
        // preview display.
        previewSurface.getHolder().addCallback(this);
        // The preview takes taps for focusing rather than going through onClick.
        previewSurface.setOnClickListener(focusClickListener);

        // These metrics are only logged.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        Log.i("jordan", "======>get Screen Width pix: = " + dm.widthPixels + " ,height = " + dm.heightPixels);
        Log.i("jordan", "======>get mCameraView Width pix: = " + previewSurface.getWidth() + " ,height = " + previewSurface.getHeight());

    }

    /**
     * 初始化状态
     */
    private void initState() {
        // Resets all recording flags to the idle state before any callback runs.
        recording = false;
        needsPublish = false;
        dialogShown = false;
        flashToggle = 0;
        orientationType = Configuration.ORIENTATION_PORTRAIT;
        encoderRotation = 90;

        // May be null when the intent carries no such extra.
        description = getIntent().getStringExtra("publish_description");
        //初始化生成视频的名字，和输出路径
        if (VideoInfo.getRecordDir(getApplicationContext()) == null) {
            Toast.makeText(this, getResources().getString(R.string.clip_not_find_dir), Toast.LENGTH_SHORT).show();
            ReportManager.reportRecord(1, "0", getFrontCameraFlag(), 1);
            finish();
        }
        outputPath = VideoInfo.getRecordDir(getApplicationContext()) + generateVideoName() + ".mp4";
        recordSeconds = 0;
        //初始化摄像头
        frontCamera = false;
        //检测是否有后置摄像头
        cameraId = CameraUtil.getBackCameraId();
        if (cameraId == -1) {
            cameraId = CameraUtil.getFrontCameraId();
            frontCamera = true;
        }

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "====surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "====surfaceCreated");
        startCamera();
        if (camera != null) {
            try {
                camera.setPreviewDisplay(previewSurface.getHolder());
                autoFocus(autoFocusCallback);
            } catch (IOException e) {
                ReportManager.reportRecord(1, "0", getFrontCameraFlag(), 5);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "====surfaceDestroyed");
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (recording) {
            feedVideoFrame(data, System.currentTimeMillis());
        }
        camera.addCallbackBuffer(previewBuffer);
    }

    private void startRecording() {
        // A new encoder is built for each recording from the current camera facing and
        // encoderRotation.
        encoder = new SrsEncoder(outputPath, frontCamera);
        encoder.init(encoderRotation);
        // Audio and the recording flag start only when start() is non-negative; otherwise
        // recording stays false and no frames are fed.
        if (encoder.start() >= 0) {
            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                    recordAudioLoop();
                }
            });
            // Set before the thread starts so the loop does not exit on its first check.
            audioRunning = true;
            audioThread.start();
            recording = true;
        }
    }

    private void stopRecording() {
        // Cleared first so no new video or audio frames reach the encoder while it shuts down.
        recording = false;
        releaseCamera();
        // Runs off the main thread because stopAudio joins the audio thread and encoder.stop must
        // come after it, so no PCM is fed to a stopped encoder; message 22 is sent only after
        // both.
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopAudio();
                encoder.stop();
                Message msg = new Message();
                msg.what = 22;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    final int getFrontCameraFlag() {
        // 1 for the front camera, 0 otherwise; passed to ReportManager as the camera flag.
        return frontCamera ? 1 : 0;
    }

    @SuppressWarnings("deprecation")
    private void startCamera() {
        if (camera != null) {
            Log.d(TAG, "====start camera, already started. return");
            return;
        }
        // Valid ids run from 0 to getNumberOfCameras() - 1.
        if (cameraId > Camera.getNumberOfCameras() - 1 || cameraId < 0) {
            Log.e(TAG, "####### start camera failed, inviald params, camera No.=" + cameraId);
            return;
        }
        Camera.Parameters params;
        try {
            camera = Camera.open(cameraId);
            params = camera.getParameters();
        } catch (RuntimeException e) {
            cameraPermitted = false;
            Log.e("jordan", "Camera failed to open: " + e.getLocalizedMessage());
            Toast.makeText(this, "请在 设置->应用 允许头牌拍摄照片和录制视频！", Toast.LENGTH_SHORT).show();
            ReportManager.reportRecord(1, "0", getFrontCameraFlag(), 2);
            return;
        }
        Log.i("jordan", "=============================");
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        previewSizeFound = false;
        // An exact 1280x720 match wins and is copied into CameraUtil as well, which the
        // encode-size setup reads later.
        for (int i = 0; i < previewSizes.size(); i++) {
            Camera.Size size = previewSizes.get(i);
            Log.i("jordan", "======>initCamera:摄像头支持的previewSizes: width = " + size.width + "height = " + size.height);
            if (size.width == 1280 && size.height == 720) {
                previewWidth = size.width;
                previewHeight = size.height;
                CameraUtil.setPreviewWidth(previewWidth);
                CameraUtil.setPreviewHeight(previewHeight);
                previewSizeFound = true;
                Log.i("jordan", "======>width =" + previewWidth + " ,height =" + previewHeight);
                break;
            }
        }
        if (!previewSizeFound) {
            // Fallback: CameraUtil.choosePreviewSize stores its choice in CameraUtil, so the size
            // is read back from there rather than from the returned object.
            PreviewSize optimalSize = CameraUtil.choosePreviewSize(previewSizes, 1280, 720);
            if (optimalSize != null) {
                previewWidth = CameraUtil.getPreviewWidth();
                previewHeight = CameraUtil.getPreviewHeight();
                previewSizeFound = true;
                Log.i("jordan", "======>width =" + previewWidth + " ,height =" + previewHeight);
            }
        }
        if (!previewSizeFound) {
            Toast.makeText(this, R.string.record_resolution_not_found, Toast.LENGTH_LONG).show();
            ReportManager.reportRecord(1, "0", getFrontCameraFlag(), 3);
            //if preview size is not supported
            finish();
            return;
        }
        params.setPreviewSize(previewWidth, previewHeight);
        // Cropping in CameraUtil stays enabled only for previews 1280 pixels wide.
        if (previewWidth != 1280) {
            CameraUtil.cropping = false;

        }
        previewBuffer = new byte[previewWidth * previewHeight * 3 / 2];
        CameraUtil.configureEncodeSize();
        //此处判断是否需要修改界面
        FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) previewSurface.getLayoutParams());
        // The preview is drawn in portrait, so the camera width maps to the view height. A 640x480
        // preview (ratio 1.33, under 16/9) fills the screen height and takes 0.75 of it as width;
        // a 1280x720 preview (exactly 16/9) fills a 1080 screen width and gets height 1080 * 1280
        // / 720 = 1920.
        if ((double) previewWidth / previewHeight < (double) 16 / 9) {
            lp.height = DisplayUtil.getScreenHeight(this);
            lp.width = lp.height * previewHeight / previewWidth;
        } else {
            lp.width = DisplayUtil.getScreenWidth(this);
            lp.height = DisplayUtil.getScreenWidth(this) * previewWidth / previewHeight;
        }
        Log.d(TAG, "==========1layout height=" + lp.height);
        Log.d(TAG, "==========layout width ,get screen width=" + DisplayUtil.getScreenWidth(this));
        Log.d(TAG, "==========1layout width=" + lp.width);
        previewSurface.setLayoutParams(lp);

        // Asks for the supported range closest to 15 fps.
        int[] range = pickClosestFpsRange(15,
                params.getSupportedPreviewFpsRange());
        params.setPreviewFpsRange(range[0],
                range[1]);
        Log.d(TAG, "====setPreviewFpsRange ,range[0]=" + range[0] + ",range[1]=" + range[1]);
        params.setPreviewFormat(CameraUtil.previewFormat);
        // Flash is forced off only on the back camera, since front cameras here get no flash
        // button.
        if (!frontCamera) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        // ZTE U950 的前置摄像头不设置白平衡和场景模式
        if (!Build.MODEL.equals("ZTE U950") || (Build.MODEL.equals("ZTE U950") && !frontCamera)) {
            params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }
        camera.setParameters(params);
        int cameraPreviewDegree = getCameraDisplayRotation(this);
        Log.d(TAG, "====cameraPreviewDegree =" + cameraPreviewDegree);
        camera.setDisplayOrientation(cameraPreviewDegree);
        // The buffer must be queued before buffered callbacks are registered, otherwise the first
        // frames have nowhere to go.
        camera.addCallbackBuffer(previewBuffer);
        camera.setPreviewCallbackWithBuffer(this);
        try {
            camera.setPreviewDisplay(previewSurface.getHolder());
        } catch (IOException e) {
            ReportManager.reportRecord(1, "0", getFrontCameraFlag(), 5);
            e.printStackTrace();
        }
        // From here frames flow into onPreviewFrame.
        camera.startPreview();
    }

    /**
     * Unlike focusClickListener this has no null checks, so the camera must be open and report a
     * focus mode; surfaceCreated calls it only after checking camera.
     */
    public void autoFocus(Camera.AutoFocusCallback callback) {
        // 仅在自动或微距对焦模式下触发对焦
        if (camera.getParameters().getFocusMode().equals(camera.getParameters().FOCUS_MODE_AUTO)
                || camera.getParameters().getFocusMode().equals(camera.getParameters().FOCUS_MODE_MACRO)) {
            camera.autoFocus(callback);
        }
    }

    /**
     * 释放摄像头
     */
    private void releaseCamera() {
        // camera becomes null only when every step succeeds, and a null camera is what lets
        // startCamera open one again; a second call after success does nothing.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.cancelAutoFocus();
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void feedVideoFrame(byte[] data, long pts) {
        encoder.onGetYuvFrame(data, pts);
    }

    private void feedAudioFrame(byte[] data, int length) {
        encoder.onGetPcmFrame(data, length);
    }

    /**
     * Runs on the audio thread. It first tries 44100 Hz stereo 16-bit with twice the minimum
     * buffer; if the constructor throws IllegalArgumentException it uses 48000 Hz, and the
     * encoder's sample rate is set to match.
     */
    final void recordAudioLoop() {
        if (audioRecord == null) {
            int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
                encoder.audioSampleRate = 44100;
            } catch (IllegalArgumentException e) {
                minBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
                encoder.audioSampleRate = 48000;
            }
            audioRecord.startRecording();
            // 4096 bytes of stereo 16-bit PCM is 1024 sample frames, about 23 ms at 44100 Hz.
            byte[] buffer = new byte[4096];
            // Ends when the flag is cleared, the thread is interrupted, or read returns zero or a
            // negative error code.
            while (audioRunning && !Thread.interrupted()) {
                int size = audioRecord.read(buffer, 0, buffer.length);
                if (size <= 0) {
                    Log.e(TAG, "***** audio ignored, no data to read.");
                    break;
                }
                // Audio keeps being read after recording ends until the loop stops, but is fed
                // only while recording is true.
                if (recording) {
                    feedAudioFrame(buffer, size);
                }
            }
        }
    }

    /**
     * The flag is cleared and the thread interrupted and joined before the AudioRecord is stopped
     * and released, so the loop is no longer reading from it when it goes away.
     */
    final void stopAudio() {
        audioRunning = false;
        if (audioThread != null) {
            Log.i(TAG, "stop audio worker thread");
            audioThread.interrupt();
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                audioThread.interrupt();
            }
            audioThread = null;
        }
        if (audioRecord != null) {
            audioRecord.setRecordPositionUpdateListener(null);
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Flips flashOn and sets torch or off to match, updating the icon; the camera must be open,
     * which onClick checks.
     */
    private void toggleFlash() {
        flashOn = !flashOn;
        if (flashOn) {
            //打开手电筒
            Log.i("kao", "open falsh");
            Camera.Parameters mParameters = camera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(mParameters);
            flashButton.setImageResource(R.drawable.ic_light_on);
        } else {
            //关闭手电筒
            Log.i("kao", "closed falsh");
            Camera.Parameters mParameters = camera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(mParameters);
            flashButton.setImageResource(R.drawable.ic_light_off);
        }
    }

    /**
     * Ranges are in frames per second times 1000. The first range is the starting pick even if it
     * does not contain the target, and only ranges containing it can replace it, by a smaller sum
     * of distances from both ends. E.g. with [30000,30000] then [7000,30000] and target 15000, the
     * first scores 30000 and the second scores 8000 + 15000 = 23000, so the second wins. An empty
     * list makes get(0) throw.
     */
    private static int[] pickClosestFpsRange(int wantedFps, List<int[]> ranges) {
        wantedFps *= 1000;
        int[] closestRange = ranges.get(0);
        int measure = Math.abs(closestRange[0] - wantedFps) + Math.abs(closestRange[1] - wantedFps);
        for (int[] range : ranges) {
            if (range[0] <= wantedFps && range[1] >= wantedFps) {
                int curMeasure = Math.abs(range[0] - wantedFps) +
                        Math.abs(range[1] - wantedFps);
                if (curMeasure < measure) {
                    closestRange = range;
                    measure = curMeasure;
                }
            }
        }
        return closestRange;
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        releaseCamera();
        if (recording) {
            stopRecording();
            recordButton.setImageResource(R.drawable.ic_pause);
            timeText.setText("00:00");
            switchCameraButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    /**
     * -1 means the phone lies flat, and readings outside about ten degrees of 0, 90, 180 or 270
     * are ignored so small tilts do not flip state. encoderRotation is device rotation plus 90,
     * modulo 360: 0 gives 90, 90 gives 180, 180 gives 270, 270 gives 0.
     */
    private void onOrientationChange(int orientation) {
        int type;
        int rotation;
        if (orientation == -1) { //手机平放的时候，方向是-1
            return;
        }
        if (orientation > 350 || orientation < 10
                || (orientation > 170 && orientation < 190)) {
            type = Configuration.ORIENTATION_PORTRAIT;
            rotation = orientation > 350 || orientation < 10 ? 0 : 180;
            showOrientationHint();
        } else if (orientation > 80 && orientation < 100) {
            hideOrientationHint();
            type = Configuration.ORIENTATION_LANDSCAPE;
            rotation = 90;
        } else if (orientation > 260 && orientation < 280) {
            hideOrientationHint();
            type = Configuration.ORIENTATION_LANDSCAPE;
            rotation = 270;
        } else {
            return;
        }

        rotation = rotation + 90;
        encoderRotation = rotation % 360;

        // The layout is redone only when the portrait or landscape type changes; the rotation
        // above is updated on every reading.
        if (type == orientationType) {
            return;
        }
        orientationType = type;
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int pwidth = dm.widthPixels;
        int pheight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);

        // In landscape the controls container, sized to screen width by the status-bar-height
        // dimension, is rotated 90 degrees and its margins move it to the centre of the display,
        // with a 5-pixel shift above API 19.
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            int offset = getResources().getDimensionPixelSize(R.dimen.record_control_height);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
            lp.width = pwidth;
            lp.height = pheight;
            lp.leftMargin = size.x / 2 - lp.height / 2 - (Build.VERSION.SDK_INT > 19 ? 5 : 0);
            lp.topMargin = size.y / 2 - offset / 2 - lp.height / 2 - AppUtils.getStatusBarHeight() / 2;
            lp.rightMargin = -(lp.leftMargin + (pwidth - size.x / 2)) + (Build.VERSION.SDK_INT > 19 ? 5 : 0);
            previewContainer.setLayoutParams(lp);
            previewContainer.setRotation(90);

        } else if (type == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait removes the rotation and puts the container back at the top-left.
            Log.i(TAG, "====>getTranslationX" + previewContainer.getTranslationX());
            previewContainer.setRotation(0);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
            lp.width = pwidth;
            lp.height = pheight;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            previewContainer.setLayoutParams(lp);
        }
        float x = previewContainer.getTranslationX();
        float y = previewContainer.getTranslationY();
    }

    /**
     * Turns the display rotation into degrees and combines it with the sensor mounting angle. A
     * back sensor at 90 with display rotation 0 gives (90 - 0 + 360) % 360 = 90. A front sensor at
     * 270 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90, which allows for the front
     * preview being mirrored.
     */
    private int getCameraDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = android.view.Surface.ROTATION_0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case android.view.Surface.ROTATION_0:
                degrees = 0;
                break;
            case android.view.Surface.ROTATION_90:
                degrees = 90;
                break;
            case android.view.Surface.ROTATION_180:
                degrees = 180;
                break;
            case android.view.Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (info.orientation + degrees) % 360;
            degrees = (360 - degrees) % 360;
        } else { // back-facing
            degrees = (info.orientation - degrees + 360) % 360;
        }
        return degrees;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_close:
                if (recordSeconds < 1 && recording) {
                } else {
                    if (recording) {
                        if (encoder != null) {
                            stopRecording();
                        }
                    }
                    finish();
                }
                break;
            case R.id.record_flash:
                if (camera != null) {
                    // flashToggle is bitwise-inverted, so it alternates between 0 and -1.
                    flashToggle = ~flashToggle;
                    toggleFlash();
                }
                break;
            case R.id.record_flip:
                if (camera != null) {
                    // The torch is turned off before switching, so flashOn stays false once the
                    // other camera opens with flash off.
                    if (flashOn) {
                        toggleFlash();
                    }

                    // Cycles through all cameras, e.g. with two cameras 0 goes to 1 and back to 0;
                    // the flash button is hidden for a front camera.
                    cameraId = ((cameraId + 1) % Camera.getNumberOfCameras());
                    releaseCamera();
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId, info);
                    frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                    if (frontCamera) {
                        flashButton.setVisibility(View.INVISIBLE);
                    } else {
                        flashButton.setVisibility(View.VISIBLE);
                    }
                    startCamera();
                }
                flashButton.setImageResource(R.drawable.ic_light_off);
                break;
            case R.id.record_begin:
                // Recording starts only once the plugin manager's check passes and the camera
                // opened without a permission error; otherwise a toast is shown.
                if (!PluginManager.shareInstance().checkLisbForReocrd()) {
                    Toast.makeText(this, "录制准备中,请稍候再试.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!cameraPermitted) {
                    Toast.makeText(this, "请在 设置->应用 允许头牌拍摄照片和录制视频！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!recording) { //开始拍摄
                    // Orientation tracking stops at the start of a recording, so encoderRotation
                    // and the layout stay fixed while it runs.
                    orientationListener.disable();
                    recordIndicator.setVisibility(View.VISIBLE);
                    startRecording();
                    recordButton.setImageResource(R.drawable.ic_stop);
                    switchCameraButton.setVisibility(View.INVISIBLE);
                } else {
                    // Stopping is refused until at least one second has been recorded.
                    if (recordSeconds < 1) { //录制最小时间
                        return;
                    }
                    recordIndicator.setVisibility(View.GONE);
                    stopRecording();          //暂停拍摄
                    recordButton.setImageResource(R.drawable.ic_pause);
                    // Set before the worker can post message 22, so messageHandler publishes this
                    // recording.
                    needsPublish = true;
                    progressDialog = new MessageDialog(this,false,"视频合成中");
                    showDialogTask = new Runnable() {
                        @Override
                        public void run() {
                            dialogShown = true;
                            progressDialog.show();
                        }
                    };
                    delayHandler = new Handler();
                    // The dialog appears only if the encoder takes longer than one second to
                    // finish; otherwise messageHandler removes this task.
                    delayHandler.postDelayed(showDialogTask, 1000L);  //show dialog in 1 second
                }
                break;
        }
    }

    /**
     * Static and free of instance state, so each call gives a new name.
     */
    static public String generateVideoName() {
        // A random UUID plus the current millis, passed through Sha1Hasher. The record
        // directory and ".mp4" are added by the caller.
        return Sha1Hasher.sha1Hex(UUID.randomUUID().toString() + System.currentTimeMillis());
    }

    /**
     * Shown only after a preview size was found and while the notify setting is on; the setting is
     * then cleared, so later calls skip it while it stays off.
     */
    private void showOrientationHint() {
        if (previewSizeFound && GGSettings.isNotifyEnabled()) {
            hintShown = true;
            ToastUtil.showText(this, R.string.use_portrait_orientation, 5000, Gravity.CENTER);
            GGSettings.setNotifyEnabledFlag(false);
        }
    }

    /**
     * Cancels the toast only if this activity showed it.
     */
    private void hideOrientationHint() {
        if (previewSizeFound && hintShown) {
            hintShown = false;
            ToastUtil.cancelToast();
        }
    }


}
