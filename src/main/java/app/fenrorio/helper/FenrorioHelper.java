/*
 * Static helpers for three-square pieces: they write pieces to a Parcel and copy them, draw them
 * on an Android Canvas, map a piece's pixel or grid position to the grid cells it covers, size and
 * place the grid and piece slots on screen, seed the grid with a first piece and limit repeated
 * colour patterns. No state is kept here; every method reads the GameBean and its BoardLayout, so
 * the drawing and cell-mapping methods depend on the layout's cell size, line width, corner
 * radius, slot width and origins already being set. Orientation is one of 0, 90, 180 or 270, and
 * most methods turn it into an offset for the first square inside a three-by-three cell box whose
 * centre holds the middle square.
 */
package app.fenrorio.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.util.Log;

import app.puzzle.BoardLayout;
import app.puzzle.Board;
import app.puzzle.GameBean;
import app.puzzle.Square;
import app.puzzle.ThreeSquareBoard;

public abstract class FenrorioHelper {

    /**
     * Writes the class name string and then a one-element typed array, the same layout
     * writeFenrorioArray uses for several pieces.
     */
    public static void writeFenrorio(Parcel dest, int flags, ThreeSquareBoard shape) {
        dest.writeString(ThreeSquareBoard.class.getName());
        dest.writeTypedArray(new ThreeSquareBoard[] { shape }, flags);
    }

    private static int getFenrorioLength() {
        return 3;
    }

    private static float getHalfUnit() {
        return 0.5f;
    }

    /**
     * Span of a piece with half a cell of room on each side: 3 + 0.5 * 2 = 4 cells.
     */
    private static float computeSpan() {
        return  getFenrorioLength() + (getHalfUnit() * 2);
    }

    /**
     * Two pieces match when their three colours are equal in the same order or in reverse, so
     * red-green-blue also matches blue-green-red; both pieces need at least three squares.
     */
    private static boolean isSameShape(ThreeSquareBoard s1, ThreeSquareBoard s2) {
        boolean result = false;
        Square[] sq1 = s1.getSquares();
        Square[] sq2 = s2.getSquares();

        result = (sq1[0].getColor() == sq2[0].getColor())
                && (sq1[1].getColor() == sq2[1].getColor())
                && (sq1[2].getColor() == sq2[2].getColor());
        if (!result)
            result = (sq1[0].getColor() == sq2[2].getColor())
                    && (sq1[1].getColor() == sq2[1].getColor())
                    && (sq1[2].getColor() == sq2[0].getColor());

        return result;
    }

    /**
     * Builds a new array of the same length from copy-constructed pieces, so an empty boards array
     * gives an empty array; the last and next pieces are copied only when they are non-null.
     */
    public static void copyPieces(GameBean game) {

        // Replace every piece of the game with a fresh copy.
        ThreeSquareBoard[] copyOfBoards = new ThreeSquareBoard[game.getBoards().length];
        for (int i = 0; i < game.getBoards().length; i++)
            copyOfBoards[i] = new ThreeSquareBoard(game.getBoards()[i]);

        game.setBoards(copyOfBoards);

        if (game.getLastPiece() != null) {
            game.setLastPiece(new ThreeSquareBoard(game.getLastPiece()));
        }

        if (game.getNextPiece() != null) {
            game.setNextPiece(new ThreeSquareBoard(game.getNextPiece()));
        }
    }

    public static ThreeSquareBoard copyFenrorio(ThreeSquareBoard src) {
        return new ThreeSquareBoard(src);
    }

    public static ThreeSquareBoard createFenrorio(Context context, int countColors, GameBean game) {
        return new ThreeSquareBoard(context, countColors, game);
    }

