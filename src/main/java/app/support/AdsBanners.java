/*
 * Manages the app's ads through the Google Mobile Ads SDK: a banner with a button shown in its
 * place, interstitials paced by a stored counter, and rewarded videos. Every load first checks the
 * network and, through ConsentManager, adds the non-personalized-ads extra when a consent form is
 * needed. Banner and interstitial loads are also skipped when shouldShowAds is false.
 * isInterstitialDue reads the same preferences value that incrementInterstitialCounter writes.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.pririlia.area.fenrorio.free.release.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import base.BaseActivity;

public class AdsBanners {

    /**
     * Has three outcomes: with ads off, both views collapse; online, the button hides and a banner
     * is requested; offline, the button is shown in the banner's place.
     */
    public static void initAdsBanner(@NonNull AdView adsBannerAdMob, @NonNull Button adRemovingBannerButton) {
        if (!shouldShowAds(adsBannerAdMob.getContext())) {
            hideAdBanner(adsBannerAdMob, adRemovingBannerButton);
        } else if (NetworkUtils.isNetworkAvailable(adRemovingBannerButton.getContext())) {
            // INVISIBLE keeps the button's layout space while the banner loads.
            disableButton(adRemovingBannerButton);

            Bundle consentExtras = new Bundle();
            if (ConsentManager.needsConsentForm(adRemovingBannerButton.getContext())) {
                Log.v("ASG.Log", "GDPR: Set the NPA extra");
                // Setting "npa" to "1" asks AdMob for non-personalized ads; otherwise the bundle
                // stays empty and the request is a default one.
                consentExtras.putString("npa", "1");
            }
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, consentExtras)
                    .build();

            // The SDK is initialized on every call with an empty callback, and loadAd below runs
            // at once without waiting for it.
            MobileAds.initialize(adsBannerAdMob.getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // Nothing to do once the SDK is initialized
                }
            });

            adsBannerAdMob.loadAd(adRequest);

            Log.v("ASG.Log", "!!! RELEASE (=PRODUCTION) !!!  Ad banner requested");
        } else {
            showButton(adRemovingBannerButton);

            Log.v("ASG.Log", "Network connection KO in initAdsBanners. Thus showMyAdBanner().");
        }
    }

    /**
     * Does nothing when ads are off, so a button collapsed by hideAdBanner stays collapsed for
     * no-ads or premium users.
     */
    public static void showButton(Button adRemovingBannerButton) {
        if (shouldShowAds(adRemovingBannerButton.getContext())) {
            adRemovingBannerButton.setEnabled(true);
            adRemovingBannerButton.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams paramsButton = adRemovingBannerButton.getLayoutParams();
            // hideAdBanner may have set this height to 0, so visibility alone would leave the
            // button with no space; the height is restored from a dimension resource.
            paramsButton.height = (int) adRemovingBannerButton.getContext().getResources().getDimension(R.dimen.ads_smart_banner_height_based_on_screen_height);
            adRemovingBannerButton.setLayoutParams(paramsButton);
        }
    }

    private static void disableButton(Button adRemovingBannerButton) {
        adRemovingBannerButton.setEnabled(false);
        adRemovingBannerButton.setVisibility(View.INVISIBLE);
    }

    /**
     * INVISIBLE alone keeps layout space, so each view also gets height 0 to free it; both views
     * must already have layout parameters.
     */
    public static void hideAdBanner(@NonNull AdView adsBanner, @NonNull Button adRemovingBannerButton) {
        adsBanner.setEnabled(false);
        adsBanner.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams paramsAdBanner = adsBanner.getLayoutParams();
        paramsAdBanner.height = 0;
        adsBanner.setLayoutParams(paramsAdBanner);

        adRemovingBannerButton.setEnabled(false);
        adRemovingBannerButton.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = adRemovingBannerButton.getLayoutParams();
        params.height = 0;
        adRemovingBannerButton.setLayoutParams(params);
    }

    /**
     * Defaults to 1 when nothing is stored or the context is null.
     */
    public static int getInterstitialCounter(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context).getInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_INTERSTITIAL_AD_COUNTER", 1);
        }
        return 1;
    }

    /**
     * From the default of 1, the first call stores and returns 2; with a null context nothing is
     * saved and 2 is returned each time.
     */
    public static int incrementInterstitialCounter(Context context) {
        int newInterstitialCounter = getInterstitialCounter(context) + 1;
        saveInterstitialCounter(context, newInterstitialCounter);
        return newInterstitialCounter;
    }

    private static void saveInterstitialCounter(Context context, int interstitialCounter) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_INTERSTITIAL_AD_COUNTER", interstitialCounter);
            editor.apply();
        }
    }

    /**
     * The callback is the caller's only way to get the ad; it is never invoked when ads are off or
     * the device is offline.
     */
    public static void loadInterstitialAd(BaseActivity baseActivity, InterstitialAdLoadCallback newInterstitialLoadedListener) {
        if (shouldShowAds(baseActivity) && (NetworkUtils.isNetworkAvailable(baseActivity))) {
            Bundle consentExtras = new Bundle();
            if (ConsentManager.needsConsentForm(baseActivity)) {
                Log.v("ASG.Log", "GDPR: Set the NPA extra");
                consentExtras.putString("npa", "1");
            }
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, consentExtras)
                    .build();

            InterstitialAd.load(baseActivity,
                    baseActivity.getString(R.string.interstitial_ad_unit_id),
                    adRequest, newInterstitialLoadedListener);

            Log.v("ASG.Log", "!!! RELEASE (=PRODUCTION) !!!  Interstitial Ad requested and loaded");
        }
    }

    /**
     * Unlike the interstitial, this skips the shouldShowAds check, so rewarded videos are
     * requested for no-ads and premium users whenever a network is available.
     */
    public static void loadRewardedVideoAd(BaseActivity baseActivity, RewardedAdLoadCallback rewardedAdLoadCallback) {
        if (NetworkUtils.isNetworkAvailable(baseActivity)) {
            Bundle consentExtras = new Bundle();
            if (ConsentManager.needsConsentForm(baseActivity)) {
                Log.v("ASG.Log", "GDPR: Set the NPA extra");
                consentExtras.putString("npa", "1");
            }
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, consentExtras)
                    .build();

            RewardedAd.load(baseActivity, baseActivity.getString(R.string.rewarded_video_ad_unit_id), adRequest, rewardedAdLoadCallback);
            Log.v("ASG.Log", "!!! RELEASE (=PRODUCTION) !!!  Rewarded video Ad requested");
        }
    }

    public static boolean isInterstitialDue(Context context) {
        final int INTERSTITIAL_FREQUENCY = 7;
        // True on every seventh value: starting at 1, six increments reach 7, then 14, 21 and so
        // on.
        return (getInterstitialCounter(context) % INTERSTITIAL_FREQUENCY == 0);
    }

    public static boolean shouldShowAds(Context context) {
        // Ads show only when neither the no-ads-and-offline unlock nor the premium flavor is
        // active.
        return !UnlockPrefs.isNoAdsAndOfflineMode(context) && !UnlockPrefs.isPremiumFlavor(context);
    }
}
