/*
 * Keeps a stored count of game overs and uses it to decide when to show the enhance-game button.
 * incrementGameOverCounter and resetGameOverCounter write, under one preferences key, the count
 * that isEnhanceGameButtonVisible reads.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import base.BaseActivity;

public class GameOverHelper {
    // Returned when no context is available to read the counter
    private static int unsetCounter = -100;

    /**
     * The button shows only after at least 12 game overs. Not all game modes may be unlocked, and
     * either grid sizes or packs must still be locked. A null activity yields -100, so the button
     * never shows.
     */
    public static boolean isEnhanceGameButtonVisible(BaseActivity baseActivity) {
        int GAME_OVER_COUNTER_ENHANCE_GAME_BUTTON_THRESHOLD = 12;
        int gameOverCounterForEnhanceGameButton = getGameOverCounter(baseActivity);
        Log.v("ASG.Log", "getEnhanceGameButtonVisibility = " + gameOverCounterForEnhanceGameButton);
        boolean enhanceGameButtonVisibility = gameOverCounterForEnhanceGameButton >= GAME_OVER_COUNTER_ENHANCE_GAME_BUTTON_THRESHOLD;
        enhanceGameButtonVisibility = enhanceGameButtonVisibility && !UnlockPrefs.isAllGameModesUnlocked(baseActivity);
        enhanceGameButtonVisibility = enhanceGameButtonVisibility && (!UnlockPrefs.isAllGridSizesUnlocked(baseActivity) || !UnlockPrefs.areAllPacksUnlocked(baseActivity));
        return enhanceGameButtonVisibility;
    }

    private static int getGameOverCounter(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context).getInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_OVER_COUNTER_FOR_ENHANCE_GAME_BUTTON", 0);
        }
        // This sentinel lets incrementGameOverCounter tell a missing context apart from a stored
        // count of 0.
        return unsetCounter;
    }

    public static void incrementGameOverCounter(BaseActivity baseActivity) {
        int gameOverCounterForEnhanceGameButtonInPrefs = getGameOverCounter(baseActivity);

        // Skipping here keeps the -100 sentinel from being incremented and stored as a count.
        if (gameOverCounterForEnhanceGameButtonInPrefs != unsetCounter) {
            gameOverCounterForEnhanceGameButtonInPrefs++;

            saveGameOverCounter(baseActivity, gameOverCounterForEnhanceGameButtonInPrefs);

            Log.v("ASG.Log", "new gameOverCounterForEnhanceGameButtonInPrefs = " + gameOverCounterForEnhanceGameButtonInPrefs);
        }
    }

    /**
     * After a reset, the button stays hidden until 12 more game overs are counted.
     */
    public static void resetGameOverCounter(Context context) {
        saveGameOverCounter(context, 0);
    }

    private static void saveGameOverCounter(Context context, int gameOverCounterForEnhanceGameButtonInPrefs) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_OVER_COUNTER_FOR_ENHANCE_GAME_BUTTON", gameOverCounterForEnhanceGameButtonInPrefs);
            editor.apply();
        }
    }
}
