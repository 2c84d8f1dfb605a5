/*
 * Resolves a playable video URI for links that start with a fixed video-link prefix. procCMVideo
 * checks the prefix and extracts the URL-decoded vid value. requestForSource then builds a signed
 * query through UrlParam and starts an asynchronous GET on the file thread. It blocks the caller
 * for up to 10 seconds on a VideoParseResult monitor until a response callback fills the result
 * and notifies. Diagnostic maps for failures, responses and timeouts go to
 * done.OnDecryptFailedInfo, and the final result is posted to done.OnVideoSourceInfoParseDone on
 * the UI thread.
 */
package com.cm.gags.video.videoparser.CMVideo;

import android.net.Uri;
import android.text.TextUtils;

import com.cm.gags.common.JsonUtil;
import com.cm.gags.common.StringUtils;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.common.VideoParseResult;
import com.cm.gags.video.videoparser.KVideoSourceParser.IVideoSourceInfoParseDone;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class CMVideoParser {
    private final static String CMRequestUrl = "http://videosource.example/q?%s";
    private final static String CMVideoUrl = "http://videolink.example/video?vid=";

    /**
     * Takes the text between the first "vid=" and the next "&" (or the end of the string) and
     * passes it through StringUtils.decode. Returns "" for empty input but null when no "vid="
     * occurs, so callers test the result with TextUtils.isEmpty, which covers both.
     */
    private String getVidParam(String url){
        if (TextUtils.isEmpty(url)){
            return "";
        }

        String sVid = null;
        int nIdx1 = url.indexOf("vid=");
        if (nIdx1 != -1) {
            int nIdx2 = url.indexOf("&", nIdx1);
            if (nIdx2 == -1){
                nIdx2 = url.length();
            }
            // The offset of 4 skips the characters of "vid=" itself.
            sVid = url.substring(nIdx1 + 4, nIdx2);
        }

        if (!TextUtils.isEmpty(sVid)){
            sVid = StringUtils.decode(sVid);
        }

        return sVid;
    }

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static CMVideoParser sInstance = null;
    public static CMVideoParser getInstance(){
        if (sInstance == null){
            sInstance = new CMVideoParser();
        }
        return sInstance;
    }

    /**
     * Builds a link in the form procCMVideo recognizes; getVidParam decodes the vid back out of
     * it.
     */
    public static String getVidUrl(String sVid){
        return CMVideoUrl + StringUtils.encode(sVid);
    }

    /**
     * Gives the literal "null" for a null or empty array. Headers sharing a name keep only the
     * last value, because they go through a map, and HashMap.toString does not keep header order.
     */
    public String Headers2String(Header[] headers){
        if ((headers != null) && (headers.length > 0)){
            Map<String, String> headersMap = new HashMap<String, String>();
            for (Header header : headers){
                if (header != null) {
                    headersMap.put(header.getName(), header.getValue());
                }
            }
            return headersMap.toString();
        }else{
            return "null";
        }
    }

    /**
     * A single client shared by every request this class makes.
     */
    static final AsyncHttpClient sClient = new AsyncHttpClient(false, 0, 0);
    /**
     * Blocks the calling thread for up to 10 s until an HTTP callback notifies this request's
     * requestResult, then hands the result to done on the UI thread. A resultCode of
     * Integer.MAX_VALUE marks "no answer yet".
     */
    private void requestForSource(String sVid, final IVideoSourceInfoParseDone done){
        // UrlParam supplies the whole query, including the timestamp and signature, so each call
        // produces a freshly signed URL.
        final String requestUrl = String.format(CMRequestUrl, UrlParam.getParams(sVid));

        final VideoParseResult requestResult = new VideoParseResult();
        // Integer.MAX_VALUE is the "no answer yet" sentinel; only a successful parse replaces it,
        // with 0.
        requestResult.resultCode = Integer.MAX_VALUE;

        // The request is started from the file thread while this thread goes on to wait on
        // requestResult below.
        ThreadHelper.postToFileThread(new Runnable() {
            @Override
            public void run() {
                sClient.get(requestUrl, null, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A failure only reports diagnostics (typecode 1, status, request and
                        // response headers, at most 500 characters of body, exception message) and
                        // notifies. It leaves resultCode at the sentinel, so the waiter turns it
                        // into -1.
                        synchronized (requestResult){
                            if (done != null){
                                Map<String, String> infoMap = new HashMap<String, String>();
                                infoMap.put("typecode", "1");
                                infoMap.put("url", (String)requestUrl);
                                infoMap.put("errcode", String.format("%d", statusCode));
                                infoMap.put("ext1", String.format("%s_%s", Headers2String(getRequestHeaders()), Headers2String(headers)));
                                infoMap.put("ext2", "null");
                                if (!TextUtils.isEmpty(responseString)) {
                                    infoMap.put("ext2", responseString.length() > 500 ? responseString.substring(0, 500) : responseString);
                                }
                                if (throwable != null) {
                                    infoMap.put("ext3", throwable.getMessage());
                                }
                                done.OnDecryptFailedInfo(infoMap);
                            }

                            requestResult.notify();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Every response, successful or not, is reported with typecode 2. A
                        // play_url is read only when the status is 200 and "ret" is 0; any JSON
                        // error message is recorded in ext3 instead.
                        Map<String, String> infoMap = new HashMap<String, String>();
                        infoMap.put("url", (String)requestUrl);

                        String sPlayUrl = "";

                        if (statusCode == 200){
                            try {
                                JSONObject result = JsonUtil.toJsonObject(responseString);
                                if (result.getInt("ret") == 0){
                                    JSONObject dataObj = result.getJSONObject("data");
                                    sPlayUrl = dataObj.getString("play_url");
                                }
                            } catch (Exception e) {
                                infoMap.put("ext3", e.getMessage());
                            }
                        }

                        if (done != null){
                            infoMap.put("typecode", "2");
                            // The reported url becomes "<requestUrl>_<playUrl>", with an empty
                            // play URL part when none was parsed.
                            infoMap.put("url", String.format("%s_%s", infoMap.get("url"), sPlayUrl));
                            infoMap.put("errcode", String.format("%d", statusCode));
                            infoMap.put("ext1", String.format("%s_%s", Headers2String(getRequestHeaders()), Headers2String(headers)));
                            // A null or short body is kept as is; anything longer than 500
                            // characters is cut to its first 500.
                            infoMap.put("ext2", (String)((TextUtils.isEmpty(responseString) || (responseString.length() <= 500)) ? responseString : responseString.substring(0, 500)));
                            done.OnDecryptFailedInfo(infoMap);
                        }

                        synchronized (requestResult){
                            // Only a non-empty play URL marks success; otherwise the sentinel
                            // stays and the waiter yields -1.
                            if (!TextUtils.isEmpty(sPlayUrl)){
                                requestResult.videoUri = Uri.parse(sPlayUrl);
                                requestResult.resultCode = 0;
                            }
                            requestResult.notify();
                        }
                    }
                });
            }
        });

        final VideoParseResult result = new VideoParseResult();

        synchronized (requestResult){
            try {
                long nTime = System.currentTimeMillis();
                // The sentinel check skips the wait when a successful callback already ran before
                // this thread took the monitor.
                if (requestResult.resultCode == Integer.MAX_VALUE){
                    requestResult.wait(10000);
                }
                // An elapsed time of 10000 ms or more counts as a timeout, reported with typecode
                // 1, errcode "200" and ext2 "timeout".
                if (((System.currentTimeMillis() - nTime)) >= 10000) {
                    Map<String, String> infoMap = new HashMap<String, String>();
                    infoMap.put("typecode", "1");
                    infoMap.put("errcode", "200");
                    infoMap.put("ext2", "timeout");
                    infoMap.put("url", (String)requestUrl);
                    if (done != null){
                        done.OnDecryptFailedInfo(infoMap);
                    }
                }

                // Maps the sentinel to -1; otherwise copies the success code 0 and the parsed URI.
                if (requestResult.resultCode == Integer.MAX_VALUE){
                    result.resultCode = -1;
                }else {
                    result.resultCode = requestResult.resultCode;
                    result.videoUri = requestResult.videoUri;
                }
            } catch (InterruptedException e) {}
        }

        // The result is delivered on the UI thread only after the wait above has ended.
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                done.OnVideoSourceInfoParseDone(result);
            }
        });
    }

    /**
     * Returns false, with no callbacks, for URLs without the prefix. Returns true once handled: a
     * missing vid posts resultCode -1, otherwise requestForSource runs, so this call blocks for up
     * to 10 s. sVideoUrl must be non-null.
     */
    public boolean procCMVideo(String sVideoUrl, final IVideoSourceInfoParseDone done){
        if (sVideoUrl.contains(CMVideoUrl)){
            String sVid = getVidParam(sVideoUrl);
            if (!TextUtils.isEmpty(sVid)){
                requestForSource(sVid, done);
            }else{
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoParseResult result = new VideoParseResult();
                        result.resultCode = -1;
                        done.OnVideoSourceInfoParseDone(result);
                    }
                });
            }
            return true;
        }
        return false;
    }

}
