/*
 * Builds the query string for the video source request and appends a sign value that
 * EncryptionUtil computes over every field before it. The fields are vid, app and OS versions,
 * encryption version and channel, install channel, platform, model and a timestamp.
 */
package com.cm.gags.video.videoparser.CMVideo;

import com.cm.EncryptionUtil;
import com.cm.gags.common.AppContext;
import com.cm.gags.common.ChannelUtil;
import com.cm.gags.common.DeviceInfo;
import com.cm.gags.common.StringUtils;

public class UrlParam {

    public static String getParams(String vid){
        EncryptionUtil encryptionUtil = new EncryptionUtil();
        StringBuilder keyValue = new StringBuilder();
        // Only vid and model are URL-encoded here; the other values are appended as returned.
        keyValue.append("vid=").append(StringUtils.encode(vid));
        keyValue.append("&appver=").append(DeviceInfo.getVersionName());
        keyValue.append("&osver=").append(DeviceInfo.getOsVersion());
        keyValue.append("&cryptver=").append(encryptionUtil.getEncryptionVersion());
        keyValue.append("&channel=").append(ChannelUtil.getChannel(AppContext.getContext()));
        keyValue.append("&cryptchannel=").append(encryptionUtil.getEncryptionChannel());
        keyValue.append("&os=Android");
        keyValue.append("&model=").append(StringUtils.encode(DeviceInfo.getModel()));
        // Seconds since the epoch; e.g. 1700000000123 ms becomes 1700000000.
        keyValue.append("&time=").append(String.valueOf(System.currentTimeMillis() / 1000));
        // The signature covers the string before "&sign=" is added, so changing field order or
        // content changes the sign value.
        String sign =encryptionUtil.encryptParams(keyValue.toString());
        return keyValue.append("&sign=").append(sign).toString();
    }

}
