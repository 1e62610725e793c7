/*
 * cancel only sets a volatile flag. It never stops doInBackground, which has to poll isCancelled
 * itself, but it suppresses main-looper callbacks that have not yet run.
 */
package kr.co.sysavan.sspatcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs doInBackground on an executor, then onProgressUpdate and onPostExecute on the main looper.
 * After cancel neither of the main-looper calls is made.
 */
public abstract class PatcherAsyncTask<Params, Progress, Result> {
	private volatile boolean cancelled = false;

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * Each call posts its own runnable, so updates arrive in call order and the flag is checked
	 * when each one runs.
	 */
	protected void publishProgress(final Progress... values) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					onProgressUpdate(values);
				}
			}
		});
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public PatcherAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// An exception thrown here surfaces on the executor's thread, and onPostExecute is
				// then never posted.
				final Result result = doInBackground(params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		// Returns before the work runs.
		return this;
	}
}
