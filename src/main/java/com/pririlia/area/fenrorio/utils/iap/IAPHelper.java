/*
 * Drives in-app billing for one activity. setUp builds a billing client and connects it; in mock
 * mode it also decides setup at once from network availability. queryInventoryAsync starts a
 * chain: the purchases response fills a fresh inventory, acknowledges non-consumable purchases,
 * consumes consumable ones, and requests details for the inventory SKUs. The details response
 * completes the inventory and reports it to the listener. launchPurchaseFlow needs that inventory
 * to hold the SKU's details before it starts the billing flow or the mock activity. A lock-guarded
 * flag lets only one of the two async entry points run at a time, and dispose waits for that flag
 * to clear.
 */
package com.pririlia.area.fenrorio.utils.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.pririlia.area.fenrorio.ActivityIAPMock;

import base.BaseActivity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.support.NetworkUtils;

import iap.BillingConfig;
import iap.PurchaseBundles;
import iap.IAPPurchase;
import iap.IAPResult;
import iap.IAPSkuDetails;
import iap.PurchaseFlowListener;
import iap.ThemeUtils;

import org.json.JSONException;

/**
 * Wrapper around the billing client: setup, inventory queries, purchase flow,
 * acknowledgement and consumption of purchases. When ThemeUtils.useIAPMock() is set,
 * the billing calls are simulated.
 */
public class IAPHelper implements SkuDetailsResponseListener, PurchasesResponseListener, AcknowledgePurchaseResponseListener {

    // Context
    private Context appContext;
    /**
     * Host activity for launchBillingFlow; launchPurchaseFlow checks that it is still present and
     * not finishing before every flow.
     */
    private WeakReference<BaseActivity> activityRef;

    // Key & Client
    private final String publicKey;
    /**
     * Created in setUp and set to null on disconnect or dispose; each method that uses it checks
     * for null first and then skips the call after logging.
     */
    private BillingClient billingClient;

    // State flags
    private boolean setupDone = false;
    /**
     * Set by disposeNow and never cleared, so once disposed, every guarded public call fails with
     * IllegalStateException.
     */
    private boolean disposed = false;
    /**
     * Set by dispose while an operation holds the async flag; endAsync then performs the disposal
     * as it releases the flag.
     */
    private boolean disposeWhenDone = false;
    /**
     * Read and written only inside asyncLock, and true from a successful startAsync until the
     * matching endAsync.
     */
    private boolean asyncInProgress = false;

    // Async tracking
    private final Object asyncLock = new Object();
    /**
     * Name of the running operation, used only in log and exception messages; empty when nothing
     * is running.
     */
    private String asyncOperation = "";

    // Listeners & Data
    private QueryInventoryFinishedListener inventoryListener;
    /**
     * Stored by queryInventoryAsync and read in onQueryPurchasesResponse; when it is null, the
     * consume step of the refresh is skipped.
     */
    private ConsumeResponseListener consumeListener;
    /**
     * Replaced by an empty inventory on each queryInventoryAsync, filled by the purchase and
     * details callbacks, and read by launchPurchaseFlow to find the details of the SKU being
     * bought.
     */
    private IAPInventory inventory;

