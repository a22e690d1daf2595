/*
 * Connects the game screen's hint, undo and share buttons to the hosting game activity. It also
 * offers static helpers that animate score gains, show the game-over result layer, refresh button
 * states and build a new game state from the launch intent extras. An instance keeps only a weak
 * reference to the activity, and each click handler and dialog callback checks that the activity
 * still exists and is not finishing before acting. Hint taps spend a persisted hint counter; at
 * zero with a network, they pause the game and offer a rewarded video. The helpers read and update
 * the shared GameBean and mark it dirty so the board is redrawn.
 */
package app.fenrorio.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pririlia.area.fenrorio.ActivityGame;
import com.pririlia.area.fenrorio.free.release.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;

import base.BaseActivity;
import app.puzzle.Board;
import app.puzzle.GameBean;
import app.puzzle.Square;
import app.gamemode.GameModeSelector;
import app.support.Analytics;
import app.support.BitmapHelper;
import app.support.DialogHelper;
import app.support.NetworkUtils;
import app.support.ScoreCalculator;
import app.support.ShareHelper;
import app.support.UnlockPrefs;

// Handles hint, undo, share, result layer, and game state logic
public class GameControls {
    // Weak reference to the hosting game activity
    private final WeakReference<BaseActivity> activityRef;

    // C O N S T R U C T O R
    public GameControls(BaseActivity context) {
        // A weak reference lets the click listeners, which the views hold, avoid keeping a
        // finished activity reachable; every later use re-reads it and checks for null.
        activityRef = new WeakReference<>(context);

        // Initialisation of variables /////////////////////////////////////////////////////////////////////////
        TextView tvHintCounter = context.findViewById(R.id.tvHintCounter);
        // The hint counter text and the spacer beside it share HintCounterClickListener, so
        // tapping anywhere in the hint area behaves like the hint button, but only while that
        // button is enabled.
        TextView tvSpaceInTheMiddleOfHintArea = context.findViewById(R.id.tvSpaceInTheMiddleOfHintArea);
        ImageButton btnHint = context.findViewById(R.id.btnHint);
        ImageButton btnUndo = context.findViewById(R.id.btnUndo);
        ImageButton btnShare = context.findViewById(R.id.btnShare);

        // Listener OnClick management /////////////////////////////////////////////////////////////////////////
        tvHintCounter.setOnClickListener(new HintCounterClickListener());
        tvSpaceInTheMiddleOfHintArea.setOnClickListener(new HintCounterClickListener());
        // One ButtonClickListener class serves all three buttons and picks its action from the
        // clicked view's id.
        btnHint.setOnClickListener(new ButtonClickListener());
        btnUndo.setOnClickListener(new ButtonClickListener());
        btnShare.setOnClickListener(new ButtonClickListener());

        // Set initial states ////////////////////////////////////////////////////////////////////////////
        GameBean gameBean = ((ActivityGame) context).getGame();
        // The context is cast to ActivityGame here, so passing any other activity type throws
        // ClassCastException. Undo starts disabled when there is no game yet or nothing to undo;
        // only updateUndoButton enables it again.
        if (gameBean == null || !gameBean.isUndoAvailable())
            btnUndo.setEnabled(false);
        // The counter shows the persisted hint count, not a per-game value, so it carries over
        // between games.
        tvHintCounter.setText(NetworkUtils.formatNumber(UnlockPrefs.getHintCounter(context)));
    }

