/*
 * Wires the two purchase buttons on a purchase screen to the in-app billing helper and keeps their
 * enabled look in step with what the user owns. initBilling sets up the helper and, on success,
 * calls queryInventory. The query's callback writes ownership flags to UnlockPrefs, then fills in
 * prices and re-renders the buttons on the UI thread. A setup or query failure disables both
 * buttons and shows a toast. The render methods read UnlockPrefs, so prefs must be written before
 * rendering for a button to reflect a purchase, and every entry point that reaches the helper
 * casts the activity to ActivityPurchase.
 */
package app.gamemode;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.pririlia.area.fenrorio.ActivityPurchase;
import com.pririlia.area.fenrorio.free.release.R;
import com.pririlia.area.fenrorio.utils.iap.IAPHelper;
import com.pririlia.area.fenrorio.utils.iap.IAPInventory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.support.Analytics;
import app.support.NetworkUtils;
import app.support.UnlockPrefs;

import base.BaseActivity;
import iap.IAPResult;
import iap.PurchaseFlowListener;
import iap.ThemeUtils;
import iap.ToastUtils;

public class PurchaseButtons {

    /**
     * Held weakly so the click listeners do not keep the activity from being garbage collected;
     * each use re-checks get() for null.
     */
    private final WeakReference<BaseActivity> activityRef;

    /**
     * Both buttons must exist in the activity's layout, since the findViewById results are used
     * without a null check. Each button gets its own listener instance, and the listener tells
     * them apart by view id.
     */
    public PurchaseButtons(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        Button btnPurchasePremium = activity.findViewById(R.id.btnPurchasePremium);
        Button btnPurchaseAllGameModes = activity.findViewById(R.id.btnPurchaseAllGameModes);
        btnPurchasePremium.setOnClickListener(new PurchaseClickListener());
        btnPurchaseAllGameModes.setOnClickListener(new PurchaseClickListener());
    }

    /**
     * The listener captures only a weak reference, so a setup result that arrives after the
     * activity is collected is dropped without logging analytics or touching views.
     */
    public static void initBilling(final BaseActivity activity) {
        final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);
        final ActivityPurchase activityPurchase = (ActivityPurchase) activity;

