package com.pririlia.area.fenrorio.utils.iap;

import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iap.IAPPurchase;
import iap.IAPSkuDetails;

/**
 * Holds the results of one inventory query: purchases and details keyed by sku or product id, plus
 * the raw details list used to launch purchases.
 */
public class IAPInventory {

    // Map to store the skuDetails.
    private Map<String, IAPSkuDetails> skuDetailsMap;
    private List<SkuDetails> skuDetailsList;

    // Map to store the purchases.
    private Map<String, IAPPurchase> purchaseMap;

    IAPInventory() {
        skuDetailsMap = new HashMap<>();
        skuDetailsList = null;
        purchaseMap = new HashMap<>();
    }

    // Returns the listing details for an in-app product.
    public IAPSkuDetails getStoredSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    // Returns purchase information for a given product, or null if there is no purchase.
    public IAPPurchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addSkuDetails(IAPSkuDetails d) {
        skuDetailsMap.put(d.getProductId(), d);
    }

    void addPurchase(IAPPurchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    void setSkuDetailsList(List<SkuDetails> skuDetailsList) {
        this.skuDetailsList = skuDetailsList;
    }

    /**
     * Matches case-insensitively, unlike the map lookups, and returns the first match; a null sku
     * or a missing list gives null.
     */
    public SkuDetails findSkuDetails(String sku) {
        if (skuDetailsList == null) {
            return null;
        }
        for (SkuDetails skuDetails : skuDetailsList) {
            if ((sku != null) && sku.equalsIgnoreCase(skuDetails.getSku())) {
                return skuDetails;
            }
        }
        return null;
    }
}
