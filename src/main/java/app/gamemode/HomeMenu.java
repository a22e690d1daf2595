/*
 * Sets up the home screen: it shows or hides its buttons, gives each button a click handler that
 * opens game selection or the rating page, and turns the other-games text into a clickable link.
 * The constructor looks up the views and attaches listeners once, while the static
 * updateResumeButton can be called on its own whenever the saved-game state may have changed. Both
 * listener classes reach the activity only through the shared weak reference and do nothing once
 * it is gone or finishing.
 */
package app.gamemode;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pririlia.area.fenrorio.ActivityGameSelection;
import com.pririlia.area.fenrorio.free.release.R;

import java.lang.ref.WeakReference;

import base.BaseActivity;
import app.support.Analytics;
import app.support.NetworkUtils;
import app.support.RatingPrompt;
import app.support.ShareHelper;

public class HomeMenu {

    /**
     * Held weakly so that listeners attached to long-lived views do not keep the activity alive;
     * every use calls get() again and checks for null.
     */
    private final WeakReference<BaseActivity> activityRef;

    public HomeMenu(BaseActivity activity) {

        activityRef = new WeakReference<>(activity);

        Button resumeBtn = activity.findViewById(R.id.btnResumeGame);
        Button oneBtn = activity.findViewById(R.id.btnOnePlayer);
        Button twoBtn = activity.findViewById(R.id.btnTwoPlayers);
        Button rateMeBtn = activity.findViewById(R.id.btnRateMe);

        // The rate button is shown only when both the network check and the prompt-due check pass;
        // INVISIBLE rather than GONE keeps its layout space, so the other buttons do not shift.
        if (NetworkUtils.isNetworkAvailable(activity) && RatingPrompt.isRateMeIconDue(activity)) {
            rateMeBtn.setVisibility(View.VISIBLE);
        } else {
            rateMeBtn.setVisibility(View.INVISIBLE);
        }

        // The two-player button is always hidden here, even though it still gets a listener below.
        twoBtn.setVisibility(View.INVISIBLE);

        // Each button gets its own listener instance, but they all share one onClick that chooses
        // the action by view id.
        resumeBtn.setOnClickListener(new HomeClickListener());
        oneBtn.setOnClickListener(new HomeClickListener());
        twoBtn.setOnClickListener(new HomeClickListener());
        rateMeBtn.setOnClickListener(new HomeClickListener());

        TextView otherGamesTV = activity.findViewById(R.id.tvOtherGames);
        // The link markup is built by joining five parts in order: prefix, URL, middle, link text,
        // suffix; the URL goes between the prefix and middle resources.
        String asHtml = activity.getResources().getString(R.string.fwk_other_games_from_pririlia_prefix)
                + ShareHelper.getOtherGamesUrl(activity)
                + activity.getResources().getString(R.string.fwk_other_games_from_pririlia_middle)
                + activity.getResources().getString(R.string.fwk_other_games_from_pririlia_text)
                + activity.getResources().getString(R.string.fwk_other_games_from_pririlia_suffix);

        otherGamesTV.setText(NetworkUtils.fromHtml(asHtml));
        // LinkMovementMethod makes the link in the spanned text respond to taps; the click
        // listener set next only logs an analytics event.
        otherGamesTV.setMovementMethod(LinkMovementMethod.getInstance());
        otherGamesTV.setOnClickListener(new OtherGamesClickListener());

    }

    /**
     * A missing preference falls back to an empty string, so the resume button is disabled and
     * greyed unless a saved-game JSON string is stored.
     */
    public static void updateResumeButton(BaseActivity activity) {
        Button resumeBtn = activity.findViewById(R.id.btnResumeGame);
        String gameBeanJson = NetworkUtils.getPreferences(activity)
                .getString("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_GAME_BEAN_TO_SAVE", "");

        if (!gameBeanJson.isEmpty()) {
            resumeBtn.setEnabled(true);
            resumeBtn.setTextColor(ContextCompat.getColor(activity, R.color.fwk_text_button));
        } else {
            resumeBtn.setEnabled(false);
            resumeBtn.setTextColor(ContextCompat.getColor(activity, R.color.fwk_disabled_text));
        }
    }

    private class HomeClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {

            // Returns early if the activity has been collected or is finishing, so no activity is
            // started from a dead screen.
            if ((activityRef.get() == null) || (activityRef.get().isFinishing())) {
                return;
            }

            // All three game buttons open ActivityGameSelection; resume passes a boolean flag,
            // while the one- and two-player buttons pass a player count of 1 or 2.
            if (v.getId() == R.id.btnResumeGame) {
                Intent intent = new Intent(activityRef.get(), ActivityGameSelection.class);
                intent.putExtra("com.pririlia.area.fenrorio.EXTRA_RESUME_GAME", true);
                activityRef.get().startActivity(intent);
            } else if (v.getId() == R.id.btnOnePlayer) {
                Intent intent = new Intent(activityRef.get(), ActivityGameSelection.class);
                // We give the number of players
                intent.putExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", 1);
                // We start the game selection activity
                activityRef.get().startActivity(intent);
            } else if (v.getId() == R.id.btnTwoPlayers) {
                Intent intent = new Intent(activityRef.get(), ActivityGameSelection.class);
                // We give the number of players
                intent.putExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", 2);
                // We start the game selection activity
                activityRef.get().startActivity(intent);
            } else if (v.getId() == R.id.btnRateMe) {
                // Rating prompts are turned off before the rating page opens, so the user is not
                // asked again after tapping this button.
                RatingPrompt.setCanWeAskForRating(activityRef.get(), false);
                ShareHelper.rateApp(activityRef.get(), "HomeBtn");
            }
        }
    }

    private class OtherGamesClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {

            if ((activityRef.get() == null) || (activityRef.get().isFinishing())) {
                return;
            }

            if (v.getId() == R.id.tvOtherGames) {
                Analytics.logEvent(activityRef.get(), "ASG_OtherAppsLink");
            }
        }
    }

}
