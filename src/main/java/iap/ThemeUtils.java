/*
 * Helpers for a mocked billing path. isMockEnabled returns a fixed false, and
 * BillingConfig.verifyPurchase accepts every purchase when it is true.
 */
package iap;

import android.util.Log;

import java.util.Date;

public class ThemeUtils {

    public static boolean isMockEnabled() {
        return false;
    }

    public static String getMockSignature() {
        return "mockedSignature";
    }

    /**
     * Inserts sku and packageName without escaping, so a value containing a quote yields invalid
     * JSON. purchaseTime is the current epoch time in milliseconds.
     */
    public static String buildPurchaseJson(String sku, String packageName, int purchaseState) {
        return "{" +
                "   \"orderId\" :          \"GPA.1234-5678-9012-34567\"," +
                "   \"packageName\" :      \"" + packageName + "\"," +
                "   \"productId\" :        \"" + sku + "\"," +
                "   \"purchaseTime\" :     " + (new Date().getTime()) + "," +
                "   \"purchaseState\" :    " + purchaseState + "," +
                "   \"developerPayload\" : \"developerPayloadST\"," +
                "   \"purchaseToken\" :    \"opaque-token-up-to-1000-characters\"" +
                " }";
    }

    /**
     * Blocks the calling thread. An interruption is caught and only logged, so the method simply
     * returns early.
     */
    public static void waitMillis(long millis) {
        Log.v("ASG.Log",  "IAP Before the wait");
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            Log.v("ASG.Log", "IAP wait exception");
        }
        Log.v("ASG.Log", "IAP After the wait");
    }
}
