/*
 * Holds the outcome of a video parse request and converts it to and from JSON. parse fills the
 * fields from a JSON string and returns whether a usable video address was found. toJson writes
 * the same top-level keys that parse reads. Per-quality addresses are kept in a PathSparseArray
 * keyed by level plus one, and segments lists the pieces of a segmented video. isValid combines
 * resultCode with the presence of an address or segments.
 */
package com.cm.gags.common;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParseResult {
    private static final String TAG = VideoParseResult.class.getSimpleName();

    public String weburl;
    public int resultCode;          // 一次解析请求的结果
    public String errMsg = "";
    public int result = 0;
    public Uri videoUri;            // 目标视频资源地址
    public String title = "";
    private HashMap<String, String> headers = new HashMap<String, String>();
    public String referer;
    public String userAgent;
    public String cookie;
    public VideoType videoType = VideoType.VIDEO_M3U8;
    /**
     * Starts with capacity 5; parse replaces it with an array sized to the incoming list.
     */
    private SparseArray<String> levelPaths = new PathSparseArray(5);    // 下载各质量视频的原始地址, 去除多清晰度的歧义
    public List<VideoSegment> segments = new ArrayList<VideoSegment>();

    @Override
    public String toString() {
        return toJson();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        String result = "";
        try {
            json.put("weburl", weburl);
            json.put("resultCode", resultCode);
            json.put("err_msg", errMsg);
            json.put("result", this.result);
            // A missing address is written as an empty string, which parse rejects.
            if (videoUri != null){
            	json.put("video_src", this.videoUri.toString());
            }else{
            	json.put("video_src", "");	
            }
            json.put("video_title", this.title);
            json.put("referer", this.referer);
            json.put("type", "video");

            JSONObject jsonHeaders = new JSONObject();
            if (!TextUtils.isEmpty(userAgent)) {
                jsonHeaders.put("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(cookie)) {
                jsonHeaders.put("Cookie", cookie);
            }
            json.put("headers", jsonHeaders);

            JSONArray jsonVideos = new JSONArray();
            for (int i = 0; i < levelPaths.size(); i ++) {
                // Stored keys are level plus one, so one is subtracted to write the level as parse
                // received it; key 3 is written as level 2.
                int type = levelPaths.keyAt(i) - 1;
            	String oriurl = levelPaths.valueAt(i);
            	JSONObject jsonVideo = new JSONObject();
            	jsonVideo.put("level", type);
            	jsonVideo.put("path", oriurl);
                jsonVideos.put(jsonVideo);
            }
            json.put("video_list", jsonVideos);

            if (segments != null) {
                JSONArray arraySegments = new JSONArray();
                for (int i = 0; i < segments.size(); i++) {
                    VideoSegment segment = segments.get(i);
                    JSONObject jsonSegment = new JSONObject();
                    jsonSegment.put("url", segment.getUrl());
                    jsonSegment.put("duration", segment.getDuration());
                    jsonSegment.put("size", segment.getSize());
                    arraySegments.put(jsonSegment);
                }
                json.put("segments", arraySegments);
            }

            // On a JSONException the method returns an empty string instead of partial JSON.
            result = json.toString();
        } catch (JSONException e) {
        }

        return result;
    }

    public boolean parse(String src) {
        JSONObject j = JsonUtil.parse(src);
        // Unparseable or empty input marks the result as failed with resultCode -1, which also
        // makes isValid false.
        if (j == null || j.length() == 0) {
            resultCode = -1;
            return false;
        }

        errMsg = j.optString("err_msg");
        this.result = j.optInt("result");
        String s_type = j.optString("type");
        String s_video_src = j.optString("video_src");

        // Only entries of type video with a non-empty video_src are accepted.
        if (s_type == null || !s_type.equals("video") || TextUtils.isEmpty(s_video_src)) {
            resultCode = -1;
            return false;
        }

        weburl = j.optString("weburl");
        resultCode = j.optInt("resultCode");

        Uri url = Uri.parse(s_video_src);
        // An address without a host or a path is rejected; resultCode keeps the value just read
        // from the JSON.
        if (url == null || TextUtils.isEmpty(url.getHost()) || TextUtils.isEmpty(url.getPath())) {
            return false;
        }
        videoUri = url;
        this.title = j.optString("video_title");

        this.referer = j.optString("referer");

        JSONObject headers = j.optJSONObject("headers");
        if (headers != null) {
            userAgent = headers.optString("User-Agent");
            cookie = headers.optString("Cookie");
        }

        JSONArray jsonVideoPaths = j.optJSONArray("video_list");
        if (jsonVideoPaths != null) {
            int size = jsonVideoPaths.length();
            levelPaths = new PathSparseArray(size);

            for (int i = 0; i < size; i++) {
                JSONObject jsonVideo = jsonVideoPaths.optJSONObject(i);
                String path = jsonVideo.optString("path");
                String level = jsonVideo.optString("level");
                String s_entry_type = jsonVideo.optString("type");
                // Integer.decode also accepts hex and octal forms. Any entry of type 1 switches
                // the whole result to MP4; otherwise videoType keeps its current value.
                int type = TextUtils.isEmpty(s_entry_type) ? 0 : Integer.decode(s_entry_type);
                if (type == 1) {
                    videoType = VideoType.VIDEO_MP4;
                }

                if (path != null && !TextUtils.isEmpty(level)) {
                    // Level is shifted by one before validation and storage. Level 2 becomes key
                    // 3, kept only if VideoLevelUtil accepts it and no earlier entry used that
                    // key, so the first path for each level wins.
                    Integer key = Integer.valueOf(Integer.parseInt(level)).intValue() + 1;
                    if (VideoLevelUtil.isValidLevel(key)) {
                        if (levelPaths.indexOfKey(key) < 0) {
                            levelPaths.put(key, path);
                        }
                    }
                }
            }
        }

        JSONArray arraySegments = j.optJSONArray("segments");
        if (arraySegments != null) {
            int size = arraySegments.length();
            segments = new ArrayList<VideoSegment>(size);
            for (int i = 0; i < size; i++) {
                JSONObject jsonSegment = arraySegments.optJSONObject(i);
                // Each segment takes url and duration, with size set afterwards; optString and
                // optLong give an empty string and 0 for missing keys.
                VideoSegment segment = new VideoSegment(
                        jsonSegment.optString("url"),
                        jsonSegment.optLong("duration"));
                segment.setSize(jsonSegment.optLong("size"));
                segments.add(segment);
            }
        }

        return true;
    }

    public boolean isValid() {
        // Valid when the parse did not fail and either a video address or at least one segment is
        // present.
        return resultCode >= 0
                && (videoUri != null || (segments != null && !segments.isEmpty()));
    }
}
