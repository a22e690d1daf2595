/*
 * Wraps a billing response code with its message. Only code 0 counts as success, and every other
 * code, negative ones included, is a failure.
 */
package iap;

/**
 * Result of an in-app billing operation: a response code and a message.
 */
public class IAPResult {
    private final int mResponse;
    private final String mMessage;

    public IAPResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Returns a human-readable description for the given response code.
     */
    public static String getResponseDesc(int code) {
        // A code's position in this list is its text, so 0 gives "0:OK" and 7 gives "7:Item
        // Already Owned"; the two negative codes have their own texts, and any other code, such as
        // 9 or -1, gives "Unknown".
        String[] msgs = "OK/User Canceled/Service Unavailable/Billing Unavailable/Item unavailable/Developer Error/Error/Item Already Owned/Item not owned".split("/");
        if (code == -1002) {
            return code + ":Bad response received";
        } else if (code == -1003) {
            return code + ":Purchase signature verification failed";
        } else if (code >= 0 && code < msgs.length) {
            return code + ":" + msgs[code];
        }
        return code + ":Unknown";
    }

    @Override
    public String toString() {
        return "IAPResult: " + mMessage + " (response: " + getResponseDesc(mResponse) + ")";
    }
}
