/*
 * Wraps NStore.deliverResult as a Runnable so it can be posted to a Handler.
 */
package kr.co.sysavan.ssiap;

/** Runs NStore.deliverResult on the main looper. */
class DeliverResultTask implements Runnable {
	private final NStore store;

	DeliverResultTask(NStore store) {
		this.store = store;
	}

	@Override
	public void run() {
		store.deliverResult();
	}
}
