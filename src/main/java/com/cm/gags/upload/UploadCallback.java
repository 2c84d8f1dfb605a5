/*
 * Receives the stages of one upload chain from UploadManager and its listeners. In onUploadError,
 * type names the failing stage: 7001 for the cover, 7002 for the video, 7003 for the server report
 * after both.
 */
package com.cm.gags.upload;

import com.cm.gags.clips.VideoInfo;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

public interface UploadCallback {

    /**
     * 上传开始
     */
    void onUploadStart(VideoInfo videoInfo);

    /**
     * 上传成功
     */
    void onUploadSuccess(VideoInfo videoInfo, ChannelVideoInfo channelVideoInfo);

    /**
     * 上传进度
     */
    void onUploadProgress(VideoInfo videoInfo, int progress, String speed);

    /**
     * 上传失败
     */
    void onUploadError(VideoInfo videoInfo, int failureCode, int errorCode, String error, int type);

    /**
     * 上传取消
     */
    void onUploadCancelled(VideoInfo videoInfo);
}
