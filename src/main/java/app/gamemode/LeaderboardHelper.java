/*
 * Fills the high-score screen from stored preferences and links its leaderboard buttons to the
 * Play Games leaderboards. For two grid sizes and three modes, the constructor reads each score as
 * an int and each date as a string, using keys built by ScoreCalculator, and writes the formatted
 * values into matching TextViews. Each of the six leaderboard buttons stores a leaderboard id on
 * the host ActivityHighScores, then calls openLeaderboard, which reads that id back. If no one is
 * signed in it starts sign-in; otherwise it requests and launches the leaderboard screen. The id
 * is cleared after the screen opens, so each display needs a fresh selection. The host activity is
 * always cast to ActivityHighScores.
 */
package app.gamemode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pririlia.area.fenrorio.ActivityHighScores;
import com.pririlia.area.fenrorio.free.release.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;

import base.BaseActivity;
import app.support.Analytics;
import app.support.NetworkUtils;
import app.support.ScoreCalculator;

public class LeaderboardHelper {

    /**
     * Weak so the click listeners do not keep the activity alive; each listener checks get()
     * before use.
     */
    private final WeakReference<BaseActivity> activityRef;

    public LeaderboardHelper(BaseActivity activity) {

        activityRef = new WeakReference<>(activity);

        // One preferences instance is read once and reused for all twelve score and date lookups
        // below.
        SharedPreferences settings = NetworkUtils.getPreferences(activity);
        TextView hsTV;
        TextView hsDateTV;

        // Each block updates one score and date TextView pair for a (grid size, mode) combination;
        // all the keys here pass false as the first argument to the ScoreCalculator key builders.
        hsTV = activity.findViewById(R.id.tvScoreGridMediumGameModePackPer7WithoutTimer);
        hsDateTV = activity.findViewById(R.id.tvDateGridMediumGameModePackPer7WithoutTimer);
        setScoreText(hsTV, settings, ScoreCalculator.getScorePreferenceKey(false, "MEDIUM", "GM_PACK_PER_7"));
        setDateText(hsDateTV, settings, ScoreCalculator.getScoreDatePreferenceKey(false, "MEDIUM", "GM_PACK_PER_7"));
        hsTV = activity.findViewById(R.id.tvScoreGridMediumGameModePackPer10WithoutTimer);
        hsDateTV = activity.findViewById(R.id.tvDateGridMediumGameModePackPer10WithoutTimer);
        setScoreText(hsTV, settings, ScoreCalculator.getScorePreferenceKey(false, "MEDIUM", "GM_PACK_PER_10"));
        setDateText(hsDateTV, settings, ScoreCalculator.getScoreDatePreferenceKey(false, "MEDIUM", "GM_PACK_PER_10"));
        hsTV = activity.findViewById(R.id.tvScoreGridMediumGameModeChallengeWithoutTimer);
        hsDateTV = activity.findViewById(R.id.tvDateGridMediumGameModeChallengeWithoutTimer);
        setScoreText(hsTV, settings, ScoreCalculator.getScorePreferenceKey(false, "MEDIUM", "GM_CHALLENGE"));
        setDateText(hsDateTV, settings, ScoreCalculator.getScoreDatePreferenceKey(false, "MEDIUM", "GM_CHALLENGE"));
        hsTV = activity.findViewById(R.id.tvScoreGridLargeGameModePackPer7WithoutTimer);
        hsDateTV = activity.findViewById(R.id.tvDateGridLargeGameModePackPer7WithoutTimer);
        setScoreText(hsTV, settings, ScoreCalculator.getScorePreferenceKey(false, "LARGE", "GM_PACK_PER_7"));
        setDateText(hsDateTV, settings, ScoreCalculator.getScoreDatePreferenceKey(false, "LARGE", "GM_PACK_PER_7"));
        hsTV = activity.findViewById(R.id.tvScoreGridLargeGameModePackPer10WithoutTimer);
        hsDateTV = activity.findViewById(R.id.tvDateGridLargeGameModePackPer10WithoutTimer);
        setScoreText(hsTV, settings, ScoreCalculator.getScorePreferenceKey(false, "LARGE", "GM_PACK_PER_10"));
        setDateText(hsDateTV, settings, ScoreCalculator.getScoreDatePreferenceKey(false, "LARGE", "GM_PACK_PER_10"));
        hsTV = activity.findViewById(R.id.tvScoreGridLargeGameModeChallengeWithoutTimer);
        hsDateTV = activity.findViewById(R.id.tvDateGridLargeGameModeChallengeWithoutTimer);
        setScoreText(hsTV, settings, ScoreCalculator.getScorePreferenceKey(false, "LARGE", "GM_CHALLENGE"));
        setDateText(hsDateTV, settings, ScoreCalculator.getScoreDatePreferenceKey(false, "LARGE", "GM_CHALLENGE"));

        // One variable is reused for each button in turn, and each button gets its own listener
        // that branches on the clicked view's id.
        ImageButton showLBBtn = activity.findViewById(R.id.btnLBGridMediumGameModePackPer7WithoutTimer);
        showLBBtn.setOnClickListener(new LeaderboardClickListener());
        showLBBtn = activity.findViewById(R.id.btnLBGridMediumGameModePackPer9WithoutTimer);
        showLBBtn.setOnClickListener(new LeaderboardClickListener());
        showLBBtn = activity.findViewById(R.id.btnLBGridMediumGameModeChallengeWithoutTimer);
        showLBBtn.setOnClickListener(new LeaderboardClickListener());
        showLBBtn = activity.findViewById(R.id.btnLBGridLargeGameModePackPer7WithoutTimer);
        showLBBtn.setOnClickListener(new LeaderboardClickListener());
        showLBBtn = activity.findViewById(R.id.btnLBGridLargeGameModePackPer9WithoutTimer);
        showLBBtn.setOnClickListener(new LeaderboardClickListener());
        showLBBtn = activity.findViewById(R.id.btnLBGridLargeGameModeChallengeWithoutTimer);
        showLBBtn.setOnClickListener(new LeaderboardClickListener());
    }

