/*
 * Runs VideoWatchManager.saveToFile on an AsyncTask background thread, so marking a video watched
 * does not write the file on the caller's thread.
 */
package com.cm.gags.data;

import android.os.AsyncTask;

class WatchDataSaveTask extends AsyncTask<Void,Void,Void> {
    final VideoWatchManager manager;
	
	WatchDataSaveTask(final VideoWatchManager manager) {
		this.manager = manager;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return saveInBackground(params);
	}

	protected Void saveInBackground(Void... params) {
		this.manager.saveToFile();
		return null;
	}

}
