/*
 * Runs purchases and restore-all requests through an IapPlugin obtained in onCreate, passing
 * listener objects built around this activity. purchase builds a PaymentRequest from the app id,
 * the product id and a bpinfo JSON string. restoreAll sends a restore command made by
 * RequestBuilder. The finished flag, setError and deliverResult let a result reach StoreManager
 * only once per request, on the main thread. The plugin is exited and released in onPause only
 * when the activity is finishing.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.skplanet.dodo.IapPlugin;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.TimeZone;

import kr.co.sysavan.ssiap.billing.TStoreSession;
import kr.co.sysavan.ssiap.request.PaymentRequest;
import kr.co.sysavan.ssiap.request.RequestBuilder;
import kr.co.sysavan.sspatcher.Logger;

import org.json.JSONObject;

public class SKTStore extends Activity implements StoreCallback {
	private static final String SEPARATOR = "####";
	private static final String LOG_TAG = "TStore";
	private static final String DATE_PATTERN = "yyyyMMddHHmmss";
	static Handler mainHandler = new Handler(Looper.getMainLooper());

	private IapPlugin iapPlugin;

	TStoreSession paymentHelper = null;
	ErrorCode errorCode = ErrorCode.ERROR_ETC;
	String errorMessage = null;
	boolean finished = false;
	SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
	StoreActivityHelper activityHelper = new StoreActivityHelper();

	private RequestBuilder requestBuilder = new RequestBuilder();

	/**
	 * The back key does nothing, so the activity leaves through close() rather than by the user
	 * backing out.
	 */
	@Override
	public void onBackPressed() { }

	/**
	 * Ignored once a result has been delivered, so a late error cannot replace the reported one.
	 */
	private void setError(ErrorCode errorCode, String errorMessage) {
		if (!finished) {
			this.errorCode = errorCode;
			this.errorMessage = errorMessage;
			return;
		}
	}

	/**
	 * The first call on the main thread closes the store and notifies StoreManager; later calls do
	 * nothing. Calls from other threads post a ResultPoster to the main handler instead.
	 */
	private void deliverResult() {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			boolean wasFinished = this.finished;
			this.finished = true;
			if (!wasFinished) {
				StoreManager.getInstance().closeStore();
				StoreManager.getInstance().notifyResult(errorCode, errorMessage);
			}
		} else {
			mainHandler.post(new ResultPoster(this));
		}
	}

	@Override
	public final void requestProductInfo(Collection productIds) {
		throw new IllegalStateException("Not supported yet");
	}

	@Override
	public final void purchase(PurchaseInfo purchaseInfo, JSONObject extraData) {
		PaymentRequest purchase = new PaymentRequest();
		// The ids are normalized, for example " ab12 " becomes "AB12" for the app id, while the
		// product id is only trimmed.
		String appId = AppConfig.appId.trim().toUpperCase();
		String productId = purchaseInfo.productId.trim();
		purchase.put("appid", appId).put("product_id", productId);
		JSONObject bpinfo = new JSONObject();
		try {
			bpinfo
			.put("uid", purchaseInfo.userId)
			.put("store", "tstore")
			.put("etcdata", extraData);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "---", e);
		}
		purchaseInfo.bpInfo = bpinfo.toString();
		// The whole bpInfo JSON string is sent as the request's bpinfo value.
		String ownerId = purchaseInfo.bpInfo;
		purchase.put("bpinfo", ownerId);
		String request = purchase.toString();

		// Cleared just before sending, so the result of this request can be delivered.
		finished = false;
		iapPlugin.sendPaymentRequest(request, new PaymentResultListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
        StoreManager.getInstance().setStoreCallback(this);
        paymentHelper = (TStoreSession) StoreManager.getInstance().getSession();
        // AppConfig.isDevelopment picks the plugin's "development" or "release" mode.
        iapPlugin = IapPlugin.getPlugin(this, AppConfig.isDevelopment ? "development" : "release");
        // Formats times in Seoul time whatever the device's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        activityHelper.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
        if (isFinishing()) {
        	// The plugin is exited once and then nulled, so a second finishing pause skips it.
        	if (iapPlugin != null) {
        		iapPlugin.exit();
        		iapPlugin = null;
        	}
        	StoreManager.getInstance().onStoreFinish();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		StoreManager.getInstance().onStoreResume();
	}

	@Override
	public final void close() {
		finish();
	}

	@Override
	public final void restore(String productCode) {
		throw new IllegalStateException("Deprecated");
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
		StoreManager.getInstance().setEvent(StoreEvent.RESET);
		this.finished = false;
		// The restore command is built from AppConfig.appId as given, and its result goes to a
		// CommandResultListener holding this activity.
		String request = requestBuilder.makeRestoreRequest(AppConfig.appId);
		iapPlugin.sendCommandRequest(request, new CommandResultListener(this));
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
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(LOG_TAG, "onSaveInstanceState");
        this.activityHelper.onSaveInstanceState(outState);
	}
}
