/*
 * Base billing bridge for an Activity: initBilling only logs its JSON, purchase and isPurchased do
 * nothing here, and results go back to the script side as small JSON events that sendBillingResult
 * and sendIsPurchased pass to the application's JNI adapter. Both send methods cast the Activity's
 * Application to CommonApp, so they need that application class. A readiness flag starts false and
 * becomes true once onPurchaseRestoreListenerReady is called. The lifecycle callbacks only defer
 * to the interface defaults.
 */
package cn.selmeza.common;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Locale;

public class CommonBillingInterface implements DefaultLifecycleObserver {
    protected static final String TAG = "hf2017-billing";

    protected Activity mActivity;
    /**
     * Set false in the constructor and true only in onPurchaseRestoreListenerReady; nothing in
     * this class resets it.
     */
    protected boolean mIsPurchaseRestoreListenerReady;

    protected CommonBillingInterface(Activity activity) {
        this.mIsPurchaseRestoreListenerReady = false;
        Log.d(TAG, "Vivo -- BillingMgr 构造");
        this.mActivity = activity;
    }

    public void initBilling(final String jsonData) {
        Log.d(TAG, "Vivo -- BillingMgr 初始化" + jsonData);
    }
    public void purchase(final String skuKey) {
    }

    public void sendBillingResult(final String skuKey, @CommonBillingInterface.BillingResultCode final int resultCode) {
        // Locale.US keeps the %d digits ASCII; for example skuKey "gold" with FAIL gives
        // {"skuKey":"gold", "resultCode":-1}, sent as event "billingResult".
        final String data = String.format(Locale.US, "{\"skuKey\":\"%s\", \"resultCode\":%d}", skuKey, resultCode);
        ((CommonApp) mActivity.getApplication()).getJniAdapter().sendEventToJs("billingResult", data);
    }
    public void isPurchased(final String skuKey) {
    }
    public void onPurchaseRestoreListenerReady() {
        Log.d(TAG, "Vivo -- BillingMgr 支付监听Ready!");
        mIsPurchaseRestoreListenerReady = true;
    }

    public void sendIsPurchased(final String skuKey, final boolean result) {
        // %b prints true or false, so skuKey "gold" with true gives {"skuKey":"gold",
        // "result":true} under the event name "isPurchased".
        final String data = String.format(Locale.US, "{\"skuKey\":\"%s\", \"result\":%b}", skuKey, result);
        ((CommonApp) mActivity.getApplication()).getJniAdapter().sendEventToJs("isPurchased", data);
    }

    // ==================== lifecycle callbacks ====================

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
   }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Lint then accepts only SUCCESS (0) or FAIL (-1) where an int carries this annotation, as on
     * sendBillingResult's resultCode.
     */
    @IntDef({BillingResultCode.SUCCESS, BillingResultCode.FAIL})

    public @interface BillingResultCode {
        int SUCCESS = 0;
        int FAIL = -1;
    }
}
