package app.adsutil;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * View helpers of the ads code.
 */
public final class ViewUtils
{
    private static final String TAG = "Ads";

    // Logs the view (and the touch, if any) that the ads signals of the given kind were taken from.
    public static void trackView(View view, int kind, MotionEvent event)
    {
        // Debug log only. When event is null, the touch coordinates are left out of the message.
        Log.d(TAG, "signals " + kind + " from " + view + (event == null ? "" : " at " + event.getX() + "," + event.getY()));
    }
}
