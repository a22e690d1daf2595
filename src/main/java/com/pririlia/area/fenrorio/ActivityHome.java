/*
 * Runs the home screen. onCreate keeps only the task's root instance, then starts the Mobile Ads
 * SDK and wires the menu buttons to the purchase, high-score and help screens or to share and
 * exit. It also sets up in-app billing and, unless the no-ads-and-offline state is set, the ad
 * consent check. Each onResume reapplies window and share handling, refreshes the resume button
 * and tries a silent games sign-in. From the second resume on, it also refreshes purchases while
 * the network is up. onResumeOnly carries state from onCreate to onResume, and iapHelper lives
 * until onDestroy disposes it. Back and the exit button both pass through the rating prompt before
 * the activity finishes.
 */
package com.pririlia.area.fenrorio;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.pririlia.area.fenrorio.free.release.R;
import com.pririlia.area.fenrorio.utils.iap.IAPHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import base.BaseActivity;
import iap.BillingConfig;
import app.gamemode.HomeMenu;
import app.gamemode.PurchaseHelper;
import app.support.Analytics;
import app.support.BitmapHelper;
import app.support.ConsentManager;
import app.support.DialogHelper;
import app.support.NetworkUtils;
import app.support.RatingPrompt;
import app.support.ShareHelper;
import app.support.UnlockPrefs;

public class ActivityHome extends BaseActivity {

    // PRIVATE VARIABLES
    private IAPHelper iapHelper;
    /* The first onResume() after onCreate() skips the purchase refresh, since onCreate()
    already sets up billing.
     */
    private boolean onResumeOnly = false;

    // PRIVATE METHODS
    private void exitApp() {
        // Every exit counts toward the rate-me icon counter before the activity finishes.
        RatingPrompt.incrementRateMeIconCounter(this);
        finish();
    }

