/*
 * Keeps three values in the default preference store: how many games were played, whether the
 * rotation tutorial was shown, and whether the player has rotated a piece. A key never written
 * reads as 0 or false.
 */
package app.support;

import android.content.Context;

public class Settings {
    private static final String PLAY_COUNT = "com.pririlia.area.fenrorio.EXTRA_PREFERENCE_PLAY_COUNT";
    private static final String ROTATION_TUTORIAL_SHOWN = "com.pririlia.area.fenrorio.EXTRA_PREFERENCE_ROTATION_TUTORIAL_SHOWN";
    private static final String ROTATION_USED = "com.pririlia.area.fenrorio.EXTRA_PREFERENCE_ROTATION_USED";

    public static int getPlayCount(Context context) {
        return NetworkUtils.getPreferences(context).getInt(PLAY_COUNT, 0);
    }

    public static void incrementPlayCount(Context context) {
        // Reads and then writes, so the first call on a fresh install stores 1; apply writes to
        // disk in the background, but a read right after already sees the new value.
        NetworkUtils.getPreferences(context).edit().putInt(PLAY_COUNT, getPlayCount(context) + 1).apply();
    }

    public static boolean isRotationTutorialShown(Context context) {
        return NetworkUtils.getPreferences(context).getBoolean(ROTATION_TUTORIAL_SHOWN, false);
    }

    public static void setRotationTutorialShown(Context context, boolean value) {
        NetworkUtils.getPreferences(context).edit().putBoolean(ROTATION_TUTORIAL_SHOWN, value).apply();
    }

    public static boolean isRotationUsed(Context context) {
        return NetworkUtils.getPreferences(context).getBoolean(ROTATION_USED, false);
    }

    // A player who already rotated a piece needs no rotation tutorial
    public static boolean isRotationTutorialDisabled(Context context) {
        // The shown flag plays no part here: the tutorial counts as disabled only once rotation
        // was used, whatever isRotationTutorialShown returns.
        return isRotationUsed(context);
    }

    public static void setRotationUsed(Context context, boolean value) {
        NetworkUtils.getPreferences(context).edit().putBoolean(ROTATION_USED, value).apply();
    }

    // Writes the pending changes to disk now
    public static void commit(Context context) {
        NetworkUtils.getPreferences(context).edit().commit();
    }
}