    /**
     * Draws a piece consisting of three squares with same or different color.
     */
    public static void drawFilledFenrorio(Canvas canvas, GameBean game, Board fenrorio, int x, int y, int backgroundColor) {
        // With no canvas nothing is drawn.
        if (canvas == null)
            return;

        BoardLayout layout = game.getLayout();

        int xOffSet = 0;
        int yOffSet = 0;

        Square[] squares = fenrorio.getSquares();

        // The middle square always sits at box cell (1,1), the first at (xOffSet,yOffSet) and the
        // third at the mirror cell (2-xOffSet,2-yOffSet). Orientation 0 gives (0,1),(1,1),(2,1), a
        // horizontal bar; 90 gives (1,0),(1,1),(1,2), a vertical bar; 180 and 270 swap the ends.
        // Any other value leaves both offsets at zero.
        switch (fenrorio.getOrientation()) {
            case 0 :
                xOffSet = 0;
                yOffSet = 1;
                break;
            case 90 :
                xOffSet = 1;
                yOffSet = 0;
                break;
            case 180 :
                xOffSet = 2;
                yOffSet = 1;
                break;
            case 270:
                xOffSet = 1;
                yOffSet = 2;
                break;
        }

        RectF rect = new RectF(xOffSet * layout.getCellSize() + x,
                yOffSet * layout.getCellSize() + y,
                (xOffSet + 1) * layout.getCellSize() + x - layout.getLineWidth(),
                (yOffSet + 1) * layout.getCellSize() + y - layout.getLineWidth());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(squares[0].getColor());
        canvas.drawRoundRect(rect, layout.getCornerRadius(), layout.getCornerRadius(), paint);

        rect = new RectF(1 * layout.getCellSize() + x,
                1 * layout.getCellSize() + y,
                2 * layout.getCellSize() + x - layout.getLineWidth(),
                2 * layout.getCellSize() + y - layout.getLineWidth());

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(squares[1].getColor());
        canvas.drawRoundRect(rect, layout.getCornerRadius(), layout.getCornerRadius(), paint);

        // The third square mirrors the first through the centre cell.
        rect = new RectF((2 - xOffSet) * layout.getCellSize() + x,
                (2 - yOffSet) * layout.getCellSize() + y,
                (3 - xOffSet) * layout.getCellSize() + x - layout.getLineWidth(),
                (3 - yOffSet) * layout.getCellSize() + y - layout.getLineWidth());

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(squares[2].getColor());
        canvas.drawRoundRect(rect, layout.getCornerRadius(), layout.getCornerRadius(), paint);
    }

