/*
 * Receives local "action_subject_change" broadcasts and forwards the key_id and key_is_follow
 * extras to HotActivity.updateFollowState. A missing key_is_follow counts as not followed.
 */
package com.cm.gags.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SubjectChangeReceiver extends BroadcastReceiver {

    final HotActivity activity;

    SubjectChangeReceiver(HotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action_subject_change")) {
            String id = intent.getStringExtra("key_id");
            boolean isFollow = intent.getBooleanExtra("key_is_follow", false);
            activity.updateFollowState(id, isFollow);
        }
    }
}
