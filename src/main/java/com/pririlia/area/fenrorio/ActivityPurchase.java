/*
 * Runs the screen where the player unlocks a requested game mode, either by watching a rewarded
 * video or through in-app purchases. onCreate reads the wished mode from the launching intent,
 * hides every toolbar button except Back, builds the watch-video and purchase buttons, and starts
 * billing. onResume reloads the rewarded video and, from the second resume on, refreshes the
 * purchase buttons. The wished mode survives recreation through the saved-state bundle, and
 * onRewarded unlocks it.
 */
package com.pririlia.area.fenrorio;

import com.google.android.gms.ads.LoadAdError;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import base.BaseActivity;

import app.gamemode.PurchaseButtons;
import app.gamemode.WatchVideoButton;

import com.pririlia.area.fenrorio.free.release.R;
import com.pririlia.area.fenrorio.utils.iap.IAPHelper;

import app.support.Analytics;
import app.support.ConsentManager;
import app.support.NetworkUtils;
import app.support.RewardedVideoHelper;
import app.support.UnlockPrefs;

import iap.BillingConfig;

public class ActivityPurchase extends BaseActivity {

    /**
     * Created in onCreate and disposed and nulled in onDestroy; onResume calls isSetupDone on it
     * without a null check, so it must exist before the first resume.
     */
    private IAPHelper iapHelper;

    private RewardedVideoHelper rewardedVideoAd;

    /**
     * Comes from the intent extra and may be null when the caller passed none.
     */
    private String wishedGameMode;

    private void closeActivity() {
        finish();
    }

    public IAPHelper getIapHelper() {
        return iapHelper;
    }

    public RewardedVideoHelper getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    /**
     * Called when the rewarded video grants its reward; the mode is unlocked even if it is null,
     * since no check is made here.
     */
    public void onRewarded() {
        Log.v("ASG.Log", "Marcel ActivityPurchase.onRewarded()");
        UnlockPrefs.unlockMissingGameMode(this, wishedGameMode);
    }

    public void onRewardedVideoAdFailedToLoad(LoadAdError loadAdError) {
        Log.v("ASG.Log", "ActivityPurchase.onRewardedVideoAdFailedToLoad(). loadAdError = " + loadAdError);
        if (rewardedVideoAd == null) {
            return;
        }
        // Retries while the helper's request count is below 4; after that the failure is only
        // logged to analytics. onResume resets the count, so each resume starts a fresh series of
        // attempts.
        if (rewardedVideoAd.getRequestCount() < 4) {
            rewardedVideoAd.loadRewardedVideo(this);
        } else {
            Analytics.logEvent(this, "ASG_RewVideo_FailedToLoad");
        }
    }

    public void onRewardedVideoAdLoaded() {
        Log.v("ASG.Log", "ActivityPurchase.onRewardedVideoAdLoaded()");
        if (rewardedVideoAd != null) {
            rewardedVideoAd.reportLoadTime(this);
            Analytics.logEvent(this, "ASG_RewVideo_Loaded");
        }
        WatchVideoButton.renderWatchVideoButton(this, false, true);
    }

