/*
 * Runs purchases and restores through inherited LguIAPLib methods, while results are recorded in a
 * static OZSession shared by every instance of this activity. onCreate registers the activity with
 * StoreManager, creates the shared session once, builds the f object around it and points the
 * session's storeActivity at the current activity. onPause clears that pointer when the activity
 * finishes. purchase, restore and restoreAll each reset the session's finished flag. Then each
 * either reports ERROR_TIMEOUT through the session when isNetworkAvailable is false, or hands the
 * request to an inherited method.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.c.f;

import java.util.Collection;
import java.util.Date;

import kr.co.sysavan.ssiap.store.StoreHelper;
import kr.co.sysavan.sspatcher.Logger;

import org.json.JSONObject;

// activity that connects to OZStore
public class OZStore extends LguIAPLib implements StoreCallback {
	final static String LOG_TAG = "OZStore";

	/**
	 * Static, so it outlives a single activity instance; it is created in onCreate, which must run
	 * before purchase or restore use it.
	 */
	static OZSession sharedSession = null;
	f lguPayment = null;
	StoreActivityHelper activityHelper = new StoreActivityHelper();

	/**
	 * The formatted current date, merchant id and product name are joined with underscores, for
	 * example merchant "M1" and product "gold" give "<date>_M1_gold".
	 */
	private static String formatOrderId(String productName) {
		String datePart = StoreHelper.ORDER_DATE_FORMAT.format(new Date());
		String merchant = AppConfig.merchantId;
		String version = productName;
		String orderid = String.format("%s_%s_%s", datePart, merchant, version);
		return orderid;
	}

	/**
	 * Returns true for Wi-Fi, and for mobile data only when its subtype is known. It returns false
	 * when either system service is missing, when there is no active network, or for any other
	 * network type.
	 */
	private boolean isNetworkAvailable() {
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (connectivity != null && telephony != null) {
			NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
			if (activeNetwork == null) {
				// there are no active networks.
				result = false;
			} else {
				int networkType = activeNetwork.getType();
				int networkSubType = activeNetwork.getSubtype();
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					result = true;
				} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
					if (networkSubType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
						result = true;
					} else {
						result = false;
					}
				}
			}
		}
		return result;
	}

	@Override
	public final void requestProductInfo(Collection productIds) {
		throw new IllegalStateException("Not supported yet");
	}

	@Override
	public final void purchase(PurchaseInfo purchaseInfo, JSONObject extraData) {
		Logger.debug(LOG_TAG, "purchase :" + purchaseInfo.productId + " " + this.hashCode());
		this.sharedSession.finished = false;
		String productId = purchaseInfo.productId;
		String productName = productId;
		String orderId = formatOrderId(productName); // the order id also serves as the payment sequence
		// paymentSeq and bpInfo are filled in before the network check, so they are set even when
		// the request ends with a timeout.
		purchaseInfo.paymentSeq = orderId;
		JSONObject bpinfo = new JSONObject();
		try {
			bpinfo
			.put("uid", purchaseInfo.userId)
			.put("store", "samsungstore")
			.put("etcdata", extraData);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "---", e);
		}
		purchaseInfo.bpInfo = bpinfo.toString();
		if (!this.isNetworkAvailable()) {
			this.sharedSession.setError(ErrorCode.ERROR_TIMEOUT);
			this.sharedSession.deliverResult();
			return;
		}
		// The merchant id and product id are passed with two null arguments.
		a(AppConfig.merchantId, productId, (String) null, (String) null);
	}

	@Override
	public final void close() {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
        StoreManager.getInstance().setStoreCallback(this);
		Logger.debug(LOG_TAG, "OzStore Init: " + AppConfig.merchantId);
		// Created only once, so a recreated activity reuses the same session and whatever state it
		// holds.
		if (sharedSession == null) {
			sharedSession = new OZSession();
		}
		// The shared session is passed to f together with the merchant id, and the result goes to
		// the inherited a(...).
		lguPayment = new f(this, AppConfig.merchantId, null, "0", true, sharedSession);
		a(lguPayment);
		// Points the shared session at the newest activity instance.
		sharedSession.storeActivity = this;
		activityHelper.onCreate(this, savedInstanceState);
	}

	@Override
	public final void showMessage(String msg) {
		activityHelper.showMessage(this, msg);
	}

	@Override
	public final Activity getActivity() {
		return this;
	}

	@Override
	public final void restoreAll() {
		Logger.debug(LOG_TAG, "restoreAll() ");
		StoreManager.getInstance().setEvent(StoreEvent.RESET);
		this.sharedSession.finished = false;
		if (!this.isNetworkAvailable()) {
			this.sharedSession.setError(ErrorCode.ERROR_TIMEOUT);
			this.sharedSession.deliverResult();
			return;
		}
		f();
	}

	@Override
	public final void hideMessage() {
		activityHelper.hideMessage();
	}

	@Override
	public final boolean isMessageShowing() {
		return activityHelper.isMessageShowing();
	}

    @Override
    protected void onPause() {
    	super.onPause();
        if (isFinishing()) {
        	StoreManager.getInstance().onStoreFinish();
        	// Cleared so the static session no longer refers to an activity that is going away.
        	this.sharedSession.storeActivity = null;
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(LOG_TAG, "onResume()");
		StoreManager.getInstance().onStoreResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(LOG_TAG, "onSaveInstanceState");
        this.activityHelper.onSaveInstanceState(outState);
	}

	@Override
	public final void restore(String productCode) {
		StoreManager.getInstance().setEvent(StoreEvent.RESET);
		this.sharedSession.finished = false;
		// The product code is stored on the session before the network check, so it is set even
		// when the restore times out.
		this.sharedSession.productId = productCode;
		if (!this.isNetworkAvailable()) {
			this.sharedSession.setError(ErrorCode.ERROR_TIMEOUT);
			this.sharedSession.deliverResult();
			return;
		}
		c(productCode);
	}

}
