/*
 * Cuts a time span out of one source video into a new MP4 by running ffmpeg with stream copy on a
 * background thread. The source path comes from the constructor, and shorten queues one job per
 * call. The ShortenListener set beforehand hears the result on the worker thread.
 */
package com.cm.gags.clips;

import android.content.Context;

import com.cm.gags.common.hash.Sha1Hasher;
import com.cm.gags.util.video.SrsEncoder;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoShortener {

    private ExecutorService executor = null;

    /**
     * Read on the worker thread when a job ends, so it has to be set before shorten for the result
     * to be heard.
     */
    ShortenListener listener;
    String sourcePath;
    Context context;
    public VideoShortener(Context context,String path) {
        this.context =context;
        sourcePath = path;
    }


    /**
     * Jobs run one at a time, in call order, on one thread started when needed and ended when
     * idle. Times are in seconds and truncated: start 3.7 and end 10.2 give -ss 3 and -t 6.
     */
    public void shorten(double startTime,double endTime) {
        final double start = startTime;
        final double end = endTime;
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(this,"doShorten"));
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A random UUID plus the current time, hashed to SHA-1 hex, names the output,
                    // so repeated cuts of the same span don't overwrite each other.
                    String outputVideoName = UUID.randomUUID().toString() + System.currentTimeMillis();
                    String outputVideoPath = VideoInfo.getShortVideoDir(context) +String.format(Sha1Hasher.sha1Hex(outputVideoName)+".mp4");
                    // Putting -ss before -i seeks the input, -t gives the length, and the copy
                    // codecs skip re-encoding. Any exception goes to onShortenFailed.
                    SrsEncoder.callNativeFfmpeg(new String[]{"ffmpeg", "-ss", (int)start+"", "-t", (int)(end-start)+"" , "-i",  sourcePath, "-vcodec", "copy", "-acodec", "copy", outputVideoPath});
                    if(listener!=null) {

                        listener.onShortened(outputVideoPath);
                    }
                } catch (Exception e) {
                    if(listener!=null){
                        listener.onShortenFailed();
                    }
                    e.printStackTrace();
                }
            }
        });
    }


    public void setShortenListener(ShortenListener listener){
        this.listener=listener;
    }
}
