/*
 * Holds the single request in flight: open records its kind, its purchase info and a fresh session
 * from the store type's helper, marks it pending and starts the store activity. The activity
 * registers itself as the callback and calls onStoreResume, and the request then runs once.
 * Results reach IapManager through notifyResult, or through finish, which also closes the store.
 * onStoreFinish drops the callback when the activity ends.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kr.co.sysavan.ssiap.billing.NStoreSession;
import kr.co.sysavan.ssiap.billing.TStoreSession;
import kr.co.sysavan.ssiap.store.AmazonStoreHelper;
import kr.co.sysavan.ssiap.store.GoogleStoreHelper;
import kr.co.sysavan.ssiap.store.OllehStoreHelper;
import kr.co.sysavan.ssiap.store.StoreHelper;

/**
 * Opens the store activity of the configured store with one pending request, runs it when the
 * activity resumes, and hands the store's result to IapManager.
 */
public class StoreManager {
	private static final StoreManager instance = new StoreManager();
	/** The store activity of each IapManager.StoreType, in declaration order. */
	private static final Class<?>[] STORES = { SKTStore.class, GoogleStore.class, NStore.class, AmazonStore.class,
			AllehStore.class, OZStore.class };

	private StoreCallback callback = null;
	private StoreEvent event = null;
	private PurchaseInfo currentPurchase = null;
	private StoreHelper session = null;
	private boolean pending = false;
	private Context context = null;

	public static StoreManager getInstance() {
		return instance;
	}

	void open(Activity from, IapManager.StoreType type, StoreEvent request, PurchaseInfo purchase) {
		if (type == null) {
			throw new IllegalStateException("No store type set");
		}
		// The application context outlives the activity that asked.
		context = from.getApplicationContext();
		event = request;
		currentPurchase = purchase;
		// Each request gets a new session, so products from an earlier request are not counted
		// again.
		session = newSession(type);
		// Stays true until a resumed activity with a registered callback runs the request; without
		// that callback the request waits.
		pending = true;
		// STORES is indexed by ordinal, so its order must match the enum: GoogleStoreV3, ordinal
		// 1, opens GoogleStore.
		from.startActivity(new Intent(from, STORES[type.ordinal()]));
	}

	private static StoreHelper newSession(IapManager.StoreType type) {
		switch (type) {
		case SKTStore: return new TStoreSession();
		case GoogleStoreV3: return new GoogleStoreHelper();
		case NStore: return new NStoreSession();
		case AmazonStore: return new AmazonStoreHelper();
		case AllehStore: return new OllehStoreHelper();
		// OZStore falls here and gets a plain StoreHelper.
		default: return new StoreHelper();
		}
	}

	/** Runs the pending request once, through the store activity that has resumed. */
	public void onStoreResume() {
		if (!pending || callback == null) {
			return;
		}
		// Cleared before the call, so a second resume does not repeat the request.
		pending = false;
		callback.showMessage(IapManager.Messages.progressMessage);
		if (event == StoreEvent.PURCHASE) {
			callback.purchase(currentPurchase, null);
		} else {
			callback.restoreAll();
		}
	}

	public void closeStore() {
		if (callback != null) {
			callback.hideMessage();
			callback.close();
		}
	}

	/** Closes the store and reports code, for results that do not pass through the activity. */
	void finish(ErrorCode code) {
		closeStore();
		notifyResult(code, null);
	}

	public void notifyResult(ErrorCode code, String msg) {
		// Reports with the event of the request held now; an open before this point replaces that
		// event.
		IapManager.getInstance().onStoreResult(event, code, msg);
	}

	public void onStoreFinish() {
		callback = null;
	}

	public void setStoreCallback(StoreCallback cb) {
		callback = cb;
	}

	public StoreHelper getSession() {
		return session;
	}

	public PurchaseInfo getCurrentPurchase() {
		return currentPurchase;
	}

	public void setEvent(StoreEvent e) {
		event = e;
	}

	public StoreEvent getEvent() {
		return event;
	}

	public Context getContext() {
		return context;
	}
}