    private void showExitPrompt() {
        // When rating may not be asked, the app exits at once with no dialog.
        if (RatingPrompt.shouldAskForRating(this)) {
            // Later only exits, leaving the rating flag alone so the prompt can come back. Never
            // turns asking off and exits. Yes turns asking off and opens the rating page, but does
            // not exit.
            final DialogInterface.OnClickListener neutralExitListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitApp();
                }
            };
            final DialogInterface.OnClickListener negativeNeverListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RatingPrompt.setCanWeAskForRating(ActivityHome.this, false);
                    exitApp();
                }
            };
            final DialogInterface.OnClickListener positiveRateListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RatingPrompt.setCanWeAskForRating(ActivityHome.this, false);
                    ShareHelper.rateApp(ActivityHome.this, "HomePopUp");
                }
            };
            // The popup counter is bumped before the check, so isRateMePopupDue already counts
            // this attempt.
            RatingPrompt.incrementRateMePopupCounter(this);
            if (RatingPrompt.isRateMePopupDue(this)) {
                DialogHelper.showDialog(this, R.string.fwk_rate_me_pop_up_tittle,
                        R.drawable.game_icon_256,
                        R.string.fwk_label_do_you_want_rate_now,
                        R.string.fwk_button_never,
                        R.string.fwk_button_later,
                        R.string.fwk_button_yes,
                        negativeNeverListener,
                        neutralExitListener, positiveRateListener, false);
            } else {
                // The two dialog calls differ only in the Never slot. The due case passes its text
                // and listener; this one passes 0 and null.
                DialogHelper.showDialog(this, R.string.fwk_rate_me_pop_up_tittle,
                        R.drawable.game_icon_256,
                        R.string.fwk_label_do_you_want_rate_now,
                        0,
                        R.string.fwk_button_later,
                        R.string.fwk_button_yes,
                        null,
                        neutralExitListener, positiveRateListener, false);
            }
        } else {
            exitApp();
        }
    }

    private void silentSignIn() {
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        // Silent sign-in is tried only when the last account lacks the games scopes. Success is
        // only logged, and failure is ignored.
        if (!GoogleSignIn.hasPermissions(googleSignInAccount, signInOptions.getScopeArray())) {
            GoogleSignIn.getClient(this, signInOptions)
                    .silentSignIn()
                    .addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                Log.v("ASG.Log", "Kestrel silentSignIn successful.");
                                Analytics.logEvent(ActivityHome.this, "ASG_Google_Silent_Signed_In");
                            }

                        }
                    });
        }
    }

    // PUBLIC AND OVERRIDDEN METHODS
    public IAPHelper getIapHelper() {
        // Null before onCreate assigns it, after onDestroy, and when onCreate returned early.
        return iapHelper;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly. It takes the same path as the exit button, so the rating
        // prompt can appear.
        showExitPrompt();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Empty hook called before any setup, including the task-root check. A subclass can
        // override it.
        onPreCreate();

        // This flag is set even when this instance is about to finish for not being the task root.
        UnlockPrefs.setHomeStarted(this, true);

        // A second home instance launched into an existing task closes itself. Only the root home
        // screen sets up ads, billing and menus.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus pInitializationStatus) {
                        Log.v("ASG.Log", "Marlow Activity Home on Mobile Ads onInitializationComplete().");
                    }
                });

        setContentView(R.layout.activity_home);

        ImageButton btnExit = findViewById(R.id.btnExit);
        ImageButton btnBack = findViewById(R.id.btnBack);
        ImageButton btnCart = findViewById(R.id.btnCart);
        ImageButton btnHighScores = findViewById(R.id.btnHighScores);
        ImageButton btnHelp = findViewById(R.id.btnHelp);
        ImageButton btnShare = findViewById(R.id.btnShare);

        // On the home screen the exit button takes the place of back.
        btnExit.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.INVISIBLE);

        btnExit.setOnClickListener(new MenuClickListener());

        btnCart.setOnClickListener(new MenuClickListener());

        btnHighScores.setOnClickListener(new MenuClickListener());

        btnHelp.setOnClickListener(new MenuClickListener());

        btnShare.setOnClickListener(new MenuClickListener());

        // INITIALIZE IN_APP BILLING CONFIG
        iapHelper = new IAPHelper(this, BillingConfig.getPublicKeyString());
        PurchaseHelper.setupBilling(this);
        // The first onResume() after onCreate() skips the purchase refresh
        onResumeOnly = false;

        // Users with the no-ads-and-offline state set skip the consent check entirely.
        if (!UnlockPrefs.isNoAdsAndOfflineMode(this)) {
            ConsentManager consentManager = new ConsentManager();
            consentManager.checkConsentStatus(this);
        }

        // HomeMenu is created only for what its constructor does with this activity. No reference
        // is kept.
        new HomeMenu(this);
    }

    @Override
    public void onDestroy() {
        // The null check covers an instance that finished in onCreate before the helper existed.
        // Clearing the field makes getIapHelper return null afterwards.
        if (iapHelper != null) {
            iapHelper.dispose();
            iapHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.v("ASG.Log", "ActivityHome onResume() with mOnResumeOnly = " + onResumeOnly);
        super.onResume();
        NetworkUtils.setupWindow(getWindow());
        ShareHelper.handleResume(this, "");
        HomeMenu.updateResumeButton(this);
        // Runs on every resume, but silentSignIn does nothing once the last account already holds
        // the games scopes.
        silentSignIn();
        // Trace: onCreate sets onResumeOnly to false, so the first onResume skips this block and
        // sets it true. Each later resume with a network re-queries the inventory if billing setup
        // is done, or retries setup if not.
        if (onResumeOnly && NetworkUtils.isNetworkAvailable(this)) {
            if (iapHelper.isSetupDone())
                PurchaseHelper.queryInventory(this);
            else
                PurchaseHelper.setupBilling(this);
        }
        onResumeOnly = true;
    }

    public void onPreCreate() {

    }

    // PRIVATE CLASSES
    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View pView) {
            // Cart, high scores and help each open their screen on top of home. Exit goes through
            // the rating prompt rather than finishing directly.
            if (pView.getId() == R.id.btnExit) {
                showExitPrompt();
            } else if (pView.getId() == R.id.btnCart) {
                Intent intent = new Intent(ActivityHome.this, ActivityPurchase.class);
                startActivity(intent);
            } else if (pView.getId() == R.id.btnHighScores) {
                Intent intent = new Intent(ActivityHome.this, ActivityHighScores.class);
                startActivity(intent);
            } else if (pView.getId() == R.id.btnHelp) {
                Intent intent = new Intent(ActivityHome.this, ActivityHelp.class);
                startActivity(intent);
            } else if (pView.getId() == R.id.btnShare) {
                // The pressed state is cleared before the screenshot, so the capture shows the
                // share button unpressed.
                pView.setPressed(false);
                Bitmap bitmapShareImage = BitmapHelper.takeScreenshot(ActivityHome.this);
                ShareHelper.share(ActivityHome.this, bitmapShareImage,
                        "&referrer=utm_source%3DAppAreaFenrorio%26utm_campaign%3DShare");
            }
        }
    }

}
