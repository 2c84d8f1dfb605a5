package com.cm.gags.mipush;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.mipush.message.BaseMessageProcessor;
import com.cm.gags.mipush.message.MiPushMessageProcessor;
import com.cm.gags.mipush.model.PushModel;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.MiPushReporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * The app's push service. A push channel starts it with a message or a registration id; the
 * notifications it posts send it their delete intents when the user dismisses them. Each intent is
 * handled in turn on the service's worker thread, which also fetches a message's image.
 */
public class MiPushServer extends IntentService {
    private static final String TAG = "MiPushServer";

    /**
     * A pushed message: EXTRA_MESSAGE holds its JSON payload (see MessageEntry.fromJson).
     */
    public static final String ACTION_RECEIVE_MESSAGE = "action_receive_message";
    /**
     * A registration result: EXTRA_REG_ID holds the id the push channel gave this device.
     */
    public static final String ACTION_RECEIVE_REGISTER_ID = "action_receive_register_id";
    /**
     * Sent by NotifyUserUseApp's notification when dismissed, with its index in "pushid1".
     */
    public static final String ACTION_DELETE_LOCAL_NOTIFICATION = "action_delete_local_notification";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_REG_ID = "regid";

    /**
     * Report code of a dismissed notification, beside 1 arrived, 2 opened, 4 shown and 5 shown
     * again.
     */
    private static final int PUSH_DELETED = 3;

    /**
     * Push id to state: 0 once its notification is posted, 1 once its display is reported. Ids
     * whose display was reported before are read back from the push store when the service is
     * created.
     */
    public static final Map<String, Integer> hasShowPushIds = Collections.synchronizedMap(new HashMap<String, Integer>());

    public MiPushServer() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (PushModel pushModel : PushControllManage.getInstance().getDB().getAllPushData()) {
            if (!hasShowPushIds.containsKey(pushModel.getPushId())) {
                hasShowPushIds.put(pushModel.getPushId(), pushModel.getHasShow());
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, "onHandleIntent " + action);
        if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            handleMessage(intent.getStringExtra(EXTRA_MESSAGE));
        } else if (ACTION_RECEIVE_REGISTER_ID.equals(action)) {
            handleRegisterId(intent.getStringExtra(EXTRA_REG_ID));
        } else if (BaseMessageProcessor.ACTION_DELETE_NOTIFICATION.equals(action)) {
            handleDeleteNotification(intent);
        } else if (ACTION_DELETE_LOCAL_NOTIFICATION.equals(action)) {
            int pushId = intent.getIntExtra("pushid1", 0);
            ReportManager.reportPush(String.valueOf(pushId), PUSH_DELETED, "1", 0);
        }
    }

    /**
     * A payload that is not JSON is logged and dropped.
     */
    private void handleMessage(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        MessageEntry entry;
        try {
            entry = MessageEntry.fromJson(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad push payload: " + json, e);
            return;
        }
        int result = new MiPushMessageProcessor(entry).process(this, Collections.singletonList(entry));
        Log.d(TAG, "process pushid=" + entry.getTaskId() + " result=" + result);
    }

    /**
     * Saves the id and reports it, with the one it replaces when that differs.
     */
    private void handleRegisterId(String regId) {
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        MiPushConfigManage config = MiPushConfigManage.getInstance(this);
        String oldRegId = config.getRegId();
        config.setRegId(regId);
        MiPushReporter.reportRpcMiPush(regId, regId.equals(oldRegId) ? null : oldRegId);
    }

    /**
     * Reports the dismissal the way the arrival was reported: task-back for mipush pushes, and
     * the push report with the message's push type, "2" when it has none.
     */
    private void handleDeleteNotification(Intent intent) {
        String pushId = intent.getStringExtra("pushId");
        String regId = intent.getStringExtra("regid");
        String pushType = intent.getStringExtra("push_type");
        String pushFrom = intent.getStringExtra("push_from");
        if (TextUtils.isEmpty(pushId)) {
            return;
        }
        int pushFrom1 = 0;
        if ("mipush".equalsIgnoreCase(pushFrom)) {
            pushFrom1 = 1;
        } else if ("umeng".equalsIgnoreCase(pushFrom)) {
            pushFrom1 = 2;
        }
        if (pushFrom1 == 1) {
            MiPushReporter.reportTaskBack(regId, pushId, PUSH_DELETED);
        }
        ReportManager.reportPush(pushId, PUSH_DELETED, TextUtils.isEmpty(pushType) ? "2" : pushType, pushFrom1);
    }
}
