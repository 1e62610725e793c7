/*
 * Handles purchases and restores for one store as an Activity driven by StoreManager through
 * StoreCallback, sending requests through a BillingService. onCreate builds the Handler and
 * GooglePurchaseObserver, gives a new BillingService this activity as context and registers the
 * observer with ObserverRegistry. Teardown undoes this in onPause when finishing, or in onDestroy,
 * whichever runs first. After the activity has once been stopped, each onStart schedules a
 * StoreTimeoutTask 30000 ms later, and the stopped flag survives recreation through the saved
 * state. purchase and restore set the manager's event before calling the service and report
 * ERROR_ETC at once if the call returns false.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import java.util.Collection;

import kr.co.sysavan.ssiap.googlemarket.BillingService;
import kr.co.sysavan.ssiap.googlemarket.ObserverRegistry;
import kr.co.sysavan.ssiap.store.GoogleStoreHelper;
import kr.co.sysavan.sspatcher.Logger;

import org.json.JSONObject;

public class GoogleStore extends Activity implements StoreCallback {

    private static final String TAG = "GoogleStore";

    private GoogleStoreHelper helper = null;

    private BillingService billingService;
    private GooglePurchaseObserver purchaseObserver;

    Handler handler;

    // 30초
    public static final long STOP_DELAY_MS = 1 * 1000 * 30;

    // 2초
    public static final long CONNECT_DELAY_MS = 1 * 1000 * 2;

    // 창이 백그라운드로 일정시간 나갔다가 복귀할 때 두번째 onStart 부터 stopped == true;
    boolean stopped = false;

    StoreActivityHelper lifecycle = new StoreActivityHelper();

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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.info(TAG, "onConfigurationChanged " + newConfig.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate " + savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);

        // Created before the observer, because the observer is constructed with it.
        handler = new Handler();
        purchaseObserver = new GooglePurchaseObserver(this, handler);

        super.onCreate(savedInstanceState);

        billingService = new BillingService();
        billingService.setContext(this);

        StoreManager.getInstance().setStoreCallback(this);

        helper = (GoogleStoreHelper) StoreManager.getInstance().getSession();

        ObserverRegistry.register(purchaseObserver);

        // 상태 복원
        lifecycle.onCreate(this, savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the stopped flag saved under mFlagOnStop, so a recreated activity still
            // schedules the timeout on its next onStart.
            stopped = savedInstanceState.getBoolean("mFlagOnStop", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.info(TAG, "onPause " + isFinishing());

        if (isFinishing() == true) {
            // billingService is set to null after teardown, so whichever of onPause or onDestroy
            // runs first does the cleanup and the other skips it.
            if (billingService != null) {
                // Removing the pending timeout first keeps it from firing after the store has
                // finished.
                handler.removeCallbacks(delayedTask);

                ObserverRegistry.unregister(purchaseObserver);
                billingService.unbind();
                billingService = null;

                StoreManager.getInstance().onStoreFinish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        StoreManager.getInstance().onStoreResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Skipped on the first start; once onStop has set stopped, every later start posts the
        // timeout task.
        if (stopped == true) {
            Logger.info(TAG, "onStart");

            // 30초 후 실행
            handler.postDelayed(delayedTask, STOP_DELAY_MS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopped = true;
    }

    /**
     * Initialized with the object, so it exists before onStart or teardown uses it.
     */
    Runnable delayedTask = new StoreTimeoutTask(this);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Logger.info(TAG, "onSaveInstanceState");

        lifecycle.onSaveInstanceState(outState);

        outState.putBoolean("mFlagOnStop", stopped);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.info(TAG, "onDestory");

        if (billingService != null) {
            handler.removeCallbacks(delayedTask);

            ObserverRegistry.unregister(purchaseObserver);
            billingService.unbind();
            billingService = null;

            StoreManager.getInstance().onStoreFinish();
        }
    }

    @Override
    public final void restore(String productId) {
        // productId is not used; this behaves exactly like restoreAll.
        StoreManager.getInstance().setEvent(StoreEvent.RESET);

        if (billingService.restoreTransactions() == false) {
            StoreManager.getInstance().notifyResult(ErrorCode.ERROR_ETC, null);
        }
    }

    @Override
    public final void purchase(PurchaseInfo info, JSONObject data) {
        JSONObject json = new JSONObject();

        try {
            json.put("uid", info.userId);
            json.put("store", "googlemarket");
            json.put("etcdata", data);
        } catch (Exception e) {

        }

        // requestPurchase receives this JSON with the product id; a JSON error is silently dropped
        // and the partial object is sent.
        info.bpInfo = json.toString();

        StoreManager.getInstance().setEvent(StoreEvent.PURCHASE);

        // A false return means the request was not made, so ERROR_ETC is reported at once with a
        // null signature.
        if (billingService.requestPurchase(info.productId, info.bpInfo) == false) {
            StoreManager.getInstance().notifyResult(ErrorCode.ERROR_ETC, null);
        }
    }

    @Override
    public final void requestProductInfo(Collection purchaseCandidates) {
        throw new IllegalStateException("Not supported yet");
    }

    @Override
    public final void restoreAll() {
        StoreManager.getInstance().setEvent(StoreEvent.RESET);

        if (billingService.restoreTransactions() == false) {
            StoreManager.getInstance().notifyResult(ErrorCode.ERROR_ETC, null);
        }
    }

}
