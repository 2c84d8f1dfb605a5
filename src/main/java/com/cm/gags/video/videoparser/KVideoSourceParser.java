package com.cm.gags.video.videoparser;

import android.content.Context;
import android.net.Uri;

import com.cm.gags.common.ThreadHelper;
import com.cm.gags.common.VideoParseResult;
import com.cm.gags.video.videoparser.CMVideo.CMVideoParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns a video's page url into the url of its stream. Links of the app's own video service go
 * through {@link CMVideoParser}; any other url is the stream itself. Parsing runs on a thread of
 * its own, as CMVideoParser waits there for its answer; the result comes on the UI thread.
 */
public class KVideoSourceParser {

    /**
     * Receives the result of one parse.
     */
    public interface IVideoSourceInfoParseDone {
        void OnVideoSourceInfoParseDone(VideoParseResult result);

        /** Details of a failed or finished source request, for the report */
        void OnDecryptFailedInfo(Map<String, String> info);
    }

    private static final ExecutorService PARSE_THREAD = Executors.newSingleThreadExecutor();
    /** Successful results by url, for parses that may use the cache */
    private static final Map<String, VideoParseResult> CACHE = new HashMap<>();

    public KVideoSourceParser(Context context) {
    }

    /**
     * @param url      the video's url
     * @param headers  extra request headers; none of the parsers here takes any
     * @param done     gets the result on the UI thread
     * @param useCache whether an earlier result for the url may be given again
     */
    public void parseVideoSourceAsync(final String url, Map<String, String> headers,
                                      final IVideoSourceInfoParseDone done, final boolean useCache) {
        if (useCache && url != null) {
            final VideoParseResult cached;
            synchronized (CACHE) {
                cached = CACHE.get(url);
            }
            if (cached != null) {
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        done.OnVideoSourceInfoParseDone(cached);
                    }
                });
                return;
            }
        }
        PARSE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                IVideoSourceInfoParseDone keeping = new IVideoSourceInfoParseDone() {
                    @Override
                    public void OnVideoSourceInfoParseDone(VideoParseResult result) {
                        if (url != null && result != null && result.isValid()) {
                            synchronized (CACHE) {
                                CACHE.put(url, result);
                            }
                        }
                        done.OnVideoSourceInfoParseDone(result);
                    }

                    @Override
                    public void OnDecryptFailedInfo(Map<String, String> info) {
                        done.OnDecryptFailedInfo(info);
                    }
                };
                if (url != null && CMVideoParser.getInstance().procCMVideo(url, keeping)) {
                    return;
                }
                final VideoParseResult result = new VideoParseResult();
                if (url == null || url.length() == 0) {
                    result.resultCode = -1;
                } else {
                    result.weburl = url;
                    result.videoUri = Uri.parse(url);
                }
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keeping.OnVideoSourceInfoParseDone(result);
                    }
                });
            }
        });
    }
}
