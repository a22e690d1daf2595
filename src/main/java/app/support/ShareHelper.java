/*
 * Opens outside screens through intents: the share chooser with a picture and the store link, the
 * app's store page, and a tutorial video search, logging an analytics event before each. The share
 * event's name ends with the suffix that handleResume last stored. A screen therefore calls
 * handleResume when it comes back, so that shares made from different screens can be told apart.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String OTHER_GAMES_URL = "https://play.google.com/store/apps/developer?id=PririLia";
    private static final String TUTORIAL_URL = "https://www.youtube.com/results?search_query=Area+Fenrorio+tutorial";
    private static final String SHARE_SUFFIX = "com.pririlia.area.fenrorio.EXTRA_PREFERENCE_SHARE_SUFFIX";

    // Shares the image and the store link (with its referrer) through the chooser
    public static void share(Activity activity, Bitmap bitmap, String referrer) {
        // One fixed name in the cache directory, so each share overwrites the previous picture.
        File file = new File(activity.getCacheDir(), "image_for_sharing.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.v("ASG.Log", "Sharing image not written: " + e);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The referrer is appended to the store link as it is, so it must bring its own separator.
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + activity.getPackageName() + referrer);
        // With no suffix stored, the event is plain "ASG_Share".
        Analytics.logEvent(activity, "ASG_Share" + NetworkUtils.getPreferences(activity).getString(SHARE_SUFFIX, ""));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void rateApp(Activity activity, String from) {
        Analytics.logEvent(activity, "ASG_RateMe_" + from);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + activity.getPackageName())));
    }

    public static String getOtherGamesUrl(Context context) {
        return OTHER_GAMES_URL;
    }

    public static void startTutorial(Activity activity) {
        Analytics.logEvent(activity, "ASG_Tutorial");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TUTORIAL_URL)));
    }

    // The screen coming back names the suffix of the share events logged from it
    public static void handleResume(Context context, String suffix) {
        NetworkUtils.getPreferences(context).edit().putString(SHARE_SUFFIX, suffix).apply();
    }
}
