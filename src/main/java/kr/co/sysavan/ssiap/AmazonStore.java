/*
 * Handles purchases and restores for one store as an Activity driven by StoreManager through
 * StoreCallback. onStart creates an AmazonPurchaseObserver and registers it with
 * PurchasingManager. onResume requests the user id each time the activity comes forward. purchase
 * and restoreAll send their request only when that observer reports ready; otherwise they report
 * ERROR_SYSTEM_ERROR at once through reportResult. The package-visible getStoreName, handleResult
 * and reportResult pass work on to the session's AmazonStoreHelper and to the manager.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.Collection;

import kr.co.sysavan.ssiap.store.AmazonStoreHelper;
import kr.co.sysavan.sspatcher.Logger;

import org.json.JSONObject;

public class AmazonStore extends Activity implements StoreCallback {

    private static final String TAG = "AmazonStore";

    AmazonStoreHelper helper = null;
    ErrorCode resultCode = ErrorCode.ERROR_ETC;

    AmazonPurchaseObserver observer = null;
    StoreActivityHelper lifecycle = new StoreActivityHelper();

    /**
     * Stores the code unconditionally; there is no finished flag, so every reportResult call
     * closes the store and notifies.
     */
    private void setResult(ErrorCode code) {
	resultCode = code;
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
    protected void onCreate(Bundle savedInstanceState) {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setBackgroundDrawable(null);

	super.onCreate(savedInstanceState);

	StoreManager.getInstance().setStoreCallback(this);

	// The session must be an AmazonStoreHelper, or the cast throws ClassCastException.
	helper = (AmazonStoreHelper) StoreManager.getInstance().getSession();

	// 상태 복원
	lifecycle.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onPause() {
	super.onPause();

	if (isFinishing()) {
	    StoreManager.getInstance().onStoreFinish();
	}
    }

    @Override
    protected void onStart() {
	super.onStart();

	// A new observer is made and registered on every start, so the readiness checks in purchase
	// and restoreAll refer to the latest one.
	observer = new AmazonPurchaseObserver(this);
	PurchasingManager.registerObserver(observer);
    }

    @Override
    protected void onResume() {
	super.onResume();

	PurchasingManager.initiateGetUserIdRequest();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);

	Logger.info(TAG, "onSaveInstanceState");

	lifecycle.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
	return;
    }

    final void reportResult() {
	StoreManager.getInstance().closeStore();
	// Always sends a null signature, whatever the result.
	StoreManager.getInstance().notifyResult(resultCode, null);
    }

    final String getStoreName() {
	return helper.getName();
    }

    final void handleResult(String product) {
	helper.processResult(product);
    }

    @Override
    public final void restore(String productId) {
	// Single-product restore is unsupported and throws IllegalStateException.
	throw new IllegalStateException("not support yet");
    }

    @Override
    public final void purchase(PurchaseInfo info, JSONObject etcData) {
	boolean ok = true;

	if (observer != null && observer.isReady() == true) {
	    JSONObject dev = new JSONObject();

	    try {
		dev.put("uid", info.userId);
		dev.put("store", "amazonstore");
		dev.put("etcdata", etcData);
	    } catch (Exception e) {
		Logger.error(TAG, "---", e);
	    }

	    // The payload JSON with uid, store label and etcdata is stored in bpInfo before the
	    // request; a JSON error leaves it partly filled.
	    info.bpInfo = dev.toString();

	    // SKU에 상품코드를 넣어 구매를 요청합니다.
	    PurchasingManager.initiatePurchaseRequest(info.productId);
	    ok = true;
	} else {
	    // 에러
	    ok = false;
	}

	if (!ok) {
	    resultCode = ErrorCode.ERROR_SYSTEM_ERROR;

	    reportResult();
	}
    }

    @Override
    public final void requestProductInfo(Collection purchaseCandidates) {
	throw new IllegalStateException("Not supported yet");
    }

    @Override
    public final void restoreAll() {
	boolean ok = true;

	if (observer != null && observer.isReady() == true) {
	    // 저장된 Offset부터 요청
	    SharedPreferences sp = getApplicationContext()
		    .getSharedPreferences(getStoreName(), Context.MODE_PRIVATE);
	    PurchasingManager.initiatePurchaseUpdatesRequest(Offset
		    .fromString(sp.getString(OFFSET_KEY,
			    Offset.BEGINNING.toString())));

	    ok = true;
	} else {
	    ok = false;
	}

	if (!ok) {
	    resultCode = ErrorCode.ERROR_SYSTEM_ERROR;

	    reportResult();
	}
    }

    private static final String OFFSET_KEY = "offset";

}
