/*
 * Runs the game setup screen. It wires the timer checkboxes, grid-size radio buttons, game-mode
 * buttons and unlock buttons of a BaseActivity, and stores the chosen timer mode and grid size as
 * strings in the preferences from NetworkUtils. It then launches ActivityGame with those choices,
 * or ActivityPurchase for a locked mode. Unlock state comes from UnlockPrefs, and the styling
 * helpers are static so they can be rerun with just an activity. Share-to-unlock takes two calls:
 * shareForGridSize stores a start time, and a later claimShareReward grants all grid sizes only if
 * more than eight seconds have passed.
 */
package app.gamemode;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.pririlia.area.fenrorio.ActivityGame;
import com.pririlia.area.fenrorio.ActivityPurchase;
import com.pririlia.area.fenrorio.free.release.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;

import base.BaseActivity;
import com.google.gson.Gson;
import app.puzzle.GameBean;
import app.support.Analytics;
import app.support.BitmapHelper;
import app.support.DialogHelper;
import app.support.NetworkUtils;
import app.support.ShareHelper;
import app.support.UnlockPrefs;

public class GameModeSelector {

    /**
     * Held weakly so listeners and dialog callbacks do not keep the activity reachable; every use
     * first checks that get() is not null and that the activity is not finishing.
     */
    private final WeakReference<BaseActivity> activityRef;

    /**
     * All setup happens at construction and every view is looked up by id, so this must run after
     * the activity's content view is set, or the first view call throws.
     */
    public GameModeSelector(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);

        Intent intent = activity.getIntent();
        // Both extras have defaults when absent: not a resume, and one player.
        boolean isItResumedGame = intent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_RESUME_GAME", false);
        int numberOfPlayers = intent.getIntExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", 1);

        // restoreGame starts ActivityGame only when a saved game parses, and the rest of this
        // setup still runs either way.
        if (isItResumedGame) {
            restoreGame(activity);
        }