        activityPurchase.getIapHelper().setUp(activity, new IAPHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IAPResult result) {
                if (!result.isSuccess()) {
                    Log.v("ASG.Log", "IAP: Problem setting up In-app Billing: " + result);
                    if (activityRef.get() != null) {

                        Analytics.logEvent(activityRef.get(), "ASG_IAP_Setup_Failure2");
                        showPurchaseError(activityRef.get());
                    }
                } else {
                    // Inventory is queried only after setup succeeds and the helper is still
                    // present; queryInventory is the next step of the chain.
                    if (activityRef.get() != null && ((ActivityPurchase) activityRef.get()).getIapHelper() != null) {
                        // Successful setup
                        Log.v("ASG.Log", "IAP is fully set up");
                        PurchaseButtons.queryInventory(activityRef.get());
                    }
                }
            }
        });
    }

    /**
     * Tries to start the billing flow for the given SKU, retrying when the helper reports that
     * another asynchronous operation is in progress.
     */
    private static void launchPurchase(BaseActivity activity, String iapItemSKU) {

        // Starts true so the loop runs at least once; each pass clears it, and only the busy
        // exception sets it again.
        boolean iapIsAlreadyInProgress = true;
        int maxAttempts = 8;

        Log.v("ASG.Log", "IAP beg of BusinessPurchaseForIAP.launchPurchaseFlow");

        // Retry while another IAP operation is still running
        for (int i = 1; i <= maxAttempts && iapIsAlreadyInProgress; i++) {

            // The loop runs while the helper is busy, up to 8 attempts. Each busy attempt sleeps
            // one second, including the last, so the calling thread can block about 8 seconds
            // before giving up.
            iapIsAlreadyInProgress = false;

            try {
                ((ActivityPurchase) (activity)).getIapHelper().launchPurchaseFlow(
                        activity, iapItemSKU, 1937, new PurchaseFlowListener(activity));

            } catch (IAPHelper.IAPAsyncInProgressException e) {
                iapIsAlreadyInProgress = true;
                Log.v("ASG.Log",
                        "IAPHelper.IAPAsyncInProgressException into BusinessPurchaseForIAP.launchPurchaseFlow: " + e);

                try {
                    // A failed sleep is only logged, and the loop still moves on to the next
                    // attempt.
                    Thread.sleep(1000);
                } catch (Exception ie) {
                    Log.v("ASG.Log", "IAP Thread.sleep exception: " + ie);
                }
            }
        }

        // Still true only when all 8 attempts hit the busy exception; other exceptions from the
        // launch are not caught here.
        if (iapIsAlreadyInProgress) {
            Log.v("ASG.Log", "IAP errorInLaunchPurchaseFlow = true into BusinessPurchaseForIAP.launchPurchaseFlow");
            Analytics.logEvent(activity, "ASG_IAP_Purchase_Failure1");
            // Toast: Purchase failed. Please try again later
            ToastUtils.showShortToast(activity, R.string.fwk_purchase_failed_please_try_again_later);
        }
    }

    /**
     * Disables both purchase buttons, then picks the toast by connectivity: a short retry message
     * when a network is available, and a long no-connection message otherwise.
     */
    private static void showPurchaseError(final BaseActivity baseActivity) {
        PurchaseButtons.renderPurchaseButtons(baseActivity, false);
        if (NetworkUtils.isNetworkAvailable(baseActivity)) {
            ToastUtils.showShortToast(baseActivity, R.string.fwk_please_try_again_later);
        } else {
            // Toast: No Internet connection
            ToastUtils.showLongToast(baseActivity, R.string.fwk_internet_not_available);
        }
    }

    /**
     * Starts an asynchronous inventory query. Its callback records ownership in prefs, then
     * updates prices and buttons on the UI thread.
     */
    public static void queryInventory(final BaseActivity baseActivity) {

        final WeakReference<BaseActivity> activityRef = new WeakReference<>(baseActivity);

        IAPHelper.QueryInventoryFinishedListener queryInventoryFinishedListener =
                new IAPHelper.QueryInventoryFinishedListener() {

                    @Override
                    public void onInventoryQueried(IAPResult result,
                            final IAPInventory inventory) {

                        // The callback may arrive after the activity has been closed or collected,
                        // so it stops before touching prefs or views.
                        if (activityRef.get() == null || activityRef.get().isFinishing()) {
                            return;
                        }

                        if (result.isFailure()) {

                            Log.v("ASG.Log", "IAP: Cannot retrieve the items to sell: result.isFailure()");

                            Analytics.logEvent(activityRef.get(), "ASG_IAP_QueryInv_Failure3");

                            showPurchaseError(activityRef.get());
                        } else if (inventory != null) {
                            // does the user have the premium game mode purchased?
                            storeInventoryInPrefs(activityRef.get(), inventory);

                            // Prefs are written before this runnable is posted, so the render
                            // calls below see the updated ownership flags.
                            activityRef.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-checked because the activity can finish between posting
                                    // the runnable and running it.
                                    if (activityRef.get() == null || activityRef.get().isFinishing()) {
                                        return;
                                    }

                                    Log.v("ASG.Log", "IAP: manage the rendering in BusinessPurchaseForIAP");
                                    // The premium price is shown and the button rendered only when
                                    // the store returned details for its SKU; without them the
                                    // price text and button stay as they were.
                                    boolean contains = false;

                                    if (inventory.getStoredSkuDetails("sku_no_ads_and_offline_mode")
                                            != null) {
                                        contains = true;
                                    }

                                    if (contains) {
                                        Log.v("ASG.Log",
                                                "IAP: inventory contains SKU_PREMIUM in BusinessPurchaseForIAP");
                                        String price =
                                                inventory.getStoredSkuDetails("sku_no_ads_and_offline_mode").getPrice();

                                        TextView txtPricePremium =
                                                activityRef.get().findViewById(R.id.txtPricePremium);

                                        txtPricePremium.setText(price);

                                        // Passing true still leaves the button disabled if prefs
                                        // say the SKU is owned or the premium flavor is set.
                                        PurchaseButtons.renderPremiumButton(activityRef.get(), true);
                                    }

                                    // Handled independently of the premium SKU, so either price
                                    // can show when the other is missing.
                                    if (inventory.getStoredSkuDetails(
                                            "sku_all_game_modes_unlocked") != null) {

                                        String price =
                                                inventory.getStoredSkuDetails(
                                                        "sku_all_game_modes_unlocked").getPrice();

                                        TextView txtPriceAllGameModes =
                                                activityRef.get().findViewById(R.id.txtPriceAllGameModes);

                                        txtPriceAllGameModes.setText(price);

                                        PurchaseButtons.renderAllGameModesButton(activityRef.get(), true);
                                    }
                                    Log.v("ASG.Log", "IAP: END of rendering in BusinessPurchaseForIAP");
                                }
                            });
                        }
                    }
                };

        // If the helper is already busy with another async operation, the query is not retried;
        // the buttons are disabled and an error toast is shown instead.
        try {
            ((ActivityPurchase) (baseActivity)).getIapHelper().queryInventoryAsync(
                    queryInventoryFinishedListener, null);
            Log.v("ASG.Log", "IAP: queryInventoryAsync in BusinessPurchaseForIAP");
        } catch (IAPHelper.IAPAsyncInProgressException e) {
            Log.v("ASG.Log", "IAP: Cannot retrieve the items to sell: " + e);
            Analytics.logEvent(activityRef.get(), "ASG_IAP_QueryInv_Failure4");
            showPurchaseError(baseActivity);
        }
    }

    /**
     * Overwrites both unlock flags from the inventory. Each flag is true only when a purchase
     * exists for its SKU with state 0, and false otherwise, including when the SKU has no
     * purchase. A null inventory leaves prefs untouched.
     */
    public static void storeInventoryInPrefs(Context context, IAPInventory inventory) {
        if (inventory == null) {
            return;
        }

        if (inventory.getPurchase("sku_all_game_modes_unlocked") != null
                && inventory.getPurchase("sku_all_game_modes_unlocked").getPurchaseState()
                        == 0) {
            UnlockPrefs.setAllGameModesUnlocked(context, true);
        } else {
            UnlockPrefs.setAllGameModesUnlocked(context, false);
        }

        if (inventory.getPurchase("sku_no_ads_and_offline_mode") != null
                && inventory.getPurchase("sku_no_ads_and_offline_mode").getPurchaseState()
                        == 0) {
            UnlockPrefs.setNoAdsAndOfflineMode(context, true);
        } else {
            UnlockPrefs.setNoAdsAndOfflineMode(context, false);
        }
    }

    /**
     * Unlike storeInventoryInPrefs, only SKUs found in the list are written. A null or empty list,
     * or a SKU missing from every purchase, leaves the stored flag unchanged. A flag is set true
     * when its purchase state equals 1 and false otherwise; if several purchases carry the same
     * SKU, the last one wins.
     */
    public static void storeOwnershipInPrefs(Context context, List<Purchase> allOwnedPurchases) {
        Log.v("ASG.Log", "IAP: manage the ProductOwnershipIntoPrefs");

        if (allOwnedPurchases == null || allOwnedPurchases.isEmpty()) {
            return;
        }

        for (Purchase purchase : allOwnedPurchases) {
            if (purchase == null) {
                continue;
            }

            // Copies the purchase's SKUs into a list so contains can be used for the two lookups.
            ArrayList<String> arr = new ArrayList<>(purchase.getSkus());

            if (arr.contains("sku_all_game_modes_unlocked")) {
                UnlockPrefs.setAllGameModesUnlocked(
                        context, purchase.getPurchaseState() == 1);
            }

            if (arr.contains("sku_no_ads_and_offline_mode")) {
                UnlockPrefs.setNoAdsAndOfflineMode(
                        context, purchase.getPurchaseState() == 1);
            }
        }
    }

    /**
     * Applies the same enable request to both buttons; each still stays disabled when its prefs
     * show it owned.
     */
    public static void renderPurchaseButtons(BaseActivity activity, boolean enable) {
        renderPremiumButton(activity, enable);
        renderAllGameModesButton(activity, enable);
    }

    /**
     * Only ever disables buttons: a purchase in the PURCHASED or PENDING state disables the button
     * for its SKU, and no state re-enables one. A null or finishing activity, or a null or empty
     * list, does nothing.
     */
    public static void renderOwnedPurchases(
            final BaseActivity activity, final List<Purchase> allOwnedPurchases) {

        if (activity == null || activity.isFinishing() || allOwnedPurchases == null || allOwnedPurchases.isEmpty()
                ) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (activity.isFinishing()) {
                    return;
                }

                Log.v("ASG.Log", "IAP: manage the rendering in BusinessPurchaseForIAP");

                for (Purchase purchase : allOwnedPurchases) {
                    if (purchase == null) {
                        continue;
                    }

                    ArrayList<String> skuList = new ArrayList<>(purchase.getSkus());

                    if (skuList.contains("sku_all_game_modes_unlocked")
                            && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                    || purchase.getPurchaseState()
                                            == Purchase.PurchaseState.PENDING)) {
                        renderAllGameModesButton(activity, false);
                    }

                    if (skuList.contains("sku_no_ads_and_offline_mode")
                            && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                    || purchase.getPurchaseState()
                                            == Purchase.PurchaseState.PENDING)) {
                        renderPremiumButton(activity, false);
                    }
                }

                Log.v("ASG.Log", "IAP: END of rendering in BusinessPurchaseForIAP");
            }
        });
    }

    /**
     * The button is enabled only when enable is true and neither the all-modes flag nor the per-10
     * pack flag is set. For example, enable true with the pack unlocked gives a disabled button.
     * The label, cart icon and price color then follow the button's resulting state.
     */
    public static void renderAllGameModesButton(BaseActivity activity, boolean enable) {

        Button btnPurchaseAllGameModes = activity.findViewById(R.id.btnPurchaseAllGameModes);

        // enable the buy buttons?
        if (!UnlockPrefs.isAllGameModesUnlocked(activity) && !UnlockPrefs.isGameModePackPer10Unlocked(
                activity) && enable) {
            btnPurchaseAllGameModes.setEnabled(true);
        } else {
            btnPurchaseAllGameModes.setEnabled(false);
        }

        TextView txtAllGameModesLabel = activity.findViewById(R.id.txtAllGameModesLabel);
        ImageView imgPurchaseAllGameModesIcon = activity.findViewById(R.id.imgPurchaseAllGameModesIcon);
        TextView txtPriceAllGameModes = activity.findViewById(R.id.txtPriceAllGameModes);

        // Reads back the state just set rather than recomputing the condition, so the styling
        // always matches the button.
        if (btnPurchaseAllGameModes.isEnabled()) {
            Log.v("ASG.Log", "Set the Views available again");
            txtAllGameModesLabel.setTextColor(ContextCompat.getColor(activity, R.color.fwk_text_button));
            imgPurchaseAllGameModesIcon.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.fwk_material_icon_cart_outline_256));
            txtPriceAllGameModes.setTextColor(ContextCompat.getColor(activity, R.color.fwk_text_button));
        } else {
            Log.v("ASG.Log", "Set the Views unavailable");
            txtAllGameModesLabel.setTextColor(ContextCompat.getColor(activity, R.color.fwk_disabled_text));
            imgPurchaseAllGameModesIcon.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.fwk_material_icon_cart_outline_disabled_256));
            txtPriceAllGameModes.setTextColor(ContextCompat.getColor(activity, R.color.fwk_disabled_text));
        }

        // In mock mode the price is always red, overriding the color chosen above.
        if (ThemeUtils.isMockEnabled()) {
            txtPriceAllGameModes.setTextColor(Color.RED);
        }
    }

    /**
     * Same pattern as the all-game-modes button, but gated on the no-ads-and-offline flag and the
     * premium flavor flag.
     */
    public static void renderPremiumButton(BaseActivity activity, boolean enable) {

        Button btnPurchasePremium = activity.findViewById(R.id.btnPurchasePremium);

        // enable the buy buttons?
        if (!UnlockPrefs.isNoAdsAndOfflineMode(activity) && !UnlockPrefs.isPremiumFlavor(activity)
                && enable) {
            btnPurchasePremium.setEnabled(true);
        } else {
            btnPurchasePremium.setEnabled(false);
        }

        TextView txtPremiumLabel = activity.findViewById(R.id.txtPremiumLabel);

        ImageView imgPurchasePremiumIcon = activity.findViewById(R.id.imgPurchasePremiumIcon);

        TextView txtPricePremium = activity.findViewById(R.id.txtPricePremium);

        if (btnPurchasePremium.isEnabled()) {
            txtPremiumLabel.setTextColor(ContextCompat.getColor(activity, R.color.fwk_text_button));
            imgPurchasePremiumIcon.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.fwk_material_icon_cart_outline_256));
            txtPricePremium.setTextColor(ContextCompat.getColor(activity, R.color.fwk_text_button));
        } else {
            txtPremiumLabel.setTextColor(ContextCompat.getColor(activity, R.color.fwk_disabled_text));
            imgPurchasePremiumIcon.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.fwk_material_icon_cart_outline_disabled_256));
            txtPricePremium.setTextColor(ContextCompat.getColor(activity, R.color.fwk_disabled_text));
        }

        if (ThemeUtils.isMockEnabled()) {
            txtPricePremium.setTextColor(Color.RED);
        }
    }

    private class PurchaseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A click after the activity is collected or finishing starts no purchase.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            // The SKU is chosen by the clicked view's id; a click from any other view does
            // nothing.
            if (v.getId() == R.id.btnPurchasePremium) {
                launchPurchase(activityRef.get(), "sku_no_ads_and_offline_mode");
            }

            if (v.getId() == R.id.btnPurchaseAllGameModes) {
                launchPurchase(activityRef.get(), "sku_all_game_modes_unlocked");
            }
        }
    }
}
