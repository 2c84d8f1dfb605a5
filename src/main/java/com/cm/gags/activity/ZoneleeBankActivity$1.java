package com.cm.gags.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cm.gags.view.ZoneleeBankListView;

/**
 * Applies follow/unfollow changes to every cached list page so both sorts stay consistent.
 */
class ZoneleeBankActivity$1 extends BroadcastReceiver {
    final ZoneleeBankActivity activity;

    ZoneleeBankActivity$1(ZoneleeBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips updates once the activity is finishing. Unregistering happens later, in onDestroy.
        if (!this.activity.isFinishing()) {
            if (intent.getAction().equals("action_subject_change")) {
                String id = intent.getStringExtra("key_id");
                // A missing flag is treated as unfollow.
                boolean isFollow = intent.getBooleanExtra("key_is_follow", false);
                for (int i = 0; i < this.activity.pageViews.size(); i++) {
                    View subview = (View) this.activity.pageViews.get(i);
                    // Pages not yet created are null and are skipped.
                    if (subview != null && (subview instanceof ZoneleeBankListView)) {
                        ((ZoneleeBankListView) subview).updateFollowState(id, isFollow);
                    }
                }
            }
        }
    }
}
