/*
 * Turns a GameBean into pixels. initDimensions derives every metric in the game's BoardLayout from
 * the view size and from the cell and slot sizes that PieceDispatcher supplies, so it has to run
 * before draw, which reads those metrics on every frame. draw first advances the pieces' rotation
 * animation. It then paints in layers, each covering the ones before: background, grid cells with
 * same-coloured neighbours joined and one size label per area, hint cells, hover cells, pieces in
 * their slots, the dragged piece, and last the score.
 */
package app.fenrorio.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.pririlia.area.fenrorio.free.release.R;
import com.pririlia.area.fenrorio.game.GameSurfaceView;

import java.util.ArrayList;
import java.util.List;

import app.puzzle.Board;
import app.puzzle.BoardLayout;
import app.puzzle.GameBean;
import app.puzzle.Square;
import app.support.NetworkUtils;

// Computes the pixel metrics of the game view and draws a frame of the game
public class BoardRenderer {

    /**
     * Creates the layout on first use and overwrites every metric otherwise, so a second call
     * after a size change refits everything. Order matters: line width, corner radius, grid width,
     * left edge and text size all derive from the cell size. Example: a 1080x1920 view, cell size
     * 90 and a 10-cell board give start margin 192, end margin 38, line width 7, corner radius 15,
     * width 900 and left (1080 - 900 + 7) / 2 = 93.
     */
    public static void initDimensions(GameSurfaceView view, GameBean game) {
        if (game.getLayout() == null)
            game.setLayout(new BoardLayout());
        BoardLayout layout = game.getLayout();

        layout.setScreenWidth(view.getWidth());
        layout.setScreenHeight(view.getHeight());
        layout.setStartMargin(view.getHeight() / 10);
        layout.setEndMargin(view.getHeight() / 50);

        // The grid: cell size first, the rest follows from it
        layout.setCellSize(PieceDispatcher.getCellSize(game));
        // For cells under 12 px the division gives 0, so the max keeps grid lines at least one
        // pixel wide.
        layout.setLineWidth(Math.max(1, layout.getCellSize() / 12));
        layout.setCornerRadius(layout.getCellSize() / 6);
        layout.setTop(PieceDispatcher.getGridTop(game));
        layout.setWidth(layout.getCellSize() * game.getBoardSize());
        // Each cell is drawn lineWidth short of its right edge. Adding the line width here centres
        // the visible cells instead of leaving them half a line to the left.
        layout.setLeft((layout.getScreenWidth() - layout.getWidth() + layout.getLineWidth()) / 2);
        layout.setTextSize(fitTextSize(view.getContext(), layout));

        // The slots of the pieces, side by side and centred
        layout.setSlotWidth(PieceDispatcher.getSlotWidth(game));
        layout.setSlotGap(PieceDispatcher.getSlotGap(game));
        int slots = game.getBoards().length;
        // Centres the row of slots. With 3 slots of 300 px and a 30 px gap on a 1080 px screen,
        // originX = (1080 - 900 - 60) / 2 = 60.
        layout.setOriginX((layout.getScreenWidth() - slots * layout.getSlotWidth() - (slots - 1) * layout.getSlotGap()) / 2);
        layout.setOriginY(PieceDispatcher.getOriginY(game));

        // The score, written above the grid
        layout.setScorePosition(layout.getLeft(), layout.getStartMargin() * 3 / 4, -layout.getStartMargin() / 2);
        layout.showScore(game.getScore());
    }

