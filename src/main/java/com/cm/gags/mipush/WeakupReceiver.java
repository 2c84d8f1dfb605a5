/*
 * Logs the action of each broadcast this receiver gets, once through the app Logger and once to
 * the Android log under the tag "business"; it does nothing else.
 */
package com.cm.gags.mipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;

public class WeakupReceiver  extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.getInstance().info(LogType.LOG_TYPE_COMMON, "WeakupReceiver recv %s", intent.getAction());

		Log.e("business" , String.format("WeakupReceiver %s", intent.getAction()));
	}

}
