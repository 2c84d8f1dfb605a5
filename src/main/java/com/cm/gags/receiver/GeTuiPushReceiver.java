/*
 * Handles broadcasts from the GeTui push SDK. Only action code 10001, a pass-through message, is
 * acted on: the receiver sends a delivery receipt for its task and message IDs and logs the
 * payload.
 */
package com.cm.gags.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;

public class GeTuiPushReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GeTuiPushReceiver", "onReceive() action=" + bundle.getInt("action"));
		switch(bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskId = bundle.getString("taskid");
			String messageId = bundle.getString("messageid");
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
			Log.d("GeTuiPushReceiver", "第三方回执接口调用" + (result ? "成功" : "失败"));
			if (payload != null) {
				// The payload bytes are decoded with the platform default charset.
				Log.d("GeTuiPushReceiver", "receiver payload : " + new String(payload));
			}
			break;
		default:
			break;
		}
	}

}
