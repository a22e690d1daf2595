/*
 * Stores and evaluates counters that decide when to show a rate-me icon and a rating popup, plus a
 * flag saying whether asking for a rating is still allowed. All values live in the shared
 * preferences returned by NetworkUtils.getPreferences. Callers increment a counter and then query
 * the matching is…Due or shouldAskForRating method.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import base.BaseActivity;

public class RatingPrompt {
    /**
     * Defaults to true until setCanWeAskForRating stores a value. A null context gives false, so
     * no prompt is shown then.
     */
    private static boolean canWeAskForRating(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_CAN_WE_ASK_FOR_RATING",
                            true);
        }
        return false;
    }

    /**
     * Both counter readers return 0 when nothing is stored yet or the context is null.
     */
    private static int getRateMeIconCounter(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_COUNTER_TO_DISPLAY_RATE_ME_ICON", 0);
        }
        return 0;
    }

    private static int getRateMePopupCounter(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context)
                    .getInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_RATE_ME_POPUP_DISPLAY_COUNTER", 0);
        }
        return 0;
    }

    /**
     * True once the icon counter reaches 7. For example, after seven calls to
     * incrementRateMeIconCounter the counter reads 7 and the icon is due.
     */
    public static boolean isRateMeIconDue(BaseActivity activity) {
        return getRateMeIconCounter(activity)
                >= 7;
    }

    /**
     * Read-modify-write with apply(), so the value in memory updates at once while the disk write
     * happens in the background. With a null activity the write is skipped, and the logged value
     * is 1.
     */
    public static void incrementRateMeIconCounter(BaseActivity activity) {
        int counter = getRateMeIconCounter(activity) + 1;
        setRateMeIconCounter(activity, counter);
        Log.v("ASG.Log", "new counterToDisplayRateMeIcon = " + counter);
    }

    public static void incrementRateMePopupCounter(BaseActivity activity) {
        int counter = getRateMePopupCounter(activity) + 1;
        setRateMePopupCounter(activity, counter);
        Log.v("ASG.Log", "Alex new rateMePopUpDisplayCounter = " + counter);
    }

    /**
     * Strictly greater than 1, so the popup is due from the second increment onward. Counts 0 and
     * 1 give false.
     */
    public static boolean isRateMePopupDue(BaseActivity activity) {
        return getRateMePopupCounter(activity) > 1;
    }

    /**
     * Looks ahead one step on the icon counter. With the counter at 7, 7 + 1 = 8 and 8 % 8 == 0,
     * so this is true; it is true again at 15, 23, and so on, but only while the flag allows
     * asking.
     */
    public static boolean shouldAskForRating(BaseActivity activity) {
        Log.v("ASG.Log", "getCanWeAskForRating(activity) = " + canWeAskForRating(activity));

        return canWeAskForRating(activity)
                && ((getRateMeIconCounter(activity) + 1)
                % 8 == 0);
    }

    public static void setCanWeAskForRating(Context context, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putBoolean("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_CAN_WE_ASK_FOR_RATING", value);
            editor.apply();
        }
    }

    private static void setRateMeIconCounter(Context context, int counter) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_COUNTER_TO_DISPLAY_RATE_ME_ICON", counter);
            editor.apply();
        }
    }

    private static void setRateMePopupCounter(Context context, int counter) {
        if (context != null) {
            SharedPreferences.Editor editor = NetworkUtils.getPreferences(context).edit();
            editor.putInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_RATE_ME_POPUP_DISPLAY_COUNTER", counter);
            editor.apply();
        }
    }
}
