/*
 * Gathers small static helpers the screens share: the app's default preference store, a
 * connectivity check, an immersive window set-up, HTML turned into styled text, and string forms
 * of numbers and dates. formatDate and parseDate use one pattern, so a stored date reads back.
 * decode swaps letter case and is its own inverse.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.View;
import android.view.Window;

import androidx.core.text.HtmlCompat;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetworkUtils {
    // One pattern to store the high score dates and read them back
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and the null check turns that
        // into false; a network that is present but not yet connected also gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // Full screen: hides the status and navigation bars
    public static void setupWindow(Window window) {
        // IMMERSIVE_STICKY lets an edge swipe show the bars for a moment before they hide again,
        // and LAYOUT_STABLE lays the content out as if the bars stayed, so it does not jump when
        // they appear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static String formatNumber(int value) {
        // Follows the device's default locale, so 1234567 reads "1,234,567" in US English but
        // takes other separators elsewhere.
        return NumberFormat.getIntegerInstance().format(value);
    }

    public static String formatDate(Date date) {
        // Locale.US keeps the digits ASCII on every device so parseDate can read the string back;
        // a new formatter is made per call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    // The key pieces are stored with the case of every letter swapped
    public static String decode(String encoded) {
        StringBuilder decoded = new StringBuilder(encoded.length());
        for (char c : encoded.toCharArray()) {
            // Non-letters pass through unchanged, so "aB3" becomes "Ab3", and running it twice
            // gives back the input.
            decoded.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return decoded.toString();
    }
}
