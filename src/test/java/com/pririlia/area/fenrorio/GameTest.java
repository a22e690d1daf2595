package com.pririlia.area.fenrorio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pririlia.area.fenrorio.free.release.R;
import com.pririlia.area.fenrorio.game.GameSurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.fenrorio.helper.BoardLogic;
import app.fenrorio.helper.BoardRenderer;
import app.fenrorio.helper.PieceDispatcher;
import app.puzzle.Board;
import app.puzzle.BoardLayout;
import app.puzzle.GameBean;
import app.puzzle.Square;
import app.puzzle.ThreeSquareBoard;
import app.support.AdsBanners;
import app.support.ColorPalette;
import app.support.NetworkUtils;
import app.support.ScoreCalculator;
import app.support.UnlockPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game screen, played as a user: the selection's intent, touch events on the board, the buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GameTest {
    /**
     * The prefix for intent extras and preference keys.
     */
    static final String X = "com.pririlia.area.fenrorio.EXTRA_";
    private final List<GameSurfaceView> running = new ArrayList<>();

    // A 9x9 board: an area of four A's, one more A (D has A's colour) and a B and a C on the bottom row
    static final String[] PLAY = {".........", ".........", ".........", ".........", "..AAAA...",
            ".........", ".........", ".........", ".D..B..C."};

    @After
    public void stopDrawingThreads() {
        // Ends each drawing thread so that none outlives its test.
        for (GameSurfaceView view : running) view.surfaceDestroyed(view.getHolder());
    }

    // ---- helpers: the host's part, touches, set-up positions ----

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the tasks queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper in between so
        // work posted from other threads lands.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Intent gameIntent(String mode, String gridSize, boolean timer) {
        // Single player with a new game, not a resumed one.
        return new Intent(ctx(), ActivityGame.class).putExtra(X + "GAME_MODE", mode).putExtra(X + "GRID_SIZE", gridSize)
                .putExtra(X + "TIMER_MODE", timer).putExtra(X + "NUMBER_OF_PLAYER", 1).putExtra(X + "RESUME_GAME", false);
    }

    static ActivityController<ActivityGame> start(Intent intent) {
        // setup() runs create, start and resume; idle then runs whatever they posted.
        ActivityController<ActivityGame> controller = Robolectric.buildActivity(ActivityGame.class, intent).setup();
        idle();
        return controller;
    }

    // The host's part: the surface gets its size, which lays the board out and starts the drawing thread
    GameSurfaceView board(ActivityGame activity) {
        GameSurfaceView view = activity.findViewById(R.id.mySurfaceView);
        // Uses the view's own size. The test calls this itself, since nothing else would call
        // surfaceChanged.
        view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
        // Recorded so that stopDrawingThreads ends this thread.
        running.add(view);
        return view;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0. The event goes straight to onTouchEvent and is
        // recycled afterwards.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    static float[] slotCentre(BoardLayout l, int slot) {
        // The slots lie in a row from the origin, each slotWidth wide plus slotGap. For slot 1 the
        // centre x is originX + slotWidth + slotGap + slotWidth / 2.
        return new float[] {l.getOriginX() + slot * (l.getSlotWidth() + l.getSlotGap()) + l.getSlotWidth() / 2f,
                l.getOriginY() + l.getSlotWidth() / 2f};
    }

    // Drags an upright (90 degrees) piece so that its middle square lands on (col, row); it is drawn above the finger
    static void drag(GameSurfaceView view, int slot, int col, int row) {
        BoardLayout l = view.getGameBean().getLayout();
        float[] from = slotCentre(l, slot);
        // The finger lands at the top edge of row + 4. For (2,6) that is x = left + 2.5 cells and
        // y = top + 10 cells.
        float x = l.getLeft() + col * l.getCellSize() + l.getCellSize() / 2f, y = l.getTop() + (row + 4) * l.getCellSize();
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static int colour(char c) {
        // Letters map onto palette colours 1 to 3 in turn: A 1, B 2, C 3, and D wraps round to 1.
        return c == '.' ? BoardRenderer.getEmptyCellColor(ctx()) : ColorPalette.getPaletteColor(ctx(), (c - 'A') % 3 + 1);
    }

    // Sets the grid from rows of letters (A, D: colour 1, B: 2, C: 3, '.': empty), each square its own area
    static void setGrid(GameBean game, String... rows) {
        // Clears the sizes so that ids from an earlier position, such as the previous challenge
        // round, do not remain.
        game.getAreaSizes().clear();
        Square[][] grid = new Square[rows.length][rows.length];
        for (int col = 0; col < rows.length; col++)
            for (int row = 0; row < rows.length; row++) {
                // The grid is indexed [col][row], while the strings are rows.
                char c = rows[row].charAt(col);
                grid[col][row] = new Square(colour(c));
                // Each lettered square gets its own id, even next to a square of the same colour.
                if (c != '.') grid[col][row].setAreaId(game.newAreaId());
            }
        game.setGrid(grid);
    }

    // A new upright piece with the given colours; same-coloured neighbours share one area, as in a dealt piece
    static ThreeSquareBoard piece(GameBean game, String colours) {
        Square[] squares = new Square[3];
        for (int i = 0; i < 3; i++) {
            squares[i] = new Square(colour(colours.charAt(i)));
            // A A A gives one area of 3; B C B and C A C give three areas of 1 each.
            if (i > 0 && colours.charAt(i) == colours.charAt(i - 1)) {
                squares[i].setAreaId(squares[i - 1].getAreaId());
                game.getAreaSizes().merge(squares[i].getAreaId(), 1, Integer::sum);
            } else {
                squares[i].setAreaId(game.newAreaId());
            }
        }
        ThreeSquareBoard board = new ThreeSquareBoard();
        board.setSquares(squares);
        // 90 degrees is upright, the bearing that drag and upright() assume.
        board.setOrientation(90);
        return board;
    }

    // Grid and pieces: slot 0 holds A A A
    static void setPosition(GameBean game, String... rows) {
        // The grid goes first because setGrid clears the size map. Pieces made before it would
        // lose their sizes.
        setGrid(game, rows);
        game.setBoards(new ThreeSquareBoard[] {piece(game, "AAA"), piece(game, "BCB"), piece(game, "CAC")});
        game.setNextPiece(piece(game, "ABC"));
    }

    // Area id -> squares with that id, counted on the grid, in the slots and in the next piece
    static Map<Integer, Integer> countAreas(GameBean game) {
        Map<Integer, Integer> sizes = new HashMap<>();
        List<Square> squares = new ArrayList<>();
        for (Square[] column : game.getGrid()) squares.addAll(List.of(column));
        for (Board b : game.getBoards()) squares.addAll(List.of(b.getSquares()));
        squares.addAll(List.of(game.getNextPiece().getSquares()));
        // Squares with id 0 are not counted. The result is meant to equal getAreaSizes exactly.
        for (Square s : squares) if (s.getAreaId() != 0) sizes.merge(s.getAreaId(), 1, Integer::sum);
        return sizes;
    }

    static boolean empty(GameBean game, int col, int row) {
        return BoardLogic.isCellEmpty(col, row, game);
    }

    static int occupied(GameBean game) {
        int n = 0;
        for (int col = 0; col < game.getBoardSize(); col++)
            for (int row = 0; row < game.getBoardSize(); row++)
                if (!empty(game, col, row)) n++;
        return n;
    }

    static JsonElement json(Object o) {
        // Positions are compared as Gson trees, since two trees are equal when their contents are
        // equal.
        return new Gson().toJsonTree(o);
    }

    static Object read(Object o, String field) throws Exception {
        // Reads a private field by name, such as the drawing or timer thread.
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing counts.
        assertTrue(dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    static void clickYes() {
        // DialogHelper puts "Yes" on the neutral button
        AlertDialog dialog = latestDialog();
        assertEquals(ctx().getString(R.string.fwk_button_yes), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        idle();
        // Running a single task after the click leaves anything the listener posts still queued,
        // so a test can look before it runs.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the button's listener, and only it
    }

    static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static String text(ActivityGame activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void setInterstitialCounter(int value) {
        // commit() stores the value before the next activity reads it.
        NetworkUtils.getPreferences(ctx()).edit().putInt(X + "PREFERENCE_INTERSTITIAL_AD_COUNTER", value).commit();
    }

    // A board full but for a vertical hole at the top left, whose neighbours are all A; the move fills it
    static final String[] FULL = {".ACCBBCCB", ".ACCBBCCB", ".ABBCCBBC", "AABBCCBBC", "BBCCBBCCB", "BBCCBBCCB",
            "CCBBCCBBC", "CCBBCCBBC", "BBCCBBCCB"};

    // Plays a last move that leaves the next piece no room: the game is over with a score of 500
    ActivityGame playToGameOver(Intent intent) {
        ActivityGame activity = start(intent).get();
        GameSurfaceView view = board(activity);
        // The set-up position replaces the dealt one after the surface is laid out.
        setPosition(activity.getGame(), FULL);
        // Sets the score that the result screen must show.
        activity.getGame().addBonus(500);
        // A A A fills the top-left hole. The grid is then full, so the next piece fits nowhere.
        drag(view, 0, 0, 1);
        idle();
        assertEquals("GAME_OVER", activity.getGame().getState());
        return activity;
    }

    // ---- tests ----

    @Test
    public void newGameFromTheSelectionHasItsGridPiecesFirstPieceAndHints() {
        // Unlocks every mode so that each mode button starts a game.
        UnlockPrefs.setAllGameModesUnlocked(ctx(), true);
        // Each case: size button, mode button, grid size, target.
        int[][] cases = {{R.id.rbSmallText, R.id.btnGameModePackPer7, 8, 7},
                {R.id.rbMediumText, R.id.btnGameModePackPer10, 9, 9}, {R.id.rbLargeText, R.id.btnGameModeChallenge, 11, 5}};
        for (int[] c : cases) {
            Intent selection = new Intent(ctx(), ActivityGameSelection.class).putExtra(X + "NUMBER_OF_PLAYER", 1);
            ActivityGameSelection screen = Robolectric.buildActivity(ActivityGameSelection.class, selection).setup().get();
            screen.findViewById(c[0]).performClick();
            screen.findViewById(c[1]).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(ActivityGame.class.getName(), intent.getComponent().getClassName());

            ActivityGame activity = start(intent).get();
            GameBean game = activity.getGame();
            int n = c[2], mid = n / 2;
            assertEquals(n, game.getBoardSize());
            assertEquals(n, game.getGrid().length);
            assertEquals(c[3], game.getTargetScore());
            assertEquals("RUNNING", game.getState());
            assertEquals(3, game.getBoards().length);
            for (Board piece : game.getBoards()) assertEquals(3, piece.getSquares().length);
            assertNotNull(game.getNextPiece());
            assertEquals(3, occupied(game));
            // The opening piece lies across the middle row. For 9 that is cells (3,4) to (5,4);
            // for 8, mid is also 4.
            assertFalse(empty(game, mid - 1, mid) || empty(game, mid, mid) || empty(game, mid + 1, mid));
            assertTrue(UnlockPrefs.getHintCounter(activity) >= 3);
            assertEquals(String.valueOf(UnlockPrefs.getHintCounter(activity)), text(activity, R.id.tvHintCounter));
        }
    }

    @Test
    public void draggingAPieceOntoMatchingNeighboursPlacesItAndScoresTheMove() throws Exception {
        ActivityGame activity = start(gameIntent("GM_PACK_PER_7", "MEDIUM", false)).get();
        GameSurfaceView view = board(activity);
        GameBean game = activity.getGame();
        setPosition(game, PLAY);
        JsonElement before = json(game.getGrid());

        // Below A's but above the B: refused, nothing changes
        drag(view, 0, 4, 6);
        assertEquals(before, json(game.getGrid()));
        assertEquals(0, game.getScore());
        // Slot 0 still holds the unplaced A A A.
        assertEquals(colour('A'), game.getBoards()[0].getSquares()[0].getColor());

        // Below the first A only: placed, the area of 4 + 3 reaches 7 and is collected
        Board next = game.getNextPiece();
        // Column 2, rows 5 to 7, touches only the A at (2,4). The area of 4 + 3 = 7 scores 7 * 10
        // = 70.
        drag(view, 0, 2, 6);
        for (int col = 2; col < 6; col++) assertTrue(empty(game, col, 4));
        for (int row = 5; row < 8; row++) assertTrue(empty(game, 2, row));
        // The other colours are untouched by the collection.
        assertFalse(empty(game, 1, 8) || empty(game, 4, 8) || empty(game, 7, 8));
        assertEquals(70, game.getScore());
        assertEquals(70, game.getMoveScore());
        // The next piece itself fills the emptied slot 0.
        assertSame(next, game.getBoards()[0]);
        assertEquals(countAreas(game), game.getAreaSizes());

        // The score shown counts the move once its animation is over
        TextView increment = activity.findViewById(R.id.txtScoreIncrement);
        waitFor(() -> increment.getVisibility() == View.VISIBLE);
        assertEquals("+70", increment.getText().toString());
        // Moves the looper clock past the animation so that the shown score catches up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(70, game.getLayout().getShownScore());

        // Two players: the grid is laid out lower, the same drop places the piece
        ActivityGame two = start(gameIntent("GM_PACK_PER_7", "MEDIUM", false).putExtra(X + "NUMBER_OF_PLAYER", 2)).get();
        GameSurfaceView twoView = board(two);
        setPosition(two.getGame(), PLAY);
        // Drag reads getTop from the layout, so the lower grid needs the same call.
        drag(twoView, 0, 2, 6);
        assertEquals(70, two.getGame().getScore());
    }

    @Test
    public void emptyingTheBoardResetsItWithABonusOfLevelTimes100AndUndoGoesBackBeforeIt() {
        ActivityGame activity = start(gameIntent("GM_PACK_PER_7", "MEDIUM", false)).get();
        GameSurfaceView view = board(activity);
        GameBean game = activity.getGame();
        setPosition(game, ".........", ".........", ".........", ".........", "..AAAA...",
                ".........", ".........", ".........", ".........");
        JsonElement grid = json(game.getGrid());
        drag(view, 0, 2, 6);
        // Collecting the only area leaves the board empty. It is reset and the bonus is added, for
        // example 70 + 3 * 100 = 370 at level 3.
        assertEquals(70 + game.getLevel() * 100, game.getScore());
        assertEquals(3, occupied(game));
        // The reset lays a new piece across the middle row, as a new game does.
        assertFalse(empty(game, 3, 4) || empty(game, 4, 4) || empty(game, 5, 4));

        // Undo goes back to before the move and the reset, with area sizes matching the squares
        activity.findViewById(R.id.btnUndo).performClick();
        assertEquals(grid, json(game.getGrid()));
        assertEquals(0, game.getScore());
        assertEquals(countAreas(game), game.getAreaSizes());
    }

    @Test
    public void tappingAPieceTurnsItAQuarterOnceTheDrawingThreadRuns() throws Exception {
        ActivityGame activity = start(gameIntent("GM_PACK_PER_7", "MEDIUM", false)).get();
        GameSurfaceView view = board(activity);
        // Without the drawing thread a turn does not advance
        view.surfaceDestroyed(view.getHolder());
        ((Thread) read(view, "gameThread")).join(2000);
        Board piece = activity.getGame().getBoards()[1];
        int bearing = piece.getOrientation();
        float[] at = slotCentre(activity.getGame().getLayout(), 1);

        touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(view, MotionEvent.ACTION_UP, at[0], at[1]);
        // The bearing changes at once; only the turning animation waits for the thread.
        assertEquals((bearing + 90) % 360, piece.getOrientation());
        assertTrue(piece.isRotating());

        // While it turns, it cannot be dragged
        touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Moves the finger 200 px upward while the piece is still turning.
        touch(view, MotionEvent.ACTION_MOVE, at[0], at[1] - 200);
        assertFalse(piece.isTranslating());
        touch(view, MotionEvent.ACTION_UP, at[0], at[1] - 200);

        // board() calls surfaceChanged again, which starts a new drawing thread.
        board(activity); // the thread runs again and ends the turn
        waitFor(() -> !piece.isRotating());
        assertEquals(0, piece.getCanvasRotationAngle());
        assertEquals((bearing + 90) % 360, piece.getOrientation());
    }

    @Test
    public void hintShowsAValidPlacementAndAVideoRefillsThemWhenNoneIsLeft() {
        ActivityGame activity = start(gameIntent("GM_PACK_PER_7", "MEDIUM", false)).get();
        GameBean game = activity.getGame();
        int hints = UnlockPrefs.getHintCounter(activity);
        assertTrue(activity.findViewById(R.id.btnHint).isEnabled());
        activity.findViewById(R.id.btnHint).performClick();
        assertEquals(hints - 1, UnlockPrefs.getHintCounter(activity));
        assertEquals(String.valueOf(hints - 1), text(activity, R.id.tvHintCounter));
        assertTrue(game.isHintActive());
        // The shown cells take the shown piece in one of its four bearings
        int[][] cells = game.getSelectedCells();
        boolean fits = false;
        for (int bearing = 0; bearing < 360; bearing += 90) {
            // Tries the shown piece, as a copy, in each bearing around the shown middle cell.
            Board turned = new ThreeSquareBoard(game.getBoards()[game.getSelectedIndex()]);
            turned.setOrientation(bearing);
            int[][] turnedCells = PieceDispatcher.getCellsAt(game, turned, cells[1][0], cells[1][1]);
            fits |= Arrays.deepEquals(cells, turnedCells) && BoardLogic.countMatchingNeighbours(game, turned, cells) > 0;
        }
        assertTrue(fits);

        // Painted as the drawing thread paints a frame: the shown cells are shaded in the hint colour
        board(activity);
        BoardLayout l = game.getLayout();
        // A bitmap of screen size. The LEGACY graphics mode lets ShadowCanvas record the rounded
        // rectangles drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(l.getScreenWidth(), l.getScreenHeight(), Bitmap.Config.ARGB_8888));
        BoardRenderer.draw(activity, canvas, game);
        List<String> shaded = new ArrayList<>(), shown = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getRoundRectPaintHistoryCount(); i++) {
            ShadowCanvas.RoundRectPaintHistoryEvent e = shadowOf(canvas).getDrawnRoundRect(i);
            if (e.paint.getColor() == BoardRenderer.getHintShadowColor(activity) && e.paint.getStyle() == Paint.Style.FILL)
                shaded.add((int) (e.left - l.getLeft()) / l.getCellSize() + "," + (int) (e.top - l.getTop()) / l.getCellSize());
        }
        for (int[] cell : cells) shown.add(cell[0] + "," + cell[1]);
        // Drawing order need not follow the cell order, so both lists are sorted.
        shaded.sort(null);
        shown.sort(null);
        assertEquals(shown, shaded);

        // None left: a video is offered; watching it gives 3 hints
        UnlockPrefs.setHintCounter(activity, 0);
        activity.findViewById(R.id.btnHint).performClick();
        // With no hints left, the button offers a video instead.
        assertEquals(ctx().getString(R.string.fwk_dialog_video_for_more_hints_confirmation), dialogMessage());
        clickYes();
        idle();
        assertEquals(3, UnlockPrefs.getHintCounter(activity));
    }

    @Test
    public void undoAfterAMovePutsBackTheBoardTheScoreAndThePiece() {
        ActivityGame activity = start(gameIntent("GM_PACK_PER_7", "MEDIUM", false)).get();
        GameSurfaceView view = board(activity);
        GameBean game = activity.getGame();
        setPosition(game, PLAY);
        JsonElement grid = json(game.getGrid()), piece = json(game.getBoards()[0]), next = json(game.getNextPiece());
        // Undo stays off until a move is made.
        assertFalse(activity.findViewById(R.id.btnUndo).isEnabled());

        drag(view, 0, 2, 6);
        assertEquals(70, game.getScore());
        assertTrue(activity.findViewById(R.id.btnUndo).isEnabled());
        activity.findViewById(R.id.btnUndo).performClick();

        assertEquals(grid, json(game.getGrid()));
        assertEquals(0, game.getScore());
        assertEquals(piece, json(game.getBoards()[0]));
        assertEquals(next, json(game.getNextPiece()));
        assertEquals(countAreas(game), game.getAreaSizes());
        // One undo uses the step up, so the button turns off again.
        assertFalse(activity.findViewById(R.id.btnUndo).isEnabled());
    }

    @Test
    public void timerBarCountsDownWhileRunningStopsWhilePausedAndEndsTheGameAtZero() throws Exception {
        ActivityController<ActivityGame> controller = start(gameIntent("GM_PACK_PER_7", "MEDIUM", true));
        ActivityGame activity = controller.get();
        board(activity);
        ProgressBar bar = activity.findViewById(R.id.progressBarTimer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlProgressBarTimer).getVisibility());
        // The timer thread is running once the bar drops below its maximum.
        waitFor(() -> bar.getProgress() < bar.getMax());

        activity.findViewById(R.id.btnPause).performClick();
        assertEquals("PAUSED", activity.getGame().getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBigResume).getVisibility());
        // Lets updates posted before the pause land before the paused value is read.
        Thread.sleep(100);
        idle();
        int paused = bar.getProgress();
        Thread.sleep(1500);
        idle();
        // No progress is lost during 1.5 seconds of pause.
        assertEquals(paused, bar.getProgress());

        // Leave the screen and come back with 1% of the time left, then resume: time is up
        controller.pause().stop();
        ((Thread) read(activity, "gameTimerThread")).join(2000);
        activity.getGame().setTimerProgress(1);
        controller.restart().resume();
        idle();
        // Coming back to the screen leaves the game paused until resume is pressed.
        assertEquals("PAUSED", activity.getGame().getState());
        activity.findViewById(R.id.btnBigResume).performClick();
        waitFor(() -> "GAME_OVER".equals(activity.getGame().getState()));
        assertEquals(0, bar.getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultLayer).getVisibility());
        assertFalse(activity.findViewById(R.id.btnPause).isEnabled());
    }

    @Test
    public void leavingSavesTheGameAsJsonHomeResumesItAndRecreationKeepsIt() {
        Intent intent = gameIntent("GM_PACK_PER_10", "MEDIUM", false);
        ActivityController<ActivityGame> controller = start(intent);
        GameBean game = controller.get().getGame();
        setPosition(game, PLAY);
        // Slot 2 (C A C) goes into column 7, rows 5 to 7; its lower C touches the C at (7,8).
        drag(board(controller.get()), 2, 7, 6);
        assertFalse(empty(game, 7, 7));
        // Stopping the screen saves the game as JSON under the preference key.
        controller.pause().stop();
        JsonElement saved = json(game);
        String stored = NetworkUtils.getPreferences(ctx()).getString(X + "PREFERENCE_GAME_BEAN_TO_SAVE", "");
        // The stored JSON must read back into the same game.
        assertEquals(saved, json(new Gson().fromJson(stored, GameBean.class)));

        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertTrue(home.findViewById(R.id.btnResumeGame).isEnabled());
        home.findViewById(R.id.btnResumeGame).performClick();
        Intent selection = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityGameSelection.class.getName(), selection.getComponent().getClassName());
        // Resuming passes through the selection screen, which starts the game at once with the
        // saved mode and size.
        assertTrue(selection.getBooleanExtra(X + "RESUME_GAME", false));
        ActivityGameSelection screen = Robolectric.buildActivity(ActivityGameSelection.class, selection).setup().get();
        Intent resume = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityGame.class.getName(), resume.getComponent().getClassName());
        assertTrue(resume.getBooleanExtra(X + "RESUME_GAME", false));
        assertEquals("GM_PACK_PER_10", resume.getStringExtra(X + "GAME_MODE"));
        assertEquals("MEDIUM", resume.getStringExtra(X + "GRID_SIZE"));

        ActivityController<ActivityGame> resumed = start(resume);
        assertEquals(saved, json(resumed.get().getGame()));
        // Recreation after the process was killed: the saved state goes through a Parcel
        Bundle state = new Bundle();
        // The Parcel round trip checks that the saved state survives being written out, not just
        // kept in memory.
        resumed.pause().saveInstanceState(state).stop();
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ActivityGame recreated = Robolectric.buildActivity(ActivityGame.class, resume).setup(restored).get();
        assertEquals(saved, json(recreated.getGame()));
    }

    @Test
    public void backAsksToQuitYesGoesHomeThroughTheDueInterstitialAndNextGameKeepsTheSettings() {
        // The interstitial is due at a count of 7.
        setInterstitialCounter(7);
        ActivityGame activity = start(gameIntent("GM_PACK_PER_7", "MEDIUM", false)).get();
        activity.onBackPressed();
        assertEquals(ctx().getString(R.string.fwk_dialog_quit_the_game), dialogMessage());
        clickYes();
        assertNull(shadowOf(activity).getNextStartedActivity()); // the interstitial is showing
        idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        // Showing the interstitial moves the counter on to 8.
        assertEquals(8, AdsBanners.getInterstitialCounter(ctx()));

        Intent intent = gameIntent("GM_PACK_PER_10", "MEDIUM", false);
        ActivityGame over = playToGameOver(intent);
        over.findViewById(R.id.btnNextGameFromResult).performClick();
        idle();
        Intent next = shadowOf(over).getNextStartedActivity();
        assertEquals(ActivityGame.class.getName(), next.getComponent().getClassName());
        for (String extra : new String[] {"GAME_MODE", "GRID_SIZE"})
            assertEquals(intent.getStringExtra(X + extra), next.getStringExtra(X + extra));
        // The default of true shows the extra is explicitly false.
        assertFalse(next.getBooleanExtra(X + "TIMER_MODE", true));
        assertEquals(1, next.getIntExtra(X + "NUMBER_OF_PLAYER", 0));
        assertFalse(next.getBooleanExtra(X + "RESUME_GAME", true));
    }

    @Test
    public void whenTheNextPieceFitsNowhereTheResultLayerShowsTheStoredHighScoreAndAsksToSignIn() {
        ActivityGame activity = playToGameOver(gameIntent("GM_PACK_PER_10", "MEDIUM", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultLayer).getVisibility());
        assertEquals("500", text(activity, R.id.txtResultScore));
        assertEquals("500", text(activity, R.id.txtResultHighScore));
        SharedPreferences prefs = NetworkUtils.getPreferences(ctx());
        // The high score is stored per timer mode, grid size and game mode.
        assertEquals(500, prefs.getInt(ScoreCalculator.getScorePreferenceKey(false, "MEDIUM", "GM_PACK_PER_10"), 0));
        assertNotNull(NetworkUtils.parseDate(prefs.getString(
                ScoreCalculator.getScoreDatePreferenceKey(false, "MEDIUM", "GM_PACK_PER_10"), "")));

        Intent signIn = GoogleSignIn.getClient(ctx(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
        activity.findViewById(R.id.btnLeaderboardFromResult).performClick();
        // Without a signed-in player, the leaderboard button starts the sign-in flow.
        assertEquals(signIn.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
        ViewGroup signInButton = activity.findViewById(R.id.signInButton);
        assertEquals(View.VISIBLE, signInButton.getVisibility());
        signInButton.getChildAt(0).performClick();
        assertEquals(signIn.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void bannerIsRequestedOnlineHouseBannerShowsOfflineAndNoAdsPurchaseRemovesBannerAndInterstitial() {
        ActivityGame online = start(gameIntent("GM_PACK_PER_7", "MEDIUM", false)).get();
        View adView = online.findViewById(R.id.adView), house = online.findViewById(R.id.myAdBanner);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(adView.getLayoutParams().height > 0);
        assertEquals(View.INVISIBLE, house.getVisibility());
        assertFalse(house.isEnabled());

        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityGame offline = start(gameIntent("GM_PACK_PER_7", "MEDIUM", false)).get();
        house = offline.findViewById(R.id.myAdBanner);
        assertEquals(View.VISIBLE, house.getVisibility());
        assertTrue(house.isEnabled() && house.getLayoutParams().height > 0);
        // Offline, the house banner shows the offline image and takes clicks.
        assertEquals(R.drawable.banner_offline, shadowOf(house.getBackground()).getCreatedFromResId());

        shadowOf(cm).setActiveNetworkInfo(network);
        UnlockPrefs.setNoAdsAndOfflineMode(ctx(), true);
        // The counter is set to 7 so that an interstitial would be due.
        setInterstitialCounter(7);
        ActivityGame paid = start(gameIntent("GM_PACK_PER_7", "MEDIUM", false)).get();
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.adView).getVisibility());
        assertEquals(0, paid.findViewById(R.id.adView).getLayoutParams().height);
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.myAdBanner).getVisibility());
        paid.onBackPressed();
        clickYes();
        assertEquals(ActivityHome.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        // With no ads bought, quitting goes straight home and the counter stays at 7.
        assertEquals(7, AdsBanners.getInterstitialCounter(ctx()));
    }
}
