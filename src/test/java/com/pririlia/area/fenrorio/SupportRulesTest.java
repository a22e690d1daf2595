/*
 * Checks how game selection follows the unlock flags in UnlockPrefs: which video unlock buttons
 * show, which mode buttons start the game and which send to purchase, and whether the Large grid
 * asks for a share first. Flags are set before each selection is built, because the screen reads
 * them at setup. clickStarts reduces each click to a single string, so each rule becomes one
 * comparison.
 */
package com.pririlia.area.fenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.pririlia.area.fenrorio.free.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.support.UnlockPrefs;

/** The unlock rules behind the game selection. */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private ActivityGameSelection selection() {
        Intent intent = new Intent(app, ActivityGameSelection.class)
                .putExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", 1);
        return Robolectric.buildActivity(ActivityGameSelection.class, intent).setup().get();
    }

    /** Clicks the view and answers the class of the screen it starts, or the game mode when it starts the game. */
    private static String clickStarts(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the click started nothing, as with Large, which only asks or saves.
        if (next == null) return null;
        String screen = next.getComponent().getClassName();
        // Game starts are told apart by their mode extra, so an unlocked mode yields its mode name
        // and a locked one yields the purchase screen's class name.
        return screen.equals(ActivityGame.class.getName())
                ? next.getStringExtra("com.pririlia.area.fenrorio.EXTRA_GAME_MODE") : screen;
    }

    private static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void selectionOpensOnlyUnlockedModesAndAllModesUnlockLarge() {
        // Pack 7 is open from the start; unlocking Challenge alone opens it and nothing else
        UnlockPrefs.setGameModeChallengeUnlocked(app, true);
        // Pack 7 needs no flag and Challenge was just unlocked, so only Pack 10 keeps its video
        // unlock button.
        ActivityGameSelection selection = selection();
        assertEquals(View.INVISIBLE, visibility(selection, R.id.btnVideoToUnlockGameModePackPer7));
        assertEquals(View.INVISIBLE, visibility(selection, R.id.btnVideoToUnlockGameModeChallenge));
        assertEquals(View.VISIBLE, visibility(selection, R.id.btnVideoToUnlockGameModePackPer10));
        assertEquals("GM_PACK_PER_7", clickStarts(selection, R.id.btnGameModePackPer7));
        assertEquals("GM_CHALLENGE", clickStarts(selection, R.id.btnGameModeChallenge));
        // Pack 10 is still locked and sends to purchase; Large, while not all modes are unlocked,
        // asks in a dialog and starts nothing.
        assertEquals(ActivityPurchase.class.getName(), clickStarts(selection, R.id.btnGameModePackPer10));
        assertNull(clickStarts(selection, R.id.rbLargeText));
        assertTrue(dialogShowing());
        // Dismissed so that the dialog check in the second half cannot see this one.
        ShadowDialog.getLatestDialog().dismiss();

        // All game modes bought: every mode starts and Large is free, with no share to ask for
        UnlockPrefs.setAllGameModesUnlocked(app, true);
        // A new selection is built because the flags are read at setup, not on the earlier
        // instance.
        selection = selection();
        assertEquals(View.INVISIBLE, visibility(selection, R.id.btnVideoToUnlockGameModePackPer10));
        assertEquals(View.INVISIBLE, visibility(selection, R.id.btnShareToUnlockGridSizes));
        assertEquals("GM_PACK_PER_10", clickStarts(selection, R.id.btnGameModePackPer10));
        // Large is saved straight away with no dialog, as the stored LARGE confirms.
        assertNull(clickStarts(selection, R.id.rbLargeText));
        assertFalse(dialogShowing());
        assertEquals("LARGE", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GRID_SIZE", null));
    }
}
