package com.pririlia.area.fenrorio.game;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pririlia.area.fenrorio.ActivityGame;
import com.pririlia.area.fenrorio.free.release.R;

import app.puzzle.GameBean;
import app.puzzle.Square;

import app.fenrorio.helper.BoardLogic;
import app.fenrorio.helper.BoardRenderer;
import app.fenrorio.helper.GameControls;
import app.fenrorio.helper.GameThread;
import app.fenrorio.helper.PieceDispatcher;

import app.support.Analytics;
import app.support.ColorPalette;
import app.support.DialogHelper;
import app.support.GameOverHelper;
import app.support.Settings;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * This class extends SurfaceView and implements the
 * methods for the SurfaceHolder.Callback class.
 * This class is the UI-part to display each draw done in the
 * GameThread class.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private GameBean gameBean;
    private GameThread gameThread;

    /**
     * Held weakly so the view does not keep the activity alive. Every use checks get() for null
     * first.
     */
    private WeakReference<AppCompatActivity> activityRef;

    // Used to determine which piece was moved.
    private int selectedIndex = -1;

    // Touch-down coordinates, used to tell a tap from a drag.
    private int downX = 0;
    private int downY = 0;

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registers the callbacks; surfaceChanged is what starts the game thread.
        getHolder().addCallback(this);

        setFocusable(true);
    }

    // Utility for array comparison
    private static boolean arraysEqual(int[] a1, int[] a2) {
        // Both arrays must be non-null.
        if (a1.length != a2.length) {
            return false;
        }
        for (int i = 0; i < a1.length; i++) {
            if (a1[i] != a2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sets the game bean.
     *
     * @param activity the activity holding this view
     * @param gameBean the game bean
     */
    public void setGameBean(AppCompatActivity activity, GameBean gameBean) {
        Log.v("ASG.Log", "GameSurfaceView.setGameBean()");

        activityRef = new WeakReference<>(activity);

        this.gameBean = gameBean;

        if (gameThread != null) {
            gameThread.setGameBean(gameBean);
        }

        // Each new game bean counts one play and clears the tutorial-shown flag. The tutorial can
        // therefore reappear in later games once the count passes 30.
        Settings.incrementPlayCount(activity);
        Settings.setRotationTutorialShown(activityRef.get(), false);
    }

    public AppCompatActivity getAppCompatActivity() {
        if (activityRef == null) {
            return null;
        } else {
            return activityRef.get();
        }
    }

    public GameBean getGameBean() {
        return gameBean;
    }

    /* Handle user input.
    *
    *    - the user drags a piece and drops it on the board:
    *        the move is applied if it's allowed, then the game over is checked.
    *    - the user taps a piece without moving it: the piece is rotated.
    */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gameBean must be set before touches arrive. The state is compared case-insensitively.
        if (gameBean.getState().equalsIgnoreCase("GAME_OVER")) {
            // If the game is over, there's no possibility to move a piece.
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // -1 means no piece is selected, so findPieceAt must return -1 when nothing is hit.
            selectedIndex = PieceDispatcher.findPieceAt(gameBean, (int) event.getX(), (int) event.getY());

            // keep track of coordinates for tap/drag distinction
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Check if this is a piece we grabbed earlier
            boolean over = false;
            int index = PieceDispatcher.findPieceAt(gameBean, (int) event.getX(), (int) event.getY());

            // A drag takes precedence over a tap. A translated piece is dropped even if the finger
            // lifts over the same piece.
            if (selectedIndex != -1 && gameBean.getBoards()[selectedIndex].isTranslating()) {
                over = applyMove();
            }
            // If this is the same piece, then it could be a tap to rotate
            else if (selectedIndex != -1 && selectedIndex == index) {
                gameBean.getBoards()[selectedIndex].setRotationIncrement(15);

                gameBean.getBoards()[selectedIndex].setCanvasRotationAngle(-90);

                // Set the new value of the bearing.
                int newBearing = gameBean.getBoards()[selectedIndex].getOrientation() + 90;
                // updateRotation runs while the piece still holds its old orientation. The new
                // bearing is stored afterwards.
                gameBean.getBoards()[selectedIndex].updateRotation(getContext(), true);
                gameBean.getBoards()[selectedIndex].setOrientation(newBearing);
            }
            // Release the selected piece.
            if (selectedIndex != -1) {
                // Positions and hover cells are reset whether or not the move was applied.
                gameBean.resetPiecePositions();

                gameBean.setHoverCells(null);

                selectedIndex = -1;
            }
            gameBean.setDirty(true);

            // The activity must be an ActivityGame because of the casts below.
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (over) {
                    GameOverHelper.incrementGameOverCounter((ActivityGame) activityRef.get());
                    ((ActivityGame)activityRef.get()).onGameOver();
                } else {
                    showRotationTutorial();
                }
                ((ActivityGame)activityRef.get()).initAdBanners();
            }
        } else if ((selectedIndex != -1) &&
                (!gameBean.getState().equalsIgnoreCase("PAUSED")) &&
                (!gameBean.getBoards()[selectedIndex].isRotating())) {
            // Drag threshold is one tenth of the layout width; for a width of 1080 that is 108 px.
            // A move must exceed it strictly, otherwise the gesture stays a tap.
            int squareSize = gameBean.getLayout().getWidth() / 10;
            if (Math.abs(event.getX() - downX) > squareSize ||
                    Math.abs(event.getY() - downY) > squareSize) {
                moveSelectedPiece(event);
            }
        }

        return true;
    }

    /**
     * Determines the different cells of the selected piece.
     * Determines also whether this current move is allowed or not.
     */
    private void moveSelectedPiece(MotionEvent event) {
        // Move the selected object.
        gameBean.getBoards()[selectedIndex].setTranslationEventCoordX((int) event.getX());
        gameBean.getBoards()[selectedIndex].setTranslationEventCoordY((int) event.getY());
        gameBean.getBoards()[selectedIndex].setTranslating(true);

        gameBean.setHoverCells(PieceDispatcher.getPieceCells(gameBean, gameBean.getBoards()[selectedIndex], (int) event.getX(), (int) event.getY()));

        // The move is allowed as soon as there is at least one match.
        boolean possible = BoardLogic.countMatchingNeighbours(gameBean, gameBean.getBoards()[selectedIndex], gameBean.getHoverCells()) != 0;

        gameBean.setMoveAllowed(possible);

        // Mark the board dirty so that it'll be repainted
        gameBean.setDirty(true);
    }

    // Drops the selected piece on the board; returns true when the game is over.
    private boolean applyMove() {
        int[][] cells = PieceDispatcher.getPieceCells(gameBean, gameBean.getBoards()[selectedIndex], gameBean.getBoards()[selectedIndex].getTranslationEventCoordX(), gameBean.getBoards()[selectedIndex].getTranslationEventCoordY());

        int possibleMoves = BoardLogic.countMatchingNeighbours(gameBean, gameBean.getBoards()[selectedIndex], cells);

        boolean over = false;

        if (possibleMoves != 0) {
            // These snapshots are taken before placeDomino changes the grid, so undo restores the
            // state from before this move.
            gameBean.getLayout().setLastCells(cells);

            gameBean.setPreviousGrid(GameBean.copyGrid(gameBean.getGrid()));

            gameBean.setPreviousLevel(gameBean.getLevel());

            gameBean.setPreviousScore(gameBean.getScore());

            gameBean.setPreviousColorCounts(GameBean.copyAreaSizes(gameBean.getAreaSizes()));

            // 1. Place the domino on the board
            BoardLogic.placeDomino(gameBean, gameBean.getBoards()[selectedIndex], cells);

            gameBean.setUndoUsed(false);

            // 2. Score the round.
            BoardLogic.scoreRound(getContext(), gameBean);

            gameBean.increaseScore();

            // 3. When the board is empty, reset it and give a bonus.
            if (BoardLogic.isBoardEmpty(gameBean)) {
                PieceDispatcher.resetBoard(getContext(), gameBean);

                // For example, level 3 gives a bonus of 300.
                int bonus = gameBean.getLevel() * 100;

                gameBean.addBonus(bonus);
            }

            // 4. Updates the piece count
            gameBean.updatePieceCount();

            // Remember the piece just placed and its index...
            gameBean.setLastPiece(gameBean.getBoards()[selectedIndex]);

            gameBean.setLastPieceIndex(selectedIndex);

            // ... and enable the Undo button at the bottom of the screen.
            if (activityRef != null && activityRef.get() != null) {
                ImageButton imageButton = activityRef.get().findViewById(R.id.btnUndo);

                imageButton.setEnabled(true);
            }

            // Replace the placed piece with the next one.
            gameBean.setGeneratingNextPiece(true);

            gameBean.getBoards()[selectedIndex] = gameBean.getNextPiece();

            // If the new piece can't be placed, shuffle its colors (at most 15 times).
            int numColors = gameBean.getLevel();

            final int[] availableColors = new int[numColors];
            final int[] newColors = new int[numColors];

            for (int i = 1; i <= numColors; i++) {
                int rgb = ColorPalette.getPaletteColor(getContext(), i);
                // rgb: color in rgb int format.

                availableColors[i - 1] = rgb;
                newColors[i - 1] = rgb;
            }

            // Starts at 1 and breaks above 15, so at most 15 reshuffles and 16 placement checks.
            int iLoopIndex = 1;

            while (!BoardLogic.findPlacement(gameBean)) {
                if (iLoopIndex > 15) {
                    break;
                }

                Log.v("ASG.Log", "Hector: swap the colors.");

                iLoopIndex++;

                // Reshuffles until the order differs from the palette order. A shuffle may still
                // repeat an earlier pass's permutation.
                do {
                    shuffleColors(newColors);
                } while (arraysEqual(availableColors, newColors));

                // Update the colors of the piece according to the new colors array.

                for (Square oneSingleSquareBean : gameBean.getBoards()[selectedIndex].getSquares()) {
                    for (int j = 0; j < numColors; j++) {
                        int color = availableColors[j];

                        if (oneSingleSquareBean.getColor() == color) {
                            Log.v("ASG.Log", "Hector: oneSingleSquareBean OLD color = " + color);

                            // The new color of this square.
                            color = newColors[j];
                            oneSingleSquareBean.setColor( color);

                            Log.v("ASG.Log", "Hector: oneSingleSquareBean NEW color = " + color);

                            break;
                        }
                    }
                }
            }

            gameBean.setGeneratingNextPiece(false);

            // The next piece is generated only after the current piece is final, and the game-over
            // check below sees both.
            gameBean.setNextPiece(PieceDispatcher.generatePiece(getContext(), gameBean));

            // The game is over when the next piece can't be placed.
            over = !BoardLogic.findPlacement(gameBean);
        }

        return over;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v("ASG.Log", "surfaceChanged()");

        BoardRenderer.initDimensions(this, gameBean);

        gameBean.setDirty(true);

        // A finished Thread cannot be started again, so a dead game thread is replaced by a new
        // one.
        if (gameThread == null || !gameThread.isAlive()) {
            gameThread = new GameThread(this, gameBean);
        }
        // Start the game loop thread
        if (!gameThread.isAlive()) {
            gameThread.setGameBean(gameBean);
            gameThread.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("ASG.Log", "surfaceCreated()");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("ASG.Log", "surfaceDestroyed()");

        // join blocks until the loop exits, so nothing draws after the surface is gone. An
        // interrupt only ends the wait and logs.
        if (gameThread != null && gameThread.isAlive()) {
            gameThread.setRunning(false);
            try {
                gameThread.join();
            } catch (InterruptedException ex) {
                Log.v("ASG.Log", "InterruptedException while waiting for the game thread");
            }
        }
    }

    private void showRotationTutorial() {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            // Display the rotation tutorial once the play counter exceeds 30.
            if (!Settings.isRotationTutorialShown(activityRef.get()) && !Settings.isRotationTutorialDisabled(activityRef.get()) &&
                    Settings.getPlayCount(activityRef.get()) > 30) {
                DialogInterface.OnClickListener onPositiveButtonClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                            Settings.setRotationTutorialShown(activityRef.get(), true);

                            Analytics.logEvent(activityRef.get(), "ASG_Rotation_Tuto_Displayed");
                        }
                    }
                };

                DialogHelper.showDialog((ActivityGame) activityRef.get(), 0, 0, R.string.fwk_rotation_tutorial, 0, 0, R.string.fwk_button_ok, null, null, onPositiveButtonClickListener, false);
            }
        }
    }

    /** Shuffles the given array (Fisher–Yates algorithm) */
    private static void shuffleColors(int[] array) {
        Random random = new Random();

        // Fisher–Yates: the index is drawn from 0..i inclusive, so every permutation is equally
        // likely. A new Random is created on each call.
        for (int i = array.length - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            // Simple swap
            int a = array[index];
            array[index] = array[i];
            array[i] = a;
        }
    }
}
