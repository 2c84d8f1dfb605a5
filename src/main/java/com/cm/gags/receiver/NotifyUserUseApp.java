/*
 * Posts a weekly reminder notification that invites the user back into the app, then re-arms the
 * alarm for the next one. Each firing advances a persisted index in GGSettings that picks one of
 * eight title and content string pairs. The same index tags the open and dismiss intents and is
 * reported twice through ReportManager. scheduleNextAlarm then sets an alarm that broadcasts this
 * same action back to onReceive, which continues the chain.
 */
package com.cm.gags.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.GGApplication;
import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.mipush.MiPushServer;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通知用户使用APP的广播接收者
 * 
 */
public class NotifyUserUseApp extends BroadcastReceiver {

	/**
	 * Indexed by the local push index. That index stays in 0..7, matching the eight entries here
	 * and in titleTextIds.
	 */
	private int[] contentTextIds = new int[] { R.string.push_content_text_0, R.string.push_content_text_1, R.string.push_content_text_2,
			R.string.push_content_text_3, R.string.push_content_text_4, R.string.push_content_text_5, R.string.push_content_text_6,
			R.string.push_content_text_7 };

	private int[] titleTextIds = new int[] { R.string.push_title_text_0, R.string.push_title_text_1, R.string.push_title_text_2,
			R.string.push_title_text_3, R.string.push_title_text_4, R.string.push_title_text_5, R.string.push_title_text_6,
			R.string.push_title_text_7 };

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action that scheduleNextAlarm puts on its intent is handled; any other
		// broadcast is ignored.
		if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.cm.gags.receiver.NotifyUserUseApp")) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent startMainActivity_intent = new Intent(context, NewMainActivity.class);
			// Time-based ID, so each reminder is posted under a new notification ID instead of
			// replacing the previous one.
			int requestCode = (int) System.currentTimeMillis();
			startMainActivity_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Intent broadcast_intent = new Intent(context, MiPushServer.class);
			broadcast_intent.setAction("action_delete_local_notification");

			// Cycles the stored index: 3 becomes 4, and 7 wraps to 0, so eight firings visit every
			// string pair once.
			int push_id =  (GGSettings.getLocalPushIndex() < 7) ? (GGSettings.getLocalPushIndex() + 1) : 0;
			GGSettings.setLocalPushIndex(push_id);

			// The same index goes on both the dismiss intent and the open intent, so either path
			// can tell which reminder it came from.
			broadcast_intent.putExtra("pushid1", push_id);

			startMainActivity_intent.putExtra("pushid2", push_id);

			String contentText = (push_id < contentTextIds.length ? context.getString(contentTextIds[push_id]) : "");
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending open intent, so
			// only the newest one carries current extras.
			PendingIntent notifyContent_Intent = PendingIntent.getActivity(context, 0, startMainActivity_intent, PendingIntent.FLAG_CANCEL_CURRENT);
			Notification.Builder notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ic_status_notify)
					.setContentText(GGApplication.getContext().getString(contentTextIds[GGSettings.getLocalPushIndex()]))
					.setContentTitle(GGApplication.getContext().getString(titleTextIds[GGSettings.getLocalPushIndex()]))
					.setContentIntent(notifyContent_Intent)
					.setDeleteIntent(PendingIntent.getService(context, 1, broadcast_intent, PendingIntent.FLAG_CANCEL_CURRENT))
					.setDefaults(Notification.DEFAULT_ALL);

			// Maximum priority exists only from API 16, so older versions skip this call.
			if (Build.VERSION.SDK_INT >= 16) {
				notification.setPriority(Notification.PRIORITY_MAX);
			}
			Notification n;
			// build() exists from API 16; older versions use the deprecated getNotification().
			if (Build.VERSION.SDK_INT > 15) {
				n = notification.build();
			} else {
				n = notification.getNotification();
			}

			// Assigning instead of OR-ing replaces any flags the builder set. With these flags the
			// alert plays once and tapping the notification removes it.
			n.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;

			new Date();
			nm.notify(requestCode, n);
			GGSettings.setFirstLocalPush(false);
				// Each firing sends two push reports for the same index, with second argument 1
				// and then 4.
				ReportManager.reportPush(String.valueOf(push_id), 1, "1", 0);
				ReportManager.reportPush(String.valueOf(push_id), 4, "1", 0);

			Log.d("push_id", String.valueOf(push_id));
			// This call schedules the next reminder from inside the chain.
			scheduleNextAlarm();
			Log.d("NotifyUserUseApp", "index:"+ GGSettings.getLocalPushIndex()+"IsFirstLocalPush :"+ GGSettings.isFirstLocalPush());
		}
	}

	/**
	 * Schedules one alarm at 20:30 today plus seven days, whatever the current time. A run Monday
	 * at 09:00 and a run Monday at 21:00 both target the following Monday at 20:30. SplashActivity
	 * arms the first one.
	 */
	public static void scheduleNextAlarm() {
		AlarmManager alarmMgr = (AlarmManager) GGApplication.getContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(GGApplication.getContext(), NotifyUserUseApp.class);
		intent.setAction("com.cm.gags.receiver.NotifyUserUseApp");
		// Request code 0 and the fixed action make this PendingIntent match the one from every
		// earlier call. The cancel below therefore removes any pending alarm, so at most one stays
		// scheduled.
		PendingIntent pntIntent = PendingIntent.getBroadcast(GGApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		mCalendar.set(Calendar.HOUR_OF_DAY, 20);
		mCalendar.set(Calendar.MINUTE, 30);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);

		// Seven days in milliseconds, 604,800,000, added to 20:30 of the current day.
		long duration = AlarmManager.INTERVAL_DAY * 7;

		alarmMgr.cancel(pntIntent);
		// RTC_WAKEUP wakes the device at that wall-clock time.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis() + duration, pntIntent);
		Log.d("AlarmManager", "" + (mCalendar.getTimeInMillis() + duration));
	}

}