    /**
     * Keeps the application context for network checks and the public key for verifying purchase
     * signatures; setUp must still succeed before any billing operation is allowed.
     */
    public IAPHelper(BaseActivity activity, String base64PublicKey) {
        // Only a weak reference to the activity is kept, to avoid leaking it.
        this.activityRef = new WeakReference<>(activity);
        this.appContext = activity.getApplicationContext();
        this.publicKey = base64PublicKey;

        Log.v("ASG.Log", "-IAPHelper debug: IAP helper created.");
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IAPHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * setupDone turns true only in a successful connection callback or a mock setup with network,
     * so an operation called before that fails here.
     */
    private void checkSetupDone(String operation) {
        if (!setupDone) {
            Log.v("ASG.Log", "-IAPHelper error: Illegal state for operation (" + operation + "): IAP helper is not set up.");
            throw new IllegalStateException("IAP helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Throws if an operation holds the flag, otherwise drops the context, client and listeners.
     * Both callers already hold asyncLock, and Java monitors are reentrant, so the nested
     * synchronized block does not block.
     */
    private void disposeNow() throws IAPAsyncInProgressException {
        synchronized (asyncLock) {
            if (asyncInProgress) {
                throw new IAPAsyncInProgressException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
            }
        }
        Log.v("ASG.Log", "-IAPHelper debug: Disposing.");
        disposed = true;
        setupDone = false;
        appContext = null;
        billingClient = null;
        inventoryListener = null;
        consumeListener = null;
    }

    /**
     * Releases the single async slot. A dispose requested during the operation is carried out
     * here, after the flag is cleared, so the check in disposeNow passes.
     */
    private void endAsync() {
        synchronized (asyncLock) {
            Log.v("ASG.Log", "-IAPHelper debug: Ending async operation: " + asyncOperation);
            asyncOperation = "";
            asyncInProgress = false;
            if (disposeWhenDone) {
                try {
                    disposeNow();
                } catch (IAPAsyncInProgressException e) {
                    // Should never happen: no async operation is in progress any more.
                    Log.v("ASG.Log", "-IAPHelper error: Pb: IAPAsyncInProgressException thrown be should never be.");
                }
            }
        }
    }

    /**
     * The check and the claim happen under one lock, so two threads cannot both start. Every early
     * return after a successful claim in this class calls endAsync.
     */
    private void startAsync(String operation) throws IAPAsyncInProgressException {
        synchronized (asyncLock) {
            if (asyncInProgress) {
                // Only one async operation may run at a time.
                throw new IAPAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
            }
            asyncOperation = operation;
            asyncInProgress = true;
            Log.v("ASG.Log", "-IAPHelper debug: Starting async operation: " + operation);
        }
    }

    // Reads the response code of a bundle, stored either as Integer or as Long.
    private int getResponseCode(Bundle bundle) {
        // Bundle.get returns null both for an absent key and for a stored null.
        Object val = bundle.get("RESPONSE_CODE");
        // A missing response code is treated as OK.
        if (val == null) {
            Log.v("ASG.Log", "-IAPHelper debug: Bundle with null response code, assuming OK (known issue)");
            return 0;
        }

        if (val instanceof Integer) {
            return (Integer) val;
        } else if (val instanceof Long) {
            // A Long is narrowed with a plain int cast; for example, 7L gives 7.
            return (int) ((Long) val).longValue();
        } else {
            Log.v("ASG.Log", "-IAPHelper error: Unexpected type for bundle response code.");
            Log.v("ASG.Log", "-IAPHelper error: " + val.getClass().getName());
            // Any other type, such as a String, is not converted and ends the query with a
            // RuntimeException.
            throw new RuntimeException("Unexpected type for bundle response code: " + val.getClass().getName());
        }
    }

    // Bundle purchases processing: adds every purchase with a valid signature to the inventory.
    // Returns -1002 for a malformed bundle and -1003 when a signature verification failed.
    private int processPurchases(IAPInventory inv, String itemType, Bundle bundle) throws JSONException {
        // Only an OK code (0) leads to reading the purchase lists; any other code is returned
        // unchanged and the inventory is left as it was.
        int response = getResponseCode(bundle);
        Log.v("ASG.Log", "-IAPHelper debug: processPurchasesList(). Response code = " + response);

        if (response == 0) {
            // All three keys must be present; if any is missing, -1002 is returned before a single
            // purchase is added.
            if (!bundle.containsKey("INAPP_PURCHASE_ITEM_LIST") || !bundle.containsKey("INAPP_PURCHASE_DATA_LIST") || !bundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                response = -1002;
                Log.v("ASG.Log", "-IAPHelper error: Bundle returned from getPurchases() doesn't contain required fields.");
                return response;
            }

            ArrayList<String> ownedSkus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            boolean verificationFailed = false;

            // The three lists are read by the same index, so entry i of each describes one
            // purchase. The loop runs over purchaseDataList, so the other two lists must be at
            // least as long.
            if (purchaseDataList != null && signatureList != null && ownedSkus != null) {
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = ownedSkus.get(i);

                    // A purchase that fails verification is skipped, but the loop goes on, so the
                    // other purchases in the bundle still load.
                    if (BillingConfig.verifyPurchase(publicKey, purchaseData, signature)) {
                        Log.v("ASG.Log", "-IAPHelper debug: Sku is owned: " + sku);
                        IAPPurchase purchase = new IAPPurchase(itemType, purchaseData, signature);

                        String token = purchase.getToken();

                        // An empty token is only logged; the purchase is still added.
                        if (TextUtils.isEmpty(token)) {
                            Log.v("ASG.Log", "-IAPHelper warning: BUG: empty/null token!");
                            Log.v("ASG.Log", "-IAPHelper debug: Purchase data: " + purchaseData);
                        }
                        // The inventory keys purchases by SKU, so a later purchase of the same SKU
                        // replaces an earlier one.
                        inv.addPurchase(purchase);
                    } else {
                        verificationFailed = true;
                        Log.v("ASG.Log", "-IAPHelper warning: Purchase signature verification **FAILED**. Not adding item.");
                        Log.v("ASG.Log", "-IAPHelper debug:    Purchase data: " + purchaseData);
                        Log.v("ASG.Log", "-IAPHelper debug:    Signature: " + signature);
                    }
                }
            } else {
                Log.v("ASG.Log", "-IAPHelper warning: purchaseDataList or signatureList or ownedSkus is null in queryPurchases flow.");
            }
            // Example: with three purchases where only the second fails verification, -1003 is
            // returned while the first and third are already in the inventory.
            if (verificationFailed) response = -1003;
            return response;
        } else {
            // Only the non-zero code reaches this branch, and it is returned as is.
            Log.v("ASG.Log", "-IAPHelper debug: getPurchases() failed: " + IAPResult.getResponseDesc(response));
            return response;
        }
    }

    // Bundle skuDetailsList processing
    private int processSkuDetails(IAPInventory inv, String itemType, Bundle bundle) throws JSONException {
        if (bundle == null) {
            Log.v("ASG.Log", "-IAPHelper error: Bundle skuDetails is NULL.");
            return -1002;
        }

        // The response code is consulted only when DETAILS_LIST is absent; once the key is
        // present, the method returns 0.
        if (!bundle.containsKey("DETAILS_LIST")) {
            int response = getResponseCode(bundle);
            if (response == 0) {
                // Shouldn't happen...
                Log.v("ASG.Log", "-IAPHelper error: getSkuDetails() returned a bundle with neither an error nor a detail list.");
                // An OK code without a details list is reported as -1002, the same code used for a
                // malformed purchases bundle.
                return -1002;
            } else {
                Log.v("ASG.Log", "-IAPHelper debug: getSkuDetails() failed: " + IAPResult.getResponseDesc(response));
                return response;
            }
        }

        ArrayList<String> responseList = bundle.getStringArrayList("DETAILS_LIST");

        if (responseList != null) {
            for (String thisResponse : responseList) {
                // Details are stored under their product id, so a repeated id keeps only the last
                // entry.
                IAPSkuDetails details = new IAPSkuDetails(itemType, thisResponse);
                Log.v("ASG.Log", "-IAPHelper debug: Got sku details: " + details);
                inv.addSkuDetails(details);
            }
        } else {
            Log.v("ASG.Log", "-IAPHelper warning: responseList is null in querySkuDetails flow.");
        }
        // A null list under the key still returns 0 and leaves the details map empty.
        return 0;
    }

    // Query purchase items
    private void queryPurchasesAsync() {
        Log.v("ASG.Log", "-IAPHelper BillingHelper debug: Querying non-consumed one-time purchases.");
        // The client is null before setUp, after a disconnect or after dispose. The query is then
        // skipped and no callback runs, so the inventory listener is never notified.
        if (billingClient != null) {
            // The result arrives in onQueryPurchasesResponse; the "inapp" type limits the query to
            // one-time products and leaves out subscriptions.
            billingClient.queryPurchasesAsync("inapp", this);
        } else {
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug: mNewBillingClient == null in queryPurchasesAsync().");
        }
    }

    // Query SKU details
    private void querySkuDetailsAsync(SkuDetailsParams params) {
        Log.v("ASG.Log", "-IAPHelper BillingHelper debug: Querying available products for purchase.");
        if (billingClient != null) {
            // The result arrives in onSkuDetailsResponse, which ends the refresh chain.
            billingClient.querySkuDetailsAsync(params, this);
        } else {
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug: mNewBillingClient == null in querySkuDetailsAsync().");
        }
    }

    // Query ack
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResponse) {
        Log.v("ASG.Log", "-IAPHelper BillingHelper debug: onAcknowledgePurchaseResponse().");
        // A failure is only logged; nothing is retried and the inventory is not changed.
        if (billingResponse.getResponseCode() != 0) {
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug: failure onAcknowledgePurchaseResponse: ResponseCode = " + billingResponse.getResponseCode() + " .  DebugMessage = " + billingResponse.getDebugMessage());
        }
    }

    // Query purchases response: fills the inventory, acknowledges and consumes, then queries the SKU details.
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResponse, List<Purchase> cachedPurchasesList) {
        Log.v("ASG.Log", "-IAPHelper BillingHelper debug: IAPHelper.onQueryPurchasesResponse().");
        Log.v("ASG.Log", "-IAPHelper BillingHelper debug Alex: List<Purchase> list = " + cachedPurchasesList.toString());

        // With any code other than 0 (OK), the rest of the chain does not run.
        int responseCode = billingResponse.getResponseCode();

        if (responseCode == 0) {
            try {
                // 1st: getPurchases() query data retrieval
                Bundle balancePurchases = PurchaseBundles.buildPurchaseBundle(billingResponse, cachedPurchasesList);
                // The purchases are converted into the bundle format that processPurchases reads.
                // The next steps run whatever code it returns.
                processPurchases(inventory, "inapp", balancePurchases);

                // 2nd: acknowledgeAsync
                acknowledgeAsync(cachedPurchasesList);

                // 3rd: consumeAsync
                if (consumeListener != null) {
                    // Outside mock mode, acknowledgeAsync skips consumable SKUs and consumeAsync
                    // handles only consumable SKUs, so each purchased SKU goes to at most one of
                    // the two.
                    consumeAsync(cachedPurchasesList, consumeListener);
                }

                // Details are requested for every SKU in INVENTORY_SKUS, consumable or not.
                List<String> skuList = Arrays.asList(IAPSkus.INVENTORY_SKUS);

                // 4th: getSkuDetailsAsync
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType("inapp");
                // The inventory listener hears back only after this details query succeeds, or
                // from one of the JSON error handlers.
                querySkuDetailsAsync(params.build());

            } catch (JSONException e) {
                // Notify the listener of the parsing error.
                if (inventoryListener != null) {
                    // Reported with -1002, the code used elsewhere for malformed billing data.
                    IAPException exception = new IAPException(-1002,
                            "Error parsing JSON Purchases response while refreshing inventory.", e);
                    inventoryListener.onInventoryQueried(exception.getResult(), inventory);
                }
            }
        } else {
            // On failure only a log line is written, and the inventory listener receives nothing
            // for this refresh.
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug: FAILURE onQueryPurchasesResponse: ResponseCode = " + responseCode + " .  DebugMessage = " + billingResponse.getDebugMessage());
        }
    }

    // Query SKU details response: stores the details in the inventory and notifies the inventory listener.
    @Override
    public void onSkuDetailsResponse(BillingResult billingResponse, List<SkuDetails> skuDetailsList) {
        Log.v("ASG.Log", "-IAPHelper BillingHelper debug: IAPHelper.onSkuDetailsResponse().");
        int responseCode = billingResponse.getResponseCode();
        if (responseCode == 0) {
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                Log.v("ASG.Log", "-IAPHelper BillingHelper debug Alex: List<SkuDetails> list = " + skuDetailsList.toString());
                try {
                    // The raw list serves findSkuDetails, which launchPurchaseFlow uses to build
                    // the flow; the bundle below fills the parsed per-id map.
                    inventory.setSkuDetailsList(skuDetailsList);
                    Bundle skuDetailsBundle = PurchaseBundles.buildSkuDetailsBundle(billingResponse, skuDetailsList);
                    // The code here is 0 whenever the bundle carries DETAILS_LIST, and -1002 or
                    // the bundle's own code otherwise. The listener gets that code with the fixed
                    // success message.
                    int detailsResponseCode = processSkuDetails(inventory, "inapp", skuDetailsBundle);
                    IAPResult result = new IAPResult(detailsResponseCode, "Inventory refresh successful.");
                    inventoryListener.onInventoryQueried(result, inventory);
                } catch (JSONException e) {
                    // Notify the listener of the parsing error.
                    if (inventoryListener != null) {
                        IAPException exception = new IAPException(-1002,
                                "Error parsing JSON SkuDetails response while refreshing inventory.", e);
                        inventoryListener.onInventoryQueried(exception.getResult(), inventory);
                    }
                }
            } else {
                // An empty result only logs, so the inventory listener is not called for this
                // refresh.
                Log.v("ASG.Log", "-IAPHelper BillingHelper debug: onSkuDetailsResponse = Found null or empty SkuDetails. ");
            }
        } else {
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug: FAILURE onSkuDetailsResponse: ResponseCode = " + responseCode + " .  DebugMessage = " + billingResponse.getDebugMessage());
        }
    }

