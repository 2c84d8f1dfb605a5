package com.cm.gags.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * Runs the RemoteServiceTask that each start intent names, one after another on the service's
 * worker thread; the service stops itself when none is left.
 */
public class TaskRunnerService extends IntentService {

	public TaskRunnerService() {
		super("TaskRunnerService");
	}

	/**
	 * An intent without extras, or naming no task class, is ignored.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		RemoteServiceTask task = RemoteServiceTask.getTaskFromIntent(intent);
		if (task != null) {
			task.run();
		}
	}
}
