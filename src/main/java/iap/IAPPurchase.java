package iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing purchase, read from the purchase data JSON.
 */
public class IAPPurchase {
    private final String mSku;
    private final String mToken;
    private final int mPurchaseState;

    /**
     * @throws JSONException if the purchase data is not valid JSON
     */
    public IAPPurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // Missing fields read as "" for strings and 0 for the state, so even an empty JSON object
        // builds a purchase.
        mSku = o.optString("productId");
        mPurchaseState = o.optInt("purchaseState");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