    /**
     * A missing key reads as 0, so a mode never played shows the formatted zero rather than being
     * left blank.
     */
    private void setScoreText(TextView tv, SharedPreferences settings, String hsIdentifier) {
        int highScore = settings.getInt(hsIdentifier, 0);
        tv.setText(NetworkUtils.formatNumber(highScore));
    }

    /**
     * Shows " - " when no date is stored, when NetworkUtils.parseDate returns null, or when either
     * formatter returns null; otherwise it shows the long date and short time joined by " - ".
     */
    private void setDateText(TextView tv, SharedPreferences settings, String dateKey) {
        String highScoreDate = " - ";
        String storedDate;

        storedDate = settings.getString(dateKey, null);
        if (storedDate != null) {
            Date highScoreDateParsed = NetworkUtils.parseDate(storedDate);
            if (highScoreDateParsed != null) {
                // Both formatters use the default locale, so the text follows the device language
                // and region settings.
                String formattedDate = DateFormat.getDateInstance(DateFormat.LONG).format(highScoreDateParsed);
                String formattedTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(highScoreDateParsed);
                if ((formattedDate != null) && (formattedTime != null)) {
                    highScoreDate = formattedDate + " - " + formattedTime;
                }
            }
        }

        tv.setText(highScoreDate);
    }

    /**
     * Static and independent of any instance; sets the same drawable on all six leaderboard
     * buttons, for example to change the icon once sign-in state is known.
     */
    public static void setButtonImages(BaseActivity activity, int resSource) {
        ImageButton showLBBtn = activity.findViewById(R.id.btnLBGridMediumGameModePackPer7WithoutTimer);
        showLBBtn.setImageResource(resSource);
        showLBBtn = activity.findViewById(R.id.btnLBGridMediumGameModePackPer9WithoutTimer);
        showLBBtn.setImageResource(resSource);
        showLBBtn = activity.findViewById(R.id.btnLBGridMediumGameModeChallengeWithoutTimer);
        showLBBtn.setImageResource(resSource);
        showLBBtn = activity.findViewById(R.id.btnLBGridLargeGameModePackPer7WithoutTimer);
        showLBBtn.setImageResource(resSource);
        showLBBtn = activity.findViewById(R.id.btnLBGridLargeGameModePackPer9WithoutTimer);
        showLBBtn.setImageResource(resSource);
        showLBBtn = activity.findViewById(R.id.btnLBGridLargeGameModeChallengeWithoutTimer);
        showLBBtn.setImageResource(resSource);
    }

