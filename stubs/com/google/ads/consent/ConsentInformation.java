// Stand-in for the consent library's consent information (com.google.ads.consent.ConsentInformation):
// the status is kept in the app's preferences and starts UNKNOWN; with no location server the location stays unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String CONSENT_STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers the stored status and never fails; the library asks a server first.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true; // no location server to ask: the location is unknown
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(CONSENT_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void reset() {
        preferences.edit().putString(CONSENT_STATUS, ConsentStatus.UNKNOWN.name()).apply();
    }
}
