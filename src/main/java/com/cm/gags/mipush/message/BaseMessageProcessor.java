/*
 * Turns one pushed MessageEntry into a system notification and reports what happened to it.
 * process is the entry point: for type-0 messages it calls sendNotify, which builds the
 * notification and asks the subclass, through initializeBodyIntent, whether to post it. Only when
 * that returns 0 are the arrival and display reports sent. The static MiPushServer.hasShowPushIds
 * map holds state shared by every processor: per push id, sendNotify writes 0 after posting, and
 * process then writes 1 and saves a PushModel. Repeated deliveries of the same id are therefore
 * reported as duplicates rather than shown again.
 */
package com.cm.gags.mipush.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.activity.SplashActivity;
import com.cm.gags.common.utils.GGGlobalSetting;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.mipush.MessageEntry;
import com.cm.gags.mipush.MiPushConfigManage;
import com.cm.gags.mipush.MiPushServer;
import com.cm.gags.mipush.PushControllManage;
import com.cm.gags.mipush.PushDBManager;
import com.cm.gags.mipush.model.PushModel;
import com.cm.gags.util.MiPushReporter;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public abstract class BaseMessageProcessor implements IMessageProcessor {
	
	/**
	 * Action of the delete intent that MiPushServer receives when the user dismisses a
	 * notification posted by sendNotify.
	 */
	public static final String ACTION_DELETE_NOTIFICATION = "action_delete_notification";
	private static final String TAG = "BaseMessageProcessor";
	
	protected String ACTION_DRAWABLE = "action_drawable";
	protected String ACTION_STRING = "action_string";
	protected String ACTION_INTENT = "action_intent";
	/**
	 * Source of every getter below; when it is null, process returns -1 and does nothing else.
	 */
	protected MessageEntry mMessage;
	
	/**
	 * Taken from the PushControllManage singleton when the processor is constructed; process uses
	 * it to save each push recorded as displayed.
	 */
	PushDBManager pushDBManager = PushControllManage.getInstance().getDB();
	
	public BaseMessageProcessor(MessageEntry msg) {
		mMessage = msg;
	}
	
	/**
	 * sendNotify reads the notification content through these getters, so a subclass can override
	 * one to change what is shown.
	 */
	protected String getTitle(Context context) {
		return mMessage.getTitle();
	}
	
	protected String getPushId(Context context) {
		return mMessage.getTaskId();
	}
	
	protected String getPushFrom(Context context) {
		return mMessage.getPushFrom();
	}
	
	protected String getDesc(Context context) {
		return mMessage.getDesc();
	}
	
	protected String getUrl(Context context) {
		return mMessage.getUrl();
	}
	
	protected String getImage(Context context) {
		return mMessage.getImage();
	}
	
	protected String getNotify(Context context) {
		return mMessage.getNotif();
	}
	
	protected String getPushType(Context context) {
		return mMessage.getPushType();
	}

	@Override
	public int process(Context context, List<MessageEntry> messageEntries) {
		int result = -1;
		
		if (mMessage != null) {
			result = 0;
			String pushId = getPushId(context);
			// pushFrom is matched without regard to case: "mipush" gives 1, "umeng" gives 2, and
			// anything else, empty included, gives 0.
			int pushFrom1 = 0;
			String pushFrom = getPushFrom(context);
			if (!TextUtils.isEmpty(pushFrom)) {
				if (pushFrom.equalsIgnoreCase("mipush")) {
					pushFrom1 = 1;
				} else if (pushFrom.equalsIgnoreCase("umeng")) {
					pushFrom1 = 2;
				}
			}
			// Messages of other types post no notification, but result stays 0, so they still go
			// through the reporting below.
			if (mMessage.getType() == 0) {
				result = sendNotify(context, pushId);
			}
			
			if (result == 0 && mMessage != null) {
				String regId = MiPushConfigManage.getInstance(context).getRegId();
				if (pushFrom1 == 1) {
					MiPushReporter.reportTaskBack(regId, pushId, 5);
				}
				// Map values: null means never posted, 0 means posted by sendNotify, 1 means
				// already recorded. The first delivery of id "123" is posted, then changed from 0
				// to 1 here and reported with code 4. A second delivery finds 1, is not posted
				// outside debug mode, and gets code 5.
				Integer hasArrivedPushId = MiPushServer.hasShowPushIds.get(pushId);// 已展示首页 id
				if (TextUtils.isEmpty(mMessage.getPushType())) {
					if (hasArrivedPushId == null || hasArrivedPushId == 0) {

						ReportManager.reportPush(pushId, 4, "2", pushFrom1);
						MiPushServer.hasShowPushIds.put(pushId, 1);

						// The show time is stored in seconds since the epoch.
						PushModel pushModel = new PushModel(pushId, 1, System.currentTimeMillis() / 1000);
						pushDBManager.addPushData(pushModel);
						Log.d("DISPLAY", "pushid = " + pushId +"\nhasArrivedPushId=" + hasArrivedPushId+ "pushFrom1 =" + pushFrom1);
					} else {
						ReportManager.reportPush(pushId, 5, "2", pushFrom1);
						Log.d("quchong", "quchong");
					}
				} else {
					// Pushes that carry a push type skip the duplicate check and report their own
					// type instead of "2".
					ReportManager.reportPush(pushId, 4, mMessage.getPushType(), pushFrom1);
					notifyFollowUpdate(context);
				}
			}
		}
		
		return result;
	}

	/**
	 * Adds one to the stored follow-update counter, then broadcasts "push_follow_up_data" so
	 * receivers can react to the new count.
	 */
	private void notifyFollowUpdate(Context context) {
		int followUpdateNum = GGSettings.getFollowUpdateNum();
		GGSettings.setFollowUpdateNum(followUpdateNum + 1);
		Intent intent = new Intent("push_follow_up_data");
		context.sendBroadcast(intent);
	}

	/**
	 * Returns the result of initializeBodyIntent; the notification is posted and arrival is
	 * reported only when that result is 0.
	 */
	private int sendNotify(Context context, String pushId) {
		// 普通 notification
		String regId = MiPushConfigManage.getInstance(context).getRegId();
		String title = getTitle(context);
		String desc = getDesc(context);
		String pushType = getPushType(context);
		String url = getUrl(context);
		String pushFrom = getPushFrom(context);
		int pushFrom1 = 0;
		if (!TextUtils.isEmpty(pushFrom)) {
			if (pushFrom.equalsIgnoreCase("mipush")) {
				pushFrom1 = 1;
			} else if (pushFrom.equalsIgnoreCase("umeng")) {
				pushFrom1 = 2;
			}
			Log.d("pushFrom1", "" + pushFrom1);
		}
		String image = getImage(context);
		Bitmap largeBitamp = null;
		
		// The image is fetched and decoded on the calling thread. A malformed URL or an I/O
		// failure is only printed and leaves the large icon null.
		if (!TextUtils.isEmpty(image)) {
			try {
				URL url_pic = new URL(image);
				InputStream picStream = url_pic.openStream();
				try {
					largeBitamp = BitmapFactory.decodeStream(picStream);
				} finally {
					picStream.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		int notifyId = (int) (System.currentTimeMillis() / 1000);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(context, SplashActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.setData(Uri.parse(url));
		resultIntent.putExtra("title",title);
		resultIntent.putExtra("pushId",pushId);
		resultIntent.putExtra("regid",regId);
		resultIntent.putExtra("push_type",pushType);
		resultIntent.putExtra("push_from",pushFrom);
		// The subclass may add to the tap intent before it is wrapped in a PendingIntent; a
		// non-zero return skips posting entirely.
		int result = initializeBodyIntent(resultIntent);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

		if (result == 0) {
			Intent delIntent = new Intent(context,MiPushServer.class);
			delIntent.setAction(ACTION_DELETE_NOTIFICATION);
			delIntent.putExtra("pushId",pushId);
			delIntent.putExtra("regid",regId);
			delIntent.putExtra("push_type",pushType);
			delIntent.putExtra("push_from",pushFrom);
			// The request code comes from the push id's hash, so notifications for different ids
			// get separate delete PendingIntents carrying their own extras.
			PendingIntent deletePendingIntent = PendingIntent.getService(context, String.valueOf(pushId).hashCode(), delIntent, 0);

			Notification.Builder builder = new Notification.Builder(context)
					.setLargeIcon(largeBitamp)  
					.setSmallIcon(R.drawable.ic_push_small)
					.setContentText(desc)
		            .setContentTitle(title)
		            .setContentIntent(contentIntent)
		            .setDefaults(Notification.DEFAULT_ALL)
					.setDeleteIntent(deletePendingIntent);

			// PRIORITY_MAX is set only on API 16 and above, the level where setPriority exists.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){  
					builder.setPriority(Notification.PRIORITY_MAX);  
			}  
			Notification notification = null;
			// build() is used from API 16 on; older versions fall back to getNotification().
			if(Build.VERSION.SDK_INT >15){  
		        notification = builder.build();  
		    }else{  
		        notification = builder.getNotification();  
		    }
			// Assigning the field, rather than OR-ing into it, leaves exactly these two flags: the
			// notification is removed when tapped and alerts only once.
			notification.flags = Notification.FLAG_AUTO_CANCEL |Notification.FLAG_ONLY_ALERT_ONCE;
			


			Integer hasArrivedPushId = MiPushServer.hasShowPushIds.get(pushId);// 已展示首页 id
			// Posts only for an id not seen before, unless debug mode is on. The id is
			// Integer.parseInt(pushId), so pushId must be a decimal int string or a
			// NumberFormatException is thrown.
			if (hasArrivedPushId == null || GGGlobalSetting.shareInstance().getDebugModel()) {
				notificationManager.notify(Integer.parseInt(pushId), notification);
				MiPushServer.hasShowPushIds.put(pushId, 0);
				Log.d("Arrive", "Arrive notice"+"\npushid = "+ pushId+"\nhasArrivedPushId"+hasArrivedPushId+"pushFrom1 ="+ pushFrom1+"notify_id = "+notifyId);

			}
			// Arrival reports (code 1) are sent even when the duplicate check above skipped
			// posting.
			if (pushFrom1 == 1) {
				MiPushReporter.reportTaskBack(regId, pushId, 1);
			}
			if (TextUtils.isEmpty(mMessage.getPushType())) {
				ReportManager.reportPush(pushId, 1, "2", pushFrom1);
				Log.d("Arrive1", "pushid = "+ pushId+"\nhasArrivedPushId"+hasArrivedPushId+ "pushFrom1 ="+ pushFrom1);
			} else {
				ReportManager.reportPush(pushId, 1, mMessage.getPushType(), pushFrom1);
			}

			// Recycled once the notification has been posted, so the bitmap must not be used after
			// this point.
			if (largeBitamp != null) {
				largeBitamp.recycle();
			}
		}

		return result;
	}
	
	/**
	 * Subclass hook that takes an action intent and returns string-keyed maps;
	 * MiPushMessageProcessor returns null.
	 */
	protected abstract List<HashMap<String,Object>> initializeActionIntent(Intent actionIntent);
	
	/**
	 * 处理点击通知时跳转的intent
	 * @param bodyIntent 点击通知时跳转的Intent对象
	 * 
	 * @return 0 表示发送通知
	 */
	protected abstract int initializeBodyIntent(Intent bodyIntent);
}
