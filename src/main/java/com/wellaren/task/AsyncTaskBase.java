/*
 * Lets tasks implement a parameterless doInBackground; the final varargs override forwards to it
 * on the worker thread.
 */
package com.wellaren.task;

import android.os.AsyncTask;

public abstract class AsyncTaskBase extends AsyncTask<Void, Void, Object> {
	protected abstract Object doInBackground();

	@Override
	protected final Object doInBackground(Void... params) {
		return doInBackground();
	}
}
