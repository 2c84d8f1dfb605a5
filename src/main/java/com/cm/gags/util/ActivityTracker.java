/*
 * Tracks activity lifecycle callbacks to know the resumed activity and the live activity stack. It
 * also times each foreground session. A session starts when the started count goes from 0 to 1 and
 * is reported in whole seconds when the count returns to 0.
 */
package com.cm.gags.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cm.gags.GGSettings;

import java.util.Stack;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private Activity currentActivity;
    /**
     * Activities in creation order; the top is the most recently created one still alive.
     */
    private Stack<Activity> activityStack = new Stack();
    /**
     * Counts activities between onStart and onStop; only the moves from 0 to 1 and from 1 to 0
     * matter.
     */
    private int startedCount;
    private long startTime;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Activity getTopActivity() {
        return !activityStack.isEmpty() ? (Activity) activityStack.peek() : null;
    }

    /**
     * Resets the stack and current activity but not startedCount, then reports the time since the
     * last recorded start.
     */
    public void clearActivities() {
        currentActivity = null;
        activityStack.clear();
        reportUsage();
    }

    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    private void reportUsage() {
        // Milliseconds are truncated to seconds, for example a start at 1000 and a stop at 91500
        // gives 90.
        int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
        UpdateTask.startDurationTask(GGSettings.getActiveVersionState() == 1, duration);
    }

    /**
     * Pushes on create so getTopActivity returns the newest activity; onActivityDestroyed removes
     * it by reference wherever it sits.
     */
    public void onActivityCreated(Activity activity, Bundle b) {
        activityStack.push(activity);
    }

    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Cleared on pause, so getCurrentActivity is non-null only between a resume and the next
     * pause.
     */
    public void onActivityPaused(Activity activity) {
        currentActivity = null;
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle b) {
    }

    /**
     * Only the first start of a session records the time, so moving between activities does not
     * restart the clock.
     */
    public void onActivityStarted(Activity activity) {
        if (startedCount == 0) {
            recordStartTime();
        }
        startedCount++;
    }

    /**
     * Reports only when the last started activity stops, that is, when the app leaves the
     * foreground.
     */
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            reportUsage();
        }
    }
}
