/*
 * Starts store requests, keeps their results and reports them. purchase and restore hand a request
 * to StoreManager, which opens the store activity; the outcome comes back through onStoreResult,
 * which updates the purchased ids, tells the listener and shows a dialog. setActivity must come
 * first, since the dialogs and the preferences use that activity. Purchased ids live only in
 * memory for the process; the one thing kept in SharedPreferences is whether a restore has
 * finished.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import kr.co.sysavan.musicaliap.R;
import kr.co.sysavan.ssiap.store.StoreHelper;
import kr.co.sysavan.sspatcher.EventLogger;

/**
 * The app's entry to in-app purchases: starts purchases and restores at the configured store,
 * keeps the purchased product ids and tells the listener when they change.
 */
public class IapManager {
	public enum StoreType {
		SKTStore, GoogleStoreV3, NStore, AmazonStore, AllehStore, OZStore
	}

	public interface RestoreCallback {
		/** Returns true when no popup is to be shown now. */
		boolean onResult(ErrorCode result);
	}

	public interface PurchaseStateListener {
		void onPurchaseStateChanged();
	}

	public static class Messages {
		/** Shown by the store activity while a request runs. */
		public static String progressMessage = null;
	}

	public static class Config {
		/** Ask before a purchase opens the store. */
		public static boolean purchaseConfirm = true;
	}

	private static final String PREFS = "ssiap";
	private static final String KEY_RESTORE_DONE = "restore_done";
	/**
	 * Created eagerly, so getInstance needs no locking.
	 */
	private static final IapManager instance = new IapManager();

	private StoreType storeType = null;
	private Activity activity = null;
	private PurchaseStateListener listener = null;
	private RestoreCallback restoreCallback = null;
	/**
	 * Filled by successful purchases and by finishRestore; nothing here ever clears it.
	 */
	private final Set<String> purchasedProductIds = new HashSet<String>();

	public static IapManager getInstance() {
		return instance;
	}

	public void setStoreType(StoreType type) {
		storeType = type;
	}

	public StoreType getStoreType() {
		return storeType;
	}

	public void setActivity(Activity a) {
		activity = a;
	}

	public void setListener(PurchaseStateListener l) {
		listener = l;
	}

	/** price is the price text the Naver store charges. */
	public void purchase(final String productId, final String price) {
		// With confirmation off the store opens at once; otherwise only the Yes button starts the
		// purchase, and No leaves nothing pending.
		if (!Config.purchaseConfirm) {
			startPurchase(productId, price);
			return;
		}
		new AlertDialog.Builder(activity).setMessage(R.string.ssiap_confirm_purchase)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startPurchase(productId, price);
					}
				}).setNegativeButton(R.string.no, null).show();
	}

	private void startPurchase(String productId, String price) {
		PurchaseInfo info = new PurchaseInfo();
		info.productId = productId;
		info.price = price;
		// An empty string is sent when the logger has no user id.
		info.userId = EventLogger.getInstance().getUserId("");
		StoreManager.getInstance().open(activity, storeType, StoreEvent.PURCHASE, info);
	}

	public void restore(RestoreCallback cb) {
		// Kept until onStoreResult calls it once and drops it; a second restore before the first
		// ends replaces it.
		restoreCallback = cb;
		StoreManager.getInstance().open(activity, storeType, StoreEvent.RESET, null);
	}

	/** Marks the restore done for good and adds the restored products to the purchased ones. */
	public void finishRestore() {
		prefs().edit().putBoolean(KEY_RESTORE_DONE, true).apply();
		// Restored ids join the purchased ones only here, not when the restore result arrives, so
		// this must be called after a restore for those products to count as purchased.
		purchasedProductIds.addAll(getRestoredProductIds());
		if (listener != null) {
			listener.onPurchaseStateChanged();
		}
	}

	public boolean isRestoreDone() {
		return prefs().getBoolean(KEY_RESTORE_DONE, false);
	}

	public Set<String> getRestoredProductIds() {
		StoreHelper session = StoreManager.getInstance().getSession();
		// Before any request there is no session, and the answer is an empty set.
		return session == null ? new HashSet<String>() : session.getProductIds();
	}

	public Set<String> getPurchasedProductIds() {
		return purchasedProductIds;
	}

	public void showMessage(String msg, final Runnable onClose) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(R.string.confirm, null);
		if (onClose != null) {
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					onClose.run();
				}
			});
		}
		builder.show();
	}

	void onStoreResult(StoreEvent event, ErrorCode code, String msg) {
		// A restore that finds no items is not a failure, so it shows no error popup.
		boolean failed = code != ErrorCode.SUCCESS && code != ErrorCode.SUCCESS_BUT_NO_PURCHASED_ITEM;
		// An empty message counts as none, so the stock text is shown.
		String failure = msg != null && msg.length() > 0 ? msg : null;
		if (event == StoreEvent.PURCHASE) {
			if (code == ErrorCode.SUCCESS) {
				// The product id comes from the request, not from the store's answer.
				purchasedProductIds.add(StoreManager.getInstance().getCurrentPurchase().productId);
				if (listener != null) {
					listener.onPurchaseStateChanged();
				}
				showMessage(activity.getString(R.string.ssiap_purchase_complete), null);
			} else if (code == ErrorCode.ERROR_PURCHASE_CANCEL) {
				showMessage(activity.getString(R.string.ssiap_purchase_canceled), null);
			} else {
				showMessage(failure != null ? failure : activity.getString(R.string.ssiap_purchase_failed), null);
			}
		} else {
			RestoreCallback cb = restoreCallback;
			// Cleared before the call, so a callback that starts a new restore keeps its new
			// callback.
			restoreCallback = null;
			// With no callback, a failed restore always shows the dialog.
			boolean noPopupNow = cb != null && cb.onResult(code);
			if (failed && !noPopupNow) {
				showMessage(failure != null ? failure : activity.getString(R.string.ssiap_restore_failed), null);
			}
		}
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
