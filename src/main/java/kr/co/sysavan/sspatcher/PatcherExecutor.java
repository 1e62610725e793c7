/*
 * Lazily creates one shared cached thread pool. Idle threads are reused and new ones start when
 * all are busy; each is a daemon named sspatcher, so it never keeps the JVM alive.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The background threads that run PatcherAsyncTask work.
 */
public class PatcherExecutor {
	private static ExecutorService executor = null;

	/**
	 * synchronized so that two first callers cannot create two pools.
	 */
	public static synchronized Executor getDefault() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "sspatcher");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return executor;
	}
}
