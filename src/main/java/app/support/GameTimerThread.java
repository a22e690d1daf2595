/*
 * Runs a countdown on its own thread at about 30 ticks a second, turning the game's timer progress
 * into remaining frames. On each unpaused tick it uses up a frame, applies any pending penalty,
 * writes progress back to the game and posts it to the activity's progress bar on the UI thread.
 * When frames run out, it signals time up and, on the UI thread, counts a game over and calls
 * onGameOver. Weak references keep the thread from holding the activity or game alive.
 */
package app.support;

import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;

import com.pririlia.area.fenrorio.ActivityGame;
import com.pririlia.area.fenrorio.free.release.R;

import java.lang.ref.WeakReference;

import base.BaseActivity;
import app.puzzle.GameBean;

public class GameTimerThread extends Thread {
    private final WeakReference<BaseActivity> activityRef;
    private final WeakReference<GameBean> gameRef;
    private int timerSeconds;
    /**
     * Top of the progress scale, read from an integer resource.
     */
    private int maxProgress;
    private int progress;
    private boolean running = true;

    public GameTimerThread(BaseActivity baseActivity, GameBean game) {
        this.activityRef = new WeakReference<>(baseActivity);
        this.gameRef = new WeakReference<>(game);
        maxProgress = baseActivity.getResources().getInteger(R.integer.max_value_progressbar);
        timerSeconds = getTimerSeconds(game);
        // Starts from the progress the game already holds, so a resumed game continues where it
        // stopped.
        progress = game.getTimerProgress();
    }

    // Time bonus in percent: the timer progress left in timer mode, 0 otherwise
    public static int getTimeBonusPercent(GameBean game) {
        // Example: progress 250 on a scale of 1000 gives 25.
        return game.isTimerMode() ? game.getTimerProgress() * 100 / game.getMaxProgress() : 0;
    }

    public static int getTimerSeconds(GameBean game) {
        String gridSize = game.getGridSize();
        // MEDIUM gives 121, SMALL 120, and any other or null size 122; calling equalsIgnoreCase on
        // the literal accepts a null size.
        return "MEDIUM".equalsIgnoreCase(gridSize) ? 121 : "SMALL".equalsIgnoreCase(gridSize) ? 120 : 122;
    }

    @Override
    public void run() {
        Looper.prepare();
        while (gameRef == null && running) {
            try {
                Log.v("ASG.Log", "GameThread started before GameBean assignment");
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                running = false;
                Log.v("ASG.Log", "InterruptedException - Thread name = " + getName());
                e.printStackTrace();
            }
        }
        // The timer runs at 30 frames per second
        int timeoutFrames = progress * (timerSeconds * 30) / maxProgress;
        long startTime, timeToWait;
        while (timeoutFrames > 0 && running) {
            startTime = System.currentTimeMillis();
            // While the game is paused no frame is used up, but the loop still sleeps one period.
            if (gameRef != null && gameRef.get() != null && !gameRef.get().isPaused()) {
                timeoutFrames--;
                int penalty = gameRef.get().getPenalty();
                if (penalty != 0) {
                    // A penalty counts in seconds, each worth maxProgress / timerSeconds of
                    // progress; a positive one adds time up to a full bar. Frames are then
                    // recomputed and the penalty cleared so it applies once.
                    progress += penalty * maxProgress / timerSeconds;
                    if (progress > maxProgress) {
                        progress = maxProgress;
                    }
                    timeoutFrames = progress * (timerSeconds * 30) / maxProgress;
                    gameRef.get().setPenalty(0);
                } else {
                    // Without a penalty, progress follows the remaining frames, so the bar falls
                    // linearly to 0.
                    progress = maxProgress * timeoutFrames / (timerSeconds * 30);
                }
                gameRef.get().setTimerProgress(progress);
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().runOnUiThread(new Runnable() {
                        public void run() {
                            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                                ProgressBar progressBarTimer = activityRef.get().findViewById(R.id.progressBarTimer);
                                if (progressBarTimer != null) {
                                    progressBarTimer.setProgress(progress);
                                }
                            }
                        }
                    });
                }
            }
            // Each tick aims at 1000 / 30 = 33 ms minus the time already spent; a longer tick does
            // not sleep.
            timeToWait = (1_000L / 30) - (System.currentTimeMillis() - startTime);
            if (timeToWait > 0) {
                try {
                    Thread.sleep(timeToWait);
                } catch (InterruptedException e) {
                    running = false;
                    Log.v("ASG.Log", "InterruptedException - Thread name = " + getName());
                    e.printStackTrace();
                }
            }
        }
        // Frames are left here only after an interrupt, and then no time-up or game over is
        // reported.
        if(timeoutFrames <= 0) {
            if (gameRef != null && gameRef.get() != null) {
                gameRef.get().onTimeUp();
                gameRef.get().setGameThread(null);
            }
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().runOnUiThread(new Runnable() {
                    public void run() {
                        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                            GameOverHelper.incrementGameOverCounter(activityRef.get());
                            ((ActivityGame)activityRef.get()).onGameOver();
                            Log.v("ASG.Log", "Launch the GameOver into the Thread");
                        }
                    }
                });
            }
        }
    }
}
