/*
 * Runs the game screen: at creation it builds or restores a GameBean and hands it to the surface
 * view, then moves that bean between the "RUNNING", "PAUSED" and "GAME_OVER" state strings through
 * pauseGame, resumeGame and onGameOver. In timer mode resumeGame starts a GameTimerThread on the
 * same bean, and onStop interrupts it. The bean is kept in two ways: saveGame writes it as Gson
 * JSON into shared preferences, which onCreate reads back when launched with the resume extra, and
 * it also goes as a Parcelable into the instance-state bundle. Leaving the screen, by back or by
 * the next-game button, goes through goThroughInterstitialAdWhenNeeded, which stores the next
 * action and runs goToNextAction either at once or after the interstitial closes.
 */
package com.pririlia.area.fenrorio;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pririlia.area.fenrorio.free.release.R;
import com.pririlia.area.fenrorio.game.GameSurfaceView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import app.puzzle.GameBean;
import app.support.AdsBanners;
import app.support.Analytics;
import app.support.DialogHelper;
import app.support.GameOverHelper;
import app.support.NetworkUtils;
import app.support.RewardedVideoHelper;
import app.support.ScoreCalculator;
import app.support.GameTimerThread;
import app.support.ShareHelper;
import app.support.UnlockPrefs;
import app.fenrorio.helper.GameControls;

import base.BaseActivity;

import banner.BannerImages;

/**
 * Main game screen. Drives the game state (running, paused, game over),
 * the timer thread, the ad banner, interstitial and rewarded ads, the
 * result layer and the Google sign-in / leaderboard flow.
 */
public class ActivityGame extends BaseActivity implements View.OnClickListener {
    /**
     * Found in onCreate; it gets its bean through setGameBean, either in onCreate (fresh start) or
     * in onRestoreInstanceState (recreation).
     */
    private GameSurfaceView gameSurfaceView;
    /**
     * Shared with the surface view and the timer thread; pauseGame, resumeGame and onResume check
     * it for null, and onDestroy clears it.
     */
    private GameBean game;

    /**
     * Stays null until startRewardedAdForMoreHintsFlow runs, and both rewarded-video callbacks
     * check for that.
     */
    private RewardedVideoHelper rewardedVideoAdMgt;

    /**
     * Null until the first timer-mode resume; resumeGame replaces it with a new thread whenever
     * the old one is no longer alive.
     */
    private GameTimerThread gameTimerThread = null;

    /**
     * Wall-clock milliseconds of the last banner request; starting at 0 lets the first throttle
     * check in initAdBanners pass.
     */
    private long lastAdBannerRequestTime = 0;
    /**
     * Throttle interval in milliseconds: BannerAdListener sets 5000 after a failed load and 70000
     * after a successful one, and initAdBanners reads the value 70000 as a standard request and
     * anything else as a retry.
     */
    private int minWaitTimeBeforeRequestAnotherAdBanner = 70000;

    /**
     * Holds a loaded ad only between InterstitialAdLoadListener.onAdLoaded and the moment it is
     * shown or fails; while null, goThroughInterstitialAdWhenNeeded skips straight to the next
     * action.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * Read by goToNextAction: "REPLAY" (any case) starts another game, and every other value goes
     * home.
     */
    private String nextAction = "BACK";

    /**
     * On a failed load it shortens the throttle so the next initAdBanners can request again after
     * 5 seconds, and puts a local drawable on the fallback button in place of the ad.
     */
    private class BannerAdListener extends AdListener {

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // Code to be executed when an ad request fails.
            minWaitTimeBeforeRequestAnotherAdBanner = 5000;
            Log.v("ASG.Log", "onAdFailedToLoad.mMinimumWaitTimeBeforeRequestAnotherAdBanner = " + minWaitTimeBeforeRequestAnotherAdBanner);
            Button myAdButton = findViewById(R.id.myAdBanner);
            int drawableId;
            // With a network it uses the banner row chosen at random in onCreate; offline it uses
            // row 0. Column 0 is a drawable name that getIdentifier resolves. Both paths remove
            // the button's click listener.
            if (NetworkUtils.isNetworkAvailable(ActivityGame.this)) {
                drawableId = getResources().getIdentifier(BannerImages.bannerDrawables[randomBannerIndex][0], "drawable", getPackageName());
                myAdButton.setOnClickListener(null);
            }
            else {
                drawableId = getResources().getIdentifier(BannerImages.bannerDrawables[0][0], "drawable", getPackageName());
                myAdButton.setOnClickListener(null);
                Log.v("ASG.Log", "Ad failed to load with error: " + adError.toString());
            }
            myAdButton.setBackgroundResource(drawableId);
            AdsBanners.showButton(myAdButton);
        }

