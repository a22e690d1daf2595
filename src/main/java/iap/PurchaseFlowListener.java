/*
 * Receives the results of purchase flows. On an OK result it keeps only purchases whose signature
 * verifies against the assembled public key and stores their ownership in preferences. It redraws
 * owned items when the live activity is ActivityPurchase and resets the game-over counter for a
 * fresh all-modes purchase. It then hands the same verified list to the activity's IAPHelper for
 * acknowledgment. Any other result except a user cancel logs an analytics event and shows an error
 * dialog. Activities are held weakly, so the listener does not keep a closed screen in memory.
 */
package iap;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlia.area.fenrorio.ActivityHome;
import com.pririlia.area.fenrorio.ActivityPurchase;
import com.pririlia.area.fenrorio.free.release.R;
import com.pririlia.area.fenrorio.utils.iap.IAPHelper;

import app.gamemode.PurchaseButtons;
import app.support.Analytics;
import app.support.GameOverHelper;

import base.BaseActivity;

import com.android.billingclient.api.PurchasesUpdatedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles purchase updates: stores ownership, refreshes the purchase screen and
 * acknowledges new purchases.
 */
public class PurchaseFlowListener implements PurchasesUpdatedListener {

    /**
     * Each use calls get() again, because the activity can be collected once it finishes.
     */
    private final WeakReference<BaseActivity> activityRef;
    /**
     * The application context outlives the activity; it is used for preferences, the counter reset
     * and analytics.
     */
    private final WeakReference<Context> contextRef;

    public PurchaseFlowListener(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.contextRef = new WeakReference<>(activity.getApplicationContext());
    }

    /**
     * Listener to the updates that happen when purchases list was updated or purchase flow was
     * canceled or returned with an error.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.v("ASG.Log", "-IAPHelper BillingHelper debug: MyOnPurchasesUpdatedListener.onPurchasesUpdated().");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.v("ASG.Log", "IAP Purchase successful.");
            // Null when the billing result carried no purchase list; that null is passed on
            // unchanged to storage and acknowledgment.
            List<Purchase> verifiedPurchases = filterVerifiedPurchases(purchases);
            PurchaseButtons.storeOwnershipInPrefs(contextRef.get(), verifiedPurchases);
            // Redraws only when the purchase screen is still running; ActivityHome gets storage
            // but no redraw.
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && activityRef.get() instanceof ActivityPurchase) {
                PurchaseButtons.renderOwnedPurchases(activityRef.get(), verifiedPurchases);
            }

            if (verifiedPurchases != null && !verifiedPurchases.isEmpty()) {
                for (Purchase onePurchase : verifiedPurchases) {
                    // Resets only for a completed (PURCHASED, not pending) all-modes purchase that
                    // is not yet acknowledged, so an already-acknowledged purchase reported again
                    // does not reset it.
                    if (onePurchase != null && (new ArrayList<>(onePurchase.getSkus())).contains("sku_all_game_modes_unlocked")
                            && onePurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !onePurchase.isAcknowledged()) {
                        Log.v("ASG.Log", "-IAPHelper BillingHelper: call resetGameOverCounterForEnhanceGameButtonInPrefs() from MyOnPurchasesUpdatedListener");
                        GameOverHelper.resetGameOverCounter(contextRef.get());
                    }
                }
            }

            // The helper comes only from ActivityHome or ActivityPurchase; under any other
            // activity, or once it finishes, nothing is acknowledged here.
            IAPHelper iapHelper = null;
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (activityRef.get() instanceof ActivityHome) {
                    iapHelper = ((ActivityHome) activityRef.get()).getIapHelper();
                } else if (activityRef.get() instanceof ActivityPurchase) {
                    iapHelper = ((ActivityPurchase) activityRef.get()).getIapHelper();
                }
                if (iapHelper != null) {
                    Log.v("ASG.Log", "-IAPHelper BillingHelper: call acknowledgeAsync() from MyOnPurchasesUpdatedListener");

                    iapHelper.acknowledgeAsync(verifiedPurchases);
                }
            }
        } else {
            Log.v("ASG.Log", "IAP Purchase failure. onPurchasesUpdated: ResponseCode = " + billingResult.getResponseCode() + " .  DebugMessage = " + billingResult.getDebugMessage());
            // A purchase canceled by the user is neither counted nor shown as an error.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
                if (contextRef != null && contextRef.get() != null) {
                    Analytics.logEvent(contextRef.get(), "IAP_Purchase_Failure2");
                }
                if (activityRef != null && activityRef.get() != null) {
                    ToastUtils.showErrorDialog(activityRef.get(), R.string.fwk_purchase_failed_please_try_again_later);
                }
            }
        }
    }

    /**
     * Keeps only the purchases whose signature matches the purchase data.
     */
    private static List<Purchase> filterVerifiedPurchases(List<Purchase> purchases) {
        // Passes null through instead of returning an empty list.
        if (purchases == null) {
            return null;
        }
        // Read once per call; verifyPurchase decodes it again for each purchase.
        String publicKey = BillingConfig.getPublicKeyString();
        List<Purchase> verified = new ArrayList<>();
        for (Purchase onePurchase : purchases) {
            // Null entries and signature mismatches are dropped and logged. A key string that
            // fails to decode throws IllegalArgumentException out of this call and out of
            // onPurchasesUpdated.
            if (onePurchase != null && BillingConfig.verifyPurchase(publicKey, onePurchase.getOriginalJson(), onePurchase.getSignature())) {
                verified.add(onePurchase);
            } else {
                Log.v("ASG.Log", "IAP Purchase signature verification failed.");
            }
        }
        return verified;
    }

}
