/*
 * Runs a render loop on its own thread for a surface view held through a weak reference, starting
 * a frame about every 33 milliseconds. It first waits, polling every 100 ms, until a bean is set
 * or can be read from the view. It then draws only when the bean is dirty, a round or game has
 * ended, or a score is pending, and passes the score display to the UI thread. The loop stops on
 * setRunning(false), on an interrupt, or once the view has been collected.
 */
package app.fenrorio.helper;

import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;

import base.BaseActivity;
import app.puzzle.GameBean;
import com.pririlia.area.fenrorio.game.GameSurfaceView;

import java.lang.ref.WeakReference;

public class GameThread extends Thread {

    private final WeakReference<GameSurfaceView> viewRef;
    /**
     * volatile so that a setRunning(false) call from another thread is seen by the loop.
     */
    private volatile boolean running = true;
    private GameBean gameBean = null;

    public GameThread(GameSurfaceView view, GameBean gameBean) {
        this.viewRef = new WeakReference<GameSurfaceView>(view);
        this.gameBean = gameBean;
    }

    public void setGameBean(GameBean gameBean) {
        this.gameBean = gameBean;
        Log.v("ASG.Log", "GameThread.setGameBean()");
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        Looper.prepare();

        // This wait ends without a bean only when the view is gone or running is false, and the
        // main loop checks those same conditions, so it never runs with a null bean.
        while (gameBean == null) {
            if (viewRef.get() == null || !running)
                break;
            try {
                Log.v("ASG.Log", "GameThread started before GameBean assignment");
                Thread.sleep(100);
                GameSurfaceView view = viewRef.get();
                if (view != null)
                    gameBean = view.getGameBean();
            } catch (InterruptedException ex) {
                running = false;
                Log.v("ASG.Log", "InterruptedException - Thread name = " + this.getName());
                ex.printStackTrace();
            }
        }

        while (running && viewRef.get() != null) {
            long startTime = System.currentTimeMillis();

            // No need to draw on canvas if the game bean remain unchanged.
            if (gameBean.isDirty()
                || gameBean.isRoundEnded()
                || gameBean.isGameEnded()
                || gameBean.isShowingScore()) {

                synchronized (viewRef.get().getHolder()) {
                    Canvas canvas = null;
                    try {
                        // The dirty flag is cleared before drawing, except once a round or game
                        // has ended, so those end states are redrawn on every frame.
                        if (!gameBean.isRoundEnded() && !gameBean.isGameEnded()) {
                            gameBean.setDirty(false);
                        }
                        canvas = viewRef.get().getHolder().lockCanvas();
                        BoardRenderer.draw(viewRef.get().getContext(), canvas, gameBean);
                    } finally {
                        if (canvas != null) {
                            viewRef.get().getHolder().unlockCanvasAndPost(canvas);
                        }
                    }
                }
                if (gameBean.isShowingScore()) {
                    BaseActivity activity = (BaseActivity) viewRef.get().getAppCompatActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // The flag is cleared before posting, so the score increment is shown
                        // once. If the activity is missing or finishing, the flag stays set and
                        // the frame keeps being redrawn.
                        gameBean.setShowingScore(false);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run(){
                                GameControls.showScoreIncrement(activity, gameBean);
                            }
                        });
                    }
                }
            }

            // Sleeps for whatever remains of a 33 ms frame; a frame that took longer starts the
            // next one at once.
            long sleepTime = 33 - (System.currentTimeMillis() - startTime);
            if (sleepTime >= 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ex) {
                    running = false;
                    Log.v("ASG.Log", "InterruptedException - Thread name = " + this.getName());
                    ex.printStackTrace();
                }
            }
        }
    }

}
