/*
 * Binds the rewarded-video button and sets its look from the loading, ready, network and unlock
 * states. renderWatchVideoButton picks one of three looks: a spinner with a disabled button while
 * loading, an enabled button when a video is ready, and a disabled button otherwise. A click logs
 * an analytics event and asks the activity's rewarded video ad to show, so the activity must be an
 * ActivityPurchase.
 */
package app.gamemode;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pririlia.area.fenrorio.ActivityPurchase;
import com.pririlia.area.fenrorio.free.release.R;

import java.lang.ref.WeakReference;

import app.support.Analytics;
import app.support.NetworkUtils;
import app.support.UnlockPrefs;

import base.BaseActivity;

public class WatchVideoButton {

    /**
     * Held weakly so the listener does not keep the activity from being collected.
     */
    private final WeakReference<BaseActivity> activityRef;

    public WatchVideoButton(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        activity.findViewById(R.id.btnWatchVideoForGameMode).setOnClickListener(new WatchVideoClickListener());
    }

    /**
     * A network connection is required for both the loading and ready looks; without one the
     * button falls through to the disabled look and the spinner is hidden.
     */
    public static void renderWatchVideoButton(
            BaseActivity activity, boolean isLoading, boolean isVideoReady) {

        // Once all game modes or the per-10 pack is unlocked, both inputs are forced false, so the
        // button always renders disabled with no spinner.
        if (UnlockPrefs.isAllGameModesUnlocked(activity)
                || UnlockPrefs.isGameModePackPer10Unlocked(activity)) {
            Log.v("ASG.Log", "setRenderingButtonWatchVideoForGameMode set to falsesss");
            isLoading = false;
            isVideoReady = false;
        }

        Button btnWatchVideoForGameMode = activity.findViewById(R.id.btnWatchVideoForGameMode);

        TextView txtWatchVideoForGameModeLabel =
                activity.findViewById(R.id.txtWatchVideoForGameModeLabel);

        ImageView imgWatchVideoForGameModeIcon =
                activity.findViewById(R.id.imgWatchVideoForGameModeIcon);

        final ProgressBar cyclicProgressBarForGameMode =
                activity.findViewById(R.id.cyclicProgressBarForGameMode);

        // While loading, the label keeps the normal text color, but the icon uses the disabled
        // drawable and the button cannot be clicked.
        if (isLoading && NetworkUtils.isNetworkAvailable(activity)) {
            cyclicProgressBarForGameMode.setVisibility(View.VISIBLE);

            btnWatchVideoForGameMode.setEnabled(false);

            txtWatchVideoForGameModeLabel.setTextColor(
                    ContextCompat.getColor(activity, R.color.fwk_text_button));

            imgWatchVideoForGameModeIcon.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.fwk_icon_video_disabled_256));
            Log.v("ASG.Log", "setRenderingButtonWatchVideoForGameMode isLoading");
        } else {
            // INVISIBLE rather than GONE keeps the spinner's space in the layout.
            cyclicProgressBarForGameMode.setVisibility(View.INVISIBLE);

            if (isVideoReady && NetworkUtils.isNetworkAvailable(activity)) {
                btnWatchVideoForGameMode.setEnabled(true);

                txtWatchVideoForGameModeLabel.setTextColor(
                        ContextCompat.getColor(activity, R.color.fwk_text_button));

                imgWatchVideoForGameModeIcon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.fwk_icon_video_256));
            } else {
                btnWatchVideoForGameMode.setEnabled(false);

                txtWatchVideoForGameModeLabel.setTextColor(
                        ContextCompat.getColor(activity, R.color.fwk_disabled_text));

                imgWatchVideoForGameModeIcon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.fwk_icon_video_disabled_256));
            }
        }
    }

    private class WatchVideoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stops when the activity is gone or finishing, so no ad is requested for a closed
            // screen.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            if(v.getId() == R.id.btnWatchVideoForGameMode) {
                Analytics.logEvent(v.getContext(), "ASG_RewVideo_for_One_GM");
                ((ActivityPurchase) activityRef.get()).getRewardedVideoAd().showVideoToUnlock();
            }
        }
    }
}
