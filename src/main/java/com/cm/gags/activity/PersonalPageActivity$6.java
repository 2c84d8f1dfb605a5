package com.cm.gags.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reacts to follow changes broadcast inside the app and forwards them to updateFollowState.
 */
class PersonalPageActivity$6 extends BroadcastReceiver {
    final PersonalPageActivity activity;

    PersonalPageActivity$6(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing follow extra is read as not followed.
        if (intent.getAction().equals("action_subject_change")) {
            String id = intent.getStringExtra("key_id");
            boolean isFollowed = intent.getBooleanExtra("key_is_follow", false);
            this.activity.updateFollowState(id, isFollowed);
        }
    }
}
