/*
 * Keeps high scores in shared preferences, one per timer mode, grid size and game mode, and sends
 * scores to Google Play Games leaderboards. saveHighScore updates the stored best score and its
 * date, then passes the game's score to submitScore, which maps grid size and mode to a
 * leaderboard ID. checkForLeaderboards works the other way: for one leaderboard ID, it compares
 * the player's published score with the local best and uploads the local one if it is higher.
 * Leaderboard calls need a signed-in account, either passed in or found through GoogleSignIn.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pririlia.area.fenrorio.free.release.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Calendar;

import base.BaseActivity;
import app.puzzle.GameBean;

public class ScoreCalculator {
    /**
     * Compares the given ID case-insensitively with the six leaderboard ID resources and syncs
     * each one that matches; an ID matching none does nothing.
     */
    public static void checkForLeaderboards(final BaseActivity baseActivity, GoogleSignInAccount googleSignInAccount, String strLeaderboardID) {
        Log.v("ASG.Log", "Nelsonq " + "Beg of checkForLB " + strLeaderboardID);
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(baseActivity, googleSignInAccount);

        final String GRID_MEDIUM = "MEDIUM";
        final String GRID_LARGE = "LARGE";

        String leaderboardId;
        leaderboardId = baseActivity.getString(R.string.leaderboard_pack_per_7__medium_grid);
        if (leaderboardId.equalsIgnoreCase(strLeaderboardID)) {
            // Each leaderboard stands for one grid size and game mode pair, used to find the local
            // score; only MEDIUM and LARGE grids have leaderboards.
            submitIfHigher(leaderboardsClient, baseActivity, googleSignInAccount, GRID_MEDIUM, "GM_PACK_PER_7", leaderboardId);
        }
        leaderboardId = baseActivity.getString(R.string.leaderboard_pack_per_9__medium_grid);
        if (leaderboardId.equalsIgnoreCase(strLeaderboardID)) {
            submitIfHigher(leaderboardsClient, baseActivity, googleSignInAccount, GRID_MEDIUM, "GM_PACK_PER_10", leaderboardId);
        }
        leaderboardId = baseActivity.getString(R.string.leaderboard_challenge__medium_grid);
        if (leaderboardId.equalsIgnoreCase(strLeaderboardID)) {
            submitIfHigher(leaderboardsClient, baseActivity, googleSignInAccount, GRID_MEDIUM, "GM_CHALLENGE", leaderboardId);
        }
        leaderboardId = baseActivity.getString(R.string.leaderboard_pack_per_7__large_grid);
        if (leaderboardId.equalsIgnoreCase(strLeaderboardID)) {
            submitIfHigher(leaderboardsClient, baseActivity, googleSignInAccount, GRID_LARGE, "GM_PACK_PER_7", leaderboardId);
        }
        leaderboardId = baseActivity.getString(R.string.leaderboard_pack_per_9__large_grid);
        if (leaderboardId.equalsIgnoreCase(strLeaderboardID)) {
            submitIfHigher(leaderboardsClient, baseActivity, googleSignInAccount, GRID_LARGE, "GM_PACK_PER_10", leaderboardId);
        }
        leaderboardId = baseActivity.getString(R.string.leaderboard_challenge__large_grid);
        if (leaderboardId.equalsIgnoreCase(strLeaderboardID)) {
            submitIfHigher(leaderboardsClient, baseActivity, googleSignInAccount, GRID_LARGE, "GM_CHALLENGE", leaderboardId);
        }
    }

    private static void submitIfHigher(LeaderboardsClient leaderboardsClient, final BaseActivity baseActivity, GoogleSignInAccount googleSignInAccount,
                                       final String gridSize, final String gameModeText, String strLeaderboardID) {

        Log.v("ASG.Log", "Nelsonq " + "Beg of checkForLB " + gridSize + "-" + gameModeText);

        // 2 = all-time span, 0 = public collection
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(strLeaderboardID, 2, 0)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> task) {
                        Log.v("ASG.Log", "Nelsonq " + "Beg of task.onSuccess() forLB " + gridSize + "-" + gameModeText);

                        // The timer flag is always false here, so only scores saved outside timer
                        // mode are compared with the leaderboard.
                        int localHighscore = getLocalHighScore(baseActivity, false, gridSize, gameModeText);
                        Log.v("ASG.Log", "Nelsonq " + "localHighscore forLB " + gridSize + "-" + gameModeText + " = " + localHighscore);
                        LeaderboardScore myLeaderboardScore = task.get();
                        int intLeaderboardScore = 0;
                        if (myLeaderboardScore != null) {
                            // The raw score is a long and is narrowed to int to match the stored
                            // int score.
                            intLeaderboardScore = (int) myLeaderboardScore.getRawScore();
                            Log.v("ASG.Log", "Nelsonq " + "intLeaderboardScore forLB " + gridSize + "-" + gameModeText + " = " + intLeaderboardScore);
                        } else {
                            Log.v("ASG.Log", "Nelsonq myLeaderboardScore=null forLB " + gridSize + "-" + gameModeText);
                        }
                        // Uploads when the local best beats the published score, or when the
                        // player has no entry yet and the local best is above 0. Example: local
                        // 120 and leaderboard 90 submits 120; local 80 and leaderboard 90 submits
                        // nothing.
                        if ((myLeaderboardScore != null && localHighscore > intLeaderboardScore)
                                || (myLeaderboardScore == null && localHighscore > 0)) {
                            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(baseActivity, googleSignInAccount);
                            leaderboardsClient.submitScore(strLeaderboardID, localHighscore);
                            Log.v("ASG.Log", "Nelsonq " + "submit " + localHighscore + " to replace " + intLeaderboardScore
                                    + " in the leaderboard " + gridSize + "-" + gameModeText);
                        }

                    }
                });
    }

    /**
     * Returns 0 for a null context or when nothing is stored for that combination, the same value
     * saveHighScore treats as no score.
     */
    public static int getLocalHighScore(Context context, boolean isTimerEnabled, String gridSize, String gameMode) {
        if (context != null) {
            String strHighScorePreferenceTag = getScorePreferenceKey(isTimerEnabled, gridSize, gameMode);
            return NetworkUtils.getPreferences(context).getInt(strHighScorePreferenceTag, 0);
        }

        return 0;
    }

    public static String getScoreDatePreferenceKey(boolean isTimerEnabled, String gridSize, String gameMode) {
        // Must stay in step with getScorePreferenceKey: this is that key with "_DATE" appended, so
        // each date pairs with its score.
        String strScorePreferenceDate = "com.pririlia.area.fenrorio.EXTRA_PREFERENCE_SCORE_PREFIX_TIMER_" + isTimerEnabled + "_GRID_SIZE_" + gridSize + "_GAME_MODE_" + gameMode + "_DATE";
        Log.v("ASG.Log", "Gaspard EXTRA_PREFERENCE_SCORE_DATE chain = " + strScorePreferenceDate);

        return strScorePreferenceDate;
    }

    public static String getScorePreferenceKey(boolean isTimerEnabled, String gridSize, String gameMode) {
        // The boolean is written as true or false. After the fixed prefix, timer mode with a LARGE
        // grid and GM_CHALLENGE gives TIMER_true_GRID_SIZE_LARGE_GAME_MODE_GM_CHALLENGE. Changing
        // this format strands every stored score.
        String strHighScorePreferenceTag = "com.pririlia.area.fenrorio.EXTRA_PREFERENCE_SCORE_PREFIX_TIMER_"
                + isTimerEnabled
                + "_GRID_SIZE_"
                + gridSize
                + "_GAME_MODE_"
                + gameMode;
        Log.v("ASG.Log", "Gaspard EXTRA_PREFERENCE_SCORE chain = " + strHighScorePreferenceTag);
        return strHighScorePreferenceTag;
    }

    /**
     * Returns null for any grid other than MEDIUM or LARGE, or for any other mode, so callers must
     * check. Both arguments must be non-null, because a switch on a null String throws
     * NullPointerException. The timer flag plays no part, so timer and non-timer games share a
     * leaderboard.
     */
    public static String getLeaderboardId(Context context, String gridSize, String gameMode) {
        String ret_string = null;
        switch (gridSize) {
            case "MEDIUM":
                switch (gameMode) {
                    case "GM_PACK_PER_7":
                        ret_string = context.getString(R.string.leaderboard_pack_per_7__medium_grid);
                        break;
                    case "GM_PACK_PER_10":
                        ret_string = context.getString(R.string.leaderboard_pack_per_9__medium_grid);
                        break;
                    case "GM_CHALLENGE":
                        ret_string = context.getString(R.string.leaderboard_challenge__medium_grid);
                        break;
                }
                break;
            case "LARGE":
                switch (gameMode) {
                    case "GM_PACK_PER_7":
                        ret_string = context.getString(R.string.leaderboard_pack_per_7__large_grid);
                        break;
                    case "GM_PACK_PER_10":
                        ret_string = context.getString(R.string.leaderboard_pack_per_9__large_grid);
                        break;
                    case "GM_CHALLENGE":
                        ret_string = context.getString(R.string.leaderboard_challenge__large_grid);
                        break;
                }
                break;
        }
        return ret_string;
    }

    /**
     * A stored 0 means no score yet. Example: stored 50 and new 40 keeps 50 and writes nothing;
     * stored 50 and new 60 writes 60 and today's date; stored 0 writes the new score and date
     * whatever it is.
     */
    public static int saveHighScore(Context context, GameBean gameBean) {
        int newScore = gameBean.getScore();
        int oldHighScore;
        int newHighScore;

        String strHighScorePreferenceTag = ScoreCalculator.getScorePreferenceKey(gameBean.isTimerMode(), gameBean.getGridSize(), gameBean.getGameMode());
        Log.v("ASG.Log", "Gaspard strHighScorePreferenceTag = " + strHighScorePreferenceTag);
        SharedPreferences preferences = NetworkUtils.getPreferences(context);
        oldHighScore = preferences.getInt(strHighScorePreferenceTag, 0);
        if (oldHighScore != 0) {
            Log.v("ASG.Log", "Gaspard oldHighScore = " + oldHighScore);
            if (newScore > oldHighScore) {
                newHighScore = newScore;
            } else {
                newHighScore = oldHighScore;
            }
        } else {
            newHighScore = newScore;
        }

        if (newHighScore > oldHighScore || oldHighScore == 0) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(strHighScorePreferenceTag, newHighScore);
            Log.v("ASG.Log", "Gaspard newHighScore = " + newHighScore);

            String newHighScoreDate = NetworkUtils.formatDate(Calendar.getInstance().getTime());
            // The date goes into the same edit as the score, so apply stores both together.
            editor.putString(getScoreDatePreferenceKey(gameBean.isTimerMode(), gameBean.getGridSize(), gameBean.getGameMode()), newHighScoreDate);
            Log.v("ASG.Log", "Gaspard newHighScoreDate = " + newHighScoreDate);
            editor.apply();
        }

        // This game's score is submitted whether or not it beat the local best; the returned value
        // is the best so far.
        submitScore(context, newScore, gameBean.getGridSize(), gameBean.getGameMode());
        return newHighScore;
    }

    /**
     * Does nothing when no account has signed in or the combination has no leaderboard.
     */
    public static void submitScore(Context context, int score, String gridSize, String gameMode) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            String leaderBoardID = getLeaderboardId(context, gridSize, gameMode);
            if (leaderBoardID != null) {
                Log.v("ASG.Log", "Nelsonq " + "Submit score " + score + " for LB " + leaderBoardID);
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(context, account);
                leaderboardsClient.submitScore(leaderBoardID, score);
            }
        }
    }
}
