/*
 * Exercises the screens that reach outside services: stored high scores and the sign-in flow on
 * the high score screen, rewarded video unlocks on the purchase screen, the consent check on the
 * home screen, push message logging, and a corrupt saved game. Each test seeds preferences through
 * the support helpers, starts an activity or service, feeds it clicks or activity results, and
 * then checks views, stored unlock flags or log lines. Analytics events, crash reports and consent
 * steps are only visible here as log output, which the logged helper searches.
 */
package com.pririlia.area.fenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.pririlia.area.fenrorio.free.release.R;
import com.pririlia.area.fenrorio.utils.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

import app.support.NetworkUtils;
import app.support.ScoreCalculator;
import app.support.UnlockPrefs;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Game mode and grid size keys in the order the view table below uses: all three modes for
     * Medium, then all three for Large.
     */
    private static final String[] MODES = {"GM_PACK_PER_7", "GM_PACK_PER_10", "GM_CHALLENGE"};
    private static final String[] SIZES = {"MEDIUM", "LARGE"};
    /**
     * One row per cell, holding the score view and the date view, at index size * 3 + mode, which
     * matches the cell number the seeding loop computes; only the cells without a timer are
     * covered.
     */
    private static final int[][] SCORE_AND_DATE_VIEWS = {
            {R.id.tvScoreGridMediumGameModePackPer7WithoutTimer, R.id.tvDateGridMediumGameModePackPer7WithoutTimer},
            {R.id.tvScoreGridMediumGameModePackPer10WithoutTimer, R.id.tvDateGridMediumGameModePackPer10WithoutTimer},
            {R.id.tvScoreGridMediumGameModeChallengeWithoutTimer, R.id.tvDateGridMediumGameModeChallengeWithoutTimer},
            {R.id.tvScoreGridLargeGameModePackPer7WithoutTimer, R.id.tvDateGridLargeGameModePackPer7WithoutTimer},
            {R.id.tvScoreGridLargeGameModePackPer10WithoutTimer, R.id.tvDateGridLargeGameModePackPer10WithoutTimer},
            {R.id.tvScoreGridLargeGameModeChallengeWithoutTimer, R.id.tvDateGridLargeGameModeChallengeWithoutTimer}};

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String message) {
        // Captured lines build up within a test until ShadowLog.clear(), so a later check can
        // still match a line logged by an earlier step.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(message));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertLeaderboardIcon(Activity activity, int drawable) {
        ImageButton button = activity.findViewById(R.id.btnLBGridLargeGameModeChallengeWithoutTimer);
        // Drawables loaded from the same resource share one constant state, so assertSame on it
        // checks which icon is shown without comparing pixels.
        assertSame(activity.getDrawable(drawable).getConstantState(), button.getDrawable().getConstantState());
    }

    private static void storeConsent(ConsentStatus status) {
        // Writes the status under the consent library's own file and key, the same ones the help
        // test seeds.
        context().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE).edit()
                .putString("consent_status", status.name()).commit();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing, then returns its message text.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void highScoresShowEachStoredScoreAndAFailedSignInSaysWhy() {
        for (int size = 0; size < SIZES.length; size++) {
            for (int mode = 0; mode < MODES.length; mode++) {
                // Cell 0 is Medium with Pack 7, scored 1001 and dated March 1; cell 5 is Large
                // with Challenge, scored 1006 and dated March 6; all are at 10:20.
                int cell = size * MODES.length + mode;
                Calendar day = Calendar.getInstance();
                day.set(2021, Calendar.MARCH, cell + 1, 10, 20);
                NetworkUtils.getPreferences(context()).edit()
                        .putInt(ScoreCalculator.getScorePreferenceKey(false, SIZES[size], MODES[mode]), 1001 + cell)
                        .putString(ScoreCalculator.getScoreDatePreferenceKey(false, SIZES[size], MODES[mode]),
                                NetworkUtils.formatDate(day.getTime()))
                        .commit();
            }
        }
        // The screen is built only after seeding, because it reads the stored scores at setup.
        ActivityHighScores scores = Robolectric.buildActivity(ActivityHighScores.class).setup().get();
        for (int cell = 0; cell < SCORE_AND_DATE_VIEWS.length; cell++) {
            // Scores are shown with a grouping comma, so 1001 becomes "1,001", and each date
            // begins with the long month form followed by the separator before the time.
            assertEquals("1,00" + (cell + 1), text(scores, SCORE_AND_DATE_VIEWS[cell][0]));
            assertTrue(text(scores, SCORE_AND_DATE_VIEWS[cell][1]).startsWith("March " + (cell + 1) + ", 2021 - "));
        }

        // Signed out, the sign-in button shows and sign-out is hidden.
        assertEquals(View.VISIBLE, scores.findViewById(R.id.signInButton).getVisibility());
        assertEquals(View.INVISIBLE, scores.findViewById(R.id.tvGoogleSignOut).getVisibility());
        // Tapping a leaderboard while signed out starts sign-in for a result instead of opening
        // the leaderboard.
        scores.findViewById(R.id.btnLBGridLargeGameModeChallengeWithoutTimer).performClick();
        ShadowActivity shadow = shadowOf(scores);
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(1973, signIn.requestCode);

        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        // A cancel without a status extra gives the generic retry message.
        assertEquals(scores.getString(R.string.fwk_please_try_again_later), dialogMessage());

        ((ViewGroup) scores.findViewById(R.id.signInButton)).getChildAt(0).performClick();
        // A second sign-in started from the sign-in button's first child view; this time the
        // result carries a status, and its message text is what the dialog shows.
        signIn = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(7, "Network error")));
        assertEquals("Network error", dialogMessage());
    }

    @Test
    public void signingInShowsTheLeaderboardsAndSigningOutHidesThem() {
        ActivityHighScores scores = Robolectric.buildActivity(ActivityHighScores.class).setup().get();
        ((ViewGroup) scores.findViewById(R.id.signInButton)).getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(scores);
        // An OK result with a default account counts as signed in: the buttons swap and the
        // leaderboard icon becomes the enabled drawable.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()));
        assertEquals(View.INVISIBLE, scores.findViewById(R.id.signInButton).getVisibility());
        assertEquals(View.VISIBLE, scores.findViewById(R.id.tvGoogleSignOut).getVisibility());
        assertLeaderboardIcon(scores, R.drawable.fwk_material_icon_leaderboard);

        scores.findViewById(R.id.tvGoogleSignOut).performClick();
        // Sign-out completes on the main looper, so idling comes before checking that the views
        // and the icon go back.
        idle();
        assertEquals(View.VISIBLE, scores.findViewById(R.id.signInButton).getVisibility());
        assertEquals(View.INVISIBLE, scores.findViewById(R.id.tvGoogleSignOut).getVisibility());
        assertLeaderboardIcon(scores, R.drawable.fwk_material_icon_leaderboard_disabled_clickable);
    }

    private static void watchVideoOnPurchaseScreen(String wishedGameMode) {
        Intent intent = new Intent(context(), ActivityPurchase.class)
                .putExtra("EXTRA_WISHED_GAME_MODE_TO_UNLOCK", wishedGameMode);
        ActivityPurchase purchase = Robolectric.buildActivity(ActivityPurchase.class, intent).setup().get();
        // Idling lets the purchase screen become ready; the watch button must be enabled before
        // the click counts.
        idle();
        View watch = purchase.findViewById(R.id.btnWatchVideoForGameMode);
        assertTrue(watch.isEnabled());
        watch.performClick();
        // The second idle lets the reward handling run before the caller checks the unlock flags.
        idle();
    }

    @Test
    public void watchingTheVideoUnlocksTheWishedGameModeOrTheNextLockedOne() {
        watchVideoOnPurchaseScreen("GM_CHALLENGE");
        // The reward unlocks only the wished mode, leaves Pack 10 locked, and is logged as an
        // analytics event.
        assertTrue(UnlockPrefs.isGameModeChallengeUnlocked(context()));
        assertFalse(UnlockPrefs.isGameModePackPer10Unlocked(context()));
        assertTrue(logged("FirebaseAnalytics", "ASG_RewVideo_GM_Rewarded"));

        watchVideoOnPurchaseScreen("GM_CHALLENGE"); // already unlocked: the next locked mode is
        assertTrue(UnlockPrefs.isGameModePackPer10Unlocked(context()));
    }

    @Test
    public void homeShowsTheConsentFormWhileConsentIsUnknown() {
        // Empty preferences mean consent is unknown, so the home screen displays the form and the
        // status stays UNKNOWN.
        Robolectric.buildActivity(ActivityHome.class).setup();
        idle();
        assertTrue(logged("ASG.Log", "GDPR: displayConsentForm"));
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(context()).getConsentStatus());

        // Consent given: asked, but no form; ad-free: not even asked
        storeConsent(ConsentStatus.PERSONALIZED);
        // Logs are cleared before each start so that each check sees only that start's lines.
        ShadowLog.clear();
        Robolectric.buildActivity(ActivityHome.class).setup();
        idle();
        // With stored consent, the info is still requested but no form is shown.
        assertTrue(logged("ASG.Log", "GDPR: Consent Info retrieved."));
        assertFalse(logged("ASG.Log", "GDPR: displayConsentForm"));
        // Ad-free mode skips the consent request altogether.
        UnlockPrefs.setNoAdsAndOfflineMode(context(), true);
        ShadowLog.clear();
        Robolectric.buildActivity(ActivityHome.class).setup();
        idle();
        assertFalse(logged("ASG.Log", "GDPR: Consent Info retrieved."));
    }

    @Test
    public void pushMessageIsLoggedWithIdNotificationAndData() {
        // Builds the messaging intent by hand: a message id, a notification title and body, and
        // one data pair, each of which the service logs.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "m-42")
                .putExtra("gcm.n.title", "New levels")
                .putExtra("gcm.n.body", "Come and play")
                .putExtra("bonus", "3");
        // create followed by startCommand delivers the intent to the service.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertTrue(logged("ASG.Log", "FCM Message Id: m-42"));
        assertTrue(logged("ASG.Log", "FCM Notification Message: New levels: Come and play"));
        assertTrue(logged("ASG.Log", "FCM Data Message: {bonus=3}"));
    }

    @Test
    public void aCorruptSavedGameIsReportedAsACrashAndNotResumed() {
        // A saved game string that cannot be parsed is stored under the same key the home screen
        // checks to enable Resume.
        NetworkUtils.getPreferences(context()).edit()
                .putString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_BEAN_TO_SAVE", "{not a game").commit();
        Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.findViewById(R.id.btnResumeGame).performClick();
        Intent resume = shadowOf(home).getNextStartedActivity();
        // Resume's intent goes to game selection, which must record a non-fatal crash and start no
        // game.
        Activity selection = Robolectric.buildActivity(ActivityGameSelection.class, resume).setup().get();
        assertTrue(logged("FirebaseCrashlytics", "Non-fatal exception recorded"));
        assertNull(shadowOf(selection).getNextStartedActivity());
    }
}