    // Shows score increment on screen during game (animated text)
    public static void showScoreIncrement(final BaseActivity context, final GameBean gameBean) {

        final TextView txtScoreIncrement = context.findViewById(R.id.txtScoreIncrement);
        // The view is made visible before the animators start; the alpha animator begins at 0, so
        // the text then fades in rather than popping up.
        txtScoreIncrement.setVisibility(View.GONE);
        txtScoreIncrement.setVisibility(View.VISIBLE);

        // Each non-zero bonus adds a line with one more leading space and 500 ms of run time. For
        // example, move score 120, first bonus 50, second bonus 0 gives "+120", then " +50" on the
        // next line, and totalTime 1500 ms.
        String scoreIncrement = "+" + NetworkUtils.formatNumber(gameBean.getMoveScore());
        int totalTime = 1000; // in milliseconds, 1 second
        if (gameBean.getFirstBonusScore() != 0) {
            scoreIncrement += "\n +" + NetworkUtils.formatNumber(gameBean.getFirstBonusScore());
            totalTime += 500; // in milliseconds

        }
        if (gameBean.getSecondBonusScore() != 0) {
            scoreIncrement += "\n  +" + NetworkUtils.formatNumber(gameBean.getSecondBonusScore());
            totalTime += 500; // in milliseconds

        }
        txtScoreIncrement.setText(scoreIncrement);

        // The text starts over the board cell stored in getLastCells()[1], with [0] used for x and
        // [1] for y, scaled by cell size and offset by the layout's left and top. It then moves to
        // the score target. Example: left 20, cell size 40, cell x 3 gives a start X of 140.
        PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translationX", gameBean.getLayout().getLeft() + gameBean.getLayout().getCellSize() * gameBean.getLayout().getLastCells()[1][0], gameBean.getLayout().getScoreTargetX());
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", gameBean.getLayout().getTop() + gameBean.getLayout().getCellSize() * gameBean.getLayout().getLastCells()[1][1], gameBean.getLayout().getScoreTargetY() + gameBean.getLayout().getScoreOffsetY());
        PropertyValuesHolder alphaAppear = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder alphaDisappear = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

        ObjectAnimator translationAnimation = ObjectAnimator.ofPropertyValuesHolder(txtScoreIncrement, translateX, translateY);
        translationAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnimation.setStartDelay(0);
        translationAnimation.setDuration(totalTime);
        // Only the translation animator has this listener, so the shown total score changes once
        // the text has finished travelling to it, not when the move is made.
        translationAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Update the displayed score and request a redraw once the animation ends
                gameBean.getLayout().showScore(gameBean.getScore());
                gameBean.setDirty(true);
            }
        });

        ObjectAnimator alphaAppearAnimation = ObjectAnimator.ofPropertyValuesHolder(txtScoreIncrement, alphaAppear);
        // Fade-in runs from 100 to 200 ms. Fade-out starts at totalTime minus 100, so it ends
        // exactly when the movement ends; with 1500 ms it runs from 1400 to 1500 ms.
        alphaAppearAnimation.setStartDelay(100);
        alphaAppearAnimation.setDuration(100);

        ObjectAnimator alphaDisappearAnimation = ObjectAnimator.ofPropertyValuesHolder(txtScoreIncrement, alphaDisappear);
        alphaDisappearAnimation.setStartDelay(totalTime - 100);
        alphaDisappearAnimation.setDuration(100);

        AnimatorSet translationAppearDisappear = new AnimatorSet();
        // All three animators start together as one set, so each start delay counts from the set's
        // start.
        translationAppearDisappear.play(translationAnimation).with(alphaAppearAnimation).with(alphaDisappearAnimation);
        translationAppearDisappear.start();
    }

    // Displays the result overlay once the game ends (game-over screen)
    public static void showResultLayer(BaseActivity context, GameBean gameBean) {
        // Share lights up on a new high score
        int bestScore = ScoreCalculator.getLocalHighScore(context, gameBean.isTimerMode(), gameBean.getGridSize(), gameBean.getGameMode());
        // bestScore is read before saveHighScore runs further down, so this compares against the
        // previous best. A stored best of 0 never counts as beaten, so the first scored game in a
        // configuration is not highlighted. The share icon animates only when a network is also
        // available.
        if (gameBean.getScore() > bestScore && bestScore != 0 && NetworkUtils.isNetworkAvailable(context)) {
            final ImageButton imgShare = context.findViewById(R.id.btnShare);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fwk_anim_icon);
            imgShare.startAnimation(anim);
            Log.v("ASG.Log",
                    "Jordan New high score, Share icon highlighted.");
        }

        ImageView imgResult = context.findViewById(R.id.imgRibbonPrizeOnResultLayer);
        // The ribbon uses the same new-best rule but ignores the network. INVISIBLE keeps its
        // layout space, so the result layer does not shift.
        if (gameBean.getScore() > bestScore && bestScore != 0) {
            imgResult.setVisibility(View.VISIBLE);
        } else {
            imgResult.setVisibility(View.INVISIBLE);
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundleAnalytics = new Bundle();
        // Joins timer flag, grid size and game mode, for example "false_MEDIUM_GM_PACK_PER_7". The
        // LEVEL parameter carries the current hint count.
        String characteristics = gameBean.isTimerMode() + "_" +
                gameBean.getGridSize() + "_" + gameBean.getGameMode();
        bundleAnalytics.putLong(FirebaseAnalytics.Param.SCORE, gameBean.getScore());
        bundleAnalytics.putLong(FirebaseAnalytics.Param.LEVEL, UnlockPrefs.getHintCounter(context));
        bundleAnalytics.putString(FirebaseAnalytics.Param.CHARACTER, characteristics);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, bundleAnalytics);
        Log.v("ASG.Log.Analytics",
                "post_score Jordan : score = " + gameBean.getScore() + " and hintCounter = " +
                        UnlockPrefs.getHintCounter(context) + " and characteristics = " + characteristics);

        // Remaining hints
        Analytics.logEvent(context, "ASG_Remaining_Hints", FirebaseAnalytics.Param.VALUE, String.valueOf(UnlockPrefs.getHintCounter(context)));
        // Hint counts 0 to 3 get their own event. Any other value, including a negative one, is
        // logged as the "More" event.
        switch (UnlockPrefs.getHintCounter(context)) {
            case 0:
                Analytics.logEvent(context, "ASG_Remaining_Hints_0");
                break;
            case 1:
                Analytics.logEvent(context, "ASG_Remaining_Hints_1");
                break;
            case 2:
                Analytics.logEvent(context, "ASG_Remaining_Hints_2");
                break;
            case 3:
                Analytics.logEvent(context, "ASG_Remaining_Hints_3");
                break;
            default:
                Analytics.logEvent(context, "ASG_Remaining_Hints_More");
                break;
        }

        // Both buttons are re-evaluated from the bean's state. Each is enabled only while the
        // state is "RUNNING", except that the hint button with zero hints follows network
        // availability.
        updateHintButton(context, gameBean);
        updateUndoButton(context, gameBean);

        TextView txtResultScore = context.findViewById(R.id.txtResultScore);
        txtResultScore.setText(NetworkUtils.formatNumber(gameBean.getScore()));

        TextView txtResultHighScore = context.findViewById(R.id.txtResultHighScore);
        // The value shown is whatever saveHighScore returns, and it is called only after the
        // new-best check above has used the old value.
        txtResultHighScore.setText(NetworkUtils.formatNumber(ScoreCalculator.saveHighScore(context, gameBean)));

        final RelativeLayout relativeResultLayer = context.findViewById(R.id.resultLayer);
        relativeResultLayer.setVisibility(View.VISIBLE);
        // The layer's vertical position comes from the bean, not from the layout file.
        relativeResultLayer.setY(gameBean.getResultLayerY());
    }

    // Returns the grid dimension for the domino type and grid size
    private static int getGridDimension(String type, String gridSize) {
        // The type is matched ignoring case, but the size is not. An unknown type or size returns
        // 0, which would give a 0 by 0 grid. A null size would make the switch throw, which
        // getOrCreateGameState avoids by defaulting to MEDIUM first.
        if ("DOMINO_TYPE_FENRORIO".equalsIgnoreCase(type)) {
            switch (gridSize) {
                case "SMALL":
                    return 8;
                case "MEDIUM":
                    return 9;
                case "LARGE":
                    return 11;
            }
        } else if ("DOMINO_TYPE_DOMINO".equalsIgnoreCase(type)) {
            switch (gridSize) {
                case "SMALL":
                    return 6;
                case "MEDIUM":
                    return 7;
                case "LARGE":
                    return 8;
            }
        }
        return 0;
    }

    // Returns the number of colours
    public static int getColorCount(String type, String gridSize) {
        // The count depends only on the type: 3 for FENRORIO and 4 for DOMINO. An unknown type or
        // an unrecognised size gives 0. getOrCreateGameState stores this value as the bean's
        // level.
        if ("DOMINO_TYPE_FENRORIO".equalsIgnoreCase(type)) {
            switch (gridSize) {
                case "SMALL":
                case "MEDIUM":
                case "LARGE":
                    return 3;
            }
        } else if ("DOMINO_TYPE_DOMINO".equalsIgnoreCase(type)) {
            switch (gridSize) {
                case "SMALL":
                case "MEDIUM":
                case "LARGE":
                    return 4;
            }
        }
        return 0;
    }

    /**
     * Maps a game mode name to its target score, and any other name to 0. A null name would throw
     * in the switch, so the caller substitutes a default mode first.
     */
    private static int getTargetScore(String name) {
        switch (name) {
            case "GM_CHALLENGE":  // Challenge game
                return 5;

            case "GM_PACK_PER_7":  // Pack per 7
                return 7;

            case "GM_PACK_PER_10":  // Pack per 10
                return 9;
        }
        return 0;
    }

    // Retrieves or creates the GameBean object to store/restore game state
    public static GameBean getOrCreateGameState(BaseActivity context, GameBean gameBean) {

        Intent intent = context.getIntent();

        // An existing bean, such as a restored one, is returned untouched. Intent extras are
        // applied only when a new game is built.
        if (gameBean == null) {

            Log.v("ASG.Log", "mGameBean == null");

            gameBean = new GameBean();

            // The type is always FENRORIO here, so the grid is 8, 9 or 11 cells wide with 3
            // colours.
            gameBean.setDominoType("DOMINO_TYPE_FENRORIO");
            gameBean.setNumberOfPlayers(intent.getIntExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", 1));
            gameBean.setTimerMode(intent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", false));

            // A missing grid size falls back to MEDIUM, which gives a 9 by 9 grid and level 3.
            gameBean.setGridSize(intent.getStringExtra("com.pririlia.area.fenrorio.EXTRA_GRID_SIZE"));
            if (gameBean.getGridSize() == null)
                gameBean.setGridSize("MEDIUM");

            int gridDimension = getGridDimension(gameBean.getDominoType(), gameBean.getGridSize());
            gameBean.setGridDimension(gridDimension);
            gameBean.setLevel(getColorCount(gameBean.getDominoType(), gameBean.getGridSize()));

            // A missing mode falls back to GM_PACK_PER_7, which gives a target score of 7.
            gameBean.setGameMode(intent.getStringExtra("com.pririlia.area.fenrorio.EXTRA_GAME_MODE"));
            if (gameBean.getGameMode() == null)
                gameBean.setGameMode("GM_PACK_PER_7");
            gameBean.setTargetScore(getTargetScore(gameBean.getGameMode()));

            // Three selectable pieces are created and stored before initNewGame. The preview piece
            // is created only after it, and each newPiece call reads the partially built bean.
            Board[] tab = new Board[3];
            for (int i = 0; i < 3; i++)  // Makes 3 pieces to pick for the player
                tab[i] = PieceDispatcher.newPiece(context, gameBean);
            gameBean.setBoards(tab);
            gameBean.initNewGame();
            gameBean.setNextPiece(PieceDispatcher.newPiece(context, gameBean));

            // Every cell starts with the same empty-cell colour. The grid is indexed [x][y] and is
            // square, sized by the grid dimension.
            int color = BoardRenderer.getEmptyCellColor(context);
            Square[][] grid = new Square[gridDimension][gridDimension];
            for (int x = 0; x < gridDimension; x++) {
                for (int y = 0; y < gridDimension; y++) {
                    grid[x][y] = new Square(color);
                }
            }
            gameBean.setGrid(grid);
            // resetBoard runs only after the grid is attached, because it takes the bean that now
            // holds it.
            PieceDispatcher.resetBoard(context, gameBean);

			// The progress maximum is read from an integer resource, so it is the same for every
			// game mode.
			gameBean.setMaxProgress(context.getResources().getInteger(R.integer.max_value_progressbar));

        }


        return gameBean;
    }

    // Handles logic when hint button is clicked
    private void onHintClicked() {
        // Check activity is not null or finishing
        if (activityRef.get() == null || activityRef.get().isFinishing()) return;

        // Hide share animation
        ((ActivityGame) activityRef.get()).hideShareButtonAnimation();

        // Get game state
        GameBean gameBean = ((ActivityGame) activityRef.get()).getGame();

        // Get hint count
        int hintCount = UnlockPrefs.getHintCounter(activityRef.get());

        // If hint available and no hint already active
        if (hintCount > 0 && !gameBean.isHintActive()) {
            // A hint is spent only when the counter is positive and no hint is active. The new
            // count is saved before the label and button are refreshed, so updateHintButton sees
            // it; going from 1 to 0 switches the icon to the plus image. Tapping again while a
            // hint is active spends nothing and only requests a redraw.
            hintCount--;
            UnlockPrefs.setHintCounter(activityRef.get(), hintCount);
            ((TextView) activityRef.get().findViewById(R.id.tvHintCounter)).setText(NetworkUtils.formatNumber(hintCount));

            // Update the button (image to display when no hint available)
            updateHintButton(activityRef.get(), gameBean);

            // Mark the hint as active
            gameBean.setHintActive(true);
        } else if (hintCount <= 0) { // No hints available
            // Check if network available
            if (NetworkUtils.isNetworkAvailable(activityRef.get())) {
                ((ActivityGame) activityRef.get()).pauseGame();
                // The game is paused before the dialog opens. The "no" callback resumes it, and
                // the "yes" callback starts the rewarded-ad flow. Without a network, only the
                // button is refreshed, which disables it.
                showHintVideoDialog();
            } else {
                // Update hint button last
                updateHintButton(activityRef.get(), gameBean);

            }
        }

        // Mark board as needing redraw
        gameBean.setDirty(true);
    }

    // Navigates to next game after game ends
    public static void goToNextGame(BaseActivity context, GameBean gameBean) {

        Log.v("ASG.Log", "Jordan goToNextGame");

        // Relaunches the game activity with CLEAR_TOP and resume set to false. It passes the same
        // extra keys that getOrCreateGameState reads, so the next game keeps this game's mode,
        // timer flag and grid size.
        Intent intent = new Intent(context, ActivityGame.class);
        // Next game
        intent.putExtra("com.pririlia.area.fenrorio.EXTRA_RESUME_GAME", false);
        intent.putExtra("com.pririlia.area.fenrorio.EXTRA_GAME_MODE", gameBean.getGameMode());
        intent.putExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", gameBean.getMode());
        intent.putExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", gameBean.isTimerMode());
        intent.putExtra("com.pririlia.area.fenrorio.EXTRA_GRID_SIZE", gameBean.getGridSize());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        GameModeSelector.logGameSettings(context, intent);
        context.startActivity(intent);
    }

    /**
     * The button is first enabled only when the state is "RUNNING". With zero or fewer hints,
     * network availability then overrides that, so after game over with no hints and a network the
     * plus button is still enabled.
     */
    public static void updateHintButton(BaseActivity context, GameBean gameBean) {

        Log.v("ASG.Log", "Jordan setHintButtonRendering PurchasesMgt.getHintCounter(activity) = " +
                UnlockPrefs.getHintCounter(context));
        // Configure the button
        ImageButton btnHint = context.findViewById(R.id.btnHint);
        btnHint.setEnabled(false);
        if (gameBean != null && gameBean.getState().equalsIgnoreCase("RUNNING"))
            btnHint.setEnabled(true);

        if (UnlockPrefs.getHintCounter(context) <= 0) {
            btnHint.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fwk_material_icon_plus));

            if (NetworkUtils.isNetworkAvailable(context))
                btnHint.setEnabled(true);
            else
                btnHint.setEnabled(false);
        } else {
            btnHint.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fwk_material_icon_hint));
        }
    }

    // Displays or hides ad loading UI elements (progress bar, icon, text, surface view)
    public static void showAdLoading(BaseActivity context, int visibility) {

        // The given visibility is applied directly to the three loading views.
        TextView txtAdLoading = context.findViewById(R.id.txtRewardedAdLoading);
        ProgressBar mCyclicProgress = context.findViewById(R.id.cyclicProgressRewardedAdLoading);
        ImageView imgAdIcon = context.findViewById(R.id.imgPurchaseAdsIcon);

        txtAdLoading.setVisibility(visibility);
        mCyclicProgress.setVisibility(visibility);
        imgAdIcon.setVisibility(visibility);

        // The surface view is shown only while the loading indicators are invisible
        SurfaceView mSurface = context.findViewById(R.id.mySurfaceView);
        // Only INVISIBLE makes the surface view visible. Passing VISIBLE or GONE hides the
        // surface.
        if (visibility == View.INVISIBLE) {
            mSurface.setVisibility(View.VISIBLE);
        } else {
            mSurface.setVisibility(View.INVISIBLE);
        }
    }

    // Hide the timer progress bar (for non-timer mode games)
    public static void hideTimerBar(BaseActivity context) {
        Intent intent = context.getIntent();
        // This reads the launch intent, not the game bean. A missing extra counts as non-timer
        // mode and removes the bar from the layout.
        if (!intent.getBooleanExtra("com.pririlia.area.fenrorio.EXTRA_TIMER_MODE", false)) {
            final RelativeLayout rlProgressBarTimer = context.findViewById(R.id.rlProgressBarTimer);
            rlProgressBarTimer.setVisibility(View.GONE);
        }
    }

    // Update undo button state based on availability
    public static void updateUndoButton(BaseActivity context, GameBean gameBean) {
        Log.v("ASG.Log", "Jordan setUndoButtonRendering.");
        // Configure the button
        ImageButton btnUndo = context.findViewById(R.id.btnUndo);
        // Undo is enabled only when the bean exists, has a move to undo and is in the "RUNNING"
        // state, so it is off on the result layer.
        btnUndo.setEnabled(false);
        if (gameBean != null && gameBean.isUndoAvailable() && gameBean.getState().equalsIgnoreCase("RUNNING"))
            btnUndo.setEnabled(true);
    }

    // Hides the score increment text and clears its animation
    public static void hideScoreIncrement(BaseActivity context) {
        final TextView txtScoreIncrement = context.findViewById(R.id.txtScoreIncrement);
        // INVISIBLE keeps the view's space in the layout.
        txtScoreIncrement.setVisibility(View.INVISIBLE);
        txtScoreIncrement.clearAnimation();
    }

    // Displays the rewarded ad confirmation dialog for getting more hints
    private void showHintVideoDialog() {

        // Each callback re-checks the activity because the dialog can be answered after the
        // activity has started finishing. Declining logs an event and resumes the game that
        // onHintClicked paused.
        DialogInterface.OnClickListener videoDeclinedListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Make sure reference is valid and activity isn't finishing
                        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
                            return;

                        // Analytics
                        Analytics.logEvent(activityRef.get(), "ASG_RewVideo_Hint_Declined");
                        ((ActivityGame) activityRef.get()).resumeGame();

                    }
                };

        DialogInterface.OnClickListener videoConfirmedListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Make sure reference is valid and activity isn't finishing
                        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
                            return;

                        ((ActivityGame) activityRef.get()).startRewardedAdForMoreHintsFlow();
                    }
                };

        // Make sure reference is valid and activity isn't finishing
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) return;

        // The dialog is not shown if the activity has gone. The two listeners are passed in the
        // same order as the no and yes button labels.
        DialogHelper.showDialog(activityRef.get(),
                R.string.fwk_space_separator,
                R.drawable.fwk_ads_icon_256x200,
                R.string.fwk_dialog_video_for_more_hints_confirmation,
                0,
                R.string.fwk_button_no,
                R.string.fwk_button_yes,
                null,
                videoDeclinedListener,
                videoConfirmedListener,
                false);
    }

    /**
     * Handles hint, undo and share clicks. All three branches need a live ActivityGame.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Check activity validity
            if (activityRef.get() == null || activityRef.get().isFinishing()) return;

            // Hint clicks go through onHintClicked, the same path the counter area uses. Undo
            // restores the previous move and then recomputes the hint placement for the restored
            // board with findPlacement. It marks the board for redraw and refreshes the undo
            // button, which turns off when no further undo is available.
            if (view.getId() == R.id.btnHint) {
                onHintClicked();
            } else if (view.getId() == R.id.btnUndo) {
                // Hide share button animation
                ((ActivityGame) activityRef.get()).hideShareButtonAnimation();

                // Get current game state
                GameBean gameBean = ((ActivityGame) activityRef.get()).getGame();

                // Check if undo is available
                if (gameBean.isUndoAvailable()) {
                    // Restore previous game state
                    gameBean.undoLastMove();

                    // Find a placement for the hint again
                    BoardLogic.findPlacement(gameBean);
                    // Mark board as needing redraw
                    gameBean.setDirty(true);

                    // Update undo button state
                    updateUndoButton(activityRef.get(), gameBean);
                }
            } else if (view.getId() == R.id.btnShare) {
                // Hide share button animation
                ((ActivityGame) activityRef.get()).hideShareButtonAnimation();

                // The pressed state is cleared before the share flow opens.
                view.setPressed(false);
                // The share image is a fixed drawable converted to a bitmap, not a capture of the
                // current board.
                Bitmap bitmap = BitmapHelper.toBitmap(ContextCompat.getDrawable(activityRef.get(), R.drawable.image_for_sharing));

                // This query fragment is already percent-encoded and is passed as is to
                // ShareHelper.
                String campaignOnSharing = "&referrer=utm_source%3DAppAreaFenrorio%26utm_campaign%3DShare";

                ShareHelper.share(activityRef.get(), bitmap, campaignOnSharing);
            }
        }
    }

    /**
     * Makes the hint counter text and the spacer an extra tap area for the hint.
     */
    private class HintCounterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return; // If the reference is invalid or activity is finishing, exit the method
            }

            if (v.getId() == R.id.tvHintCounter || v.getId() == R.id.tvSpaceInTheMiddleOfHintArea) {

                ImageButton imgButton = activityRef.get().findViewById(R.id.btnHint);
                // Forwarding only when the hint button is enabled keeps these areas under the same
                // rules that updateHintButton applies, such as no hints and no network.
                if (imgButton.isEnabled())
                    onHintClicked();
            }
        }
    }
}
