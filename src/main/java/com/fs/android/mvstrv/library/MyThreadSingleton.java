/*
 * Keeps one shared instance, created on the first getInstance call, holding a single AsyncTask
 * reference. Callers store it with setmThreadReader and read it back with getmThreadReader; each
 * set replaces the previous reference.
 */
package com.fs.android.mvstrv.library;

import android.os.AsyncTask;

public class MyThreadSingleton {

	private static MyThreadSingleton commHelperInstance = null;

	private AsyncTask<Void, Void, String> mThreadReader = null;

	public static MyThreadSingleton getInstance() {
		if (commHelperInstance == null)
			commHelperInstance = new MyThreadSingleton();
		return commHelperInstance;
	}

	public void addThread(GuideActivity.AsynPois newThread) {

	}

	public AsyncTask<Void, Void, String> getmThreadReader() {
		return mThreadReader;
	}

	public void setmThreadReader(AsyncTask<Void, Void, String> mThReader) {
		this.mThreadReader = mThReader;
	}

}