    /**
     * The rotation step runs before the null-canvas check, so animations advance even on frames
     * that are not drawn. Each step raises the angle by the increment, and Math.min caps it at 0:
     * from -90 with an increment of 30 it goes -60, -30, 0. Only at 0 does rotating turn false.
     * Every step marks the game dirty so more frames follow.
     */
    public static void draw(Context context, Canvas canvas, GameBean game) {
        Board[] pieces = game.getBoards();

        // A tapped piece turns back to upright, a step a frame
        for (Board piece : pieces) {
            if (piece.isRotating()) {
                piece.setCanvasRotationAngle(Math.min(0, piece.getCanvasRotationAngle() + piece.getRotationIncrement()));
                piece.setRotating(piece.getCanvasRotationAngle() != 0);
                game.setDirty(true);
            }
        }

        if (canvas == null)
            return;

        BoardLayout layout = game.getLayout();
        canvas.drawColor(ContextCompat.getColor(context, R.color.game_background));
        drawBoardGrid(context, canvas, game);

        int hintColor = getHintShadowColor(context);
        // Hint cells come after the grid so their colour covers the cells they mark.
        if (game.isHintActive() && game.getSelectedCells() != null) {
            for (int[] cell : game.getSelectedCells())
                drawCell(canvas, layout, cell[0], cell[1], hintColor);
        }

        if (game.getHoverCells() != null) {
            int color = game.isMoveAllowed() ? getShapeShadowOkColor(context) : getShapeShadowKoColor(context);
            for (int[] cell : game.getHoverCells())
                drawCell(canvas, layout, cell[0], cell[1], color);
        }

        // The pieces in their slots, turned by their rotation animation
        int half = (layout.getSlotWidth() - layout.getLineWidth()) / 2;
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i].isTranslating())
                continue;
            int x = PieceDispatcher.getSlotCenterX(game, pieces[i], i);
            int y = PieceDispatcher.getSlotCenterY(game, pieces[i], i);
            // Rotating about the slot centre turns the piece in place. save and restore keep the
            // rotation out of later drawing, including the hint outline.
            canvas.save();
            canvas.rotate(pieces[i].getCanvasRotationAngle(), x, y);
            PieceDispatcher.drawPiece(canvas, game, pieces[i], x - half, y - half);
            canvas.restore();
            if (game.isHintActive() && i == game.getSelectedIndex())
                PieceDispatcher.drawPieceOutline(canvas, game, pieces[i], x - half, y - half, hintColor);
        }

        // The piece being dragged, at the finger
        for (Board piece : pieces) {
            // Dragged pieces are drawn after every slot, so only the score goes over them.
            if (piece.isTranslating())
                PieceDispatcher.drawPieceWithBackground(context, canvas, game, piece,
                        piece.getTranslationEventCoordX(), piece.getTranslationEventCoordY());
        }

        Paint paint = createTextPaint(context, layout.getStartMargin() / 2);
        canvas.drawText(NetworkUtils.formatNumber(layout.getShownScore()), layout.getScoreTargetX(), layout.getScoreTargetY(), paint);
    }

    // Largest text size at which "888" plus padding still fits inside a cell
    public static int fitTextSize(Context context, BoardLayout layout) {
        // Tries sizes from the inner cell width downward, one at a time. It returns the first size
        // at which "888" plus padding on both sides fits. Example: cell size 90 and line width 7
        // give max 83 and padding 3, so a size is accepted once "888" measures at most 77 px.
        int max = layout.getCellSize() - layout.getLineWidth();
        int padding = layout.getLineWidth() / 2;
        int textSize = max;
        while (true) {
            Paint paint = createTextPaint(context, textSize);
            Rect bounds = new Rect();
            paint.getTextBounds("888", 0, 3, bounds);
            if (bounds.width() + 2 * padding <= max) {
                return textSize;
            }
            textSize--;
        }
    }

    /**
     * Each cell is a rounded rectangle lineWidth smaller than its cell on the right and bottom;
     * those background strips form the grid lines. Example with left 93, top 200, cell size 90 and
     * line width 7: cell (1, 2) spans x 183 to 266 and y 380 to 463.
     */
    public static void drawCell(Canvas canvas, BoardLayout layout, int x, int y, int color) {
        if (canvas != null) {
            RectF rect = new RectF(
                layout.getLeft() + layout.getCellSize() * x,
                layout.getTop() + layout.getCellSize() * y,
                layout.getLeft() + layout.getCellSize() * (x + 1) - layout.getLineWidth(),
                layout.getTop() + layout.getCellSize() * (y + 1) - layout.getLineWidth());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            canvas.drawRoundRect(rect, layout.getCornerRadius(), layout.getCornerRadius(), paint);
        }
    }

    /**
     * The text width is estimated as half the text size per character rather than measured. The
     * baseline sits lineWidth plus offsetY above the cell's bottom. Example with cell size 90,
     * line width 7, text size 40 and a two-character label: offsetY = (90 + 7 - 40) / 2 = 28 and
     * offsetX = (90 - 14 - 40) / 2 = 18.
     */
    private static void drawValueLabel(Context context, Canvas canvas, GameBean gameBean, int x, int y, int value) {
        BoardLayout layout = gameBean.getLayout();
        Paint paint = createTextPaint(context, layout.getTextSize());
        String text = NetworkUtils.formatNumber(value);
        int offsetY = (layout.getCellSize() + layout.getLineWidth() - layout.getTextSize()) / 2;
        int offsetX = (layout.getCellSize() - layout.getLineWidth() * 2 - text.length() * layout.getTextSize() / 2) / 2;
        canvas.drawText(text,
            layout.getLeft() + layout.getCellSize() * x + offsetX,
            layout.getTop() + layout.getCellSize() * (y + 1) - (layout.getLineWidth() + offsetY),
            paint);
    }

    /**
     * Walks rows (y) and, within them, columns (x), indexing squares[x][y]. Both bounds use the
     * outer array length, so the grid is treated as square. After each cell, it bridges the line
     * gap to a non-empty cell's same-coloured right and lower neighbours, so an area appears as
     * one block.
     */
    public static void drawBoardGrid(Context context, Canvas canvas, GameBean gameBean) {
        if (canvas != null) {
            BoardLayout layout = gameBean.getLayout();
            List<Integer> drawnAreaIds = new ArrayList<>();
            Square[][] squares = gameBean.getGrid();

            for (int y = 0; y < squares.length; y++) {
                for (int x = 0; x < squares.length; x++) {
                    drawCell(canvas, gameBean.getLayout(), x, y, squares[x][y].getColor());

                    boolean drawnRight = false;
                    if (x < squares.length - 1 && !BoardLogic.isCellEmpty(x, y, gameBean) &&
                        squares[x][y].getColor() == squares[x + 1][y].getColor()) {
                        // The bridge runs from the middle of this cell to the middle of its right
                        // neighbour. With left 93, cell size 90 and x 1 it spans x 228 to 318,
                        // across the gap from 266 to 273.
                        Rect rightRect = new Rect(
                            layout.getLeft() + (int) (layout.getCellSize() * (x + 0.5)),
                            layout.getTop() + layout.getCellSize() * y,
                            layout.getLeft() + (int) (layout.getCellSize() * (x + 1.5)),
                            layout.getTop() + layout.getCellSize() * (y + 1) - layout.getLineWidth()
                        );
                        Paint rightPaint = new Paint();
                        rightPaint.setAntiAlias(true);
                        rightPaint.setColor(squares[x][y].getColor());
                        canvas.drawRect(rightRect, rightPaint);
                        drawnRight = true;
                    }

                    boolean drawnBottom = false;
                    if (y < squares.length - 1 && !BoardLogic.isCellEmpty(x, y, gameBean) &&
                        squares[x][y].getColor() == squares[x][y + 1].getColor()) {
                        Rect bottomRect = new Rect(
                            layout.getLeft() + layout.getCellSize() * x,
                            layout.getTop() + (int) (layout.getCellSize() * (y + 0.5)),
                            layout.getLeft() + layout.getCellSize() * (x + 1) - layout.getLineWidth(),
                            layout.getTop() + (int) (layout.getCellSize() * (y + 1.5))
                        );
                        Paint bottomPaint = new Paint();
                        bottomPaint.setAntiAlias(true);
                        bottomPaint.setColor(squares[x][y].getColor());
                        canvas.drawRect(bottomRect, bottomPaint);
                        drawnBottom = true;
                    }

                    // Both bridges having been drawn means x and y are below the last index, so
                    // the diagonal neighbour exists. Filling this square closes the hole where
                    // four same-coloured cells meet.
                    if (drawnRight && drawnBottom && squares[x][y].getColor() == squares[x + 1][y + 1].getColor()) {
                        Rect cornerRect = new Rect(
                            layout.getLeft() + (int) (layout.getCellSize() * (x + 0.5)),
                            layout.getTop() + (int) (layout.getCellSize() * (y + 0.5)),
                            layout.getLeft() + (int) (layout.getCellSize() * (x + 1.5)),
                            layout.getTop() + (int) (layout.getCellSize() * (y + 1.5))
                        );
                        Paint cornerPaint = new Paint();
                        cornerPaint.setAntiAlias(true);
                        cornerPaint.setColor(squares[x][y].getColor());
                        canvas.drawRect(cornerRect, cornerPaint);
                    }

                    // One label per area id, placed on the first cell of that area met in row
                    // order: its topmost, then leftmost, cell.
                    if (!BoardLogic.isCellEmpty(x, y, gameBean)) {
                        int areaId = squares[x][y].getAreaId();
                        if (!drawnAreaIds.contains(areaId)) {
                            Integer areaValue = gameBean.getAreaSizes().get(areaId);
                            // An area missing from the map or of size 0 gets no label and is not
                            // recorded, so each of its cells checks again.
                            if (areaValue != null && areaValue > 0) {
                                drawnAreaIds.add(areaId);
                                drawValueLabel(context, canvas, gameBean, x, y, areaValue);
                            }
                        }
                    }
                }
            }
        }
    }

    public static int getEmptyCellColor(Context context) {
        return ContextCompat.getColor(context, R.color.empty_cell);
    }

    public static int getHintShadowColor(Context context) {
        return ContextCompat.getColor(context, R.color.hint_shadow);
    }

    /**
     * Both area labels and the score use this paint; only the text size differs.
     */
    private static Paint createTextPaint(Context context, int textSize) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.area_surface_value));
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        return paint;
    }

    public static int getShapeShadowKoColor(Context context) {
        return ContextCompat.getColor(context, R.color.shape_shadow_ko);
    }

    public static int getShapeShadowOkColor(Context context) {
        return ContextCompat.getColor(context, R.color.shape_shadow_ok);
    }
}
