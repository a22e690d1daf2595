/*
 * Routes each piece operation of the game to one of two helpers chosen by the bean's domino type
 * string: FenrorioHelper for "DOMINO_TYPE_FENRORIO" and DominoHelper for "DOMINO_TYPE_DOMINO",
 * compared ignoring case. Every method except the two Parcel readers repeats this check, so the
 * bean's type decides which helper creates, copies, draws, measures, hit-tests and parcels pieces,
 * and Board values are cast to ThreeSquareBoard or Domino to match. The class holds no state.
 * Every method taking a bean returns early on a null bean with null, 0, -1 or nothing, and an
 * unrecognised type falls through to the same defaults.
 */
package app.fenrorio.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.pririlia.area.fenrorio.free.release.R;

import app.puzzle.Board;
import app.puzzle.Domino;
import app.puzzle.GameBean;
import app.puzzle.ThreeSquareBoard;

/**
 * Declared abstract and holds only static methods, so callers use it without creating an instance.
 */
public abstract class PieceDispatcher {

    /**
     * Hands the bean to the matching helper to copy its pieces; a null bean or an unknown type
     * leaves the bean untouched.
     */
    public static void refreshBoard(GameBean gameBean) {
        if (gameBean == null) {
            return;
        }
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            FenrorioHelper.copyPieces(gameBean);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            DominoHelper.cloneDominoes(gameBean);
        }
    }

    /**
     * The board must match the bean's type, because it is cast to ThreeSquareBoard or Domino
     * before copying; a mismatch throws ClassCastException, while an unknown type returns null
     * without casting.
     */
    public static Board adaptPiece(GameBean gameBean, Board board) {
        if (gameBean == null) {
            return null;
        }
        Board gameBoardTemp = null;
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            gameBoardTemp = FenrorioHelper.copyFenrorio((ThreeSquareBoard) board);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            gameBoardTemp = DominoHelper.copyDomino((Domino) board);
        }
        return gameBoardTemp;
    }

    /**
     * Builds each candidate piece through newPiece, then asks the helper whether the bean allows
     * it.
     */
    public static Board generatePiece(Context context, GameBean gameBean) {
        if (gameBean == null) {
            return null;
        }
        int counter = 0;
        Board newBoard = null;
        // 許可されたピースが出来るまで最大4回作り直す
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            boolean allowCheck = true;
            // The loop stops on the first allowed piece or once counter reaches 4, whichever comes
            // first. If four candidates are all rejected, the fourth is still returned.
            do {
                newBoard = newPiece(context, gameBean);
                counter++;
                Log.v("APP.Log", "Bruno counter = " + counter);
                allowCheck = FenrorioHelper.isAllowedFenrorio(gameBean, (ThreeSquareBoard) newBoard);
            } while (!allowCheck && counter < 4);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            // The Domino check runs on every pass, including the fourth, because isDominoAllowed
            // is evaluated before the counter test in the loop condition.
            do {
                newBoard = newPiece(context, gameBean);
                counter++;
                Log.v("APP.Log", "Bruno counter = " + counter);
            } while (!DominoHelper.isDominoAllowed(gameBean, (Domino) newBoard) && counter < 4);
        }
        return newBoard;
    }

    /**
     * Passes the bean's level as a separate argument alongside the bean itself, so the helper
     * receives both.
     */
    public static Board newPiece(Context context, GameBean gameBean) {
        if (gameBean == null) {
            return null;
        }
        Board brandNewBoard = null;
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            brandNewBoard = FenrorioHelper.createFenrorio(context, gameBean.getLevel(), gameBean);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            brandNewBoard = DominoHelper.createDomino(context, gameBean.getLevel(), gameBean);
        }
        return brandNewBoard;
    }

    /**
     * Draws at x and y exactly as given and passes 0 as the fill colour argument, unlike
     * drawPieceWithBackground.
     */
    public static void drawPiece(Canvas dc, GameBean gameBean, Board board, int x, int y) {
        if (gameBean == null) {
            return;
        }
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            FenrorioHelper.drawFilledFenrorio(dc, gameBean, board, x, y, 0);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            DominoHelper.drawDomino(dc, gameBean, board, x, y, 0);
        }
    }

    /**
     * The colour is forwarded unchanged to the helper's outline or border routine.
     */
    public static void drawPieceOutline(Canvas dc, GameBean gameBean, Board board, int x, int y, int color) {
        if (gameBean == null) {
            return;
        }

        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            FenrorioHelper.drawFenrorioOutline(dc, gameBean, board, x, y, color);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            DominoHelper.drawDominoBorder(dc, gameBean, board, x, y, color);
        }
    }

    /**
     * Unlike drawPiece, this shifts x and y through the helper's origin or offset functions first,
     * and the shifted values are where the piece is drawn.
     */
    public static void drawPieceWithBackground(Context context, Canvas dc, GameBean gameBean, Board piece,
                                               int x, int y) {
        if (gameBean == null) {
            return;
        }
        // The background colour is resolved from resources on every call and passed as the colour
        // argument to the filled draw.
        int color = ContextCompat.getColor(context, R.color.game_background);
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            x = FenrorioHelper.computeOriginX(gameBean, piece, x);
            y = FenrorioHelper.computeOriginY(gameBean, piece, y);
            FenrorioHelper.drawFilledFenrorio(dc, gameBean, piece, x, y, color);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            x = DominoHelper.getOffsetX(gameBean, piece, x);
            y = DominoHelper.getOffsetY(gameBean, piece, y);
            DominoHelper.drawDomino(dc, gameBean, piece, x, y, color);
        }
    }

    /**
     * Returns 0 both for a null bean and for an unknown type, so 0 cannot tell the two cases
     * apart.
     */
    public static int getSlotWidth(GameBean gameBean) {
        if (gameBean == null) {
            return 0;
        }
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            return FenrorioHelper.getSlotWidth(gameBean);
        }
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            return DominoHelper.getSlotWidth(gameBean);
        }
        return 0;
    }

    /**
     * Returns the helper's cell array for the piece at x, y, or null for a null bean or an unknown
     * type.
     */
    public static int[][] getPieceCells(GameBean gameBean, Board board, int x, int y) {
        if (gameBean == null) {
            return null;
        }
        int[][] pieceCells = null;
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            pieceCells = FenrorioHelper.getOccupiedCells(gameBean, board, x, y);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            pieceCells = DominoHelper.getTouchCells(gameBean, board, x, y);
        }
        return pieceCells;
    }

    /**
     * Same dispatch as getPieceCells, but routed to each helper's own cell lookup for a position.
     */
    public static int[][] getCellsAt(GameBean gameBean, Board board, int x, int y) {
        if (gameBean == null) {
            return null;
        }

        int[][] cells = null;
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            // Fenrorio
            cells = FenrorioHelper.getCellsAt(gameBean, board, x, y);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            // Domino
            cells = DominoHelper.getCellsForOrientation(gameBean, board, x, y);
        }

        return cells;
    }

    /**
     * Both branches compute the value from the bean and the slot index only. The board argument is
     * not passed to either helper.
     */
    public static int getSlotCenterX(GameBean gameBean, Board board, int index) {
        if (gameBean == null) {
            return 0;
        }
        int boardR = 0;
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            boardR = FenrorioHelper.getSlotCenterX(gameBean, index);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            boardR = DominoHelper.getSlotX(gameBean, index);
        }
        return boardR;
    }

    public static int getSlotCenterY(GameBean gameBean, Board board, int index) {
        if (gameBean == null) {
            return 0;
        }
        int boardR = 0;
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            boardR = FenrorioHelper.getSlotCenterY(gameBean, index);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            boardR = DominoHelper.getSlotY(gameBean, index);
        }
        return boardR;
    }

    /**
     * Returns the helper's slot index for the point x, y; -1 comes back for a null bean or an
     * unknown type.
     */
    public static int findPieceAt(GameBean gameBean, int x, int y) {
        if (gameBean == null) {
            return -1;
        }
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            return FenrorioHelper.getSlotIndexAt(gameBean, x, y);
        }
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            return DominoHelper.findSlotAt(gameBean, x, y);
        }
        return -1;
    }

    /**
     * Pixel size of one square as computed by the selected helper; 0 when no helper applies.
     */
    public static int getCellSize(GameBean gameBean) {
        if (gameBean == null) {
            return 0;
        }
        int result = 0;
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            result = FenrorioHelper.computeSquareSizeInPixels(gameBean);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            result = DominoHelper.computeSquareSize(gameBean);
        }
        return result;
    }

    /**
     * Fenrorio uses computeBoardOffset and Domino uses getStartPosition; the result is 0 when
     * neither applies.
     */
    public static int getGridTop(GameBean gameBean) {
        if (gameBean == null) {
            return 0;
        }
        int gridTop = 0;
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            gridTop = FenrorioHelper.computeBoardOffset(gameBean);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            gridTop = DominoHelper.getStartPosition(gameBean);
        }
        return gridTop;
    }

    /**
     * Each type reads its value from a different helper call, and the result is 0 when neither
     * applies.
     */
    public static int getOriginY(GameBean gameBean) {
        if (gameBean == null) {
            return 0;
        }
        int originY = 0;
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            originY = FenrorioHelper.getOriginY(gameBean);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            originY = DominoHelper.getEndX(gameBean);
        }
        return originY;
    }

    /**
     * Gap between slots from the selected helper; 0 for a null bean or an unknown type.
     */
    public static int getSlotGap(GameBean gameBean) {
        if (gameBean == null) {
            return 0;
        }
        int slotGap = 0;
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            slotGap = FenrorioHelper.getSlotGap(gameBean);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            slotGap = DominoHelper.getSlotGap(gameBean);
        }
        return slotGap;
    }

    /**
     * Re-runs the type's first-piece setup until BoardLogic.findPlacement returns true for the
     * bean. With an unknown type no setup runs, but findPlacement is still checked on each pass.
     */
    public static void resetBoard(Context context, GameBean gameBean) {
        if (gameBean == null) {
            return;
        }
        do {
            if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
                FenrorioHelper.initFirstFenrorio(context, gameBean);
            } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
                DominoHelper.initFirstDomino(context, gameBean);
            }
        } while (!BoardLogic.findPlacement(gameBean));
    }

    /**
     * Reads a type name from the parcel first, then reads the piece array with the helper whose
     * class name matches it ignoring case. Any other name returns null, and the array is then left
     * unread.
     */
    public static Board[] readPieces(Parcel in) {
        String type = in.readString();
        if (type.equalsIgnoreCase(ThreeSquareBoard.class.getName())) {
            return FenrorioHelper.readFenrorioArray(in);
        } else if (type.equalsIgnoreCase(Domino.class.getName())) {
            return DominoHelper.readDominoArray(in);
        }
        return null;
    }

    /**
     * Single-piece form of readPieces: the same leading class-name string selects readFenrorio or
     * readDomino.
     */
    public static Board readPiece(Parcel in) {
        String type = in.readString();
        if (type.equalsIgnoreCase(ThreeSquareBoard.class.getName())) {
            return FenrorioHelper.readFenrorio(in);
        } else if (type.equalsIgnoreCase(Domino.class.getName())) {
            return DominoHelper.readDomino(in);
        }
        return null;
    }

    /**
     * Unlike the readers, this selects the helper from the bean's type and writes no type name
     * itself. The array's runtime type must be ThreeSquareBoard[] or Domino[]: a plain Board[]
     * holding those pieces still throws ClassCastException on the array cast.
     */
    public static void writePieces(Parcel dest, int flags, GameBean gameBean, Board[] pieces) {
        if (gameBean == null) {
            return;
        }
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            FenrorioHelper.writeFenrorioArray(dest, flags, (ThreeSquareBoard[]) pieces);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            DominoHelper.writeDominoArray(dest, flags, (Domino[]) pieces);
        }
    }

    /**
     * Casts the single piece to the bean's type before writing it, so a piece of the other type
     * throws ClassCastException.
     */
    public static void writePiece(Parcel dest, int flags, GameBean gameBean, Board piece) {
        if (gameBean == null) {
            return;
        }
        if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_FENRORIO")) {
            FenrorioHelper.writeFenrorio(dest, flags, (ThreeSquareBoard) piece);
        } else if (gameBean.getDominoType().equalsIgnoreCase("DOMINO_TYPE_DOMINO")) {
            DominoHelper.writeDomino(dest, flags, (Domino) piece);
        }
    }

}
