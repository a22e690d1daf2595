/*
 * Provides static helpers for two-square dominoes: parcelling, copying, colour comparison, and
 * mapping between screen pixels and grid cells for drawing and touch input. The layout methods
 * read sizes from the bean's BoardLayout. computeSquareSize derives the cell size from the screen,
 * and getStartPosition, getSlotGap, getSlotWidth and getEndX scale from the layout's cell size, so
 * that size must be set first. drawDomino, drawDominoBorder and getTouchCells place each piece in
 * a two-by-two cell box using per-orientation offsets. drawDomino and getTouchCells share the same
 * offsets, so drawn squares and selected cells stay aligned.
 */
package app.fenrorio.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.util.Log;

import app.puzzle.Board;
import app.puzzle.BoardLayout;
import app.puzzle.Domino;
import app.puzzle.GameBean;
import app.puzzle.Square;

public abstract class DominoHelper {

    /**
     * Reads a typed array through Domino.CREATOR and returns its first element, so the parcel must
     * hold at least one entry at its current position.
     */
    public static Domino readDomino(Parcel source) {
        Domino[] dominoes = source.createTypedArray(Domino.CREATOR);
        return dominoes[0];
    }

    /**
     * Writes the class name string, then the domino wrapped in a one-element typed array.
     */
    public static void writeDomino(Parcel dest, int flags, Domino domino) {
        dest.writeString(Domino.class.getName());
        Domino[] dominoes = new Domino[]{ domino };
        dest.writeTypedArray(dominoes, flags);
    }

    public static Domino[] readDominoArray(Parcel source) {
        return source.createTypedArray(Domino.CREATOR);
    }

    public static void writeDominoArray(Parcel dest, int flags, Domino[] dominoes) {
        dest.writeString(Domino.class.getName());
        dest.writeTypedArray(dominoes, flags);
    }

    /**
     * Compares colours only and ignores order: red-blue matches blue-red. Both pieces must have at
     * least two squares.
     */
    private static boolean isSameDomino(Domino d1, Domino d2) {
        Square[] sd1 = d1.getSquares();
        Square[] sd2 = d2.getSquares();
        if (sd1[0].getColor() == sd2[0].getColor() && sd1[1].getColor() == sd2[1].getColor()) {
            return true;
        } else if (sd1[0].getColor() == sd2[1].getColor() && sd1[1].getColor() == sd2[0].getColor()){
            return true;
        }
        return false;
    }

    /**
     * Replaces the bean's board array and its last and next pieces with new Domino objects built
     * from the current ones. The array becomes a Domino array whatever the element type was
     * before.
     */
    public static void cloneDominoes(GameBean gameBean) {
        Domino[] dominoes = new Domino[gameBean.getBoards().length];
        for (int i = 0; i < gameBean.getBoards().length; i++) {
            dominoes[i] = new Domino(gameBean.getBoards()[i]);
        }
        gameBean.setBoards(dominoes);
        if (gameBean.getLastPiece() != null) {
            gameBean.setLastPiece(new Domino(gameBean.getLastPiece()));
        }
        if (gameBean.getNextPiece() != null) {
            gameBean.setNextPiece(new Domino(gameBean.getNextPiece()));
        }
    }

    public static Domino copyDomino(Domino domino) {
        return new Domino(domino);
    }

    public static Domino createDomino(Context context, int countColors, GameBean gameBean) {
        return new Domino(context, countColors, gameBean);
    }

