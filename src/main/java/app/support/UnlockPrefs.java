/*
 * Reads and writes the unlock state, the hint count and the no-ads mode in the shared preferences
 * from NetworkUtils.getPreferences. Each getter returns a fixed default when nothing is stored.
 * With a null context the boolean getters return true, the hint count returns 3, and the setters
 * do nothing. unlockMissingGameMode combines the getters and setters to unlock one locked pack or
 * mode, either the one requested or the next in a fixed order.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class UnlockPrefs {
    /**
     * Stored default is false. A null context reports true, so in that case everything is treated
     * as unlocked.
     */
    public static boolean isAllGameModesUnlocked(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_ALL_GAME_MODES_UNLOCKED",
                            false);
        } else {
            return true;
        }
    }

    public static boolean isAllGridSizesUnlocked(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_ALL_GRID_SIZES_UNLOCKED",
                            false);
        } else {
            return true;
        }
    }

    /**
     * True only when all three modes are unlocked. Since the pack-per-7 getter defaults to true, a
     * fresh install needs only challenge and pack-per-10 to be unlocked.
     */
    public static boolean areAllPacksUnlocked(Context context) {
        return isGameModeChallengeUnlocked(context)
                && isGameModePackPer7Unlocked(context)
                && isGameModePackPer10Unlocked(context);
    }

    /**
     * New installs start with 3 hints, and a null context also gives 3.
     */
    public static int getHintCounter(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_HINT_COUNTER", 3);
        } else {
            return 3;
        }
    }

    public static boolean isNoAdsAndOfflineMode(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_NO_ADS_AND_OFFLINE_MODE_STATE",
                            false);
        } else {
            return true;
        }
    }

    public static boolean isGameModeChallengeUnlocked(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_MODE_CHALLENGE_UNLOCKED",
                            false);
        } else {
            return true;
        }
    }

    public static boolean isGameModePackPer10Unlocked(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_MODE_PACK_PER_10_UNLOCKED",
                            false);
        } else {
            return true;
        }
    }

    /**
     * Unlike the other unlock flags, this one defaults to true, so pack-per-7 counts as unlocked
     * until false is stored.
     */
    public static boolean isGameModePackPer7Unlocked(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_MODE_PACK_PER_7_UNLOCKED",
                            true);
        } else {
            return true;
        }
    }

    /**
     * Defaults to false for a stored value and true for a null context, following the same pattern
     * as the other flags.
     */
    public static boolean isPremiumFlavor(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_IS_OR_WAS_PREMIUM_FLAVOR",
                            false);
        } else {
            return true;
        }

    }

    /**
     * Every setter uses apply(), which updates the in-memory preferences at once and writes to
     * disk in the background. A null context skips the write.
     */
    public static void setAllGameModesUnlocked(Context context, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_ALL_GAME_MODES_UNLOCKED", value);
            editor.apply();
        }
    }

    public static void setAllGridSizesUnlocked(Context context, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_ALL_GRID_SIZES_UNLOCKED", value);
            editor.apply();
        }
    }

    public static void setGameModeChallengeUnlocked(Context context, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_MODE_CHALLENGE_UNLOCKED", value);
            editor.apply();
        }
    }

    public static void setGameModePackPer10Unlocked(Context context, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_MODE_PACK_PER_10_UNLOCKED", value);
            editor.apply();
        }
    }

    public static void setGameModePackPer7Unlocked(Context context, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_MODE_PACK_PER_7_UNLOCKED", value);
            editor.apply();
        }
    }

    public static void setHintCounter(Context context, int value) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_HINT_COUNTER", value);
            editor.apply();
        }
    }

    /**
     * Only written in this class; nothing here reads this key back.
     */
    public static void setHomeStarted(Context context, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_HOME_STARTED", value);
            editor.apply();
        }
    }

    public static void setNoAdsAndOfflineMode(Context context, boolean noAdsAndOfflineModeState) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            Log.v("ASG.Log", "Alex noAdsAndOfflineModeState = " + noAdsAndOfflineModeState);
            editor.putBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_NO_ADS_AND_OFFLINE_MODE_STATE", noAdsAndOfflineModeState);
            editor.apply();
        }
    }

    /**
     * Returns after at most one unlock, so one call never unlocks more than one mode.
     */
    public static void unlockMissingGameMode(Context context, String gameMode) {
        // Unlock the requested game mode if still locked, otherwise the next locked one
        if ((gameMode != null) && !gameMode.isEmpty()) {
            switch (gameMode) {
                case "GM_CHALLENGE":
                    if (!isGameModeChallengeUnlocked(context)) {
                        setGameModeChallengeUnlocked(context, true);
                        return;
                    }
                    // The break, rather than return, lets an already unlocked request fall through
                    // to the fallback. For example, if "GM_CHALLENGE" is already unlocked and
                    // pack-per-7 is true by default, pack-per-10 gets unlocked if it is still
                    // locked.
                    break;
                case "GM_PACK_PER_7":
                    if (!isGameModePackPer7Unlocked(context)) {
                        setGameModePackPer7Unlocked(context, true);
                        return;
                    }
                    break;
                case "GM_PACK_PER_10":
                    if (!isGameModePackPer10Unlocked(context)) {
                        setGameModePackPer10Unlocked(context, true);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }

        // The fallback order is pack-per-7, then pack-per-10, then challenge. If all three are
        // already unlocked, nothing changes.
        if (!isGameModePackPer7Unlocked(context)) {
            setGameModePackPer7Unlocked(context, true);
        } else if (!isGameModePackPer10Unlocked(context)) {
            setGameModePackPer10Unlocked(context, true);
        } else if (!isGameModeChallengeUnlocked(context)) {
            setGameModeChallengeUnlocked(context, true);
        }
    }
}
