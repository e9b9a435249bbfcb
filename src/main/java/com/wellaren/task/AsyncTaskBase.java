package com.wellaren.task;

import android.os.AsyncTask;

/**
 * An AsyncTask without parameters or progress: the work is done in doInBackground() and its result
 * handed to onPostExecute(Object) on the main thread.
 */
public abstract class AsyncTaskBase extends AsyncTask<Void, Void, Object> {
	protected abstract Object doInBackground();

	@Override
	protected final Object doInBackground(Void... params) {
		return doInBackground();
	}
}