    /**
     * Draws the two squares as rounded rectangles inside a two-by-two cell box at (startX,
     * startY). Square 0 sits at the orientation offset and square 1 at one minus that offset.
     * Orientation 0 puts square 0 left and square 1 right, centred vertically; 90 puts square 0 on
     * top; 180 and 270 swap the order. Any other orientation places the squares diagonally at
     * (0,0) and (1,1). Each rectangle is cut short by the line width on its right and bottom
     * edges, leaving a gap between neighbouring cells.
     */
    public static void drawDomino(Canvas canvas, GameBean gameBean, Board board, int startX, int startY, int backgroundColor) {
        if (canvas == null) {
            return;
        }
        BoardLayout boardLayout = gameBean.getLayout();
        Square[] squares = board.getSquares();

        float offsetX = 0;
        float offsetY = 0.5F;
        if (board.getOrientation() == 0) {
            offsetX = 0;
            offsetY = 0.5F;
        } else if (board.getOrientation() == 90) {
            offsetX = 0.5F;
            offsetY = 0;
        } else if (board.getOrientation() == 180) {
            offsetX = 1;
            offsetY = 0.5F;
        } else if (board.getOrientation() == 270) {
            offsetX = 0.5F;
            offsetY = 1;
        } else {
            offsetX = 0;
            offsetY = 0;
        }
        RectF rec1 = new RectF(boardLayout.getCellSize() * offsetX + startX,
                boardLayout.getCellSize() * offsetY + startY,
                boardLayout.getCellSize() * (offsetX + 1) + startX - boardLayout.getLineWidth(),
                boardLayout.getCellSize() * (offsetY + 1) + startY - boardLayout.getLineWidth());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(squares[0].getColor());
        canvas.drawRoundRect(rec1, boardLayout.getCornerRadius(), boardLayout.getCornerRadius(), paint);

        RectF rec2 = new RectF(boardLayout.getCellSize() * (1 - offsetX) + startX,
                boardLayout.getCellSize() * (1 - offsetY) + startY,
                boardLayout.getCellSize() * (2 - offsetX) + startX - boardLayout.getLineWidth(),
                boardLayout.getCellSize() * (2 - offsetY) + startY - boardLayout.getLineWidth());

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(squares[1].getColor());
        canvas.drawRoundRect(rec2, boardLayout.getCornerRadius(), boardLayout.getCornerRadius(), paint2);
    }

