/*
 * Handles the GDPR consent flow for ads using the consent SDK. checkConsentStatus asks for fresh
 * consent info for the publisher id in resources. When the device is in the EEA or its location is
 * unknown and the status comes back UNKNOWN, it builds and loads a consent form and shows it once
 * loading finishes. The choice made in the form is logged to Analytics. needsConsentForm and
 * resetConsent are static and only read or clear the consent state the SDK has cached, with no
 * network request.
 */
package app.support;

import android.content.Context;
import android.util.Log;

import com.pririlia.area.fenrorio.ActivityPurchase;
import com.pririlia.area.fenrorio.free.release.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import base.BaseActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentManager {

    /**
     * Kept as a field because onConsentFormLoaded must reach the form that was built, to show it
     * after the asynchronous load() finishes.
     */
    private ConsentForm consentForm;

    /**
     * Offers both personalized and non-personalized ads. A null activity does nothing. The form is
     * only loaded here; showing it waits for the listener's onConsentFormLoaded.
     */
    private void showConsentForm(BaseActivity activity) {
        if (activity != null) {
            consentForm = new ConsentForm.Builder(activity, getPrivacyPolicyUrl(activity))
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // The form can close after the user has left the screen, so a
                            // finishing activity gets no logging, analytics or resume call.
                            if (activity.isFinishing()) return;
                            Log.v("ASG.Log", "GDPR ConsentStatus = " + consentStatus);
                            Log.v("ASG.Log", "GDPR userPrefersAdFree = " + userPrefersAdFree);
                            if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                                Analytics.logEvent(activity, "ASG_GDPR_Consent_PA");
                                // After personalized consent, a purchase screen has its onResume
                                // run directly so it can refresh its state. Other activities are
                                // not resumed.
                                if (activity instanceof ActivityPurchase) {
                                    ((ActivityPurchase)activity).onResume();
                                }
                            } else if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                                Analytics.logEvent(activity, "ASG_GDPR_Consent_NPA");
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            Log.v("ASG.Log", "GDPR Error = " + errorDescription);
                        }

                        @Override
                        public void onConsentFormLoaded() {
                            // Loading is asynchronous, so the activity may be finishing by the
                            // time it completes; in that case the form is not shown.
                            if (activity.isFinishing()) return;
                            consentForm.show();
                        }

                        @Override
                        public void onConsentFormOpened() {
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();

            // The build call only creates the form. load() starts fetching it, and the form
            // appears later in onConsentFormLoaded.
            consentForm.load();
        }
    }

    /**
     * Returns null if the resource string is not a valid URL. The exception is only printed, and
     * the null goes straight to ConsentForm.Builder.
     */
    private URL getPrivacyPolicyUrl(BaseActivity activity) {
        URL url = null;
        try {
            url = new URL(activity.getResources().getString(R.string.fwk_privacy_policy_url));
        } catch (MalformedURLException exception) {
            exception.printStackTrace();
        }
        return url;
    }

    /**
     * Uses only the status the SDK has stored. It is true for an EEA or unknown location whose
     * status is NON_PERSONALIZED or UNKNOWN, and false whenever the location is outside the EEA or
     * the status is PERSONALIZED.
     */
    public static boolean needsConsentForm(Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        Log.v("ASG.Log", "GDPR isRequestLocationInEeaOrUnknown() = " + consentInformation.isRequestLocationInEeaOrUnknown());
        Log.v("ASG.Log", "GDPR getConsentStatus() = " + consentInformation.getConsentStatus());
        return consentInformation.isRequestLocationInEeaOrUnknown()
                && (consentInformation.getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)
                || consentInformation.getConsentStatus().equals(ConsentStatus.UNKNOWN));
    }

    /**
     * Clears the SDK's stored consent, so a later checkConsentStatus can see UNKNOWN and show the
     * form again. Null or finishing activities are ignored, and no analytics event is sent for
     * them.
     */
    public static void resetConsent(BaseActivity activity) {
        if ((activity == null) || activity.isFinishing()) return;
        ConsentInformation.getInstance(activity).reset();
        Analytics.logEvent(activity, "ASG_GDPR_Consent_Reset");
    }

    public void checkConsentStatus(BaseActivity activity) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        // The update request takes an array of publisher ids; here it holds the single id from
        // resources.
        String[] publisherIds = {activity.getResources().getString(R.string.fwk_admob_publisher_id)};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (activity.isFinishing()) return;
                Log.v("ASG.Log", "GDPR: Consent Info retrieved.");
                Log.v("ASG.Log", "GDPR: ConsentStatus = " + consentStatus);
                // The location is read from the singleton again after the update. The form is
                // shown only when the status is UNKNOWN, so a user who already chose either option
                // is not asked again.
                if (ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()
                        && (consentStatus == ConsentStatus.UNKNOWN)) {
                    Log.v("ASG.Log", "GDPR: isRequestLocationInEeaOrUnknown AND ConsentStatus.UNKNOWN");
                    Log.v("ASG.Log", "GDPR: displayConsentForm");
                    showConsentForm(activity);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // If the update fails, the failure is only logged and no form is shown.
                Log.v("ASG.Log", "GDPR FailedToUpdateConsentInfo. Error = " + errorDescription);
            }
        });
    }

}
