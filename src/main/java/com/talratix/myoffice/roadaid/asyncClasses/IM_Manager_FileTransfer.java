/*
 * Static entry points that start uploads on AsyncTask's shared thread pool. One posts an SOS
 * location through LocationUploadAsync. The other sends an image file through an uploader that is
 * an inner class of MainActivity. Neither waits for its task; each task reports its result in its
 * own callbacks.
 */
package com.talratix.myoffice.roadaid.asyncClasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.talratix.myoffice.roadaid.MainActivity;

public class IM_Manager_FileTransfer {

	/**
	 * Using executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
	 * AsyncTasks instead of queuing behind them on the serial default executor.
	 */
	@SuppressLint("NewApi")
	public static void startLocationSosSending(String latitude,String longitude,String mobileno,String category,Context context) {
		new LocationUploadAsync(latitude, longitude, mobileno, category, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@SuppressLint("NewApi")
	public static void startBackImageSending( String filename,Context context) {

		// Keeps only the part after the last '/'; for example, "/sdcard/pic/a.jpg" gives "a.jpg".
		// With no '/', lastIndexOf returns -1 and the whole name is kept.
		String mFileName = filename.substring(filename.lastIndexOf("/") + 1, filename.length());
		// The uploader is MainActivity's, whose progress and result dialogs show the upload, so the
		// context is that MainActivity.
		((MainActivity) context).new BackImageUploadAsync(filename, mFileName, false, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
