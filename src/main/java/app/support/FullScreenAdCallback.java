/*
 * Callback attached to a shown rewarded ad. It logs each full-screen event. When the ad is
 * dismissed or fails to show, it clears the stored rewarded ad on the hosting game or purchase
 * activity, so that the same ad object is not shown a second time. The activity is held weakly, so
 * the callback does not keep it in memory after the ad closes.
 */
package app.support;

import android.util.Log;

import com.pririlia.area.fenrorio.ActivityGame;
import com.pririlia.area.fenrorio.ActivityPurchase;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import base.BaseActivity;

import java.lang.ref.WeakReference;

public class FullScreenAdCallback extends FullScreenContentCallback {

    /**
     * Weak so that a callback the ad SDK keeps does not hold a destroyed activity. Every use
     * checks get() for null first.
     */
    private final WeakReference<BaseActivity> activityRef;

    public FullScreenAdCallback(BaseActivity activity) {
        super();
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onAdClicked() {
        // Called when a click is recorded for an ad.
        Log.v("ASG.Log", "onAdClicked");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        Log.v("ASG.Log", "Ad dismissed fullscreen content.");
        // Both outcomes end the same way: the activity's rewarded-ad holder is set to null. Only
        // ActivityGame and ActivityPurchase are handled; any other activity type is only logged.
        // If the activity has already been collected, nothing is cleared.
        if ((activityRef != null) && (activityRef.get() != null)) {
            if (activityRef.get() instanceof ActivityGame) {
                Log.v("ASG.Log", "onAdDismissedFullScreenContent for " + activityRef.get().getLocalClassName());
                ((ActivityGame) activityRef.get()).getRewardedVideoAdMgt().setRewardedAd(null);
            } else if (activityRef.get() instanceof ActivityPurchase) {
                Log.v("ASG.Log", "onAdDismissedFullScreenContent for " + activityRef.get().getLocalClassName());
                ((ActivityPurchase) activityRef.get()).getRewardedVideoAd().setRewardedAd(null);
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        Log.v("ASG.Log", "Ad failed to show fullscreen content: " + adError);
        // A failed show also clears the ad, since after the failure it cannot be shown again and a
        // new load is needed.
        if ((activityRef != null) && (activityRef.get() != null)) {
            if (activityRef.get() instanceof ActivityGame) {
                Log.v("ASG.Log", "onAdFailedToShowFullScreenContent for " + activityRef.get().getLocalClassName());
                ((ActivityGame) activityRef.get()).getRewardedVideoAdMgt().setRewardedAd(null);
            } else if (activityRef.get() instanceof ActivityPurchase) {
                Log.v("ASG.Log", "onAdFailedToShowFullScreenContent for " + activityRef.get().getLocalClassName());
                ((ActivityPurchase) activityRef.get()).getRewardedVideoAd().setRewardedAd(null);
            }
        }
    }

    @Override
    public void onAdImpression() {
        // Called when an impression is recorded for an ad.
        Log.v("ASG.Log", "Ad recorded an impression.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Log.v("ASG.Log", "Ad showed fullscreen content.");
    }
}
