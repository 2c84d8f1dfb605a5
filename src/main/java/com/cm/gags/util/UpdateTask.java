/*
 * Carries a usage duration report into a remote service task. startDurationTask packs the flag and
 * the duration into a Bundle, and procTask reads the same keys back and passes them to
 * ReportManager.
 */
package com.cm.gags.util;

import android.os.Bundle;

import com.cm.gags.service.RemoteServiceTask;
import com.cm.gags.stats.ReportManager;

public class UpdateTask extends RemoteServiceTask {

	public static void startDurationTask(boolean isBackground, int duration) {
		Bundle data = new Bundle();
		data.putInt("duration", duration);
		data.putBoolean("is_new", isBackground);
		startServiceTask(data, UpdateTask.class);
	}

	@Override
	protected void procTask(Bundle data) {
		boolean isbackground = data.getBoolean("is_new");
		int duration = data.getInt("duration");
		ReportManager.reportUserDuration(isbackground, duration);
	}
}
