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
    public final void closeStore() {
        finish();
    }

    @Override
    public final boolean isProgressShown() {
        return lifecycle.isProgressShown();
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final void showProgress(String data) {
        lifecycle.showProgress(this, data);
    }

    @Override
    public final void hideProgress() {
        lifecycle.hideProgress();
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

        handler = new Handler();
        purchaseObserver = new GooglePurchaseObserver(this, handler);

        super.onCreate(savedInstanceState);

        billingService = new BillingService();
        billingService.setContext(this);

        StoreManager.getInstance().setCallback((StoreCallback) this);

        helper = (GoogleStoreHelper) StoreManager.getInstance().getStoreHelper();

        ObserverRegistry.register(purchaseObserver);

        // 상태 복원
        lifecycle.restoreState(this, savedInstanceState);

        if (savedInstanceState != null) {
            stopped = savedInstanceState.getBoolean("mFlagOnStop", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.info(TAG, "onPause " + isFinishing());

        if (isFinishing() == true) {
            if (billingService != null) {
                handler.removeCallbacks(delayedTask);

                ObserverRegistry.unregister(purchaseObserver);
                billingService.unbind();
                billingService = null;

                StoreManager.getInstance().onStoreClosed();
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

    Runnable delayedTask = new StoreTimeoutTask(this);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Logger.info(TAG, "onSaveInstanceState");

        lifecycle.saveState(outState);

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

            StoreManager.getInstance().onStoreClosed();
        }
    }

    @Override
    public final void requestItemStatus(String productId) {
        StoreManager.getInstance().setEvent(StoreEvent.RESTORE);

        if (billingService.restoreTransactions() == false) {
            StoreManager.getInstance().notifyResult(ErrorCode.ERROR_ETC, null);
        }
    }

    @Override
    public final void requestPurchase(PurchaseInfo info, JSONObject data) {
        JSONObject json = new JSONObject();

        try {
            json.put("uid", info.uid);
            json.put("store", "googlemarket");
            json.put("etcdata", data);
        } catch (Exception e) {

        }

        info.developerPayload = json.toString();

        StoreManager.getInstance().setEvent(StoreEvent.PURCHASE);

        if (billingService.requestPurchase(info.productId, info.developerPayload) == false) {
            StoreManager.getInstance().notifyResult(ErrorCode.ERROR_ETC, null);
        }
    }

    @Override
    public final void handlePurchaseCandidates(Collection purchaseCandidates) {
        throw new IllegalStateException("Not supported yet");
    }

    @Override
    public final void requestPurchasedItems() {
        StoreManager.getInstance().setEvent(StoreEvent.RESTORE);

        if (billingService.restoreTransactions() == false) {
            StoreManager.getInstance().notifyResult(ErrorCode.ERROR_ETC, null);
        }
    }

}
