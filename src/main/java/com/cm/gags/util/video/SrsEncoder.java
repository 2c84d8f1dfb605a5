/*
 * Feeds camera frames and PCM audio into native conversion and encoding code that writes one
 * output file. Callers push frames through onGetYuvFrame and onGetPcmFrame into two concurrent
 * queues, and two worker threads created in start drain them. The video worker rotates and crops
 * by orientation and camera facing, and the audio worker encodes PCM. Calls go: constructor (loads
 * native libraries), init (sets orientation, creates queues, opens the native context), start,
 * then stop, which ends both workers before closing the native encoder. Crop and size values come
 * from CameraUtil's static fields.
 */
package com.cm.gags.util.video;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.cm.gags.activity.VideoCaptureActivity;
import com.cm.gags.common.utils.KFile;
import com.drarivik.browser_fast.player_sdk.player.IjkLibLoader;
import com.drarivik.browser_fast.player_sdk.player.IjkMediaPlayer;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SrsEncoder {
    private static final String TAG = "SrsEncoder";
    // video class constants
    public static final int VOUT_WIDTH = 360;
    public static final int VOUT_HEIGHT = 640;
    /**
     * These are static, so the output size chosen by setScreenOrientation is shared by every
     * encoder instance.
     */
    public static int videoCtxWidth = VOUT_WIDTH;
    public static int videoCtxHeight = VOUT_HEIGHT;
    /**
     * Volatile because init sets it on the caller's thread while the video worker reads it for
     * every frame.
     */
    volatile  int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    private boolean mCameraFaceFront = true;

    private String outputFile;
    /**
     * Once true, the audio worker still dequeues frames but no longer passes them to audioEncode.
     */
    boolean stopStatus = false;

    public int audioSampleRate = 44100;

    public long videoEncodeStartTime;

    ConcurrentLinkedQueue<YuvFrame> yuvQueue ;
    Thread yuvPreprocessThread = null;
    final Object yuvLock = new Object();
    /**
     * Tracks the queue length apart from the queue itself. It is incremented on add, decremented
     * on poll or drop, and reset to 0 in stop.
     */
    AtomicInteger yuvCacheNum = new AtomicInteger(0);

    ConcurrentLinkedQueue<PcmFrame> pcmQueue;
    Thread pcmPreprocessThread = null;
    final Object pcmLock = new Object();
    AtomicInteger pcmCacheNum = new AtomicInteger(0);
    private IjkLibLoader mLibLoader = new IjkLibLoader() {
        @Override
        public void loadLibrary(String libName) {
            // Each native library is loaded by full path under the directory returned by
            // KFile.getIJKLibPath().
            System.load(KFile.getIJKLibPath() + libName);
        }
    };

    /**
     * Whole seconds already reported to the capture activity's timer handler.
     */
    private int mPresentDurationTimeS;
    private long mPresentTimeUs;

    public SrsEncoder(String outputFile, boolean isCameraFacingFront) {
        mCameraFaceFront = isCameraFacingFront;
        this.outputFile = outputFile;

        IjkMediaPlayer.loadLibrariesOnce(mLibLoader);
    }

    /**
     * Always returns 0; the result of initEncodeContext is not passed back.
     */
    public int init(int orientation) {
        setScreenOrientation(orientation);
        yuvQueue = new ConcurrentLinkedQueue<YuvFrame>();
        yuvCacheNum = new AtomicInteger(0);
        pcmQueue = new ConcurrentLinkedQueue<PcmFrame>();
        pcmCacheNum = new AtomicInteger(0);
        initEncodeContext(outputFile, videoCtxWidth, videoCtxHeight);

        return 0;
    }

    /**
     * Each worker drains its queue, then waits up to 500 ms on its lock, and a producer's
     * notifyAll wakes it early. Each worker returns once interrupted. videoEncodeStartTime is set
     * after both threads start and is the base for video timestamps.
     */
    public int start() {
        mPresentDurationTimeS = 0;

        yuvPreprocessThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (Thread.interrupted()) {
                        return;
                    }

                    while (!yuvQueue.isEmpty()) {
                        YuvFrame frame = yuvQueue.poll();
                        yuvCacheNum.decrementAndGet();
                        // 0 and 180 take the landscape path, and 90 and 270 the portrait path; any
                        // other value dequeues the frame without processing it.
                        if (mOrientation == 0) {
                            landscapePreprocessYuvFrame(frame.getData(), frame.getTimestamp(), mOrientation);
                        } else if (mOrientation == 90) {
                            portraitPreprocessYuvFrame(frame.getData(), frame.getTimestamp(), mOrientation);
                        } else if (mOrientation == 180) {
                            landscapePreprocessYuvFrame(frame.getData(), frame.getTimestamp(), mOrientation);
                        } else if (mOrientation == 270) {
                            portraitPreprocessYuvFrame(frame.getData(), frame.getTimestamp(), mOrientation);
                        }
                    }

                    synchronized (yuvLock) {
                        try {
                            yuvLock.wait(500);
                        } catch (
                                InterruptedException ex
                                )

                        {
                            // Catching the interrupt clears the thread's flag, so the flag is set
                            // again here; the Thread.interrupted() check at the top of the loop
                            // then ends the thread.
                            yuvPreprocessThread.interrupt();
                        }
                    }
                }
            }

        }

        );
        yuvPreprocessThread.start();


        pcmPreprocessThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    if (Thread.interrupted()) {
                        return;
                    }

                    while (!pcmQueue.isEmpty()) {
                        PcmFrame frame = pcmQueue.poll();


                        pcmCacheNum.decrementAndGet();
                        // After stop sets stopStatus, any remaining queued audio is drained
                        // without being encoded.
                        if (!stopStatus) {
                            audioEncode(frame.getData(), frame.getSize());
                        }
                    }
                    synchronized (pcmLock) {
                        try {
                            pcmLock.wait(500);
                        } catch (
                                InterruptedException ex
                                )

                        {
                            pcmPreprocessThread.interrupt();
                        }
                    }
                }
            }
        });

        pcmPreprocessThread.start();

        videoEncodeStartTime = System.currentTimeMillis();
        return 0;
    }

    /**
     * Interrupts and joins each worker before stopEncode, so neither is still inside a conversion
     * or audioEncode call when the native encoder stops. The counters are reset to zero.
     */
    public void stop() {
        stopStatus = true;

        if (yuvPreprocessThread != null) {
            yuvPreprocessThread.interrupt();
            try {

                yuvPreprocessThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                yuvPreprocessThread.interrupt();
            }
            yuvPreprocessThread = null;
            yuvCacheNum.set(0);

        }

        if (pcmPreprocessThread != null) {

            pcmPreprocessThread.interrupt();
            try {
                pcmPreprocessThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                pcmPreprocessThread.interrupt();
            }
            pcmPreprocessThread = null;
            pcmCacheNum.set(0);
        }

        stopEncode();
    }

    private void onProcessedYuvFrame(byte[] data) {

    }


    /**
     * Flips the facing flag that both preprocess methods read, which changes the rotation applied
     * to later frames.
     */
    public void swithCameraFace() {
        if (mCameraFaceFront) {
            mCameraFaceFront = false;
        } else {
            mCameraFaceFront = true;
        }
    }

    // orientation is in degrees; portrait uses the tall output size, landscape the wide one
    private void setScreenOrientation(int orientation) {
        mOrientation = orientation;
        if (mOrientation == 90 || mOrientation == 270) {
            videoCtxWidth = VOUT_WIDTH;
            videoCtxHeight = VOUT_HEIGHT;
        } else if (mOrientation == 0 || mOrientation == 180) {
            videoCtxWidth = VOUT_HEIGHT;
            videoCtxHeight = VOUT_WIDTH;
        }
        // The chosen size is also passed to the native side; an orientation other than 0, 90, 180
        // or 270 keeps the previous size.
        setOutputResolution(videoCtxWidth, videoCtxHeight);
    }

    /**
     * Timestamps are relative to videoEncodeStartTime. The elapsed-seconds counter rises by at
     * most one per frame: with timeStamp 2500 and the counter at 1, duration is 2, so the counter
     * becomes 2 and a message with arg1 = 2 goes to the activity's timerHandler.
     */
    public void onGetYuvFrame(byte[] data, long tsUs) {
        long timeStamp = tsUs - videoEncodeStartTime;
        long duration = timeStamp / 1000;
        if (duration > mPresentDurationTimeS) {
            mPresentDurationTimeS++;
            Message timeMsg = new Message();
            timeMsg.what = 0x0B;
            timeMsg.arg1 = mPresentDurationTimeS;
            VideoCaptureActivity.timerHandler.sendMessage(timeMsg);
        }
        YuvFrame frame = new YuvFrame(data, timeStamp, 0, CameraUtil.getPreviewHeight(), CameraUtil.getPreviewWidth());
        yuvQueue.add(frame);
        yuvCacheNum.getAndIncrement();
        Log.i("devlog", "======>yuvQueue add . yuvCacheNum :" +yuvCacheNum+ ",codecTimeStamp =" + timeStamp);
        // At 50 queued frames, the frames at positions 1, 3, 5 and so on are removed, so 50
        // becomes 25; notifyAll below then wakes the video worker.
        if (yuvCacheNum.get() >= 50) {
            // drop every other queued frame when the backlog grows too large
            int i = 0;
            Iterator<YuvFrame> it = yuvQueue.iterator();
            while (it.hasNext()) {
                i++;
                YuvFrame f = it.next();
                if (i % 2 == 1) {
                    it.remove();
                    yuvCacheNum.decrementAndGet();
                }
            }
            Log.i("devlog", "======>yuvQueue clear up ,yuvCacheNum :" + yuvCacheNum);
        }
        synchronized (yuvLock) {
            yuvLock.notifyAll();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onGetPcmFrame(byte[] data, int size) {

        // Audio frames carry timestamp 0 and flags 0; only the bytes and the size are used
        // downstream.
        PcmFrame frame = new PcmFrame(data, 0, size, 0);
        // The frame keeps the array of a newly allocated buffer filled from data, not the caller's
        // own array.
        frame.setData(ByteBuffer.allocateDirect(data.length).put(data).array());

        pcmQueue.add(frame);
        pcmCacheNum.getAndIncrement();
        synchronized (pcmLock) {
            pcmLock.notifyAll();
        }
    }

    /**
     * For the front camera the rotation turns by 180 degrees, so 90 becomes 270 and 270 becomes
     * 90. A back camera gets the same turn only when Build.MODEL matches one literal. The boolean
     * argument to NV21ToNV12 is true on this portrait path.
     */
    final void portraitPreprocessYuvFrame(byte[] data, final long timestamp, int orientation) {

        int processType = orientation;

        if (mCameraFaceFront) {
            processType = (processType + 180) % 360;
        } else {
            if (Build.MODEL.equals("Nexus 5X")) {
                processType = (processType + 180) % 360;
            }

        }

        NV21ToNV12(data, timestamp, CameraUtil.getPreviewWidth(), CameraUtil.getPreviewHeight(), CameraUtil.cropX, CameraUtil.cropY,
                CameraUtil.destWidth, CameraUtil.destHeight, true, processType);
    }

    /**
     * Front camera frames keep the given orientation. Back camera frames turn 180 degrees only
     * when Build.MODEL matches one literal, so 0 becomes 180. The boolean argument to NV21ToNV12
     * is false on this landscape path.
     */
    final void landscapePreprocessYuvFrame(byte[] data, final long timestamp, int orientation) {

        int processType = orientation;
        if (mCameraFaceFront) {
            // front camera frames keep the given orientation
        } else {
            if (Build.MODEL.equals("Nexus 5X")) {
                processType = (processType + 180) % 360;
            }

        }

        NV21ToNV12(data, timestamp, CameraUtil.getPreviewWidth(), CameraUtil.getPreviewHeight(), CameraUtil.cropX, CameraUtil.cropY,
                CameraUtil.destWidth, CameraUtil.destHeight, false, processType);
    }

    public boolean isCameraFaceFront() {
        return mCameraFaceFront;
    }

    //*****************JNI INTERFACE
    public static void callNativeFfmpeg(String[] args) {
       native_ffmpeg_handle(args);
    }

    private native static int native_ffmpeg_handle(String[] args);

    private native int NV21ToNV12(byte[] nv21buffer,long timestamp, int viWidth, int viHeight, int cropX, int cropY, int outWidth, int outHeight, boolean bFrontCamera, int viOrientation);

    private native int NV21ToI420(byte[] nv21buffer, int viWidth, int viHeight, boolean bFrontCamera, int viOrientation);

    private native int initEncodeContext(String outputFile ,int voutWidth, int voutHeight);

    private native void setOutputResolution(int voutWidth, int voutHeight);

    private native int stopEncode();

    final native int audioEncode(byte[] pcmInput, int samples );

}
