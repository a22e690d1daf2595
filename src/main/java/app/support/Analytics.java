/*
 * Thin wrappers over Firebase Analytics that send an event with a parameter bundle and echo it to
 * logcat; each method does nothing when the context is null.
 */
package app.support;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    /**
     * Sends one string parameter under the given name; the event and parameter names go to
     * Firebase exactly as passed.
     */
    public static void logEvent(Context context, String eventName, String paramName, String paramValue) {
        if (context != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString(paramName, paramValue);
            firebaseAnalytics.logEvent(eventName, params);

            Log.v("ASG.Log.Analytics", eventName + ": " + paramName + " = " + paramValue);
        }
    }

    /**
     * Reports Firebase's standard select-content event, with the content type and item id as its
     * two parameters.
     */
    public static void logSelectContent(Context context, String contentType, String itemId) {
        if (context != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
            params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            Log.v("ASG.Log.Analytics", FirebaseAnalytics.Event.SELECT_CONTENT + ": " + contentType + " = " + itemId);
        }
    }

    /**
     * Each call attaches VALUE = 1, so summing that parameter counts how often the event fired.
     */
    public static void logEvent(Context context, String eventName) {
        if (context != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putInt(FirebaseAnalytics.Param.VALUE, 1);
            firebaseAnalytics.logEvent(eventName, params);

            Log.v("ASG.Log.Analytics", eventName + " + 1");
        }
    }
}
