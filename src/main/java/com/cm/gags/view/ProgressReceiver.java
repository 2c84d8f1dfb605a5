/*
 * Follows download broadcasts for a patch and a plugin on behalf of the player view, showing their
 * average percent in percentText. Once no tracked download remains, it unregisters itself, clears
 * the player's networkReceiver and starts playback. On a failed status it unregisters and asks the
 * player to retry the first download after 1000 ms.
 */
package com.cm.gags.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;

import com.cm.gags.common.PluginConstants;

/**
 * 监听下载进度的广播
 */
class ProgressReceiver extends BroadcastReceiver {

    // key 1: patch download, key 0: plugin download
    private SparseIntArray progressMap = new SparseIntArray(2);

    final GGYouTubePlayerView player;

    ProgressReceiver(GGYouTubePlayerView player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = intent.getStringExtra("status");
        String name = intent.getStringExtra("name");
        if (PluginConstants.STATUS_COMPLETED.equals(status)) {
            if (PluginConstants.NAME_PATCH.equals(name)) {
                progressMap.delete(1);
            } else if (PluginConstants.NAME_PLUGIN.equals(name)) {
                progressMap.delete(0);
            }
            // The map holds only downloads that reported progress and have not completed. A
            // completed status arriving before any progress was recorded therefore also starts
            // playback at once.
            if (progressMap.size() == 0) {
                // 下载成功完成了
                player.getContext().unregisterReceiver(this);
                player.networkReceiver = null;
                player.startPlayback();
            }
        } else if (PluginConstants.STATUS_PROGRESS.equals(status)) {
            // A missing totalBytes defaults to 10, and a total of 0 or less gives 0% instead of
            // dividing by zero. soFar*100L uses long math, so 50,000,000 of 100,000,000 gives 50
            // without overflow.
            int total = intent.getIntExtra("totalBytes", 10);
            int soFar = intent.getIntExtra("soFarBytes", 0);
            int progress = total > 0 ? (int) (soFar * 100L / total) : 0;
            if (PluginConstants.NAME_PATCH.equals(name)) {
                progressMap.put(1, progress);
            } else if (PluginConstants.NAME_PLUGIN.equals(name)) {
                progressMap.put(0, progress);
            }
            // 更新进度
            int totalProgress = 0;
            // Integer average over the downloads still tracked. For example, patch 40 and plugin
            // 81 show 60%; after the patch completes, only the plugin's value counts.
            for (int i =0; i < progressMap.size(); i++) {
                int p = progressMap.valueAt(i);
                totalProgress += p;
            }
            if (progressMap.size() > 0) {
                player.percentText.setText(totalProgress / progressMap.size() + "%");
            }
        } else if (PluginConstants.STATUS_FAILED.equals(status)) {
            // 取消广播，尝试重新下载
            player.getContext().unregisterReceiver(this);
            player.networkReceiver = null;
            player.tryFirstDownloadAgain(1000);
        }
    }
}
