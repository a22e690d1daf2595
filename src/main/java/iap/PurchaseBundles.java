/*
 * Converts Play Billing callback results into Bundles keyed by fixed string names such as
 * RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST and DETAILS_LIST. Both methods start from an empty
 * Bundle and fill it only when the list is non-null and yields data. When nothing is added, the
 * Bundle has no RESPONSE_CODE either.
 */
package iap;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class PurchaseBundles {

    /**
     * Data and signature lists get exactly one entry per purchase, in order, but the SKU list gets
     * every SKU of each purchase; for example, two purchases, one holding two SKUs, give three
     * SKUs but two data and two signature entries.
     */
    public static Bundle buildPurchaseBundle(BillingResult billingResult, List<Purchase> purchasesList) {
        Bundle bundle = new Bundle();
        if (purchasesList != null) {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> jsons = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();

            for (Purchase onePurchase: purchasesList) {
                Log.v("ASG.Log", "-IAPHelper BillingHelper debug : onePurchase.getPurchaseState() = " + onePurchase.getPurchaseState());
                jsons.add(onePurchase.getOriginalJson());
                signatures.add(onePurchase.getSignature());
                skus.addAll(onePurchase.getSkus());
            }

            // An empty purchase list, or purchases carrying no SKUs, leaves the Bundle empty,
            // without even RESPONSE_CODE.
            if (!skus.isEmpty() && !jsons.isEmpty() && !signatures.isEmpty()) {
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", jsons);
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                bundle.putInt("RESPONSE_CODE", billingResult.getResponseCode());
            }
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug Bruno: NEW purchase Bundle = " + bundle.toString() );
        } else {
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug Bruno: purchasesList is NULL. Return a new Bundle() " );
        }
        return bundle;
    }

    /**
     * Adds one DETAILS_LIST entry per SkuDetails, in list order. RESPONSE_CODE is written only
     * when at least one entry exists.
     */
    public static Bundle buildSkuDetailsBundle(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        Bundle bundle = new Bundle();
        if (skuDetailsList != null) {
            ArrayList<String> jsons = new ArrayList<>();
            for (SkuDetails oneSkuDetails: skuDetailsList) {
                jsons.add(oneSkuDetails.getOriginalJson());
            }

            if (!jsons.isEmpty()) {
                bundle.putStringArrayList("DETAILS_LIST", jsons);
                bundle.putInt("RESPONSE_CODE", billingResult.getResponseCode());
            }
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug Bruno: NEW skuDetails Bundle = " + bundle.toString() );
        }else {
            Log.v("ASG.Log", "-IAPHelper BillingHelper debug Bruno: skuDetailsList is NULL. Return a new Bundle() " );
        }
        return bundle;
    }
}