    /**
     * Draws the piece as an outline in the given color.
     */
    public static void drawFenrorioOutline(Canvas canvas, GameBean game, Board fenrorio, int x, int y, int outlineColor) {

        if (canvas == null)
            return;

        BoardLayout layout = game.getLayout();

        int xOffSet = 0;
        int yOffSet = 0;

        // Orientations 0 and 180 give one rectangle three cells wide over row 1; 90 and 270 give
        // one three cells tall over column 1. With cell 40 and orientation 0 the outline is (x,
        // y+40, x+120-line, y+80-line).
        switch (fenrorio.getOrientation()) {
            case 0 : yOffSet = 1; break;
            case 90 : xOffSet = 1; break;
            case 180 : yOffSet = 1; break;
            case 270 : xOffSet = 1; yOffSet = 0; break;
        }

        RectF rect = new RectF(xOffSet * layout.getCellSize() + x,
                yOffSet * layout.getCellSize() + y,
                (3 - xOffSet) * layout.getCellSize() + x - layout.getLineWidth(),
                (3 - yOffSet) * layout.getCellSize() + y - layout.getLineWidth());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(outlineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(layout.getLineWidth());
        // The stroke width equals the line width, so the outline covers the gaps left between the
        // filled squares.
        canvas.drawRoundRect(rect, layout.getCornerRadius(), layout.getCornerRadius(), paint);
    }

    /**
     * A slot is three cells wide: 3 * 40 = 120 pixels for a 40-pixel cell.
     */
    public static int getSlotWidth(GameBean game) {
        BoardLayout layout = game.getLayout();
        return getFenrorioLength() * layout.getCellSize();
    }

    /**
     * Return an array of cells, each an array of two ints,
     * occupied by a piece given its position on the grid (x,y) and the shape orientation.
     * Returns null if the piece is outside the grid.
     */
    public static int[][] getOccupiedCells(GameBean game, Board fenrorio, int x, int y) {

        BoardLayout layout = game.getLayout();

        int[][] result = new int[getFenrorioLength()][2];

        int xOffset = 0;
        int yOffset = 0;

        switch (fenrorio.getOrientation()) {
            case 0 :
                xOffset = 0;
                yOffset = 1;
                break;
            case 90 :
                xOffset = 1;
                yOffset = 0;
                break;
            case 180 :
                xOffset = 2;
                yOffset = 1; break;
            case 270:
                xOffset = 1;
                yOffset = 2;
                break;
        }

        // Converts the first square's pixel centre to a column: origin minus grid left, plus the
        // square's centre (offset + 0.5 cells) plus one extra cell, truncated, divided by cell
        // size, minus one. The extra cell makes positions just left of the grid give -1 rather
        // than truncating to 0. With cell 40, offset 0 and a relative origin of 10: (10 + 60) / 40
        // - 1 = 0; with -30: 30 / 40 - 1 = -1.
        result[0][0]
                = (int) (computeOriginX(game, fenrorio, x) - layout.getLeft() + (xOffset + 1.5) * layout.getCellSize())
                / layout.getCellSize() - 1;
        result[0][1]
                = (int) (computeOriginY(game, fenrorio, y) - layout.getTop() + (yOffset + 1.5) * layout.getCellSize())
                / layout.getCellSize() - 1;

        // The middle square is two cells from the origin, so its centre uses 1.5 + 1 = 2.5 cells
        // with the same extra-cell shift.
        result[1][0]
                    = (int) (computeOriginX(game, fenrorio, x) - layout.getLeft() + 2.5 * layout.getCellSize()) / layout.getCellSize() - 1;
        result[1][1]
                    = (int) (computeOriginY(game, fenrorio, y) - layout.getTop() + 2.5 * layout.getCellSize()) / layout.getCellSize() - 1;

        result[2][0]
                    = (int) (computeOriginX(game, fenrorio, x) - layout.getLeft() + (3.5 - xOffset) * layout.getCellSize())
                    / layout.getCellSize() - 1;
        result[2][1]
                    = (int) (computeOriginY(game, fenrorio, y) - layout.getTop() + (3.5 - yOffset) * layout.getCellSize())
                    / layout.getCellSize() - 1;

        // A single square outside 0 to boardSize-1 on either axis discards the whole result and
        // returns null.
        for (int i = 0; i < result.length; i++) {
            if (result[i][0] < 0 || result[i][0] > game.getBoardSize() - 1
                    || result[i][1] < 0 || result[i][1] > game.getBoardSize() - 1) {
                result = null;
                break;
            }
        }

        return result;
    }

    /**
     * Same as getOccupiedCells but x,y are already grid coordinates of the middle square.
     * Orientation 0 at (4,4) gives (3,4),(4,4),(5,4); orientation 90 gives (4,3),(4,4),(4,5).
     */
    public static int[][] getCellsAt(GameBean game, Board fenrorio, int x, int y) {

        int[][] result = new int[getFenrorioLength()][2];

        int xOffset = 0;
        int yOffset = 0;

        switch (fenrorio.getOrientation()) {
            case 0 : xOffset = 0; yOffset = 1; break;
            case 90 : xOffset = 1; yOffset = 0; break;
            case 180 : xOffset = 2; yOffset = 1; break;
            case 270: xOffset = 1; yOffset = 2; break;
        }

        result[0][0] = x - 1 + xOffset;
        result[0][1] = y - 1 + yOffset;

        result[1][0] = x;
        result[1][1] = y;

        result[2][0] = x + 1 - xOffset;
        result[2][1] = y + 1 - yOffset;

        for (int i = 0; i < result.length; i++) {
            if (result[i][0] < 0 || result[i][0] > game.getBoardSize() - 1
                    || result[i][1] < 0 || result[i][1] > game.getBoardSize() - 1) {
                result = null;
                break;
            }
        }

        return result;
    }

    public static int getSlotCenterX(GameBean game, int shapeIndex) {
        BoardLayout layout = game.getLayout();
        return (int) (layout.getOriginX() + layout.getCellSize() + 0.5F * (layout.getCellSize() - layout.getLineWidth())
                + shapeIndex * (layout.getSlotWidth() + layout.getSlotGap()));
    }

    /**
     * All slots lie in one row, so the index does not change Y.
     */
    public static int getSlotCenterY(GameBean game, int shapeIndex) {
        BoardLayout layout = game.getLayout();
        return (int) (layout.getOriginY() + layout.getCellSize() + 0.5F * (layout.getCellSize() - layout.getLineWidth()));
    }

    /**
     * Returns the first slot whose horizontal range, from its left edge less the line width to its
     * right edge, holds x while y is at or below the slot row top less the line width; y has no
     * lower bound. Returns -1 when no slot matches.
     */
    public static int getSlotIndexAt(GameBean game, int x, int y) {
        BoardLayout layout = game.getLayout();
        Board[] boards = game.getBoards();
        int result = -1;

        for (int i = 0; i < boards.length; i++) {
            int top = layout.getOriginY();
            int left = layout.getOriginX();
            if (y >= top - layout.getLineWidth()
                    && x >= left - layout.getLineWidth() + i * (layout.getSlotWidth() + layout.getSlotGap())
                    && x <= left + layout.getSlotWidth() + i * (layout.getSlotWidth() + layout.getSlotGap())) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Compute the size of the grid squares in pixels.
     */
    public static int computeSquareSizeInPixels(GameBean game) {

        BoardLayout layout = game.getLayout();

        int singleSquareSizeInPixel = 0;

        // The width must hold three slots of 3.75 cells (11.25 cells) or the grid plus 0.1 cell,
        // whichever is larger: for a 9-cell board, max(11.25, 9.1) = 11.25.
        float horizontalCells = Math.max((getFenrorioLength() + 0.75F) * 3.0F, game.getBoardSize() + 0.1F);

        float verticalCells = 0.0F;

        // Mode 1 reserves one piece span of height besides the grid, mode 2 reserves two.
        if (game.getMode() == 1)
            verticalCells = computeSpan() + game.getBoardSize() + 0.1F;
        else if (game.getMode() == 2)
            verticalCells = computeSpan() * 2 + game.getBoardSize() + 0.1F;

        // The cell size is the smaller of the width fit and the height fit, truncated. Example
        // mode 1, 1080 by 1920, margins 100 and 100, board 9: 1080 / 11.25 = 96 and 1720 / 13.1 ≈
        // 131, so 96. A mode other than 1 or 2 returns 0.
        if (game.getMode() == 1)
            singleSquareSizeInPixel = (int) Math.min(layout.getScreenWidth() / horizontalCells,
                    (layout.getScreenHeight() - layout.getStartMargin() - layout.getEndMargin()) / verticalCells);
        else if (game.getMode() == 2)
            singleSquareSizeInPixel = (int) Math.min(layout.getScreenWidth() / horizontalCells,
                    (layout.getScreenHeight() - 2 * layout.getEndMargin()) / verticalCells);

        Log.v("ASG.Log", "singleSquareSizeInPixel = " + singleSquareSizeInPixel);

        return singleSquareSizeInPixel;
    }

    /**
     * Computes the offset of the grid from the paddings,
     * the room kept for the pieces and the remaining margin, split in half.
     */
    public static int computeBoardOffset(GameBean game) {

        BoardLayout layout = game.getLayout();

        int result = 0;

        if (game.getMode() == 1) {
            int verticalMargin = (layout.getScreenHeight()
                    - layout.getStartMargin()
                    - layout.getEndMargin()
                    - layout.getCellSize() * game.getBoardSize()
                    + layout.getLineWidth()
                    - (int)(computeSpan() * layout.getCellSize())) / 2;
            result = layout.getStartMargin() + layout.getEndMargin() + verticalMargin;
        }
        else if (game.getMode() == 2) {
            // Mode 2 reserves a span plus the end margin both above and below the grid; the offset
            // is one such reservation plus half the leftover. Other modes return 0.
            int verticalMargin = (layout.getScreenHeight()
                    - ((int)(computeSpan() * layout.getCellSize()) + layout.getEndMargin()) * 2
                    - layout.getCellSize() * game.getBoardSize()
                    + layout.getLineWidth()) / 2;

            result = (int)(computeSpan() * layout.getCellSize())
                    + layout.getEndMargin() + verticalMargin;
        }

        return result;
    }

    public static int getOriginY(GameBean game) {
        BoardLayout layout = game.getLayout();
        // Places the slot row 3.5 cells above the bottom of the screen: 1920 - 96 * 3.5 = 1584.
        return layout.getScreenHeight() - (int) (layout.getCellSize() * (getFenrorioLength() + getHalfUnit()));
    }

    public static int getSlotGap(GameBean game) {
        BoardLayout layout = game.getLayout();
        // The gap is half a cell plus one line width: 20 + 2 = 22 for a 40-pixel cell.
        return (int) (layout.getCellSize() * getHalfUnit() + layout.getLineWidth());
    }

    /**
     * Computes the left coordinate of a piece from its x coordinate
     * and the cell width of the layout.
     */
    public static int computeOriginX(GameBean game, Board fenrorio, int x) {

        BoardLayout layout = game.getLayout();

        // Shifts x left by half of slot width minus line width, using integer division: 120 and 2
        // give x - 59.
        return x - (layout.getSlotWidth() - layout.getLineWidth()) / 2;
    }

    /**
     * Computes the top coordinate of a piece from top coordinate of the layout,
     * its orientation and its index on Y axis.
     */
    public static int computeOriginY(GameBean game, Board fenrorio, int y) {

        int originY = 0;
        BoardLayout layout = game.getLayout();

        if (game.getMode() == 1 || game.getMode() == 2) {
            // Subtracting the negated half line width adds it; the half uses integer division, so
            // a line width of 3 adds 1.
            originY = y - layout.getSlotWidth() - (- layout.getLineWidth() / 2);
            int fromTop = layout.getStartMargin() + layout.getEndMargin();
            if (fenrorio.getOrientation() != 90 && fenrorio.getOrientation() != 270)
                fromTop -= layout.getCellSize();
            else
                originY -= layout.getCellSize();
            originY -= layout.getCellSize();
            if (originY < fromTop)
                originY = fromTop;
        }

        return originY;
    }

    /**
     * Set the first fenrorio on the grid at start.
     */
    public static void initFirstFenrorio(Context context, GameBean game) {
        Log.v("ASG.Log", "FenrorioHelper.initFirstShapeInTheGrid.");

        // The game level is passed as the colour count of the new piece.
        Board centerShape = createFenrorio(context, game.getLevel(), game);

        int[][] cells = new int[getFenrorioLength()][2];

        int boardMidLine = game.getBoardSize() / 2;

        cells[0][0] = boardMidLine - 1; cells[0][1] = boardMidLine;
        cells[1][0] = boardMidLine; cells[1][1] = boardMidLine;
        cells[2][0] = boardMidLine + 1; cells[2][1] = boardMidLine;

        for (int i = 0; i < cells.length; i++) {
            int column = cells[i][0];
            int row = cells[i][1];
            game.getGrid()[column][row] = centerShape.getSquares()[i];
        }
    }

    /**
     * Returns true when fewer than two pieces of the game have the same colors
     * as the test fenrorio, read in either direction.
     */
    public static boolean isAllowedFenrorio(GameBean game, ThreeSquareBoard test) {
        // Every board is cast to ThreeSquareBoard, and a board matches in either colour direction;
        // the test passes with zero or one match.
        int nbOfIdenticalTriminoes = 0;
        for (Board t : game.getBoards()) {
            if (isSameShape((ThreeSquareBoard) t, test))
                nbOfIdenticalTriminoes++;
        }

        Log.v("ASG.Log", "Alex nbOfIdenticalTriminoes = " + nbOfIdenticalTriminoes);

        return nbOfIdenticalTriminoes < 2;
    }

    public static ThreeSquareBoard[] readFenrorioArray(Parcel in) {
        return in.createTypedArray(ThreeSquareBoard.CREATOR);
    }

    public static ThreeSquareBoard readFenrorio(Parcel in) {
        // Takes the first element of the array read back, so an empty array throws.
        return in.createTypedArray(ThreeSquareBoard.CREATOR)[0];
    }

    public static void writeFenrorioArray(Parcel dest, int flags, ThreeSquareBoard[] testShapes) {
        dest.writeString(ThreeSquareBoard.class.getName());
        dest.writeTypedArray(testShapes, flags);
    }
}