    private class BackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnBack) {
                closeActivity(); // Close this activity when the back button of the layout is tapped.
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase); // This line must come before findViewById(R.id.xxx) statements.

        Intent intent = getIntent();

        // The saved-state key differs from this intent key, so a restored value never comes from
        // the intent.
        wishedGameMode = intent.getStringExtra("EXTRA_WISHED_GAME_MODE_TO_UNLOCK");

        if (wishedGameMode != null) {
            Log.v("ASG.Log", "mWishedGameModeToUnlock = " + wishedGameMode);
        } else {
            Log.v("ASG.Log", "mWishedGameModeToUnlock = null");
        }

        // Only the Back button of the layout stays visible.
        ImageButton imgBtnBack = findViewById(R.id.btnBack);
        ImageButton imgBtnHelp = findViewById(R.id.btnHelp);
        ImageButton imgBtnCart = findViewById(R.id.btnCart);
        ImageButton imgBtnHighScores = findViewById(R.id.btnHighScores);
        ImageButton imgBtnShare = findViewById(R.id.btnShare);

        imgBtnHelp.setVisibility(View.INVISIBLE);
        imgBtnCart.setVisibility(View.INVISIBLE);
        imgBtnHighScores.setVisibility(View.INVISIBLE);
        imgBtnShare.setVisibility(View.INVISIBLE);

        imgBtnBack.setOnClickListener(new BackButtonListener());

        new WatchVideoButton(this);

        rewardedVideoAd = new RewardedVideoHelper(this);

        new PurchaseButtons(this);

        // The purchase buttons are drawn once before billing exists; initBilling below updates
        // them after connecting.
        PurchaseButtons.renderPurchaseButtons(this, false);

        // Prepare in-App Purchases.
        iapHelper = new IAPHelper(this, BillingConfig.getPublicKeyString());

        // Must follow the creation of iapHelper, which the billing setup relies on.
        PurchaseButtons.initBilling(this);

        // Becomes true after the first onResume(), so that later resumes refresh the purchase buttons.
        onResumeOnly = false;

        // The consent check runs only in the premium flavor.
        if (UnlockPrefs.isPremiumFlavor(this)) {
            // Ask for the user's consent.
            ConsentManager consentManager = new ConsentManager();

            consentManager.checkConsentStatus(this);
        }
    }

    @Override
    public void onDestroy() {
        Log.v("ASG.Log", "Marcel onDestroy");
        if (iapHelper != null) {
            iapHelper.dispose();
            // Nulling the field keeps any later call from reaching a disposed helper.
            iapHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.v("ASG.Log", "ActivityPurchase.onPause()");

        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.v("ASG.Log", "Begin of ActivityPurchase.onRestoreInstanceState");

        super.onRestoreInstanceState(savedInstanceState);

        // Restore the wished game mode to unlock.
        wishedGameMode = savedInstanceState.getString("EXTRA_WISHED_GAME_MODE_TO_SAVE");

        if (wishedGameMode != null) {
            Log.v("ASG.Log", "Restored mWishedGameModeToUnlock in ActivityPurchase = " + wishedGameMode);
        } else {
            Log.v("ASG.Log", "Restored mWishedGameModeToUnlock in ActivityPurchase = null");
        }
    }

    private boolean onResumeOnly;

    @Override
    public void onResume() {
        Log.v("ASG.Log", "Marcel onResume with mOnResumeOnly = " + onResumeOnly);

        super.onResume();
        NetworkUtils.setupWindow(this.getWindow());

        if (rewardedVideoAd != null) {
            // Ads are reloaded only while neither all game modes nor all packs are unlocked; once
            // either set is fully unlocked, no video is requested.
            if (!UnlockPrefs.isAllGameModesUnlocked(this) && !UnlockPrefs.areAllPacksUnlocked(this)) {
                rewardedVideoAd.resetRequestCount();
                rewardedVideoAd.loadRewardedVideo(this);
            }
        }

        // Update the buttons to watch a video.
        WatchVideoButton.renderWatchVideoButton(this, true, false);

        // On the first resume, onCreate has just started billing, so the refresh is skipped; later
        // resumes either draw the offline buttons or query the inventory when setup has finished.
        if (onResumeOnly) {
            // Refresh the purchase buttons.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                PurchaseButtons.renderPurchaseButtons(this, false);
            } else {
                if (iapHelper.isSetupDone()) {
                    PurchaseButtons.queryInventory(this);
                } else {
                    // Reconnect to the billing service; the purchase buttons are updated afterwards.
                    PurchaseButtons.initBilling(this);
                }
            }
        }

        // Set after the check so that only the resume following onCreate skips the refresh.
        onResumeOnly = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the wished game mode to unlock.
        if (wishedGameMode != null && !wishedGameMode.isEmpty()) {
            outState.putString("EXTRA_WISHED_GAME_MODE_TO_SAVE", wishedGameMode);

            Log.v("ASG.Log", "Save mWishedGameModeToUnlock in ActivityPurchase = " + wishedGameMode);
        } else {
            Log.v("ASG.Log", "Save mWishedGameModeToUnlock in ActivityPurchase = null");
        }

        super.onSaveInstanceState(outState);

        Log.v("ASG.Log", "End of ActivityPurchase.onSaveInstanceState");
    }
}
