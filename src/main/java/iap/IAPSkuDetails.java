package iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class IAPSkuDetails {
    private final String mJson;
    private final String mProductId;
    private final String mPrice;

    /**
     * Create a new instance of the SkuDetails object.
     * @throws JSONException if the details are not valid JSON
     */
    public IAPSkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        // The raw JSON is kept for toString.
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        // Missing fields give "". Invalid JSON throws before any field is set.
        mProductId = o.optString("productId");
        o.optString("type");
        mPrice = o.optString("price");
        o.optLong("price_amount_micros");
        o.optString("price_currency_code");
        o.optString("title");
        o.optString("description");
    }

    /**
     * Get the localized price string.
     */
    public String getPrice() {
        // This is the price as the store formats it for display, not a number to compute with.
        return mPrice;
    }

    /**
     * Get the product to which this object refers.
     */
    public String getProductId() {
        return mProductId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
