/*
 * Simulates an ijk-style player in plain Java: all state lives on the instance and is changed on
 * the main looper, apart from the head read in prepareAsync, which runs on its own thread and
 * posts its result back. Each prepareAsync or reset bumps generation, so a callback posted under
 * an older value returns without effect; a reset during a pending prepare therefore never fires
 * onPrepared or onError. While playing, the position is basePosition plus the uptime elapsed since
 * playStartUptime, capped at duration. Start and seek reschedule the one completion runnable for
 * the remaining time, and pause or stop cancels it.
 */
package com.drarivik.browser_fast.player_sdk.player;

/*
 * Stand-in for the player SDK's native ijk player (libijkplayer / ffmpeg, which can't be had
 * here). It decodes nothing and shows no picture, but goes through a player's life on its own
 * clock, a Handler on the main looper (so Robolectric's clock drives it):
 *   prepareAsync  reads the stream's head on a worker thread to learn its duration, then reports
 *                 open progress (info 10703), buffering 100 %, the video size and onPrepared;
 *                 a stream that can't be read reports onError(1, -1004);
 *   start         the position advances with SystemClock.uptimeMillis; the first start reports the
 *                 first picture (info 1001); completion is reported when the position reaches the
 *                 duration;
 *   pause / seekTo  stop or move the position; a seek reports buffering start/end (701/702) and
 *                 onSeekComplete.
 * The duration is the one the stream states: an MP4's movie header (moov/mvhd, as the app's
 * server serves), or the sum of an HLS playlist's #EXTINF entries. A stream that states none
 * plays for STAND_IN_DURATION_MS (60 s). The picture size is the MP4's track header (tkhd) size,
 * else STAND_IN_WIDTH x STAND_IN_HEIGHT (640 x 360). Options and the log level are accepted and
 * ignored. The first player, or loadLibrariesOnce, loads the plugin's libijkplayer.so through the
 * app's loader, as the player does: the player itself needs none of it, but it holds the native
 * half of the app's encoder (util.video.SrsEncoder, built from stubs/ijkplayer).
 */

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class IjkMediaPlayer implements IMediaPlayer {

    static final long STAND_IN_DURATION_MS = 60000;
    static final int STAND_IN_WIDTH = 640;
    static final int STAND_IN_HEIGHT = 360;
    /** Bytes read from the head of a stream to find its duration */
    private static final int HEAD_BYTES = 1 << 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private SurfaceHolder display;
    private boolean screenOnWhilePlaying;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private boolean prepared;
    private boolean playing;
    private boolean firstPictureShown;
    /** Position at playStartUptime, or the position while paused */
    private long basePosition;
    private long playStartUptime;
    private int generation;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            playing = false;
            setKeepScreenOn(false);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    private static boolean librariesLoaded;

    public IjkMediaPlayer(IjkLibLoader libLoader) {
        loadLibrariesOnce(libLoader);
    }

    public static synchronized void loadLibrariesOnce(IjkLibLoader libLoader) {
        if (!librariesLoaded) {
            libLoader.loadLibrary("libijkplayer.so");
            librariesLoaded = true;
        }
    }

    public void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("no data source");
        }
        dataSource = path;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    private void setKeepScreenOn(boolean on) {
        if (display != null && screenOnWhilePlaying) {
            display.setKeepScreenOn(on);
        }
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final String source = dataSource;
        final int gen = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] head = new long[3];
                IOException failure = null;
                try {
                    readHead(source, head);
                } catch (IOException e) {
                    failure = e;
                }
                final boolean failed = failure != null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (failed) {
                            if (onErrorListener != null) {
                                onErrorListener.onError(IjkMediaPlayer.this, 1, -1004);
                            }
                            return;
                        }
                        onPrepared(head);
                    }
                });
            }
        }, "IjkMediaPlayer-prepare").start();
    }

    private void onPrepared(long[] head) {
        duration = head[0] > 0 ? head[0] : STAND_IN_DURATION_MS;
        videoWidth = head[1] > 0 ? (int) head[1] : STAND_IN_WIDTH;
        videoHeight = head[2] > 0 ? (int) head[2] : STAND_IN_HEIGHT;
        prepared = true;
        basePosition = 0;
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, 10703, 100);
        }
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (basePosition >= duration) {
            basePosition = 0;
        }
        playing = true;
        playStartUptime = SystemClock.uptimeMillis();
        setKeepScreenOn(true);
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, duration - basePosition);
        if (!firstPictureShown) {
            firstPictureShown = true;
            final int gen = generation;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen == generation && onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, 1001, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
            setKeepScreenOn(false);
        }
    }

    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        basePosition = Math.max(0, Math.min(msec, duration));
        if (playing) {
            playStartUptime = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - basePosition);
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, 701, 0);
        }
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(IjkMediaPlayer.this, 702, 0);
                }
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return Math.min(duration, basePosition + SystemClock.uptimeMillis() - playStartUptime);
    }

    public long getDuration() {
        return prepared ? duration : 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void stop() {
        pause();
        handler.removeCallbacks(completion);
    }

    public void reset() {
        stop();
        generation++;
        prepared = false;
        firstPictureShown = false;
        basePosition = 0;
        duration = 0;
        dataSource = null;
    }

    public void release() {
        reset();
        display = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    /** 1 for a live stream: an HLS playlist without an end. */
    public int getIsLiveVideo() {
        return live ? 1 : 0;
    }

    private volatile boolean live;

    public String getHttpInfoStr() {
        return "";
    }

    public String getLibCompileTime() {
        return "stand-in";
    }

    /** A plain black frame of the video's size */
    public Bitmap getCurrentFrame() {
        if (!prepared) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff000000);
        return frame;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    /**
     * Reads the head of the stream into {duration ms, width, height}; 0 where the stream states
     * none.
     */
    private void readHead(String source, long[] head) throws IOException {
        byte[] data = readBytes(source);
        String start = new String(data, 0, Math.min(data.length, 7), StandardCharsets.US_ASCII);
        if (start.startsWith("#EXTM3U")) {
            double seconds = 0;
            String text = new String(data, StandardCharsets.UTF_8);
            for (String line : text.split("\n")) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    int comma = line.indexOf(',');
                    String value = line.substring(8, comma < 0 ? line.length() : comma).trim();
                    try {
                        seconds += Double.parseDouble(value);
                    } catch (NumberFormatException ignored) {
                        // an entry without a length adds nothing
                    }
                }
            }
            live = !text.contains("#EXT-X-ENDLIST");
            head[0] = (long) (seconds * 1000);
        } else {
            readBoxes(ByteBuffer.wrap(data), head);
        }
    }

    /** Walks MP4 boxes, descending into moov and trak, reading mvhd and the first sized tkhd. */
    private static void readBoxes(ByteBuffer buf, long[] head) {
        while (buf.remaining() >= 8) {
            int boxStart = buf.position();
            long size = buf.getInt() & 0xffffffffL;
            String type = new String(new byte[]{buf.get(), buf.get(), buf.get(), buf.get()},
                    StandardCharsets.US_ASCII);
            if (size == 1 && buf.remaining() >= 8) {
                size = buf.getLong();
            } else if (size == 0) {
                size = buf.limit() - boxStart;
            }
            long end = Math.min(buf.limit(), boxStart + size);
            if (size < 8) {
                return;
            }
            if (type.equals("moov") || type.equals("trak")) {
                ByteBuffer inner = buf.duplicate();
                inner.limit((int) end);
                readBoxes(inner, head);
            } else if (type.equals("mvhd") && end - buf.position() >= 32) {
                int version = buf.get() & 0xff;
                buf.position(buf.position() + 3);
                long timescale;
                long units;
                if (version == 1) {
                    buf.position(buf.position() + 16);
                    timescale = buf.getInt() & 0xffffffffL;
                    units = buf.getLong();
                } else {
                    buf.position(buf.position() + 8);
                    timescale = buf.getInt() & 0xffffffffL;
                    units = buf.getInt() & 0xffffffffL;
                }
                if (timescale > 0) {
                    head[0] = units * 1000 / timescale;
                }
            } else if (type.equals("tkhd") && head[1] == 0 && end - buf.position() >= 84) {
                int version = buf.get() & 0xff;
                buf.position(buf.position() + 3 + (version == 1 ? 32 : 20) + 52);
                if (end - buf.position() >= 8) {
                    head[1] = (buf.getInt() & 0xffffffffL) >> 16;
                    head[2] = (buf.getInt() & 0xffffffffL) >> 16;
                }
            }
            buf.position((int) end);
        }
    }

    private static byte[] readBytes(String source) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + source);
            }
            in = connection.getInputStream();
        } else {
            String path = source.startsWith("file://") ? source.substring(7) : source;
            File file = new File(path);
            if (!file.isFile()) {
                throw new IOException("no such file: " + source);
            }
            in = new FileInputStream(file);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while (out.size() < HEAD_BYTES && (n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
