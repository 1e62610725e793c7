/*
 * Runs in-app purchases and restores for one store as an activity that registers itself with
 * StoreManager as the StoreCallback in onCreate. purchase builds a bpInfo JSON string, checks the
 * login through StoreSession and passes the product id and an integer amount to the inherited
 * a(...). The overridden callbacks then record the payment sequence, save the purchase, or report
 * a cancel or error. Every outcome goes through setError and then deliverResult, which tells
 * StoreManager on the main thread at most once, until purchase or restoreAll clears finished.
 * StoreSession.mode is set and saved before each authorize call.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.appstore.iap.d.a;
import com.nhn.android.appstore.iap.payment.NIAPActivity;

import java.util.Collection;
import java.util.Date;

import kr.co.sysavan.ssiap.billing.NStoreSession;
import kr.co.sysavan.sspatcher.EventLogger;
import kr.co.sysavan.sspatcher.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NStore extends NIAPActivity implements StoreCallback {
	private static final String LOG_TAG = "NStore";
	/**
	 * Bound to the main looper so deliverResult can re-run itself there when called from another
	 * thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Taken from StoreManager and cast in onCreate; it stays null until then, so the no-argument
	 * a() depends on onCreate having run.
	 */
	private NStoreSession paymentHelper = null;
	/**
	 * Reported by deliverResult when nothing has called setError since the last delivery.
	 */
	private ErrorCode errorCode = ErrorCode.ERROR_ETC;
	private String errorMessage = null;
	/**
	 * Becomes true once a result has been delivered; it blocks further setError and deliverResult
	 * calls until a new request clears it.
	 */
	private boolean finished = false;
	private StoreActivityHelper activityHelper = new StoreActivityHelper();
	private String defaultDevKey = "NSTORE_DEV_KEY_PLACEHOLDER";
	private String defaultReleaseKey = "NSTORE_RELEASE_KEY_PLACEHOLDER";

	/**
	 * Records only while no result has been delivered, so an error that arrives late cannot change
	 * what StoreManager was already told.
	 */
	private void setError(ErrorCode errorCode, String errorMessage) {
		if (!finished) {
			this.errorCode = errorCode;
			this.errorMessage = errorMessage;
			return;
		}
	}

	/**
	 * On the main thread the old flag is read before finished is set, so only the first call
	 * closes the store and notifies. For example, a cancel that arrives after an error was
	 * delivered does nothing. Off the main thread it posts a DeliverResultTask for this activity
	 * instead.
	 */
	final void deliverResult() {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			boolean wasFinished = this.finished;
			this.finished = true;
			if (!wasFinished) {
				StoreManager.getInstance().closeStore();
				StoreManager.getInstance().notifyResult(errorCode, errorMessage);
			}
		} else {
			mainHandler.post(new DeliverResultTask(this));
		}
	}

	@Override
	public final void a() {
		PurchaseInfo purchaseInfo = StoreManager.getInstance().getCurrentPurchase();
		Date purchasedDate = NStoreSession.startDate;
		this.paymentHelper.setPurchaseCount(purchaseInfo.productId, 1, purchasedDate);
		this.paymentHelper.savePurchase(purchaseInfo.paymentSeq, purchaseInfo.productId, purchaseInfo.bpInfo);
		try {
			JSONObject logdata = new JSONObject();
			logdata.put("event", "rb_btn");
			logdata.put("uid", purchaseInfo.userId);
			logdata.put("time", EventLogger.getTime());
			EventLogger.getInstance().log(logdata.toString());
		} catch (JSONException e) {
			Logger.error(LOG_TAG, "", e);
		}
		StoreSession.mode = SessionMode.PURCHASE;
		StoreSession.saveMode();
		StoreSession.authorize(new RestoreCallback(this));
	}

	@Override
	public final void a(a result) {
		PurchaseInfo purchaseInfo = StoreManager.getInstance().getCurrentPurchase();
		try {
			// The string from result.b() is parsed as JSON and its paymentSeq is copied onto the
			// current purchase; if parsing fails or the key is missing, paymentSeq keeps its old
			// value.
			JSONObject purchaseResult = new JSONObject(result.b());
			purchaseInfo.paymentSeq = purchaseResult.getString("paymentSeq");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void requestProductInfo(Collection productKeys) {
		throw new IllegalStateException("Not supported yet");
	}

	@Override
	public final void purchase(PurchaseInfo purchaseInfo, JSONObject extraData) {
		// Cleared so that the result of this purchase can be delivered even if an earlier one
		// finished.
		this.finished = false;
		JSONObject bpinfo = new JSONObject();
		try {
			bpinfo
			.put("uid", purchaseInfo.userId)
			.put("store", "nstore")
			.put("etcdata", extraData);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "---", e);
		}
		// bpInfo is stored before the login check, so it is set even when the purchase is refused.
		purchaseInfo.bpInfo = bpinfo.toString();
		if (!StoreSession.isLoggedIn()) {
			setError(ErrorCode.ERROR_NAVER_ACCOUNT_NOT_EXIST, null);
			deliverResult();
		} else {
			// strip separators and currency signs so the price parses as an integer amount
			String price = purchaseInfo.price;
			// Example: "₩1,200" becomes "1200", and "$0.99" becomes "099", which parses to 99. Any
			// other non-digit left behind makes Integer.parseInt throw NumberFormatException out
			// of purchase.
			if (price.contains(" ")) price = price.replaceAll(" ", "");
			if (price.contains(",")) price = price.replaceAll(",", "");
			if (price.contains(".")) price = price.replace(".", "");
			if (price.contains("$")) price = price.replace("$", "");
			if (price.contains("\uffe5")) price = price.replaceAll("\uffe5", "");
			if (price.contains("₩")) price = price.replaceAll("₩", "");
			int amount = Integer.parseInt(price);
			a(purchaseInfo.productId, amount, "extra");
		}
	}

	@Override
	public final void a_() { }

	@Override
	public final void close() {
		finish();
	}

	@Override
	public final void b(a error) {
		String resultMessage = "";
		// A null error leaves the message empty but still reports ERROR_ETC.
		if (error != null) {
			error.a().b();
			resultMessage = "알 수 없는 오류가 발생하였습니다.";
			try {
				// The default text is replaced only if the body parses and has both fields; a
				// missing "code" throws before "message" is read.
				JSONObject response = new JSONObject(error.b());
				response.getString("code");
				resultMessage = response.getString("message");
			} catch (Exception e) {
			}
		}
		setError(ErrorCode.ERROR_ETC, resultMessage);
		deliverResult();
	}

	@Override
	public final void restore(String productCode) {
		throw new IllegalStateException("Deprecated");
	}

	@Override
	public final void b_() { }

	@Override
	public final void showMessage(String msg) {
		activityHelper.showMessage(this, msg);
	}

	@Override
	public final Activity getActivity() {
		return this;
	}

	@Override
	public final void c_() {
		// Logs an lb_btn event for the current user and reports ERROR_PURCHASE_CANCEL.
		final PurchaseInfo purchaseInfo = StoreManager.getInstance().getCurrentPurchase();
		try {
			JSONObject logdata = new JSONObject();
			logdata.put("event", "lb_btn");
			logdata.put("uid", purchaseInfo.userId);
			logdata.put("time", EventLogger.getTime());
			EventLogger.getInstance().log(logdata.toString());
		} catch (JSONException e) {
			Logger.error(LOG_TAG, "", e);
		}
		setError(ErrorCode.ERROR_PURCHASE_CANCEL, null);
		deliverResult();
	}

	@Override
	public final void restoreAll() {
		// There are three outcomes. Logged out with no account reports an error right away. Logged
		// out with an account authorizes with RestoreAllCallback. Logged in authorizes with
		// RestoreOwnedCallback. Both authorize paths save RESTORE mode first.
		StoreManager.getInstance().setEvent(StoreEvent.RESET);
		this.finished = false;
		if (!StoreSession.isLoggedIn()) {
			if (!StoreSession.hasAccount()) {
				setError(ErrorCode.ERROR_NAVER_ACCOUNT_NOT_EXIST, null);
				deliverResult();
			} else {
				StoreSession.mode = SessionMode.RESTORE;
				StoreSession.saveMode();
				StoreSession.authorize(new RestoreAllCallback(this));
			}
		} else {
			StoreSession.mode = SessionMode.RESTORE;
			StoreSession.saveMode();
			StoreSession.authorize(new RestoreOwnedCallback(this));
		}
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
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered before the session is read, so StoreManager can reach this
        // activity from here on.
        StoreManager.getInstance().setStoreCallback(this);
        this.paymentHelper = (NStoreSession) StoreManager.getInstance().getSession();
        this.activityHelper.onCreate(this, savedInstanceState);
        // AppConfig.useReleaseKey picks the key passed along with AppConfig.defaultErrorCode.
        if (!AppConfig.useReleaseKey) { // use development key
        	a(AppConfig.defaultErrorCode, defaultDevKey);
        } else {
        	a(AppConfig.defaultErrorCode, defaultReleaseKey);
        }
        // A saved account without an active login resets the stored mode to NONE.
        if (!StoreSession.isLoggedIn()) {
        	if (StoreSession.hasAccount()) {
        		StoreSession.mode = SessionMode.NONE;
        		StoreSession.saveMode();
        	}
        }
	}

    @Override
    protected void onPause() {
    	super.onPause();
        // Runs only when the activity is really ending, not on an ordinary pause.
        if (isFinishing()) {
            StoreManager.getInstance().onStoreFinish();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		StoreManager.getInstance().onStoreResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(LOG_TAG, "onSaveInstanceState");
        this.activityHelper.onSaveInstanceState(outState);
	}
}
