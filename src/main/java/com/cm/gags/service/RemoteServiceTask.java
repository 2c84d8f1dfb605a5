/*
 * Runs a background job named by its class: startServiceTask puts a Bundle and the task's class
 * name into an intent for TaskRunnerService, and getTaskFromIntent rebuilds the task by reflection
 * and stores the bundle so run can hand it to procTask.
 */
package com.cm.gags.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.GGApplication;

public abstract class RemoteServiceTask implements Runnable {
	protected Bundle mParams;

	public static final String TASK_CLASS = "remote_task_class_name";
	public static final String TASK_PARAMS = "remote_task_params";

	public static RemoteServiceTask getTaskFromIntent(Intent intent) {
		String clsName = intent.getExtras().getString(TASK_CLASS);
		RemoteServiceTask task = null;
		if (!TextUtils.isEmpty(clsName)) {
			try {
				Bundle param = intent.getBundleExtra(TASK_PARAMS);
				Class<?> cls = Class.forName(clsName);
				// The subclass needs a no-argument constructor that reflection can reach; any
				// failure here is logged and null is returned.
				task = (RemoteServiceTask) cls.newInstance();
				task.mParams = param;
			} catch (Exception e) {
				Log.e("RemoteServiceTask", "Failed to create task: " + clsName, e);
			}
		}

		// Null when the class name is empty or the task could not be built.
		return task;
	}

	public static void startServiceTask(Bundle param, Class<?> cls) {
		Intent intent = new Intent("com.cm.gags.service.new_task");
		intent.setClass(GGApplication.getContext(), TaskRunnerService.class);
		intent.putExtra(TASK_PARAMS, param);
		intent.putExtra(TASK_CLASS, cls.getName());
		GGApplication.getContext().startService(intent);
	}

	protected RemoteServiceTask() {

	}

	protected Bundle getParams() {
		return mParams;
	}

	@Override
	public void run() {
		procTask(mParams);
	}

	protected abstract void procTask(Bundle params);

}
