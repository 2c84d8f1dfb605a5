/*
 * Remembers up to 1000 watched video ids in a bounded FIFO queue, saved by Java serialization to a
 * file in app-private storage. The constructor reads the saved queue back. markWatched adds an id,
 * dropping the oldest when the queue is full, then starts a WatchDataSaveTask that writes the
 * whole queue from a background thread through saveToFile.
 */
package com.cm.gags.data;

import android.util.Log;

import com.cm.gags.GGApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ArrayBlockingQueue;

public class VideoWatchManager {

	public static VideoWatchManager instance = new VideoWatchManager();

	public static VideoWatchManager getInstance() {
		return instance;
	}
	
	private final File watchFile;
	
	private static final int MAX_SIZE = 1000;
	/**
	 * If loading throws before the assignment, this empty queue is kept.
	 */
	ArrayBlockingQueue<String> watchedQueue = new ArrayBlockingQueue<String>(MAX_SIZE); 
	

	public VideoWatchManager() {
		// Resolved against the application's files directory. The application instance must
		// already exist, because the static instance runs this constructor when the class loads.
		watchFile = GGApplication.getInstance().getFileStreamPath("video_watch" + ".txt");
		loadFromFile();
	}
	
	public boolean isWatched(String videoId) {
		return watchedQueue.contains(videoId);
	}

	/**
	 * Load the data saved in the last app use
	 */
	private void loadFromFile() {
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(watchFile);
			ObjectInputStream in = new ObjectInputStream(fileInputStream);
			watchedQueue = (ArrayBlockingQueue<String>) in.readObject();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	} 
	
	/**
	 * Save watching history into file
	 */
	synchronized final void saveToFile() {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(watchFile);
			ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);
			out.writeObject(watchedQueue);
			out.flush();
			Log.d("GGVideoWatchDataManager", "File path" + watchFile.getAbsolutePath());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void markWatched(String videoId) {
		// A repeated id is ignored and keeps its original place, so watching it again does not
		// protect it from eviction. With 1000 ids stored, a new one pushes out the oldest.
		if (!watchedQueue.contains(videoId)) {
			if (watchedQueue.size() >= MAX_SIZE) {
				watchedQueue.poll();
			}
			watchedQueue.offer(videoId);
		}
		
		Log.d("GGVideoWatchDataManager", "Size :" + watchedQueue.size());
		
		// A save is started on every call, even when the id was already present.
		WatchDataSaveTask watchDataSaveTask = new WatchDataSaveTask(this);
		watchDataSaveTask.execute();
	}

}
