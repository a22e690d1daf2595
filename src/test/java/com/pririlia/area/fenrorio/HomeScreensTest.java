/*
 * Drives the home, game selection and help activities under Robolectric, checking which intent or
 * dialog each button produces, how the exit counter in default shared preferences controls the
 * rating prompt, and how timer mode, grid size and the share unlock are kept. Each test seeds
 * preferences first, because the screens read them at setup, and then starts a fresh activity. It
 * clicks views and idles the main looper so posted work runs, then reads the next started intent
 * or the latest dialog that is still showing. The before hook empties FileProvider's root cache so
 * that the share image resolves against the current test's cache directory.
 */
package com.pririlia.area.fenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.pririlia.area.fenrorio.free.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.support.DialogHelper;

/** The home, game selection and help screens as a user walks through them. */
@RunWith(RobolectricTestRunner.class)
// The selection reads System.currentTimeMillis(); instrumenting it routes that clock to Robolectric's SystemClock.
@Config(instrumentedPackages = "app.gamemode.GameModeSelector")
public class HomeScreensTest {
    /**
     * Prefix for the intent extra and preference keys the screens use; each key is built as P plus
     * the key name.
     */
    private static final String P = "com.pririlia.area.fenrorio.";
    /**
     * Store details URL base; the test appends the app's package name to build the expected rating
     * and share links.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default shared preferences of the test application, where the screens keep the saved game,
     * the exit counter, timer mode and grid size, as the seeded values and the asserts show.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    // FileProvider keeps each authority's roots in a static map, while Robolectric gives each test a new cache dir
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is read by reflection and fetched with get(null);
        // without the clear, the share test could build its URI under a root left over from an
        // earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * A null intent gives a launcher-style start; setup() takes the activity through create, start
     * and resume, so its views and listeners are ready when it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the controller rather than the activity, so the unlock test can pause and resume
     * this same instance to act as the return from the share sheet.
     */
    private ActivityController<ActivityGameSelection> selection() {
        Intent intent = new Intent(app, ActivityGameSelection.class).putExtra(P + "EXTRA_NUMBER_OF_PLAYER", 1);
        return Robolectric.buildActivity(ActivityGameSelection.class, intent).setup();
    }

    /**
     * Idling after the click lets anything the click posts, such as dialogs, preference writes and
     * activity starts, finish before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent from the shadow's queue of started activities and removes it, so calls
     * must follow the order in which clicks started activities; returns null when nothing was
     * started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Throws NullPointerException when nothing was started, which fails the test at this point.
     */
    private static String nextClass(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    private static AlertDialog dialog() {
        // A dismissed dialog counts as no dialog, so assertNull(dialog()) checks that an exit
        // asked nothing new even if an earlier step showed a prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** The dialog's visible button that reads the given text, or null. */
    private static Button button(AlertDialog dialog, int textId) {
        // Matching on the displayed text keeps the tests independent of which slot holds which
        // answer; hidden slots are skipped, so a button the dialog leaves out, such as Never on
        // the first prompt, yields null.
        String text = RuntimeEnvironment.getApplication().getString(textId);
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            // contentEquals is used because getText returns a CharSequence, which need not be a
            // String.
            if (button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) return button;
        }
        return null;
    }

    private static void press(AlertDialog dialog, int textId) {
        // Throws NullPointerException when no visible button has that text; idling afterwards lets
        // the button's handler, such as finishing the activity, run.
        button(dialog, textId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static URLSpan link(Activity activity, int textViewId) {
        // The cast requires the view's text to carry spans, and the assert below requires exactly
        // one link in it.
        Spanned text = (Spanned) ((TextView) activity.findViewById(textViewId)).getText();
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, spans.length);
        return spans[0];
    }

    private int exits() {
        // Reads 0 when the key has never been written; each exit by back or by the exit button
        // raises it by one, as the checks after every exit show.
        return prefs.getInt(P + "EXTRA_PREFERENCE_COUNTER_TO_DISPLAY_RATE_ME_ICON", 0);
    }

    @Test
    public void homeMenuResumeOnePlayerOtherGamesAndRateMe() {
        // With empty preferences there is no saved game, so Resume is disabled, and at zero exits
        // Rate me is hidden as INVISIBLE.
        ActivityHome home = start(ActivityHome.class, null);
        assertFalse(home.findViewById(R.id.btnResumeGame).isEnabled());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btnRateMe).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnOnePlayer).getVisibility());

