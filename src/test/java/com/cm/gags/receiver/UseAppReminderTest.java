/*
 * Follows the weekly reminder from launch to tap. Launching SplashActivity must arm an RTC_WAKEUP
 * alarm for 20:30 about a week ahead. Firing that alarm's PendingIntent must post exactly one
 * notification with the second text pair. Its tap must open NewMainActivity with pushid2 1, and
 * another alarm must be armed. A second test stores index 7 and checks that the next delivery
 * wraps to the first pair.
 */
package com.cm.gags.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * The weekly use-app reminder: SplashActivity arms an alarm for NotifyUserUseApp, whose delivery
 * posts the reminder notification and arms the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class UseAppReminderTest {
    /**
     * Each test gets a new instance, so these fields are fetched from that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers the armed alarm as Android would; returns the notification it posted. */
    private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the alarm's PendingIntent stands for the system firing it. Idling the main
        // looper then lets the receiver run before the notifications are counted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notification must be posted, so the one returned is the one this delivery
        // made.
        assertEquals(1, shadowOf(notifications).size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void splashArmsTheReminderAndItsAlarmPostsIt() throws Exception {
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Calendar day = Calendar.getInstance();
        // Taking seven days off the trigger must land at 20:30 within a day of now. For example,
        // if the test runs on a Monday at 10:00, the alarm is set for 20:30 on a day about a week
        // later.
        day.setTimeInMillis(alarm.triggerAtTime - AlarmManager.INTERVAL_DAY * 7);
        assertEquals(20, day.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, day.get(Calendar.MINUTE));
        assertTrue(Math.abs(day.getTimeInMillis() - System.currentTimeMillis()) < AlarmManager.INTERVAL_DAY);

        Notification n = fire(alarm);
        assertEquals(app.getString(R.string.push_title_text_1), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.push_content_text_1), n.extras.getString(Notification.EXTRA_TEXT));
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap carries pushid2 1, matching the pair 1 texts checked above.
        assertEquals(1, tap.getIntExtra("pushid2", -1));
        // Delivering the reminder must arm the next one.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** The reminder texts run through eight pairs and start again after the last. */
    @Test
    public void reminderAfterTheEighthStartsAgainAtTheFirstText() throws Exception {
        // Index 7 is the eighth pair, so the next delivery must post pair 0.
        GGSettings.setLocalPushIndex(7);
        NotifyUserUseApp.scheduleNextAlarm();
        Notification n = fire(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(app.getString(R.string.push_title_text_0), n.extras.getString(Notification.EXTRA_TITLE));
    }
}