    /**
     * Strokes one rounded outline around both squares in the same box as drawDomino. Orientations
     * 0 and 180 give a two-by-one rectangle from (0, 0.5) to (2, 1.5) cells, and 90 and 270 a
     * one-by-two rectangle from (0.5, 0) to (1.5, 2). Any other orientation outlines the whole
     * two-by-two box.
     */
    public static void drawDominoBorder(Canvas canvas, GameBean gameBean, Board board, int startX, int startY, int outlineColor) {
        if (canvas == null) {
            return;
        }
        BoardLayout boardLayout = gameBean.getLayout();
        float offsetX = 0;
        float offsetY = 0;
        if (board.getOrientation() == 0) {
            offsetX = 0;
            offsetY = 0.5F;
        } else if (board.getOrientation() == 90) {
            offsetX = 0.5F;
            offsetY = 0;
        } else if (board.getOrientation() == 180) {
            offsetX = 0;
            offsetY = 0.5F;
        } else if (board.getOrientation() == 270) {
            offsetX = 0.5F;
        }

        RectF rec = new RectF(boardLayout.getCellSize() * offsetX + startX,
                boardLayout.getCellSize() * offsetY + startY,
                boardLayout.getCellSize() * (2 - offsetX) + startX - boardLayout.getLineWidth(),
                boardLayout.getCellSize() * (2 - offsetY) + startY - boardLayout.getLineWidth());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(outlineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(boardLayout.getLineWidth());
        canvas.drawRoundRect(rec, boardLayout.getCornerRadius(), boardLayout.getCornerRadius(), paint);

    }

    /**
     * With a gap factor of 0.5 this comes to 3 squares, the unit that computeSquareSize and
     * getStartPosition reserve for a piece column.
     */
    private static float getDominoWidth() {
        //Domino width in squares.
        //Give the domino half a square on each side.
        float marginInSquare = getGapFactor();
        float dominoWidthInSquare = getSquaresPerDomino() + (marginInSquare * 2);
        return dominoWidthInSquare;
    }

    /**
     * Exactly two cells wide, without the side gap that getDominoWidth adds.
     */
    public static int getSlotWidth(GameBean gameBean) {
        return gameBean.getLayout().getCellSize() * getSquaresPerDomino();
    }

    /**
     * Converts a touch point into the two grid cells the dragged piece would cover, or returns
     * null when either cell is off the board. Entry [i][0] is derived from x and [i][1] from y.
     * The touch is first shifted by getOffsetX and getOffsetY, then each square's centre (its
     * offset plus half a cell) is turned into a cell index.
     */
    public static int[][] getTouchCells(GameBean gameBean, Board board, int x, int y) {
        BoardLayout boardLayout = gameBean.getLayout();
        int[][] coordinates = new int[2][2];

        float offsetX = 0;
        float offsetY = 0;
        if (board.getOrientation() == 0) {
            offsetX = 0;
            offsetY = 0.5F;
        } else if (board.getOrientation() == 90) {
            offsetX = 0.5F;
            offsetY = 0;
        } else if (board.getOrientation() == 180) {
            offsetX = 1;
            offsetY = 0.5F;
        } else if (board.getOrientation() == 270) {
            offsetX = 0.5F;
            offsetY = 1;
        }

        // Adding one extra cell before the division and subtracting 1 afterwards stops the
        // truncating int cast from turning small negative positions into cell 0. Such positions
        // become -1 and are rejected below. Example with 100-pixel cells, orientation 0 and a
        // shifted x of 230: (230 + 150) / 100 = 3, minus 1 gives column 2, the cell holding square
        // 0's centre at 280. A shifted x of -70 gives 0 - 1 = -1.
        int startingX = (int) (getOffsetX(gameBean, board, x) - boardLayout.getLeft() + ((offsetX + 1.5D) * boardLayout.getCellSize())) / boardLayout.getCellSize();
        int startingY = (int) (getOffsetY(gameBean, board, y) - boardLayout.getTop() + ((offsetY + 1.5D) * boardLayout.getCellSize())) / boardLayout.getCellSize();
        coordinates[0][0] = startingX - 1;
        coordinates[0][1] = startingY - 1;

        // Square 1 uses one minus the offset, matching where drawDomino draws it.
        startingX = (int) (getOffsetX(gameBean, board, x) - boardLayout.getLeft() + ((2.5D - offsetX) * boardLayout.getCellSize())) / boardLayout.getCellSize();
        startingY = (int) (getOffsetY(gameBean, board, y) - boardLayout.getTop() + ((2.5D - offsetY) * boardLayout.getCellSize())) / boardLayout.getCellSize();
        coordinates[1][0] = startingX - 1;
        coordinates[1][1] = startingY - 1;

        for (int i = 0; i < coordinates.length; i++) {
            if (coordinates[i][0] < 0 || coordinates[i][0] > gameBean.getBoardSize() - 1 || coordinates[i][1] < 0
                    || coordinates[i][1] > gameBean.getBoardSize() - 1) {
                coordinates = null;
                break;
            }
        }
        return coordinates;

    }

    /**
     * Returns the anchor cell (x, y) and the cell of the second square. Orientation 0 gives (x+1,
     * y), 90 gives (x, y+1), 180 gives (x-1, y) and 270 gives (x, y-1); any other orientation
     * yields (x+1, y+1). Returns null if either cell is off the board.
     */
    public static int[][] getCellsForOrientation(GameBean gameBean, Board board, int x, int y) {
        int[][] coordinates = new int[2][2];

        int nx = 0;
        int ny = 0;
        if (board.getOrientation() == 0) {
            nx = 0;
            ny = 1;
        } else if (board.getOrientation() == 90) {
            nx = 1;
            ny = 0;
        } else if (board.getOrientation() == 180) {
            nx = 2;
            ny = 1;
        } else if (board.getOrientation() == 270) {
            nx = 1;
            ny = 2;
        }

        coordinates[0][0] = x;
        coordinates[0][1] = y;
        coordinates[1][0] = x + 1 - nx;
        coordinates[1][1] = y + 1 - ny;

        for (int i = 0; i < coordinates.length; i++) {

            if (
                    coordinates[i][0] < 0
                    ||
                    coordinates[i][0] > gameBean.getBoardSize() - 1
                    ||
                    coordinates[i][1] < 0
                    ||
                    coordinates[i][1] > gameBean.getBoardSize() - 1
            ) {
                coordinates = null;
                break;
            }
        }
        return coordinates;
    }

    /**
     * Slots form one row with a step of slot width plus slot gap. The row starts one cell right of
     * the origin, pulled back by half a line width.
     */
    public static int getSlotX(GameBean gameBean, int index) {
        BoardLayout boardLayout = gameBean.getLayout();
        return (int) (boardLayout.getOriginX()
                + boardLayout.getCellSize()
                - (boardLayout.getLineWidth() * 0.5F)
                + (index * (boardLayout.getSlotWidth() + boardLayout.getSlotGap())));
    }

    /**
     * Does not depend on the index, since all slots share one row.
     */
    public static int getSlotY(GameBean gameBean, int index) {
        BoardLayout boardLayout = gameBean.getLayout();
        return (int) (boardLayout.getOriginY()
                + boardLayout.getCellSize()
                - (boardLayout.getLineWidth()  * 0.5F));
    }

    /**
     * Returns the first slot whose horizontal span, widened on the left by the line width,
     * contains x. y only has to be no higher than the origin minus one line width; there is no
     * lower bound on y. Returns -1 when x lies in no slot, for example in a gap between slots.
     */
    public static int findSlotAt(GameBean gameBean, int x, int y) {
        BoardLayout boardLayout = gameBean.getLayout();
        Board[] dominoes = gameBean.getBoards();
        int slotIndex = -1;

        for (int i = 0; i < dominoes.length; i++) {
            int originY = boardLayout.getOriginY();
            int originX = boardLayout.getOriginX();

            if (
                    y >= originY - boardLayout.getLineWidth()
                    && x >= originX - boardLayout.getLineWidth() + (i * (boardLayout.getSlotWidth() + boardLayout.getSlotGap()))
                    && x <= originX + boardLayout.getSlotWidth() + (i * (boardLayout.getSlotWidth() + boardLayout.getSlotGap()))
            ) {
                slotIndex = i;
                break;
            }
        }
        return slotIndex;
    }

    private static int getSquaresPerDomino() {
        //x2: because a domino is made of 2 squares.
        return 2;
    }

    private static float getGapFactor() {
        return 0.5F;
    }

    /**
     * Returns the largest whole pixel size that fits the board and the piece columns both
     * vertically and horizontally. Height needs at least 8.25 squares (three pieces of 2.75) or
     * the board size plus 0.1. Mode 1 reserves one piece column of 3 squares and mode 2 reserves
     * two. Example in mode 1 with an 8-cell board on a 1080 by 1920 screen without margins: height
     * gives 1920 / 8.25 ≈ 232 and width gives 1080 / 11.1 ≈ 97, so 97 is returned. Any other mode
     * returns 0.
     */
    public static int computeSquareSize(GameBean gameBean) {
        BoardLayout boardLayout = gameBean.getLayout();
        float cellHeightInSquare = Math.max((getSquaresPerDomino() + 0.75F) * 3, gameBean.getBoardSize() + 0.1F);

        float nbSquareSingleRow = 0;
        int singleSquareSizeInPixel = 0;

        if (gameBean.getMode() == 1) {
            nbSquareSingleRow = getDominoWidth() + gameBean.getBoardSize() + 0.1F;
            singleSquareSizeInPixel = (int) Math.min(
                    boardLayout.getScreenHeight() / cellHeightInSquare,
                    (boardLayout.getScreenWidth() - boardLayout.getStartMargin() - boardLayout.getEndMargin()) / nbSquareSingleRow);
        } else if (gameBean.getMode() == 2) {
            nbSquareSingleRow = getDominoWidth() * 2 + gameBean.getBoardSize() + 0.1F;
            singleSquareSizeInPixel = (int) Math.min(
                    boardLayout.getScreenHeight() / cellHeightInSquare,
                    (boardLayout.getScreenWidth() - (boardLayout.getEndMargin() * 2)) / nbSquareSingleRow);
        }

        Log.v("ASG.Log", "singleSquareSizeInPixel = " + singleSquareSizeInPixel);

        return singleSquareSizeInPixel;
    }

    /**
     * Returns the left pixel of the board, centred in the width that is left after the piece
     * columns and margins. In mode 1 both margins are added back on the left. In mode 2 a piece
     * column plus the end margin sits on each side. Any other mode returns 0.
     */
    public static int getStartPosition(GameBean gameBean) {
        BoardLayout boardLayout = gameBean.getLayout();
        int dominoWidthPixel = (int) (getDominoWidth() * boardLayout.getCellSize());
        int result = 0;

        if (gameBean.getMode() == 1) {
            result = (int) (((boardLayout.getScreenWidth() - boardLayout.getStartMargin() - boardLayout.getEndMargin()) - (boardLayout.getCellSize() * gameBean
                    .getBoardSize()) + boardLayout.getLineWidth() - dominoWidthPixel) / 2 + boardLayout.getStartMargin() + boardLayout.getEndMargin());
        } else if (gameBean.getMode() == 2) {
            result = (int) (((boardLayout.getScreenWidth() - (dominoWidthPixel + boardLayout.getEndMargin()) * 2) - (boardLayout.getCellSize() * gameBean
                    .getBoardSize()) + boardLayout.getLineWidth()) / 2 + dominoWidthPixel + boardLayout.getEndMargin());
        }
        return result;
    }

    /**
     * Screen width less two and a half cells: one piece column plus its gap.
     */
    public static int getEndX(GameBean gameBean) {
        BoardLayout boardLayout = gameBean.getLayout();
        return boardLayout.getScreenWidth() - (int) (boardLayout.getCellSize() * (getSquaresPerDomino() + getGapFactor()));
    }

    /**
     * Half a cell plus one line width.
     */
    public static int getSlotGap(GameBean gameBean) {
        BoardLayout boardLayout = gameBean.getLayout();
        return (int) ((boardLayout.getCellSize() * getGapFactor()) + boardLayout.getLineWidth());
    }

    /**
     * Shifts x left by half of (slot width minus line width), using integer division, which puts
     * the touch at the horizontal middle of the piece.
     */
    public static int getOffsetX(GameBean gameBean, Board board, int x) {
        return x - ((gameBean.getLayout().getSlotWidth() - gameBean.getLayout().getLineWidth()) / 2);
    }

    /**
     * Raises the piece above the touch point and clamps it to a lower limit. Example with slot
     * width 200, line width 4, cell 100, no margins, orientation 0 and y = 600: relativeY = 600 -
     * 200 + 2 = 402, limit 0 - 50 = -50, then 402 - 100 = 302, which is kept. Vertical
     * orientations move the piece half a cell further up instead of lowering the limit. Modes
     * other than 1 and 2 return 0.
     */
    public static int getOffsetY(GameBean gameBean, Board board, int y) {
        BoardLayout boardLayout = gameBean.getLayout();
        int result = 0;
        if (gameBean.getMode() == 1 || gameBean.getMode() == 2) {
            int relativeY = y - boardLayout.getSlotWidth() - (-boardLayout.getLineWidth() / 2);
            // Lower limit: both margins together.
            result = boardLayout.getStartMargin() + boardLayout.getEndMargin();
            if (board.getOrientation() == 90 || board.getOrientation() == 270) {
                relativeY -= boardLayout.getCellSize() / 2;
            } else {
                result -= boardLayout.getCellSize() / 2;
            }
            relativeY -= boardLayout.getCellSize();
            if (relativeY >= result) {
                result = relativeY;
            }
        }
        return result;
    }

    /**
     * Creates a domino whose colour count is the bean's level and stores its own squares, not new
     * ones, in rows middle-1 and middle of column middle. With board size 8 these are cells (3,4)
     * and (4,4). mergeRegions is not run here.
     */
    public static void initFirstDomino(Context context, GameBean gameBean) {
        Log.v("ASG.Log", "DominoHelper.initFirstShapeInTheGrid.");
        Board board = DominoHelper.createDomino(context, gameBean.getLevel(), gameBean);
        int[][] cells = new int[2][2];

        int middle = gameBean.getBoardSize() / 2;

        cells[0][0] = middle - 1;
        cells[0][1] = middle;
        cells[1][0] = middle;
        cells[1][1] = middle;
        for (int i = 0; i < cells.length; i++) {
            int row = cells[i][0];
            int col = cells[i][1];
            gameBean.getGrid()[row][col] = board.getSquares()[i];
        }
    }

    /**
     * Counts slot pieces with the same colour pair in either order and allows the new piece only
     * while fewer than two match. Each board is cast to Domino, so the slots must hold Domino
     * objects.
     */
    public static boolean isDominoAllowed(GameBean gameBean, Domino domino) {
        Board[] dominoArray = gameBean.getBoards();
        int nbOfIdenticalDominoes = 0;

        for (Board board : dominoArray) {
            if (isSameDomino((Domino) board, domino)) {
                nbOfIdenticalDominoes++;
            }
        }

        Log.v("ASG.Log", "Pieter nbOfIdenticalDominoes = " + nbOfIdenticalDominoes);

        return nbOfIdenticalDominoes < 2;
    }

}
