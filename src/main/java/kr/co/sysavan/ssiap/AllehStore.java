/*
 * Runs purchases and restores for one store as an Activity that StoreManager drives through the
 * StoreCallback methods. onCreate registers the activity as the manager's callback and takes the
 * manager's session as an OllehStoreHelper. purchase, restore and restoreAll clear the finished
 * flag and call into the superclass. The overridden a, b and c listener methods grant items
 * through the helper, pick an ErrorCode with setResult and call reportResult, which closes the
 * store and notifies the manager once per operation. Message display and its saved state are
 * handed to a StoreActivityHelper.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;
import com.kt.olleh.inapp.net.ResDIStatus;
import com.kt.olleh.inapp.net.Response;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import kr.co.sysavan.ssiap.googlemarket.ByteEncoder;
import kr.co.sysavan.ssiap.store.OllehStoreHelper;
import kr.co.sysavan.ssiap.store.StoreHelper;
import kr.co.sysavan.sspatcher.EventLogger;
import kr.co.sysavan.sspatcher.Logger;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AllehStore extends KTInAppActivity implements OnInAppListener, StoreCallback {

    private static final String TAG = "AllehStore";

    private OllehStoreHelper helper = null;
    private String productId = null;
    private ErrorCode resultCode = ErrorCode.ERROR_ETC;
    /**
     * Set by reportResult so each operation is reported once; purchase, restore and restoreAll
     * clear it to start a new one.
     */
    private boolean finished = false;

    private static final String DATE_PATTERN = "yyyyMMddHHmmss";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);

    StoreActivityHelper lifecycle = new StoreActivityHelper();

    /**
     * Ignores codes that arrive after the operation was reported, so a late callback cannot change
     * the result before the next operation starts.
     */
    private void setResult(ErrorCode code) {
	if (finished == false) {
	    resultCode = code;
	}
    }

    /**
     * Builds the order id as date_appId_productId using StoreHelper.ORDER_DATE_FORMAT; for
     * productId gem10 the result is <date>_<appId>_gem10.
     */
    private static String createOrderId(String productId) {
	Date now = new Date();

	return String.format("%s_%s_%s", //
		StoreHelper.ORDER_DATE_FORMAT.format(now), AppConfig.appId, productId);
    }

    @Override
    public final void close() {
	finish();
    }

    @Override
    public final boolean isMessageShowing() {
	return lifecycle.isMessageShowing();
    }

    @Override
    public final Activity getActivity() {
	return this;
    }

    @Override
    public final void showMessage(String data) {
	lifecycle.showMessage(this, data);
    }

    @Override
    public final void hideMessage() {
	lifecycle.hideMessage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	// Window features must be requested before any content is added, so this runs ahead of
	// super.onCreate.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setBackgroundDrawable(null);

	super.onCreate(savedInstanceState);

	StoreManager.getInstance().setStoreCallback(this);

	// The manager's session must be an OllehStoreHelper here, otherwise the cast throws
	// ClassCastException.
	helper = (OllehStoreHelper) StoreManager.getInstance().getSession();

	// 인앱 결과 리스너 등록
	a(this);

	dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));

	// 상태 복원
	lifecycle.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onPause() {
	super.onPause();

	// The manager is told only when the activity is really ending, not on every pause.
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

	Logger.info(TAG, "onSaveInstanceState");

	lifecycle.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
	// Back presses are ignored; the activity ends only through finish(), for example from close().
	return;
    }

    private void reportResult() {
	// Reads and sets finished in one step, so a second call for the same operation does nothing:
	// the store is closed and the result sent only once.
	boolean finished_ = finished;
	finished = true;

	if (finished_ == false) {
	    StoreManager.getInstance().closeStore();

	    String signatureBase64 = "";
	    // A non-null signature, here empty, is sent only for a successful purchase event; every
	    // other result carries null.
	    if (resultCode == ErrorCode.SUCCESS
		    && StoreManager.getInstance().getEvent() == StoreEvent.PURCHASE) {
		signatureBase64 = "";
	    } else {
		signatureBase64 = null;
	    }

	    StoreManager.getInstance().notifyResult(resultCode, signatureBase64);
	}
    }

    @Override
    public final void a(String purchaseToken) {
	Logger.info(TAG, "OnResultPurchase " + purchaseToken);

	// Grants one unit of the current purchase's product and saves its order id and payload before
	// logging; a JSON error is only logged and the result is still SUCCESS.
	PurchaseInfo info = StoreManager.getInstance().getCurrentPurchase();

	helper.addItem(info.productId, 1, StoreHelper.SOURCE_PURCHASE);
	helper.savePurchase(info.paymentSeq, info.productId, info.bpInfo);

	try {
	    JSONObject json = new JSONObject();

	    json.put("event", "rb_btn");
	    json.put("uid", info.userId);
	    json.put("time", EventLogger.getTime());

	    EventLogger.getInstance().log(json.toString());
	} catch (JSONException e) {
	    Logger.error(TAG, "", e);
	}

	setResult(ErrorCode.SUCCESS);
	reportResult();
    }

    @Override
    public final void b(String code, String errmsg) {
	Logger.info(TAG, "OnError " + code + " " + errmsg);

	// Codes equal to I001 or starting with B become ERROR_PURCHASE_CANCEL and are logged as an
	// event; A016 and A015 map to their own codes and anything else becomes ERROR_ETC.
	if (code.equalsIgnoreCase("I001") || code.startsWith("B")) {
	    try {
		JSONObject json = new JSONObject();

		json.put("event", "lb_btn");
		json.put("uid", StoreManager.getInstance().getCurrentPurchase().userId);
		json.put("time", EventLogger.getTime());

		EventLogger.getInstance().log(json.toString());
	    } catch (JSONException e) {
		Logger.error(TAG, "", e);
	    }

	    setResult(ErrorCode.ERROR_PURCHASE_CANCEL);
	} else if (code.equalsIgnoreCase("A016")) {
	    setResult(ErrorCode.SUCCESS_BUT_NO_PURCHASED_ITEM);
	} else if (code.equalsIgnoreCase("A015")) {
	    setResult(ErrorCode.ERROR_TIMEOUT);
	} else {
	    setResult(ErrorCode.ERROR_ETC);
	}

	reportResult();
    }

    @Override
    public final void a(String code, Response response) {
	Logger.info(TAG, "OnResultAPI " + code + " " + response.toString());

	// Only getItemStatus and getUseDiList results finish the operation; other API names return
	// early without reporting, leaving finished false.
	if (code.equalsIgnoreCase("getItemStatus")) {
	    ResDIStatus resDIStatue = (ResDIStatus) response;

	    String resultStr = ("남은 사용가능 횟수 =" + resDIStatue.b()) + "\n" + //
		    ("남은 다운로드 가능 횟수 =" + resDIStatue.c());

	    // Grants the productId saved by restore(), not a value read from the response.
	    helper.addItem(productId, 1, StoreHelper.SOURCE_PURCHASE);

	    setResult(ErrorCode.SUCCESS);
	} else if (code.equalsIgnoreCase("getUseDiList")) {
	    ResDIListExpand resDIListExpand = (ResDIListExpand) response;

	    Vector<ResDIListExpandRecord> resDIListExpandRecords = resDIListExpand
		    .b();

	    // A null or empty record list is reported as success without items; otherwise each
	    // record's c() is added as a restored item.
	    if (resDIListExpandRecords == null
		    || resDIListExpandRecords.size() <= 0) {
		setResult(ErrorCode.SUCCESS_BUT_NO_PURCHASED_ITEM);
	    } else {
		for (ResDIListExpandRecord r : resDIListExpandRecords) {
		    Logger.debug(TAG, "  - " + r.c() + " " + r.b());

		    helper.addItem(r.c(), 1, OllehStoreHelper.SOURCE_RESTORE);
		}

		setResult(ErrorCode.SUCCESS);
	    }
	} else {
	    return;
	}

	reportResult();
    }

    @Override
    public final void a(String code, String originResponse) {
	Logger.info(TAG, "OnResultOLDAPI " + code + " " + originResponse);
    }

    @Override
    public final void c(String url, String description) {
	Logger.info(TAG, "OnResultFileURL " + url + " " + description);
    }

    @Override
    public final void restoreAll() {
	// Clearing finished re-enables setResult and reportResult for this operation.
	finished = false;
	super.a_(AppConfig.storeAppId);
    }

    @Override
    public final void restore(String productId) {
	finished = false;

	this.productId = productId;

	super.b_(AppConfig.storeAppId, productId);
    }

    @Override
    public final void purchase(PurchaseInfo info, JSONObject etcData) {
	finished = false;

	String productId = info.productId;

	// The order id becomes paymentSeq and the JSON payload becomes bpInfo; the purchase callback
	// saves both. If building the JSON fails, the partly filled object is still used.
	info.paymentSeq = createOrderId(productId);

	JSONObject dev = new JSONObject();

	try {
	    dev.put("uid", info.userId);
	    dev.put("store", "tstore");
	    dev.put("etcdata", etcData);
	} catch (Exception e) {
	    Logger.error(TAG, "---", e);
	}

	info.bpInfo = dev.toString();

	Logger.debug(
		TAG,
		"developer_payload : "
			+ ByteEncoder.encode(EncodingUtils
				.getBytes(info.bpInfo, "UTF-8")));

	super.a_(AppConfig.storeAppId, info.productId);
    }

    @Override
    public final void requestProductInfo(Collection purchaseCandidates) {
	// Product info requests are unsupported here; callers get IllegalStateException.
	throw new IllegalStateException("Not supported yet");
    }

}