    private class LeaderboardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Does nothing if the activity has been collected or is finishing.
            if ((activityRef.get() == null) || (activityRef.get().isFinishing())) {
                return;
            }

            // Each branch first stores the leaderboard id from string resources on the activity,
            // then calls openLeaderboard, which takes the id from the activity instead of a
            // parameter; changing this order would open with a stale or null id.
            if (v.getId() == R.id.btnLBGridMediumGameModePackPer7WithoutTimer) {
                ((ActivityHighScores) activityRef.get()).setLeaderboardId(activityRef.get().getString(R.string.leaderboard_pack_per_7__medium_grid));
                openLeaderboard(activityRef.get());
            } else if (v.getId() == R.id.btnLBGridMediumGameModePackPer9WithoutTimer) {
                ((ActivityHighScores) activityRef.get()).setLeaderboardId(activityRef.get().getString(R.string.leaderboard_pack_per_9__medium_grid));
                openLeaderboard(activityRef.get());
            } else if (v.getId() == R.id.btnLBGridMediumGameModeChallengeWithoutTimer) {
                ((ActivityHighScores) activityRef.get()).setLeaderboardId(activityRef.get().getString(R.string.leaderboard_challenge__medium_grid));
                openLeaderboard(activityRef.get());
            } else if (v.getId() == R.id.btnLBGridLargeGameModePackPer7WithoutTimer) {
                ((ActivityHighScores) activityRef.get()).setLeaderboardId(activityRef.get().getString(R.string.leaderboard_pack_per_7__large_grid));
                openLeaderboard(activityRef.get());
            } else if (v.getId() == R.id.btnLBGridLargeGameModePackPer9WithoutTimer) {
                ((ActivityHighScores) activityRef.get()).setLeaderboardId(activityRef.get().getString(R.string.leaderboard_pack_per_9__large_grid));
                openLeaderboard(activityRef.get());
            } else if (v.getId() == R.id.btnLBGridLargeGameModeChallengeWithoutTimer) {
                ((ActivityHighScores) activityRef.get()).setLeaderboardId(activityRef.get().getString(R.string.leaderboard_challenge__large_grid));
                openLeaderboard(activityRef.get());
            }
        }
    }

    /**
     * Needs setLeaderboardId to be called on the ActivityHighScores host beforehand; if the stored
     * id is null while signed in, the method does nothing.
     */
    public static void openLeaderboard(final BaseActivity activity) {

        if ((activity == null) || (activity.isFinishing())) {
            return;
        }

        // With no last signed-in account, the branch at the end starts sign-in instead of showing
        // a leaderboard.
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (signedInAccount != null) {
            final String leaderboardId = ((ActivityHighScores) activity).getLeaderboardId();
            if (leaderboardId != null) {
                // ScoreCalculator.checkForLeaderboards runs first, and then the calling thread
                // sleeps for one second before the leaderboard intent is requested; if the sleep
                // is interrupted, the exception is ignored and the flow continues.
                ScoreCalculator.checkForLeaderboards(activity, signedInAccount, leaderboardId);
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    // Do nothing, ignore
                }

                // The request is asynchronous; the callback launches the intent, clears the stored
                // id, and logs the display event.
                Games.getLeaderboardsClient(activity, signedInAccount).getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent pIntent) {
                        // Request code 1234 is the code the activity sees in onActivityResult when
                        // the leaderboard screen returns.
                        activity.startActivityForResult(pIntent, 1234);
                        ((ActivityHighScores) activity).setLeaderboardId(null);

                        Analytics.logEvent(activity, "ASG_Leaderboard_displayed_from_HS");
                    }
                });
            }
        } else {
            ((ActivityHighScores) activity).startSignIn();
        }

    }
}
