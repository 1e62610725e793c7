/*
 * Ends an SKTStore request once: the first deliver records its code and message and closes the
 * store, and later delivers find finished set and change nothing.
 */
package kr.co.sysavan.ssiap;

/** Reports an SKTStore result on the main looper, at most once per request. */
class ResultPoster implements Runnable {
	private final SKTStore store;

	ResultPoster(SKTStore store) {
		this.store = store;
	}

	/** Records the outcome unless a result was delivered already, then delivers it. */
	static void deliver(SKTStore store, ErrorCode code, String message) {
		if (!store.finished) {
			store.errorCode = code;
			store.errorMessage = message;
		}
		new ResultPoster(store).run();
	}

	@Override
	public void run() {
		// Read and set together, so a second run neither closes the store again nor reports twice.
		boolean wasFinished = store.finished;
		store.finished = true;
		if (!wasFinished) {
			StoreManager.getInstance().closeStore();
			StoreManager.getInstance().notifyResult(store.errorCode, store.errorMessage);
		}
	}
}