        // One player opens game selection and passes a player count of 1.
        click(home, R.id.btnOnePlayer);
        Intent selection = next(home);
        assertEquals(ActivityGameSelection.class.getName(), selection.getComponent().getClassName());
        assertEquals(1, selection.getIntExtra(P + "EXTRA_NUMBER_OF_PLAYER", 0));

        // Calls the span's onClick directly because performClick on the TextView does not reach
        // the span; URLSpan.onClick starts an ACTION_VIEW intent for its URL.
        link(home, R.id.tvOtherGames).onClick(home.findViewById(R.id.tvOtherGames));
        Intent out = next(home);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=PririLia", out.getDataString());

        // A saved game and 7 exits later: Resume is enabled and Rate me shows
        prefs.edit().putString(P + "EXTRA_PREFERENCE_GAME_BEAN_TO_SAVE", "{}")
                .putInt(P + "EXTRA_PREFERENCE_COUNTER_TO_DISPLAY_RATE_ME_ICON", 7).commit();
        // Any saved game string, even an empty JSON object, enables Resume, and 7 stored exits
        // make Rate me visible.
        home = start(ActivityHome.class, null);
        assertTrue(home.findViewById(R.id.btnResumeGame).isEnabled());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnRateMe).getVisibility());
        // Rate me opens the store page for the app's own package.
        click(home, R.id.btnRateMe);
        out = next(home);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(STORE + app.getPackageName(), out.getDataString());
        // No more prompts: the 8th exit now finishes without asking
        home.onBackPressed();
        // The counter was 7, so this is the 8th exit, which prompts in the next test; pressing
        // Rate me above is what lets it finish at once with no dialog.
        assertNull(dialog());
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitAsksForRatingOnEvery8thExitWithNeverFromTheSecondPrompt() {
        // Starting from zero, the first exit finishes at once and stores 1.
        ActivityHome home = start(ActivityHome.class, null);
        home.onBackPressed();
        assertNull(dialog());
        assertTrue(home.isFinishing());
        assertEquals(1, exits());

        // Seeding 7 makes the next exit the 8th: the prompt shows, the activity stays open, and it
        // offers Yes but not Never.
        prefs.edit().putInt(P + "EXTRA_PREFERENCE_COUNTER_TO_DISPLAY_RATE_ME_ICON", 7).commit();
        home = start(ActivityHome.class, null);
        home.onBackPressed();
        AlertDialog prompt = dialog();
        assertNotNull(prompt);
        assertFalse(home.isFinishing());
        assertNotNull(button(prompt, R.string.fwk_button_yes));
        assertNull(button(prompt, R.string.fwk_button_never));
        // Later still lets the exit finish, and the counter moves on to 8.
        press(prompt, R.string.fwk_button_later);
        assertTrue(home.isFinishing());
        assertEquals(8, exits());

        // Seeding 15 makes the exit button's press the 16th exit and the second prompt, which now
        // offers Never; choosing it finishes and stores 16.
        prefs.edit().putInt(P + "EXTRA_PREFERENCE_COUNTER_TO_DISPLAY_RATE_ME_ICON", 15).commit();
        home = start(ActivityHome.class, null);
        click(home, R.id.btnExit);
        prompt = dialog();
        assertNotNull(prompt);
        press(prompt, R.string.fwk_button_never);
        assertTrue(home.isFinishing());
        assertEquals(16, exits());

        // Never: the 24th exit does not ask
        prefs.edit().putInt(P + "EXTRA_PREFERENCE_COUNTER_TO_DISPLAY_RATE_ME_ICON", 23).commit();
        // Seeding 23 makes this the 24th exit, again a multiple of 8, so only the stored Never
        // choice keeps the prompt away.
        home = start(ActivityHome.class, null);
        home.onBackPressed();
        assertNull(dialog());
        assertTrue(home.isFinishing());

        // No neutral text: the dialog shows without that button
        home = start(ActivityHome.class, null);
        // Passes 0 for every resource id except the message and Yes, with null listeners; the
        // dialog must still show, with its Yes button visible.
        DialogHelper.showDialog(home, 0, 0, R.string.fwk_label_do_you_want_rate_now, R.string.fwk_button_yes, 0, 0,
                null, null, null, false);
        assertNotNull(button(dialog(), R.string.fwk_button_yes));
    }

    @Test
    public void topBarOpensPurchaseHighScoresHelpAndShares() {
        ActivityHome home = start(ActivityHome.class, null);
        // Each top-bar button starts one screen, and the queued intents are taken in click order.
        click(home, R.id.btnCart);
        assertEquals(ActivityPurchase.class.getName(), nextClass(home));
        click(home, R.id.btnHighScores);
        assertEquals(ActivityHighScores.class.getName(), nextClass(home));
        click(home, R.id.btnHelp);
        assertEquals(ActivityHelp.class.getName(), nextClass(home));

        // Share wraps an ACTION_SEND in a chooser; its text is the store link plus a referrer
        // query, and its stream is a FileProvider URI for an image in the cache directory.
        click(home, R.id.btnShare);
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE + app.getPackageName() + "&referrer=utm_source%3DAppAreaFenrorio%26utm_campaign%3DShare",
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", image.getAuthority());
        // Takes the URI's last path segment as the file name under the cache directory; a
        // non-empty file shows that the image was actually written.
        assertTrue(new File(app.getCacheDir(), image.getLastPathSegment()).length() > 0);
    }

    @Test
    public void selectionStoresAndRestoresTimerAndGridSize() {
        // Defaults with empty preferences are timer off and the medium grid.
        ActivityGameSelection selection = selection().get();
        assertFalse(((CompoundButton) selection.findViewById(R.id.cbTimerIcon)).isChecked());
        assertTrue(((CompoundButton) selection.findViewById(R.id.rbMediumText)).isChecked());

        // Each setting has an icon control and a text control kept in step, so clicking one checks
        // its twin; the choice is saved at once as the strings "true" and "SMALL".
        click(selection, R.id.cbTimerIcon);
        assertTrue(((CompoundButton) selection.findViewById(R.id.cbTimerText)).isChecked());
        click(selection, R.id.rbSmallText);
        assertTrue(((CompoundButton) selection.findViewById(R.id.rbSmallIcon)).isChecked());
        assertEquals("true", prefs.getString(P + "EXTRA_PREFERENCE_TIMER_MODE", null));
        assertEquals("SMALL", prefs.getString(P + "EXTRA_PREFERENCE_GRID_SIZE", null));

        // A new selection instance restores both pairs from preferences and no longer checks the
        // default Medium.
        selection = selection().get();
        assertTrue(((CompoundButton) selection.findViewById(R.id.cbTimerIcon)).isChecked());
        assertTrue(((CompoundButton) selection.findViewById(R.id.cbTimerText)).isChecked());
        assertTrue(((CompoundButton) selection.findViewById(R.id.rbSmallIcon)).isChecked());
        assertTrue(((CompoundButton) selection.findViewById(R.id.rbSmallText)).isChecked());
        assertFalse(((CompoundButton) selection.findViewById(R.id.rbMediumText)).isChecked());
    }

    @Test
    public void largeIsLockedAndSharingForMoreThan8SecondsUnlocksIt() {
        // The controller is kept so that pause and resume can later act on this same activity, as
        // returning from sharing would.
        ActivityController<ActivityGameSelection> controller = selection();
        ActivityGameSelection selection = controller.get();

        // Locked: asks to share first, the size stays Medium
        click(selection, R.id.rbLargeIcon);
        // The share question shows, and until it is answered neither the stored size nor the
        // checked button changes.
        AlertDialog ask = dialog();
        assertNotNull(ask);
        assertEquals("MEDIUM", prefs.getString(P + "EXTRA_PREFERENCE_GRID_SIZE", null));
        assertTrue(((CompoundButton) selection.findViewById(R.id.rbMediumIcon)).isChecked());
        // Yes starts a chooser whose text ends with a grid-size referrer; the time between this
        // press and the next resume decides the outcome.
        press(ask, R.string.fwk_button_yes);
        Intent send = next(selection).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("&referrer=utm_source%3DAppAreaFenrorio%26utm_campaign%3DShareForGridSize"));

        // Back after 8 seconds: too soon, the failure dialog shows and Large stays locked
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8));
        // Robolectric's clock is moved 8 seconds and the pause and resume act as the return from
        // sharing; since 8 seconds fails and 9 succeeds below, the required wait is longer than 8
        // seconds and no more than 9.
        controller.pause().resume();
        assertEquals(app.getString(R.string.fwk_sharing_failure),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(dialog(), R.string.fwk_button_ok);
        // The share icon stays visible while Large is still locked, offering another try.
        assertEquals(View.VISIBLE, selection.findViewById(R.id.btnShareToUnlockGridSizes).getVisibility());

        // Shared again through the share icon, back after 9 seconds: all grid sizes unlocked
        click(selection, R.id.btnShareToUnlockGridSizes);
        // The share icon leads to the same question, and Yes starts a new share whose timing is
        // measured afresh.
        press(dialog(), R.string.fwk_button_yes);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        controller.pause().resume();
        // With no failure dialog, the share icon hides once all sizes are unlocked.
        assertNull(dialog());
        assertEquals(View.INVISIBLE, selection.findViewById(R.id.btnShareToUnlockGridSizes).getVisibility());
        // Large now takes the click without asking, checks its twin icon and saves LARGE.
        click(selection, R.id.rbLargeText);
        assertTrue(((CompoundButton) selection.findViewById(R.id.rbLargeIcon)).isChecked());
        assertEquals("LARGE", prefs.getString(P + "EXTRA_PREFERENCE_GRID_SIZE", null));
    }

    @Test
    public void helpShowsNameVersionLinksTutorialAndResetsConsent() {
        ActivityHelp help = start(ActivityHelp.class, null);
        // The app name comes from resources, and each link text carries exactly one URLSpan.
        assertEquals(app.getString(R.string.app_name),
                ((TextView) help.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals("v1.2.29", ((TextView) help.findViewById(R.id.txtVersionName)).getText().toString());
        assertEquals("https://play.google.com/store/apps/developer?id=PririLia", link(help, R.id.tvByPririLia).getURL());
        assertTrue(link(help, R.id.tvAboutPrivacyPolicy).getURL().startsWith("https://"));

        // Tutorial opens an ACTION_VIEW search link rather than an activity inside the app.
        click(help, R.id.btnTutorial);
        Intent tutorial = next(help);
        assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
        assertEquals("https://www.youtube.com/results?search_query=Area+Fenrorio+tutorial", tutorial.getDataString());

        // Writes a personalized status straight into the consent library's preference file, so the
        // reset can be seen turning it back to UNKNOWN.
        app.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE).edit()
                .putString("consent_status", ConsentStatus.PERSONALIZED.name()).commit();
        // Resetting consent also finishes the help screen.
        click(help, R.id.tvResetPrivacyConsent);
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(help.isFinishing());
    }
}