        RelativeLayout rlTimerContainer = activity.findViewById(R.id.rlTimer);
        // INVISIBLE alone would still reserve the container's space, so the height and top margin
        // are also set to zero to collapse it.
        rlTimerContainer.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) rlTimerContainer.getLayoutParams();
        lparams.height = 0;
        lparams.topMargin = 0;
        rlTimerContainer.setLayoutParams(lparams);

        CheckBox cbTimerIcon = activity.findViewById(R.id.cbTimerIcon);
        CheckBox cbTimerTextOnly = activity.findViewById(R.id.cbTimerText);

        RadioButton rbSmallIcon = activity.findViewById(R.id.rbSmallIcon);
        RadioButton rbMediumIcon = activity.findViewById(R.id.rbMediumIcon);
        RadioButton rbLargeIcon = activity.findViewById(R.id.rbLargeIcon);
        RadioButton rbSmallText = activity.findViewById(R.id.rbSmallText);
        RadioButton rbMediumText = activity.findViewById(R.id.rbMediumText);
        RadioButton rbLargeText = activity.findViewById(R.id.rbLargeText);

        ImageButton ibShareToUnlockGridSizes = activity.findViewById(R.id.btnShareToUnlockGridSizes);

        Button btnGameModePackPer7 = activity.findViewById(R.id.btnGameModePackPer7);
        Button btnGameModePackPer10 = activity.findViewById(R.id.btnGameModePackPer10);
        Button btnGameModeChallenge = activity.findViewById(R.id.btnGameModeChallenge);
        ImageButton imgBtnVideoPack7 = activity.findViewById(R.id.btnVideoToUnlockGameModePackPer7);
        ImageButton imgBtnVideoPack10 = activity.findViewById(R.id.btnVideoToUnlockGameModePackPer10);
        ImageButton imgBtnVideoChallenge = activity.findViewById(R.id.btnVideoToUnlockGameModeChallenge);

        // An empty StateListDrawable draws nothing, which removes the standard radio circle so
        // only each button's background or text shows the state.
        rbSmallIcon.setButtonDrawable(new StateListDrawable());
        rbMediumIcon.setButtonDrawable(new StateListDrawable());
        rbLargeIcon.setButtonDrawable(new StateListDrawable());
        rbSmallText.setButtonDrawable(new StateListDrawable());
        rbMediumText.setButtonDrawable(new StateListDrawable());
        rbLargeText.setButtonDrawable(new StateListDrawable());
        // Styling and the share button depend on the unlock flags, so they are applied before any
        // listener can fire.
        updateRadioStyles(activity);
        updateShareButton(activity);

        // Timer OnClick Listeners
        cbTimerIcon.setOnClickListener(new TimerClickListener());
        cbTimerTextOnly.setOnClickListener(new TimerClickListener());

        // Grid Size OnClickListeners
        rbSmallIcon.setOnClickListener(new GridSizeClickListener());
        rbMediumIcon.setOnClickListener(new GridSizeClickListener());
        rbLargeIcon.setOnClickListener(new GridSizeClickListener());
        rbSmallText.setOnClickListener(new GridSizeClickListener());
        rbMediumText.setOnClickListener(new GridSizeClickListener());
        rbLargeText.setOnClickListener(new GridSizeClickListener());
        // The share button uses the same listener type as the video buttons, and
        // UnlockClickListener tells them apart by view id.
        ibShareToUnlockGridSizes.setOnClickListener(new UnlockClickListener());

        // GameMode Listeners
        btnGameModePackPer7.setOnClickListener(new GameModeClickListener());
        // All three mode buttons share one listener type, which dispatches by view id to startGame
        // or launchPurchase.
        btnGameModePackPer10.setOnClickListener(new GameModeClickListener());
        btnGameModeChallenge.setOnClickListener(new GameModeClickListener());
        imgBtnVideoPack7.setOnClickListener(new UnlockClickListener());
        imgBtnVideoPack10.setOnClickListener(new UnlockClickListener());
        imgBtnVideoChallenge.setOnClickListener(new UnlockClickListener());

        // Timer Mode preference
        SharedPreferences preferences = NetworkUtils.getPreferences(activity);
        // The timer flag is stored as the text "true" or "false". When it is missing, "false" is
        // written back so later reads, such as in startGame, find a value.
        String timerModeStr = preferences.getString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_TIMER_MODE", null);
        if (timerModeStr == null) {
            timerModeStr = "false";
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_TIMER_MODE", timerModeStr);
            editor.apply();
            Log.v("ASG.Log", "Timer preference set in preferences = " + timerModeStr);
        }
        // Boolean.valueOf accepts "true" in any letter case and turns every other string into
        // false; both checkboxes are set so the icon and text versions agree.
        cbTimerIcon.setChecked(Boolean.valueOf(timerModeStr));
        cbTimerTextOnly.setChecked(Boolean.valueOf(timerModeStr));

        // Grid Size preference
        String gridSizeStr = preferences.getString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GRID_SIZE", null);
        // On first run "MEDIUM" is stored as the default grid size.
        if (gridSizeStr == null) {
            gridSizeStr = "MEDIUM";
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GRID_SIZE", gridSizeStr);
            editor.apply();
            Log.v("ASG.Log", "Grid Size preference set in preferences = " + gridSizeStr);
        }
        // setChecked called from code does not fire the click listeners, so restoring the radios
        // here does not write the preference again.
        updateGridSizeRadios(gridSizeStr);
    }

    /**
     * Opens ActivityPurchase with the mode code passed by the listeners, one of GM_PACK_PER_7,
     * GM_PACK_PER_10 or GM_CHALLENGE, and does nothing once the activity is gone or finishing.
     */
    private void launchPurchase(String wishedGameMode) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            Intent intent = new Intent(activityRef.get(), ActivityPurchase.class);
            intent.putExtra("EXTRA_WISHED_GAME_MODE_TO_UNLOCK", wishedGameMode);
            activityRef.get().startActivity(intent);
        }
    }

    /**
     * Shares a bundled image through ShareHelper along with a referrer query fragment, then
     * records the current time so claimShareReward can measure how long the user stayed away.
     */
    private static void shareForGridSize(BaseActivity activity) {
        // Params
        Bitmap bmp = BitmapHelper.toBitmap(ContextCompat.getDrawable(activity, R.drawable.image_for_sharing));
        String referrer = "&referrer=utm_source%3DAppAreaFenrorio%26utm_campaign%3DShareForGridSize";

        // Sharing
        ShareHelper.share(activity, bmp, referrer);

        // Tracking the date and time when the sharing was done so then we can use it for shared reward
        SharedPreferences preferences = NetworkUtils.getPreferences(activity);
        SharedPreferences.Editor prefEditor = preferences.edit();
        // claimShareReward reads this key and treats -1 as meaning no share is pending.
        prefEditor.putLong("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_SHARE_TO_REWARD_START_TIME", System.currentTimeMillis());
        prefEditor.apply();
    }

    /**
     * Public and static so the check can run with only an activity. With a stored start time it
     * either unlocks all grid sizes or shows a failure dialog. In every case where the activity is
     * not finishing, it clears the timestamp, so each share is judged once.
     */
    public static void claimShareReward(BaseActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            SharedPreferences preferences = NetworkUtils.getPreferences(activity);
            long shareStartTimeInMillis = preferences.getLong("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_SHARE_TO_REWARD_START_TIME", -1);

            if (shareStartTimeInMillis != -1) {
                long millisecondsElapsed = System.currentTimeMillis() - shareStartTimeInMillis;
                // Integer division truncates, so 8999 ms gives 8 seconds.
                int elapsedSeconds = (int) (millisecondsElapsed / 1000);

                // More than eight whole seconds are required. Returning after 12000 ms gives 12
                // and unlocks, while returning after 8999 ms gives 8 and shows the failure dialog.
                if (elapsedSeconds > 8) {
                    UnlockPrefs.setAllGridSizesUnlocked(activity, true);
                    // Styles and the share button are refreshed at once so the unlocked state
                    // shows without rebuilding the screen.
                    updateRadioStyles(activity);
                    updateShareButton(activity);
                    Analytics.logEvent(activity, "ASG_Sharing_Rewarded");
                } else {
                    // The OK handler reruns updateShareButton, which enables the share button
                    // again when a network is reported, after UnlockClickListener disabled it.
                    DialogInterface.OnClickListener okListener = (dialog, which) -> {
                        if (!activity.isFinishing()) {
                            Analytics.logEvent(activity, "ASG_Sharing_Failure_PopUp");
                            updateShareButton(activity);
                        }
                    };
                    DialogHelper.showDialog(activity, 0, 0, R.string.fwk_sharing_failure,
                            0, 0, R.string.fwk_button_ok,
                            null, null, okListener, false);
                }
            }
            // We set it back to NONE each time we get back to the app (activity GM Selector)
            // until next time a sharing has been done
            SharedPreferences.Editor prefEditor = preferences.edit();
            // This is cleared even when no share was pending or the reward was just granted, so a
            // second return cannot award the reward again or show the dialog again.
            prefEditor.putLong("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_SHARE_TO_REWARD_START_TIME", -1L);
            prefEditor.apply();
        }
    }

    /**
     * Checks both the icon radio and the text radio for the given size; an unrecognised string
     * checks nothing. The argument must not be null, because a switch on a null String throws.
     */
    private void updateGridSizeRadios(String gridSizeStr) {
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            RadioButton rbSmallIcon = activityRef.get().findViewById(R.id.rbSmallIcon);
            RadioButton rbMediumIcon = activityRef.get().findViewById(R.id.rbMediumIcon);
            RadioButton rbLargeIcon = activityRef.get().findViewById(R.id.rbLargeIcon);
            RadioButton rbSmallText = activityRef.get().findViewById(R.id.rbSmallText);
            RadioButton rbMediumText = activityRef.get().findViewById(R.id.rbMediumText);
            RadioButton rbLargeText = activityRef.get().findViewById(R.id.rbLargeText);

            switch (gridSizeStr) {
                case "SMALL":
                    rbSmallIcon.setChecked(true);
                    rbSmallText.setChecked(true);
                    break;
                case "MEDIUM":
                    rbMediumIcon.setChecked(true);
                    rbMediumText.setChecked(true);
                    break;
                case "LARGE":
                    rbLargeIcon.setChecked(true);
                    rbLargeText.setChecked(true);
                    break;
            }
        }
    }

    /**
     * With all grid sizes or all game modes unlocked, every size gets the normal background and
     * text colour. Otherwise only Large is restyled as disabled but still clickable, and Small and
     * Medium keep the styling from the layout.
     */
    private static void updateRadioStyles(BaseActivity activity) {

        // Grid sizes section
        RadioButton rbSmallIcon = activity.findViewById(R.id.rbSmallIcon);
        RadioButton rbSmallText = activity.findViewById(R.id.rbSmallText);

        RadioButton rbMediumIcon = activity.findViewById(R.id.rbMediumIcon);
        RadioButton rbMediumText = activity.findViewById(R.id.rbMediumText);

        RadioButton rbLargeIcon = activity.findViewById(R.id.rbLargeIcon);
        RadioButton rbLargeText = activity.findViewById(R.id.rbLargeText);

        if (UnlockPrefs.isAllGridSizesUnlocked(activity) || UnlockPrefs.isAllGameModesUnlocked(activity)) {
            rbSmallIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.fwk_radiobutton_icons));
            rbSmallText.setTextColor(ContextCompat.getColor(activity, R.color.fwk_plain_text));

            rbMediumIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.fwk_radiobutton_icons));
            rbMediumText.setTextColor(ContextCompat.getColor(activity, R.color.fwk_plain_text));

            rbLargeIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.fwk_radiobutton_icons));
            rbLargeText.setTextColor(ContextCompat.getColor(activity, R.color.fwk_plain_text));
        } else {
            rbLargeIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.fwk_radiobutton_icons_disabled_but_clickable));
            rbLargeText.setTextColor(ContextCompat.getColor(activity, R.color.fwk_disabled_text));
        }
    }

    /**
     * Hides the share-to-unlock button once either unlock flag is set. While grid sizes are still
     * locked, the button is enabled only when NetworkUtils reports a network.
     */
    private static void updateShareButton(BaseActivity activity) {
        ImageButton shareToUnlockGridSizesBtn = activity.findViewById(R.id.btnShareToUnlockGridSizes);
        if (UnlockPrefs.isAllGridSizesUnlocked(activity) || UnlockPrefs.isAllGameModesUnlocked(activity)) {
            shareToUnlockGridSizesBtn.setVisibility(View.INVISIBLE);
        } else {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                shareToUnlockGridSizesBtn.setEnabled(true);
            } else {
                shareToUnlockGridSizesBtn.setEnabled(false);
            }
        }
    }

    /**
     * Hides each video unlock button whose mode is unlocked, either directly or through the
     * all-modes flag. It only ever hides buttons, so a locked mode keeps the visibility the layout
     * gives it.
     */
    public static void updateVideoButtons(BaseActivity activity) {
        ImageButton videoButtonPack7 = activity.findViewById(R.id.btnVideoToUnlockGameModePackPer7);
        ImageButton videoButtonPack10 = activity.findViewById(R.id.btnVideoToUnlockGameModePackPer10);
        ImageButton videoButtonChallenge = activity.findViewById(R.id.btnVideoToUnlockGameModeChallenge);

        if (UnlockPrefs.isGameModePackPer7Unlocked(activity) || UnlockPrefs.isAllGameModesUnlocked(activity)) {
            videoButtonPack7.setVisibility(View.INVISIBLE);
        }
        if (UnlockPrefs.isGameModePackPer10Unlocked(activity) || UnlockPrefs.isAllGameModesUnlocked(activity)) {
            videoButtonPack10.setVisibility(View.INVISIBLE);
        }
        if (UnlockPrefs.isGameModeChallengeUnlocked(activity) || UnlockPrefs.isAllGameModesUnlocked(activity)) {
            videoButtonChallenge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the user to confirm sharing. Yes runs shareForGridSize, and Later reruns
     * updateShareButton so the button can be enabled again. Each callback checks the weak
     * reference again because it may run after the activity is finishing.
     */
    private void showShareDialog() {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            DialogInterface.OnClickListener okListener = (dialog, which) -> {
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    shareForGridSize(activityRef.get());
                }
            };
            DialogInterface.OnClickListener cancelListener = (dialog, which) -> {
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    updateShareButton(activityRef.get());
                }
            };

            DialogHelper.showDialog(activityRef.get(), 0, 0, R.string.fwk_dialog_share_to_unlock_confirmation,
                    0, R.string.fwk_button_later, R.string.fwk_button_yes,
                    null, cancelListener, okListener, false);
        }
    }

    /**
     * Builds the ActivityGame intent for the clicked mode button from the launching intent and the
     * stored preferences; restoreGame fills the same extras from a saved game instead.
     */
    private void startGame(View view) {
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            SharedPreferences preferences = NetworkUtils.getPreferences(activityRef.get());
            Intent mainIntent = activityRef.get().getIntent();
            Intent intent = new Intent();
            // Only GameModeClickListener calls this, and only with one of these three buttons, so
            // a case always replaces the empty default intent.
            switch (view.getId()) {
                case R.id.btnGameModePackPer7:
                    intent = new Intent(view.getContext(), ActivityGame.class);
                    intent.putExtra("com.pririlia.area.fenrorio.EXTRA_GAME_MODE", "GM_PACK_PER_7");
                    break;
                case R.id.btnGameModePackPer10:
                    intent = new Intent(view.getContext(), ActivityGame.class);
                    intent.putExtra("com.pririlia.area.fenrorio.EXTRA_GAME_MODE", "GM_PACK_PER_10");
                    break;
                case R.id.btnGameModeChallenge:
                    intent = new Intent(view.getContext(), ActivityGame.class);
                    intent.putExtra("com.pririlia.area.fenrorio.EXTRA_GAME_MODE", "GM_CHALLENGE");
                    break;
            }

            // The resume flag and player count are passed through unchanged, with defaults of
            // false and 1.
            boolean isItResumedGame = mainIntent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_RESUME_GAME", false);
            intent.putExtra("com.pririlia.area.fenrorio.EXTRA_RESUME_GAME", isItResumedGame);

            int numberOfPlayers = mainIntent.getIntExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", 1);
            intent.putExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", numberOfPlayers);

            // This default matches the value the constructor writes on first run.
            boolean useTimer = Boolean.valueOf(preferences.getString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_TIMER_MODE", "false"));
            // For example, with the timer preference "true" and two players, EXTRA_TIMER_MODE is
            // still false.
            if (numberOfPlayers == 1) { // The timer only applies to single player games
                intent.putExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", useTimer);
            } else {
                intent.putExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", false);
            }
            // Defaults to MEDIUM, the same value the constructor stores on first run.
            String gridSizeStr = preferences.getString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GRID_SIZE", "MEDIUM");
            intent.putExtra("com.pririlia.area.fenrorio.EXTRA_GRID_SIZE", gridSizeStr);

            // Analytics reads the finished intent before launch, so the events match what
            // ActivityGame receives.
            logGameSettings(activityRef.get(), intent);
            view.getContext().startActivity(intent);
        }
    }

    /**
     * Sends one event per setting, with the value appended to the name. For example, a large
     * challenge with the timer on logs ASG_Timer_Mode_true, ASG_Grid_Size_LARGE and
     * ASG_Game_Mode_GM_CHALLENGE. Fresh and resumed launches both go through here, so they use the
     * same names.
     */
    public static void logGameSettings(BaseActivity activity, Intent intent) {
        Analytics.logEvent(activity, "ASG_Timer_Mode_" + intent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", false));
        Analytics.logEvent(activity, "ASG_Grid_Size_" + intent.getStringExtra("com.pririlia.area.fenrorio.EXTRA_GRID_SIZE"));
        Analytics.logEvent(activity, "ASG_Game_Mode_" + intent.getStringExtra("com.pririlia.area.fenrorio.EXTRA_GAME_MODE"));
    }

    /**
     * Parses the GameBean JSON stored under the save key and launches ActivityGame with settings
     * taken from the bean instead of the current preferences. An empty string means nothing was
     * saved, and the method returns without launching.
     */
    private void restoreGame(BaseActivity activity) {
        // 1st let's get the GameBean
        GameBean g_gameBeanToResume = null;
        SharedPreferences preferences = NetworkUtils.getPreferences(activity);
        String gameBeanToResumeJson = preferences.getString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_BEAN_TO_SAVE", "");
        if (!gameBeanToResumeJson.isEmpty()) {
            try {
                Gson gson = new Gson();
                g_gameBeanToResume = gson.fromJson(gameBeanToResumeJson, GameBean.class);
                // restoreAfterLoad runs inside the try, so a failure there is handled the same way
                // as a parse error.
                g_gameBeanToResume.restoreAfterLoad();
            } catch (Exception e) {
                Log.v("ASG.Log", "Exception during restore trial from JSON");
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                return;
            }
        } else {
            return;
        }

        // 2nd let's start the Game Activity (along with the right parameters from the GameBean)
        Intent mainIntent = activity.getIntent();
        Intent intent = new Intent(activity, ActivityGame.class);
        // Only the constructor calls this method, and only when this flag is true, so the game
        // always receives true here.
        boolean isItResumedGame = mainIntent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_RESUME_GAME", false);
        intent.putExtra("com.pririlia.area.fenrorio.EXTRA_RESUME_GAME", isItResumedGame);
        intent.putExtra("com.pririlia.area.fenrorio.EXTRA_GAME_MODE", g_gameBeanToResume.getGameMode());
        // The bean's getMode value is used as the player count.
        intent.putExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", g_gameBeanToResume.getMode());
        // Timer and grid size come from the bean, so a resumed game keeps its saved settings even
        // if the preferences have changed since.
        intent.putExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", g_gameBeanToResume.isTimerMode());
        intent.putExtra("com.pririlia.area.fenrorio.EXTRA_GRID_SIZE", g_gameBeanToResume.getGridSize());

        logGameSettings(activity, intent);

        activity.startActivity(intent);
    }

    // Inner classes
    private class TimerClickListener implements View.OnClickListener {

        /**
         * Copies the clicked checkbox's new state onto both timer checkboxes and stores it as
         * "true" or "false". Setting the clicked box again has no effect because it already holds
         * that state.
         */
        @Override
        public void onClick(View v) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                CheckBox cb = (CheckBox) v;
                boolean checked = cb.isChecked();

                if (v.getId() == R.id.cbTimerIcon || v.getId() == R.id.cbTimerText) {
                    CheckBox cbTimerFlag = activityRef.get().findViewById(R.id.cbTimerIcon);
                    CheckBox cbTimerTextOnly = activityRef.get().findViewById(R.id.cbTimerText);

                    cbTimerTextOnly.setChecked(checked);
                    cbTimerFlag.setChecked(checked);

                    SharedPreferences preferences = NetworkUtils.getPreferences(activityRef.get());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_TIMER_MODE", String.valueOf(checked));
                    editor.apply();
                    Log.v("ASG.Log", "Timer preference set in preferences = " + checked);
                }
            }
        }
    }

    /**
     * Dispatches a mode button. A mode that is unlocked, directly or through the all-modes flag,
     * starts the game; a locked one logs an analytics event and opens ActivityPurchase with the
     * matching mode code.
     */
    private class GameModeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                switch (v.getId()) {
                    case R.id.btnGameModePackPer7:
                        if (UnlockPrefs.isGameModePackPer7Unlocked(v.getContext()) || UnlockPrefs.isAllGameModesUnlocked(v.getContext())) {
                            startGame(v);
                        } else {
                            Analytics.logEvent(v.getContext(), "ASG_RewVideo_for_Pack7");
                            launchPurchase("GM_PACK_PER_7");
                        }
                        break;
                    case R.id.btnGameModePackPer10:
                        if (UnlockPrefs.isGameModePackPer10Unlocked(v.getContext()) || UnlockPrefs.isAllGameModesUnlocked(v.getContext())) {
                            startGame(v);
                        } else {
                            Analytics.logEvent(v.getContext(), "ASG_RewVideo_for_Pack10");
                            launchPurchase("GM_PACK_PER_10");
                        }
                        break;
                    case R.id.btnGameModeChallenge:
                        if (UnlockPrefs.isGameModeChallengeUnlocked(v.getContext()) ||UnlockPrefs.isAllGameModesUnlocked(v.getContext())) {
                            startGame(v);
                        } else {
                            Analytics.logEvent(v.getContext(), "ASG_RewVideo_for_Challenge");
                            launchPurchase("GM_CHALLENGE");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Turns a grid-size radio click into a stored size, and the icon and text radios map to the
     * same size. Large is accepted only when unlocked. Otherwise the share dialog opens and the
     * value stays MEDIUM, so the radios go back to Medium and MEDIUM is stored.
     */
    private class GridSizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                RadioButton rb = (RadioButton) v;
                // A click that leaves the radio unchecked changes nothing.
                if (!rb.isChecked()) return;

                String gridSizeStr = "MEDIUM";
                if (v.getId() == R.id.rbSmallIcon || v.getId() == R.id.rbSmallText) {
                    gridSizeStr = "SMALL";
                } else if (v.getId() == R.id.rbMediumIcon || v.getId() == R.id.rbMediumText) {
                    gridSizeStr = "MEDIUM";
                } else if (v.getId() == R.id.rbLargeIcon || v.getId() == R.id.rbLargeText) {
                    if (UnlockPrefs.isAllGridSizesUnlocked(activityRef.get()) || UnlockPrefs.isAllGameModesUnlocked(activityRef.get())) {
                        gridSizeStr = "LARGE";
                    } else {
                        showShareDialog();
                    }
                }

                // Checks both radios of the chosen size, which keeps the icon row and text row in
                // step.
                updateGridSizeRadios(gridSizeStr);

                SharedPreferences preferences = NetworkUtils.getPreferences(activityRef.get());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GRID_SIZE", gridSizeStr);
                editor.apply();
                Log.v("ASG.Log", "Grid Size preference set in preferences = " + gridSizeStr);
            }
        }
    }

    /**
     * Handles the share button and the three video buttons by view id. The video buttons log the
     * same events and open the same purchase screen as a click on a locked mode button.
     */
    private class UnlockClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (v.getId() == R.id.btnShareToUnlockGridSizes) {
                    ImageButton ibShareToUnlockGridSizes = activityRef.get().findViewById(R.id.btnShareToUnlockGridSizes);
                    // Disabled while the confirmation dialog is pending; updateShareButton enables
                    // it again after Later or after claimShareReward.
                    ibShareToUnlockGridSizes.setEnabled(false);
                    showShareDialog();
                }
                else if (v.getId() == R.id.btnVideoToUnlockGameModePackPer7) {
                    Analytics.logEvent(v.getContext(), "ASG_RewVideo_for_Pack7");
                    launchPurchase("GM_PACK_PER_7");
                }
                else if (v.getId() == R.id.btnVideoToUnlockGameModePackPer10) {
                    Analytics.logEvent(v.getContext(), "ASG_RewVideo_for_Pack10");
                    launchPurchase("GM_PACK_PER_10");
                }
                else if (v.getId() == R.id.btnVideoToUnlockGameModeChallenge) {
                    Analytics.logEvent(v.getContext(), "ASG_RewVideo_for_Challenge");
                    launchPurchase("GM_CHALLENGE");
                }
            }
        }
    }
}
