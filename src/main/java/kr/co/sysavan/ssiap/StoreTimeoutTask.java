/*
 * Runnable that, when run, ends the current StoreManager operation with ErrorCode.ERROR_TIMEOUT.
 */
package kr.co.sysavan.ssiap;

/** Gives up on a GoogleStore request that got no answer after the store came back. */
class StoreTimeoutTask implements Runnable {
	StoreTimeoutTask(GoogleStore store) {
	}

	@Override
	public void run() {
		StoreManager.getInstance().finish(ErrorCode.ERROR_TIMEOUT);
	}
}