    /**
     * Requests acknowledgement for each purchased, not yet acknowledged, non-consumable SKU; the
     * responses go to onAcknowledgePurchaseResponse. In mock mode the list is ignored and one
     * simulated result is passed straight to that callback.
     */
    public void acknowledgeAsync(List<Purchase> purchases) {
        Log.v("ASG.Log", "-IAPHelper debug: start acknowledgeAsync.");

        checkNotDisposed();
        checkSetupDone("acknowledgeAsync");

        if (billingClient == null) {
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug: mNewBillingClient == null in acknowledgeAsync().");
            return;
        }

        if (ThemeUtils.isMockEnabled()) {
            Log.v("ASG.Log", "-IAPHelper debug: useIAPMock(): invoke a kind of IAPMock.acknowledgePurchase()");
            BillingResult mockResult;

            // The mock fails without an internet connection.
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                // Code 2 is the library's service-unavailable code, and 0 below is OK.
                mockResult = BillingResult.newBuilder().setResponseCode(2).setDebugMessage("useIAPMock(): no internet connection while acknowledging.").build();
            } else {
                ThemeUtils.waitMillis(10000L); // Simulate a delay.
                mockResult = BillingResult.newBuilder().setResponseCode(0).setDebugMessage("useIAPMock(): BillingResponseCode.OK while acknowledging.").build();
            }
            onAcknowledgePurchaseResponse(mockResult);

        } else {
            // Consumable SKUs are consumed instead of acknowledged.
            if (purchases != null) {
                List<String> consumables = Arrays.asList(IAPSkus.CONSUMABLE_SKUS);
                for (Purchase purchase : purchases) {
                    // Only purchases in state 1 that are not yet flagged are acknowledged.
                    if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                        // A purchase listing several SKUs sends one acknowledge request per
                        // non-consumable SKU, each with the same purchase token.
                        for (String sku : purchase.getSkus()) {
                            if (!consumables.contains(sku)) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                                // State 1 is PURCHASED, so pending purchases (state 2) wait for a
                                // later inventory query.
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
                                Log.v("ASG.Log", "-IAPHelper debug: acknowledgeAsync for SKU = " + sku + " with token = " + purchase.getPurchaseToken());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener receives the result of each consume request. In mock mode the list is ignored
     * and the listener is called exactly once. Consuming does not require an earlier
     * acknowledgement, so isAcknowledged is not checked here.
     */
    public void consumeAsync(List<Purchase> purchases, ConsumeResponseListener listener) {
        Log.v("ASG.Log", "-IAPHelper debug: start consumeAsync.");

        checkNotDisposed();
        checkSetupDone("consumeAsync");

        if (billingClient == null) {
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug: mNewBillingClient == null in consumeAsync().");
            return;
        }

        // Mock mode uses the same network check and 10000 ms wait as acknowledgeAsync.
        if (ThemeUtils.isMockEnabled()) {
            Log.v("ASG.Log", "-IAPHelper debug: useIAPMock(): invoke a kind of IAPMock.consumePurchase()");
            BillingResult mockResult;

            // The mock fails without an internet connection.
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                mockResult = BillingResult.newBuilder()
                        .setResponseCode(2)
                        .setDebugMessage("useIAPMock(): no internet connection while consuming.")
                        .build();
            } else {
                ThemeUtils.waitMillis(10000L); // Simulate a delay.
                mockResult = BillingResult
                        .newBuilder()
                        .setResponseCode(0)
                        .setDebugMessage("useIAPMock(): BillingResponseCode.OK while consuming.")
                        .build();
            }
            // The purchase token passed here is an empty string, so a listener cannot tie this
            // result to a particular purchase.
            listener.onConsumeResponse(mockResult, "");
        } else {
            // Only consumable SKUs are consumed.
            if (purchases != null) {
                List<String> consumables = Arrays.asList(IAPSkus.CONSUMABLE_SKUS);
                for (Purchase purchase : purchases) {
                    // Only purchases in state 1 are consumed.
                    if (purchase.getPurchaseState() == 1) {
                        // A purchase listing several consumable SKUs sends one consume request per
                        // SKU, all with the same token.
                        for (String sku : purchase.getSkus()) {
                            if (consumables.contains(sku)) {
                                ConsumeParams consumeParams =
                                        ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                Log.v("ASG.Log", "-IAPHelper debug: consumeAsync for SKU = " + sku + " with token = " + purchase.getPurchaseToken());
                                // Each request calls the listener separately, so the listener runs
                                // once per consumable SKU.
                                billingClient.consumeAsync(consumeParams, listener);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Never throws. If an operation holds the flag, disposal is deferred to endAsync; otherwise it
     * happens now, and disposeNow cannot throw because the flag was checked under the same lock. A
     * second call repeats the same clearing.
     */
    public void dispose() {
        synchronized (asyncLock) {
            if (asyncInProgress) {
                Log.v("ASG.Log", "-IAPHelper debug: Will dispose after async operation finishes.");
                disposeWhenDone = true;
            } else {
                try {
                    disposeNow();
                } catch (IAPAsyncInProgressException e) {
                }
            }
        }
    }

    /**
     * Turns false again when the billing service disconnects.
     */
    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Needs an earlier inventory query whose details response included this SKU; otherwise it logs
     * and returns without notifying the listener. The listener argument is used only when mock
     * mode finds no network. In real mode the purchase result goes to the PurchaseFlowListener
     * given to the client in setUp.
     */
    public void launchPurchaseFlow(Activity act, final String sku, final int purchaseRC, final PurchaseFlowListener listener) throws IAPAsyncInProgressException {
        Log.v("ASG.Log", "-IAPHelper debug: start buy flow for " + sku);
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // Throws if another operation holds the slot, so a purchase cannot start while an
        // inventory query is still being dispatched.
        startAsync("launchPurchaseFlow");

        if (billingClient == null) {
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug: mNewBillingClient == null in launchPurchaseFlow().");
            endAsync();
            return;
        }

        // The weak reference may have been cleared once the activity was collected.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            Log.v("ASG.Log", "-IAPHelper debug: the activity is destroyed or under finishing.");
            endAsync();
            return;
        }

        // findSkuDetails ignores case, so "SKU_NO_ADS_AND_OFFLINE_MODE" matches the stored
        // "sku_no_ads_and_offline_mode" details.
        if (inventory == null || inventory.findSkuDetails(sku) == null) {
            Log.v("ASG.Log", "-IAPHelper debug: the IAPInventory has not been initialized or the requested sku doesn't exist.");
            endAsync();
            return;
        }

        if (appContext == null) {
            Log.v("ASG.Log", "-IAPHelper debug: mApplicationContext == null in launchPurchaseFlow().");
            endAsync();
            return;
        }

        if (ThemeUtils.isMockEnabled()) {
            // With no network and a null listener, this condition is false and the mock activity
            // is started anyway.
            if (!NetworkUtils.isNetworkAvailable(appContext) && listener != null) {
                // The slot is released before the listener runs, so the listener can start another
                // operation from its callback.
                endAsync();
                listener.onPurchasesUpdated(BillingResult
                                .newBuilder()
                                .setResponseCode(2)
                                .setDebugMessage("useIAPMock(): no internet connection while launching PurchaseFlow.")
                                .build(),
                        null);
                return;
            } else {
                Log.v("ASG.Log", "-IAPHelper debug: IAP Mocking: invoke activity.startActivityForResult()");
                Intent intent = new Intent(act, ActivityIAPMock.class);
                intent.putExtra("com.pririlia.area.fenrorio.EXTRA_MOCK_SELECTED_SKU_PRODUCT_ID", sku);
                // The mock activity returns its result to onActivityResult of act.
                act.startActivityForResult(intent, purchaseRC);
            }
        } else {
            // The same lookup that passed the earlier check supplies the details here.
            BillingFlowParams flowParams =
                    BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(inventory.findSkuDetails(sku))
                            .build();
            // The flow is launched on the held activity, not on act; act is used only to start the
            // mock activity.
            billingClient.launchBillingFlow(activityRef.get(), flowParams);
        }
        // The slot is released once the flow is handed off, before the user finishes the purchase.
        endAsync();
    }

    /**
     * A null listener makes the call do nothing, not even the disposed or setup checks.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener, ConsumeResponseListener newConsumeListener) throws IAPAsyncInProgressException {
        if (listener != null) {
            checkNotDisposed();
            checkSetupDone("queryInventoryAsync");
            // The slot is held only while the query is dispatched. It is not held until the
            // callbacks finish, so another query can start while this one's responses are pending.
            startAsync("queryInventoryAsync");

            // Start from an empty inventory.
            inventory = new IAPInventory();

            // Both listeners are fields read when the callbacks run, so a pending response reports
            // to whichever listeners the latest query stored.
            inventoryListener = listener;
            consumeListener = newConsumeListener;

            // Launch 1st part of flow: purchases
            queryPurchasesAsync();

            // The SKU details query is launched from onQueryPurchasesResponse.
            endAsync();
        }
    }

    /**
     * Throws if already set up; otherwise builds a client and starts connecting. The listener
     * hears the outcome from the connection callback and, in mock mode, also at once from the
     * network check, so it may be called more than once.
     */
    public void setUp(final BaseActivity act, final SetupFinishedListener listener) {
        Log.v("ASG.Log", "-IAPHelper BillingHelper debug: Starting in-app billing setup.");
        checkNotDisposed();

        if (setupDone) {
            throw new IllegalStateException("IAPHelper is already set up.");
        }

        // Receives the purchase updates of the billing client.
        PurchaseFlowListener mPurchaseFlowListener = new PurchaseFlowListener(act);

        // The billing library requires enablePendingPurchases before build. Pending purchases then
        // appear with state 2 and are left alone by the acknowledge and consume steps.
        billingClient = BillingClient
                .newBuilder(act)
                .setListener(mPurchaseFlowListener)
                .enablePendingPurchases()
                .build();

        // Connect to the billing service; the outcome is reported to the setup listener.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResponse) {
                // Any code other than 0 (OK) is reported to the listener as 3, whatever the actual
                // code was.
                if (billingResponse.getResponseCode() == 0) {
                    Log.v("ASG.Log", "-IAPHelper BillingHelper debug: Billing service connected.");
                    setupDone = true;
                    if (listener != null) {
                        listener.onSetupFinished(new IAPResult(0, "Billing setup successful."));
                    }
                } else {
                    Log.v("ASG.Log", "-IAPHelper BillingHelper debug: Billing service startConnection FAILED.");
                    setupDone = false;
                    if (listener != null) {
                        listener.onSetupFinished(new IAPResult(3, "Error during billing setup. BillingSetupFinished but ResponseCode() NOT OK."));
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.v("ASG.Log", "-IAPHelper BillingHelper debug: BillingServiceDisconnected.");
                // With setupDone false, later operations fail in checkSetupDone, and setUp may be
                // called again because it only rejects a helper that is already set up.
                setupDone = false;
                // Drop the disconnected client.
                billingClient = null;

                if (listener != null) {
                    listener.onSetupFinished(new IAPResult(3, "Error during billing setup. BillingServiceDisconnected."));
                }
            }
        });

        // This runs right after startConnection returns, so a real connection callback that
        // arrives later can still overwrite setupDone.
        if (ThemeUtils.isMockEnabled()) {
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug: useIAPMock(): fake mNewBillingClient setup.");

            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                // The mock result follows network availability alone, whatever the real connection
                // reports.
                setupDone = false;
                if (listener != null) {
                    listener.onSetupFinished(new IAPResult(3, "useIAPMock(): no internet connection while setting up in-app billing."));
                }
            } else {
                setupDone = true;
                if (listener != null) {
                    listener.onSetupFinished(new IAPResult(0, "useIAPMock(): Billing setup successful."));
                }
            }
        }
    }

    /**
     * Callback for setup process. This listener is notified when the setup process is complete.
     */
    public interface SetupFinishedListener {
        /**
         * Called to notify that setup is complete.
         *
         * @param result The result of the setup process.
         */
        void onSetupFinished(IAPResult result);
    }

    /**
     * Listener that notifies when an inventory query operation completes.
     */
    public interface QueryInventoryFinishedListener {
        /**
         * Called to notify that an inventory query operation completed.
         *
         * @param result The result of the operation.
         * @param inv    The inventory.
         */
        void onInventoryQueried(IAPResult result, IAPInventory inv);
    }

    /**
     * Thrown when an asynchronous operation is started, or the helper disposed,
     * while another operation is still in progress.
     */
    public static class IAPAsyncInProgressException extends Exception {
        public IAPAsyncInProgressException(String message) {
            super(message);
        }
    }
}
