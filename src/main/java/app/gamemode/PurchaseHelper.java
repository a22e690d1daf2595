/*
 * Links in-app billing to the stored unlock flags. setupBilling starts the helper setup, and only
 * on success does it call queryInventory. queryInventory asynchronously fetches owned purchases
 * and writes two flags through UnlockPrefs: each is true only when its purchase exists with state
 * 0, and false otherwise. Both methods cast the activity to ActivityHome to reach its IAP helper,
 * and their callbacks reach the activity only through a weak reference.
 */
package app.gamemode;

import android.util.Log;

import com.pririlia.area.fenrorio.ActivityHome;
import com.pririlia.area.fenrorio.utils.iap.IAPHelper;
import com.pririlia.area.fenrorio.utils.iap.IAPInventory;

import java.lang.ref.WeakReference;

import iap.IAPResult;
import base.BaseActivity;
import app.support.Analytics;
import app.support.UnlockPrefs;

public class PurchaseHelper {

    public static void queryInventory(final BaseActivity activity) {

        // Weak so the pending async callback does not keep the activity alive after it closes.
        final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);

        // Listener that's called when we finish querying the items we own
        final IAPHelper.QueryInventoryFinishedListener mGotInventoryListener
                = new IAPHelper.QueryInventoryFinishedListener() {
            @Override
            public void onInventoryQueried(IAPResult result,
                                           IAPInventory inventory) {

                if (activityRef.get() == null) {
                    return;
                }

                // On failure the method logs and returns without touching either flag, so
                // previously stored unlock values remain.
                if (result.isFailure()) {
                    Log.v("ASG.Log", "IAP: Cannot retrieve the items already owned: result.isFailure()");
                    Analytics.logEvent(activityRef.get(), "ASG_IAP_QueryInv_Failure1");
                    return;
                }

                // A null inventory also leaves both flags unchanged.
                if (inventory != null) {
                    // Only purchase state 0 counts as owned; a purchase that is absent or in any
                    // other state writes false, so a flag can also be cleared here.
                    if (inventory.getPurchase("sku_no_ads_and_offline_mode") != null
                            && inventory.getPurchase("sku_no_ads_and_offline_mode").getPurchaseState() == 0) {
                        UnlockPrefs.setNoAdsAndOfflineMode(activityRef.get(), true);
                    } else {
                        UnlockPrefs.setNoAdsAndOfflineMode(activityRef.get(), false);
                    }

                    if (inventory.getPurchase("sku_all_game_modes_unlocked") != null
                            && inventory.getPurchase("sku_all_game_modes_unlocked").getPurchaseState() == 0) {
                        UnlockPrefs.setAllGameModesUnlocked(activityRef.get(), true);
                    } else {
                        UnlockPrefs.setAllGameModesUnlocked(activityRef.get(), false);
                    }
                }
            }
        };

        // Another async operation already in progress makes this throw; the attempt is only logged
        // and recorded, and inventory is not queried on this call.
        try {
            ((ActivityHome) activity).getIapHelper().queryInventoryAsync(mGotInventoryListener, null);
        } catch (IAPHelper.IAPAsyncInProgressException e) {
            Log.v("ASG.Log", "IAP: Cannot retrieve the items to sell: " + e);
            Analytics.logEvent(activityRef.get(), "ASG_IAP_QueryInv_Failure2");
        }
    }

    public static void setupBilling(final BaseActivity activity) {

        final WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);

        // Set up the IAP helper, then query the owned items once it is ready
        ((ActivityHome) activity).getIapHelper().setUp(activity, new IAPHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IAPResult result) {
                // A setup failure is always logged, but the analytics event is recorded only if
                // the activity still exists.
                if (!result.isSuccess()) {
                    Log.v("ASG.Log", "IAP: Problem setting up In-app Billing: " + result);
                    if (activityRef.get() != null) {
                        Analytics.logEvent(activityRef.get(), "ASG_IAP_Setup_Failure1");
                    }
                } else {
                    // Querying requires both a live activity and a non-null IAP helper, since
                    // queryInventory calls into that helper directly.
                    if ((activityRef.get() == null) ||
                            (((ActivityHome) activityRef.get()).getIapHelper() == null)) {
                        return;
                    }

                    Log.v("ASG.Log", "IAP is fully set up");
                    PurchaseHelper.queryInventory(activityRef.get());
                }
            }
        });
    }
}
