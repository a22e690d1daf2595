/*
 * Manages one rewarded video ad for a game or purchase screen. loadRewardedVideo starts a request
 * through AdsBanners and records the start time and request count. The inner RewardedAdListener
 * stores the loaded ad, or clears it if loading failed, and tells the host activity.
 * showVideoToUnlock then shows the stored ad and sends the reward to the activity. The ad field is
 * shared by the load callbacks, by showVideoToUnlock, and by external callers of setRewardedAd.
 */
package app.support;

import android.util.Log;

import com.pririlia.area.fenrorio.ActivityGame;
import com.pririlia.area.fenrorio.ActivityPurchase;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import base.BaseActivity;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;

public class RewardedVideoHelper {

    /**
     * Held weakly so that pending ad callbacks do not keep the activity alive. Callbacks check
     * get() for null before dispatching.
     */
    private final WeakReference<BaseActivity> activityRef;
    /**
     * Counts load requests since the last reset. Each loadRewardedVideo adds one, and
     * showVideoToUnlock or resetRequestCount sets it back to zero.
     */
    private int requestCount;
    /**
     * Start of the latest load request in epoch milliseconds. It is 0 until the first load.
     */
    private long requestStartMillis;
    private RewardedAd rewardedAd;

    public RewardedVideoHelper(BaseActivity activity) {
        super();
        activityRef = new WeakReference<>(activity);
        requestCount = 0;
        requestStartMillis = 0;
    }

    private void incrementRequestCount() {
        requestCount++;
    }

    public int getRequestCount() {
        return requestCount;
    }

    /**
     * The activity passed here is used for the load request, while the callbacks report to the
     * activity captured in the constructor. The start time is set before the request begins, so
     * reportLoadTime measures from this call.
     */
    public void loadRewardedVideo(BaseActivity activity) {
        requestStartMillis = System.currentTimeMillis();
        AdsBanners.loadRewardedVideoAd(activity, new RewardedAdListener());
        incrementRequestCount();
    }

    public void reportLoadTime(BaseActivity activity) {
        // Load time in seconds, capped at 20
        int loadTime = (int)((System.currentTimeMillis() - requestStartMillis) / 1000);
        // The value is whole seconds, rounded down, and capped at 20. For example, 23,456 ms
        // becomes 23 s, which is logged as "20"; 4,999 ms is logged as "4".
        Analytics.logEvent(activity, "Video_load_time_sec", FirebaseAnalytics.Param.VALUE, String.valueOf((loadTime > 20)? 20 : loadTime));
    }

    /**
     * Resets the request count before checking readiness, so the count is zeroed even when no ad
     * is ready. The ad is not cleared here; the FullScreenAdCallback attached below takes care of
     * that on dismissal or failure.
     */
    public void showVideoToUnlock() {
        resetRequestCount();
        if (rewardedAd != null) {
            Log.v("ASG.Log", "onVideoToUnlockClick(): mRewardedVideoAd != null");
            if ((activityRef != null) && (activityRef.get() != null)) {
                // The callback must be attached before show() so that dismissal and show failure
                // are handled.
                rewardedAd.setFullScreenContentCallback(new FullScreenAdCallback(activityRef.get()));
                rewardedAd.show(activityRef.get(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        if ((activityRef != null) && (activityRef.get() != null)) {
                            // The reward goes only to ActivityGame or ActivityPurchase, each with
                            // its own analytics event. Other activity types receive nothing.
                            if (activityRef.get() instanceof ActivityGame) {
                                Log.v("ASG.Log", "onUserEarnedReward for " + activityRef.get().getLocalClassName());
                                Analytics.logEvent(activityRef.get(), "ASG_RewVideo_Hint_Rewarded");
                                ((ActivityGame) activityRef.get()).onRewarded();
                            } else if (activityRef.get() instanceof ActivityPurchase) {
                                Log.v("ASG.Log", "onUserEarnedReward for " + activityRef.get().getLocalClassName());
                                Analytics.logEvent(activityRef.get(), "ASG_RewVideo_GM_Rewarded");
                                ((ActivityPurchase) activityRef.get()).onRewarded();
                            }
                        }
                    }
                });
            } else {
                Log.v("ASG.Log", "onVideoToUnlockClick(): mAppCompatActivity == null || mAppCompatActivity.get() == null");
            }
        } else {
            Log.v("ASG.Log", "onVideoToUnlockClick(): the rewarded ad wasn't ready yet.");
        }
    }

    public void resetRequestCount() {
        Log.v("ASG.Log", "myRewardedVideoAd.resetNumberOfMyRewardedVideoAdRequest()");
        requestCount = 0;
    }

    public void setRewardedAd(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    /**
     * An inner, non-static class, so it can write the outer rewardedAd field and read activityRef.
     */
    private class RewardedAdListener extends RewardedAdLoadCallback {
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            Log.v("ASG.Log", "onRewardedVideoAdFailedToLoad" + error.toString());
            // Cleared so that showVideoToUnlock does not show an ad from an earlier load after
            // this one has failed.
            rewardedAd = null;
            if ((activityRef != null) && (activityRef.get() != null)) {
                if (activityRef.get() instanceof ActivityGame) {
                    Log.v("ASG.Log", "onRewardedVideoAdFailedToLoad for " + activityRef.get().getLocalClassName());
                    ((ActivityGame) activityRef.get()).onRewardedVideoAdFailedToLoad(error);
                } else if (activityRef.get() instanceof ActivityPurchase) {
                    Log.v("ASG.Log", "onRewardedVideoAdFailedToLoad for " + activityRef.get().getLocalClassName());
                    ((ActivityPurchase) activityRef.get()).onRewardedVideoAdFailedToLoad(error);
                }
            }
        }

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            // The parameter has the same name as the outer field, so the qualified name is needed
            // to store the ad in the helper rather than in the parameter.
            RewardedVideoHelper.this.rewardedAd = rewardedAd;
            Log.v("ASG.Log", "onRewardedVideoAdLoaded");
            if ((activityRef != null) && (activityRef.get() != null)) {
                if (activityRef.get() instanceof ActivityGame) {
                    Log.v("ASG.Log", "onRewardedVideoAdLoaded for " + activityRef.get().getLocalClassName());
                    ((ActivityGame) activityRef.get()).onRewardedVideoAdLoaded();
                } else if (activityRef.get() instanceof ActivityPurchase) {
                    Log.v("ASG.Log", "onRewardedVideoAdLoaded for " + activityRef.get().getLocalClassName());
                    ((ActivityPurchase) activityRef.get()).onRewardedVideoAdLoaded();
                }
            }
        }
    }
}
