/*
 * Progress record for one file upload; UploadResultHandler fills it in and the listeners read it.
 */
package com.cm.gags.upload;

import java.io.File;

public class UploadInfo {
    public File file;
    public long startTime;
    public int status;
    public double progress;

    public UploadInfo(File file) {
        this.file = file;
    }
    public String getSpeed() {
        long time = System.currentTimeMillis() - startTime;
        // progress runs from 0 to 100, so this is the estimated number of bytes sent so far.
        double transferred = file.length() * progress / 100;
        String unit = "KB/s";
        String transferredStr;
        if (time == 0)
            return "0" + unit;
        // Example: a 2048000-byte file at progress 50 after 2000 ms gives 1024000 * 1000 / (2000 *
        // 1024) = 500, shown as "500 KB/s". Speeds below 1 are shown in B/s and from 1024 up in
        // MB/s, truncated.
        double speed = transferred * 1000 / (time * 1024);
        if (speed < 1) {
            unit = "B/s";
            transferredStr = (int) (speed * 1024) + " " + unit;
        } else if (speed >= 1024) {
            unit = "MB/s";
            transferredStr = (int) (speed / 1024) + " " + unit;
        } else {
            transferredStr = (int) (speed) + " " + unit;
        }
        return transferredStr;
    }
    @Override
    public String toString() {
        return file.getName() + ",upload?" + status + ",progress:" + progress + ", startTime:" + startTime;
    }
}