        /**
         * A successful load puts back the 70-second interval, so initAdBanners reports its next
         * request as a standard one.
         */
        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            minWaitTimeBeforeRequestAnotherAdBanner = 70000;
            Log.v("ASG.Log", "onAdLoaded.mMinimumWaitTimeBeforeRequestAnotherAdBanner = " + minWaitTimeBeforeRequestAnotherAdBanner);
        }
    }

    /**
     * The REPLAY path hands the current bean to GameControls; the home path goes through goToHome,
     * which saves the game first.
     */
    private void goToNextAction() {
        Log.v("ASG.Log", "Marcel toDoAfterInterstitialAd");
        if (nextAction.equalsIgnoreCase("REPLAY")) {
            GameControls.goToNextGame(ActivityGame.this, game);
        } else {
            goToHome();
        }
    }

    /**
     * While the game is not over, a visible rewarded-ad loading text takes the back press and is
     * only hidden; otherwise the game is paused and the quit dialog shown. After game over there
     * is nothing to confirm, so it goes straight to the interstitial and then home.
     */
    public void handleBackPress() {
        hideShareButtonAnimation();
        Log.v("ASG.Log", "backPressed");
        if (!game.getState().equalsIgnoreCase("GAME_OVER")) {
            if (findViewById(R.id.txtRewardedAdLoading).getVisibility() == View.VISIBLE) {
                GameControls.showAdLoading(this, View.INVISIBLE);
            } else {
                pauseGame();
                showQuitDialog();
            }
        } else {
            // Show the Interstitial Ad when needed.
            goThroughInterstitialAdWhenNeeded("BACK");
        }
    }

    // Show Quit dialog
    private void  showQuitDialog() {
        // The "No" listener does nothing, so the dialog just closes and the game stays as
        // pauseGame left it; "Yes" goes through the interstitial with the BACK action.
        DialogHelper.showDialog(ActivityGame.this, 0, 0, R.string.fwk_dialog_quit_the_game, 0, R.string.fwk_button_no,
                R.string.fwk_button_yes, null, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                //Do nothing
            }
        }, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                goThroughInterstitialAdWhenNeeded("BACK");
            }
        }, false);
    }

    /*
     * Set the nextAction to be taken, showing the interstitial ad first when needed.
     */
    private void goThroughInterstitialAdWhenNeeded(String nextAction) {
        // The counter is raised whenever a loaded ad object exists, shown or not. The ad is shown
        // only when it is both due and loaded; for example, due but with a failed load (null
        // reference) goes directly to goToNextAction.
        Log.v("ASG.Log", "Marcel goThroughInterstitialAdWhenNeeded");
        // Kept in the field because, when an ad is shown, goToNextAction runs later from
        // InterstitialAdCallback and reads it there.
        this.nextAction = nextAction; // action taken once the ad is gone.
        boolean showInterstitialAd = AdsBanners.isInterstitialDue(this);
        // Increase the Interstitial ad counter.
        if (interstitialAd != null) {
            AdsBanners.incrementInterstitialCounter(this);
            Log.v("ASG.Log", "mInterstitialAd != null and increaseInterstitialAdCounter");
        }
        if ( (showInterstitialAd) && (interstitialAd != null) ) {
            Log.v("ASG.Log", "mInterstitialAd is going to be shown");
            // Use a full-screen content callback to get notified when the ad is dismissed.
            interstitialAd.setFullScreenContentCallback(new  InterstitialAdCallback());
            interstitialAd.show(ActivityGame.this);
            Log.v("ASG.Log", "mInterstitialAd was shown");
        } else {
            goToNextAction();
        }
    }

    /**
     * Nested class to show an interstitial ad then take an action once the ad
     * has been shown and dismissed.
     */
    private class InterstitialAdCallback extends FullScreenContentCallback {

        @Override
        public void onAdClicked() {
            // Called when a click is recorded for an ad.
            Log.v("ASG.Log", "Ad was clicked.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            Log.v("ASG.Log", "Ad dismissed fullscreen content.");
            // Clearing the reference means later calls skip the ad, since a new one is only loaded
            // by initInterstitialAd in onCreate.
            interstitialAd = null;
            goToNextAction();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            Log.e("ASG.Log", "Ad failed to show fullscreen content.");
            // The failure path continues to the stored action too, so the user still leaves the
            // screen when the ad cannot show.
            interstitialAd = null;
            goToNextAction();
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

    /**
     * Receives the result of the load started in initInterstitialAd and is the only place that
     * stores a loaded ad.
     */
    private class InterstitialAdLoadListener extends InterstitialAdLoadCallback {

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // Called when the ad is loaded - keep a reference to the Interstitial ad object.
            interstitialAd = ad;
            Log.v("ASG.Log", "onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // Called when the ad failed to load - dereference the Interstitial ad object.
            Log.v("ASG.Log", "onAdFailedToLoad" + adError.toString());
            interstitialAd = null;
        }
    }

    /**
     * One stateless handler, dispatched on view id, for both the toolbar buttons and the
     * result-layer buttons; each button gets its own instance.
     */
    private class GameButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnBack) {
                handleBackPress();
            } else if (v.getId() == R.id.btnHelp) {
                Intent i = new Intent(ActivityGame.this, ActivityHelp.class);
                startActivity(i);
            } else if (v.getId() == R.id.btnPause) {
                pauseGame();
            } else if ((v.getId() == R.id.btnResume) || (v.getId() == R.id.btnBigResume)) {
                resumeGame();
            } else if (v.getId() == R.id.btnCartFromResult) {
                Intent i = new Intent(ActivityGame.this, ActivityPurchase.class);
                startActivity(i);
            } else if (v.getId() == R.id.btnLeaderboardFromResult) {
                // The leaderboard id comes from grid size and game mode and is kept in a field, so
                // that if openLeaderboard has to start sign-in first, onActivityResult can still
                // open it afterwards.
                setLeaderboardId(ScoreCalculator.getLeaderboardId(ActivityGame.this, getGame().getGridSize(), getGame().getGameMode()));
                openLeaderboard();
            } else if (v.getId() == R.id.btnNextGameFromResult) {
                hideShareButtonAnimation();
                // Show the Interstitial Ad when needed.
                goThroughInterstitialAdWhenNeeded("REPLAY");
            }
        }
    }

    private class EnhanceGameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btnEnhanceGame) {
                Intent i = new Intent(ActivityGame.this, ActivityPurchase.class);
                startActivity(i);
            }
        }
    }

    /**
     * A finished game blanks the save slot, and onCreate skips empty JSON, so a later resume
     * request starts fresh. An unfinished game is written as JSON and its high score saved; if
     * serialization throws, the slot is blanked as well.
     */
    private void saveGame() {
        SharedPreferences sharedPref =  NetworkUtils.getPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        if(!game.getState().equalsIgnoreCase("GAME_OVER")) {
            Gson gson = new Gson();
            try {
                String json = gson.toJson(game);
                editor.putString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_BEAN_TO_SAVE", json);
                editor.apply();
                Log.v("ASG.Log", "json = " + json);
                ScoreCalculator.saveHighScore(this, game);
            }
            catch (Exception e) {
                // Blanking here keeps an earlier save from being restored when the current state
                // could not be written.
                editor.putString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_BEAN_TO_SAVE", "");
                editor.apply();
                Log.v("ASG.Log", "Exception during save JSON");
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        else {
            editor.putString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_BEAN_TO_SAVE", "");
            editor.apply();
        }
    }

    /**
     * Also called from onResume when a restored bean is already over. It marks the bean for saving
     * and, in timer mode, refreshes the pause buttons so that pause shows disabled. It then shows
     * the result layer and wires its buttons. The sign-in button uses this activity's own onClick.
     */
    public void onGameOver() {
        Log.v("ASG.Log", "gameOver()");
        game.setState("GAME_OVER");
        game.setNeedsSave(true);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", false)) {
            updatePauseButtons();
        }
        GameControls.showResultLayer(this, game);
        ImageButton cartButton = findViewById(R.id.btnCartFromResult);
        ImageButton leaderboardButton = findViewById(R.id.btnLeaderboardFromResult);
        ImageButton nextGameButton = findViewById(R.id.btnNextGameFromResult);
        SignInButton signInButton = findViewById(R.id.signInButton);
        Button btnEnhanceGame = findViewById(R.id.btnEnhanceGame);

        cartButton.setOnClickListener(new GameButtonClickListener());
        leaderboardButton.setOnClickListener(new GameButtonClickListener());
        nextGameButton.setOnClickListener(new GameButtonClickListener());
        btnEnhanceGame.setOnClickListener(new EnhanceGameClickListener());
        signInButton.setOnClickListener(this);

        // With the games sign-in scopes granted, the sign-in button is hidden and the active
        // leaderboard icon shown; otherwise the sign-in button shows and the icon switches to a
        // disabled-looking drawable that stays clickable.
        if (GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this),
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray())) {
            // Already signed in.
            Log.v("ASG.Log", "Zorbik Already signed in");
            updateLeaderboardButton(true);
        } else {
            // Not signed in yet.
            Log.v("ASG.Log", "Zorbik Not signed in yet");

            updateLeaderboardButton(false);
        }
        if(GameOverHelper.isEnhanceGameButtonVisible(this)) {
            btnEnhanceGame.setVisibility(View.VISIBLE);
        }
        else {
            btnEnhanceGame.setVisibility(View.GONE);
        }
    }

    public GameBean getGame() {
        return game;
    }

    public RewardedVideoHelper getRewardedVideoAdMgt() {
        return rewardedVideoAdMgt;
    }

    /**
     * Null means no leaderboard request is pending. It is set by the result-layer leaderboard
     * button and cleared after the leaderboard screen opens or when sign-in fails.
     */
    private String leaderboardId = null;
    public String getLeaderboardId() {
        return leaderboardId;
    }
    public void setLeaderboardId(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    /**
     * Saves first, because after leaving, onStop's save may come later; CLEAR_TOP with SINGLE_TOP
     * brings an existing home activity to the front and removes the activities above it, this one
     * included.
     */
    public void goToHome() {
        saveGame();
        Intent intent = new Intent(this, ActivityHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Replaced in onCreate with a random value from 1 to the last row; row 0 is kept for the
     * offline fallback in BannerAdListener.
     */
    public int randomBannerIndex = 1; // initial value

    /**
     * The resource string goes through Boolean.valueOf, so any value other than "true" (any case)
     * hides the banner. When enabled, a new request goes out only once the throttle interval has
     * passed; for example, after a success at time T, a call at T+30 s sends nothing. The
     * analytics event is logged on every enabled call, throttled or not.
     */
    public void initAdBanners()
    {
        Log.v("ASG.Log", "initAdBanners.mMinimumWaitTimeBeforeRequestAnotherAdBanner = " + minWaitTimeBeforeRequestAnotherAdBanner);

        AdView adView  =  findViewById(R.id.adView);

        Button myAdButton = findViewById(R.id.myAdBanner);
        String adBannerAct = getString(R.string.ad_banner_on_game_layout_activated);
        if (Boolean.valueOf(adBannerAct))
        {
            if (System.currentTimeMillis() - lastAdBannerRequestTime > minWaitTimeBeforeRequestAnotherAdBanner)
            {
                // Set up the adapter listener.
                adView.setAdListener(new BannerAdListener());

                AdsBanners.initAdsBanner(adView, myAdButton);

                // The request time is recorded only when a request was actually made, so throttled
                // calls do not push the window forward.
                lastAdBannerRequestTime = System.currentTimeMillis();
            }
            if (minWaitTimeBeforeRequestAnotherAdBanner == 70000) {
                Analytics.logEvent(this, "ASG_AdBanner_Standard_Request");
            }
            else {
                Analytics.logEvent(this, "ASG_AdBanner_Retry_Request");
            }
        }
        else {
            AdsBanners.hideAdBanner(adView, myAdButton);
        }
    }

    /**
     * Sets the hint counter to exactly 3 rather than adding to it.
     */
    public void onRewarded() {
        Log.v("ASG.Log", "ActivityGame.onRewarded()");
        UnlockPrefs.setHintCounter(this, 3);
    }

    /**
     * Retries the load while the helper's request count is below 4; once it reaches 4, the failure
     * is only logged to analytics.
     */
    public void onRewardedVideoAdFailedToLoad(LoadAdError loadAdError) {
        Log.v("ASG.Log", "ActivityGame.onRewardedVideoAdFailedToLoad(). loadAdError = "+loadAdError);
        if (rewardedVideoAdMgt != null) {
            if(rewardedVideoAdMgt.getRequestCount() < 4) {
                rewardedVideoAdMgt.loadRewardedVideo(this);
            }
            else {
                Analytics.logEvent(this, "ASG_RewVideo_FailedToLoad");
            }
        }
    }

    /**
     * A loaded video is shown right away to unlock hints; if there is no helper, only the loading
     * text is hidden.
     */
    public void onRewardedVideoAdLoaded() {
        Log.v("ASG.Log", "ActivityGame.onRewardedVideoAdLoaded()");
        if (rewardedVideoAdMgt != null) {
            rewardedVideoAdMgt.reportLoadTime(this);
            Analytics.logEvent(this, "ASG_RewVideo_Loaded");
            rewardedVideoAdMgt.showVideoToUnlock();
        }
        else {
            Log.v("ASG.Log", "ActivityGame.onRewardedVideoAdLoaded(). mMyRewardedVideoAdMgt == null.");
            GameControls.showAdLoading(this,View.INVISIBLE);
        }
    }

    /**
     * Matched in onActivityResult to pick out the sign-in result.
     */
    private int signInRequestCode = 1977;

    /**
     * Asks for the default games sign-in; the result comes back in onActivityResult under
     * signInRequestCode.
     */
    public void startSignIn() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, signInRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On success the current score is submitted, and the leaderboard opens only when a request
        // is pending. On failure the pending id is cleared so a later sign-in does not open it
        // unasked, and the status message is shown, or a generic retry text when it is null or
        // empty.
        if (requestCode == signInRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                Analytics.logEvent(this, "ASG_Google_Signed_In_from_Game");
                updateLeaderboardButton(true);
                ScoreCalculator.submitScore(this, getGame().getScore(), getGame().getGridSize(), getGame().getGameMode());
                if (leaderboardId != null) {
                    openLeaderboard();
                }
            } else {
                setLeaderboardId(null);
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.fwk_please_try_again_later);
                }
                new AlertDialog.Builder(ActivityGame.this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        }
    }

    /**
     * Toggles between the signed-in and signed-out looks of the result layer; used both in
     * onGameOver and after a successful sign-in.
     */
    private void updateLeaderboardButton(boolean isSignedIn) {
        ImageButton leaderboardButton = findViewById(R.id.btnLeaderboardFromResult);
        if (isSignedIn) {
            findViewById(R.id.signInButton).setVisibility(View.GONE);
            leaderboardButton.setImageResource(R.drawable.fwk_material_icon_leaderboard_black);
        }
        else {
            findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
            leaderboardButton.setImageResource(R.drawable.fwk_material_icon_leaderboard_black_disabled_clickable);
        }
    }

    /**
     * Passed when the leaderboard screen starts; onActivityResult handles only the sign-in code,
     * so nothing is done with that result.
     */
    private static final int leaderboardRequestCode = 5678;

    /**
     * With no signed-in account it starts sign-in and keeps leaderboardId so onActivityResult can
     * come back here. With an account and a pending id, it calls checkForLeaderboards, waits, then
     * asks for the leaderboard intent asynchronously.
     */
    private void openLeaderboard() {
        GoogleSignInAccount lastSignedIn = GoogleSignIn.getLastSignedInAccount(ActivityGame.this);
        if (lastSignedIn != null) {
            String mLeaderboardId = getLeaderboardId();
            if (mLeaderboardId != null) {
                ScoreCalculator.checkForLeaderboards(this, lastSignedIn, mLeaderboardId);
                try {
                    // Wait a second after submitting the score before opening the leaderboard screen.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(ActivityGame.this, lastSignedIn);
                leaderboardsClient.getLeaderboardIntent(mLeaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent ui) {
                        startActivityForResult(ui, leaderboardRequestCode);
                        // Cleared only once the screen has actually started, so a failed intent
                        // request leaves the request pending.
                        setLeaderboardId(null);
                        Analytics.logEvent(ActivityGame.this, "ASG_Leaderboard_displayed_from_Game");
                    }
                });
            }
        } else {
            startSignIn();
        }
    }

    /**
     * Routes the system back button through the same logic as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        Log.v("ASG.Log", "onBackPressed");
        handleBackPress();
    }

    /**
     * The activity is the listener only for the sign-in button wired in onGameOver, so other ids
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.signInButton) {
            startSignIn();
        }
    }

    /**
     * Pause and resume buttons are always wired; back, help and the banner only in single-player.
     * Game setup happens here only on a fresh start; on recreation onRestoreInstanceState takes
     * over. The interstitial load is started in both cases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        ImageButton pauseButton = findViewById(R.id.btnPause);
        ImageButton resumeButton = findViewById(R.id.btnResume);
        ImageButton resumeBigButton = findViewById(R.id.btnBigResume);
        pauseButton.setOnClickListener(new GameButtonClickListener());
        resumeButton.setOnClickListener(new GameButtonClickListener());
        resumeBigButton.setOnClickListener(new GameButtonClickListener());

        // Random banner index between 1 and the last entry.
        int maximum = BannerImages.bannerDrawables.length - 1;
        int minimum = 1;
        int range = maximum - minimum + 1;
        // Gives an index from 1 to length-1; for example, with 5 rows, range is 4, Math.random()*4
        // truncates to 0..3, and adding 1 gives 1..4, so row 0 is never picked.
        randomBannerIndex = ((int) (Math.random() * range)) + minimum;

        Intent intent = getIntent();
        // Defaults to one player when the extra is missing.
        int numberOfPlayer = intent.getIntExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", 1);
        if(numberOfPlayer == 1) {
            ImageButton myBackButton = findViewById(R.id.btnBack);
            ImageButton helpButton = findViewById(R.id.btnHelp);
            myBackButton.setOnClickListener(new GameButtonClickListener());
            helpButton.setOnClickListener(new GameButtonClickListener());
            initAdBanners();
        }
        else { // There are 2 or more players, so we hide the little menu and the ad banner.
            RelativeLayout rl = findViewById(R.id.rlFwkIconsBarGame);
            TextView tv = findViewById(R.id.barLittleIconBarBottom);
            rl.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.INVISIBLE);
            AdView adView  =  findViewById(R.id.adView);
            Button myAdButton = findViewById(R.id.myAdBanner);
            AdsBanners.hideAdBanner(adView, myAdButton);
        }
        gameSurfaceView = findViewById(R.id.mySurfaceView);
        boolean dataRestored = false;
        // Only set up the game here when not recreating a previously destroyed instance.
        if (savedInstanceState == null) {
            // On a resume request the stored JSON is parsed and restored, and the slot is blanked
            // in finally whether parsing worked or not, so a broken save is not tried again. A
            // launch without the resume extra blanks the slot at once.
            SharedPreferences sharedPref =  NetworkUtils.getPreferences(this);
            // -- Prepare the save game mechanics
            SharedPreferences.Editor editor = sharedPref.edit();
            if(intent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_RESUME_GAME", false)) {
                String json = sharedPref.getString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_BEAN_TO_SAVE","");
                if(!json.isEmpty()) {
                    try {
                        Gson gson = new Gson();
                        game = gson.fromJson(json, GameBean.class);
                        game.restoreAfterLoad();
                        dataRestored = true;
                    }
                    catch (Exception e) {
                        game = null;
                        dataRestored = false;
                        Log.v("ASG.Log", "Exception during restore from JSON");
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    finally {
                        editor.putString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_BEAN_TO_SAVE", "");
                        editor.apply();
                    }
                }
            }
            else {
                editor.putString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_BEAN_TO_SAVE", "");
                editor.apply();
            }
            // -- End of Prepare the save game mechanics

            game = GameControls.getOrCreateGameState(this, game);
            // getOrCreateGameState receives the restored bean, or null when nothing was restored
            // or parsing failed.
            gameSurfaceView.setGameBean(this, game);
            // A new game raises the hint counter to at least 3 (for example, 1 becomes 3 and 5
            // stays 5); a restored game keeps its counter.
            if(!dataRestored) {
                UnlockPrefs.setHintCounter(this,
                        Math.max(3, UnlockPrefs.getHintCounter(this)));
            }
        }
        // Start loading the interstitial ad.
        initInterstitialAd();
    }

    /**
     * When enabled, an ad is loaded only if an interstitial is due; otherwise only the counter is
     * raised, which moves it toward the next due point.
     */
    private void initInterstitialAd() {
        String adInterstitialAct = getString(R.string.interstitial_ad_activated);
        if (Boolean.valueOf(adInterstitialAct)) {
            if (AdsBanners.isInterstitialDue(this)) {
                // Load the Interstitial ad
                InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadListener();
                AdsBanners.loadInterstitialAd(this, interstitialAdLoadCallback);
            } else {
                AdsBanners.incrementInterstitialCounter(this);
                Log.v("ASG.Log", "AdsMgt.getInterstitialAdCounter(this) = " + AdsBanners.getInterstitialCounter(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the references to the bean and the view when the activity is destroyed.
        game = null;
        gameSurfaceView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing here stops the timer-mode clock whenever the screen leaves the foreground.
        pauseGame();
        super.onPause();
    }

    /*
     * This method supports the restoration of the game when the system is
     * destroying the activity and it did save the instance state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate only when a saved bundle exists, which is exactly when onCreate
        // skipped game setup, so the surface view gets its bean here. The bundle key is separate
        // from the preferences key used for the JSON save.
        Log.v("ASG.Log","Begin of ActivityGame.onRestoreInstanceState" );

        // Restore value of members from saved state
        super.onRestoreInstanceState(savedInstanceState);
        game = savedInstanceState.getParcelable("com.pririlia.area.fenrorio.EXTRA_GAME_BEAN_TO_SAVE");

        game = GameControls.getOrCreateGameState(this, game);
        gameSurfaceView.setGameBean(this, game);
    }

    @Override
    public void onResume() {
        // Refreshes the UI state each time the screen returns. A finished game shows the result
        // layer again. In timer mode a "PAUSED" bean stays paused, and anything else resumes;
        // outside timer mode resumeGame only refreshes the hint and undo buttons.
        super.onResume();
        Log.v("ASG.Log","Begin of ActivityGame.onResume tag onRewarded" );
        NetworkUtils.setupWindow(getWindow());
        // Hide ad loading text if it is still showing.
        GameControls.showAdLoading(this,View.INVISIBLE);

        ShareHelper.handleResume(this, "");

        new GameControls(this); // create an instance of GameControls
        GameControls.hideTimerBar(this);

        // Set up the timer progress bar
        ProgressBar progressBar = findViewById(R.id.progressBarTimer);
        if ( (progressBar != null) && (game != null) ) {
            // The timer bar shows the bean's stored progress before the timer thread continues.
            progressBar.setProgress(game.getTimerProgress());
        }
        if (game != null && game.getState().equalsIgnoreCase("GAME_OVER")) {
            onGameOver();
        } else {
            Intent intent = getIntent();
            if (intent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", false)) {
                if (game != null && game.getState().equalsIgnoreCase("PAUSED")) {
                    pauseGame();
                } else {
                    resumeGame();
                }
            } else {
                resumeGame();
            }
        }
    }

    /*
     * This method saves the game instance if there's a likelihood that the app
     * will later be killed and the user needs to recreate the game instance.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The bean goes into the bundle before super so that onRestoreInstanceState can read it
        // back under the same key.
        savedInstanceState.putParcelable("com.pririlia.area.fenrorio.EXTRA_GAME_BEAN_TO_SAVE", game);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
        Log.v("ASG.Log","End of ActivityGame.onSaveInstanceState" );
    }

    @Override
    protected void onStop() {
        // The timer thread is interrupted before saving, so the JSON written by saveGame is taken
        // with the clock stopped.
        super.onStop();
        if(gameTimerThread!=null && gameTimerThread.isAlive()) {
            gameTimerThread.interrupt();
        }
        //When the activity is not visible the state should be saved.
        saveGame();
    }

    /**
     * Changes state only in timer mode and only before game over: state becomes "PAUSED", the
     * timer stops and the bean is marked for saving. The hint and undo buttons and the share
     * animation are refreshed in every case.
     */
    public void pauseGame() {
        if(game != null && !game.getState().equals("GAME_OVER")) {
            Intent intent = getIntent();
            if (intent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", false)) {
                // Set the state to paused.
                game.setState("PAUSED");
                // Stop the timer
                game.stopTimer();
                game.setTimerRunning(false);
                game.setNeedsSave(true);
                updatePauseButtons();
            }
        }
        GameControls.updateHintButton(this, game);
        GameControls.updateUndoButton(this, game);
        hideShareButtonAnimation();
    }

    /**
     * In timer mode it sets "RUNNING" and starts a timer thread only when none is alive, so
     * repeated onResume calls never run two threads on the same bean.
     */
    public void resumeGame() {
        if(game != null && !game.getState().equals("GAME_OVER")) {
            Intent intent = getIntent();
            if (intent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", false)) {
                // Set the state to running.
                game.setState("RUNNING");
                // Start the timer
                game.setTimerRunning(true);
                game.setNeedsSave(false);
                // Start the timer thread if it is not currently running
                if (gameTimerThread == null || !gameTimerThread.isAlive()) {
                    gameTimerThread = new GameTimerThread(ActivityGame.this, game);
                    gameTimerThread.start();
                }
                updatePauseButtons();
            }
        }
        GameControls.updateHintButton(this, game);
        GameControls.updateUndoButton(this, game);
    }

    /**
     * Maps the state string to button visibility; any other state leaves the buttons as they are.
     * In "GAME_OVER" the pause button stays visible but disabled.
     */
    private void updatePauseButtons() {
        ImageButton pauseButton = findViewById(R.id.btnPause);
        ImageButton resumeButton = findViewById(R.id.btnResume);
        ImageButton resumeBigButton = findViewById(R.id.btnBigResume);
        switch (game.getState()) {
            case "RUNNING":
                pauseButton.setVisibility(View.VISIBLE);
                pauseButton.setEnabled(true);
                resumeButton.setVisibility(View.INVISIBLE);
                resumeBigButton.setVisibility(View.INVISIBLE);
                break;
            case "PAUSED":
                pauseButton.setVisibility(View.INVISIBLE);
                resumeButton.setVisibility(View.VISIBLE);
                resumeBigButton.setVisibility(View.VISIBLE);
                break;
            case "GAME_OVER":
                pauseButton.setVisibility(View.VISIBLE);
                pauseButton.setEnabled(false);
                resumeButton.setVisibility(View.INVISIBLE);
                resumeBigButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Shows the loading text and creates a fresh helper on each call; the outcome comes back
     * through onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad, and a back press while
     * loading only hides the text.
     */
    public void startRewardedAdForMoreHintsFlow() {
        Log.v("ASG.Log", "startRewardedAdForMoreHintsFlow()");
        GameControls.showAdLoading(this, View.VISIBLE);

        rewardedVideoAdMgt = new RewardedVideoHelper(this);
        rewardedVideoAdMgt.loadRewardedVideo(ActivityGame.this);
    }

    /**
     * Called on pause, back and next game so the score-increment display and share button
     * animation do not carry over.
     */
    public void hideShareButtonAnimation() {
        GameControls.hideScoreIncrement(this);
        ImageButton shareButton = findViewById(R.id.btnShare);
        shareButton.clearAnimation();
    }
}
