package app.fenrorio.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.pririlia.area.fenrorio.free.release.R;
import com.pririlia.area.fenrorio.game.GameSurfaceView;

import app.puzzle.Board;
import app.puzzle.BoardLayout;
import app.puzzle.GameBean;
import app.support.NetworkUtils;

// Computes the pixel metrics of the game view and draws a frame of the game
public class BoardRenderer {

    public static void initDimensions(GameSurfaceView view, GameBean game) {
        if (game.getLayout() == null)
            game.setLayout(new BoardLayout());
        BoardLayout layout = game.getLayout();

        layout.setScreenWidth(view.getWidth());
        layout.setScreenHeight(view.getHeight());
        layout.setStartMargin(view.getHeight() / 10);
        layout.setEndMargin(view.getHeight() / 50);

        // The grid: cell size first, the rest follows from it
        layout.setCellSize(PieceDispatcher.getBoardWidth(game));
        layout.setLineWidth(Math.max(1, layout.getCellSize() / 12));
        layout.setCornerRadius(layout.getCellSize() / 6);
        layout.setTop(PieceDispatcher.getBoardHeight(game));
        layout.setWidth(layout.getCellSize() * game.getBoardSize());
        layout.setLeft((layout.getScreenWidth() - layout.getWidth() + layout.getLineWidth()) / 2);
        layout.setTextSize(BoardRenderer2.fitTextSize(view.getContext(), layout));

        // The slots of the pieces, side by side and centred
        layout.setSlotWidth(PieceDispatcher.getPieceCount(game));
        layout.setSlotGap(PieceDispatcher.getBoardScore(game));
        int slots = game.getBoards().length;
        layout.setOriginX((layout.getScreenWidth() - slots * layout.getSlotWidth() - (slots - 1) * layout.getSlotGap()) / 2);
        layout.setOriginY(PieceDispatcher.getBoardCount(game));

        // The score, written above the grid
        layout.setScorePosition(layout.getLeft(), layout.getStartMargin() * 3 / 4, -layout.getStartMargin() / 2);
        layout.showScore(game.getScore());
    }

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
        BoardRenderer2.drawBoardGrid(context, canvas, game);

        int hintColor = BoardRenderer2.getHintShadowColor(context);
        if (game.isHintActive() && game.getSelectedCells() != null) {
            for (int[] cell : game.getSelectedCells())
                BoardRenderer2.drawCell(canvas, layout, cell[0], cell[1], hintColor);
        }

        if (game.getHoverCells() != null) {
            int color = game.isMoveAllowed() ? BoardRenderer2.getShapeShadowOkColor(context) : BoardRenderer2.getShapeShadowKoColor(context);
            for (int[] cell : game.getHoverCells())
                BoardRenderer2.drawCell(canvas, layout, cell[0], cell[1], color);
        }

        // The pieces in their slots, turned by their rotation animation
        int half = (layout.getSlotWidth() - layout.getLineWidth()) / 2;
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i].isTranslating())
                continue;
            int x = PieceDispatcher.getPieceValue(game, pieces[i], i);
            int y = PieceDispatcher.getPieceIndex(game, pieces[i], i);
            canvas.save();
            canvas.rotate(pieces[i].getCanvasRotationAngle(), x, y);
            PieceDispatcher.drawPiece(canvas, game, pieces[i], x - half, y - half);
            canvas.restore();
            if (game.isHintActive() && i == game.getSelectedIndex())
                PieceDispatcher.drawPieceAt(canvas, game, pieces[i], x - half, y - half, hintColor);
        }

        // The piece being dragged, at the finger
        for (Board piece : pieces) {
            if (piece.isTranslating())
                PieceDispatcher.drawPieceWithBackground(context, canvas, game, piece,
                        piece.getTranslationEventCoordX(), piece.getTranslationEventCoordY());
        }

        Paint paint = BoardRenderer2.createTextPaint(context, layout.getStartMargin() / 2);
        canvas.drawText(NetworkUtils.formatNumber(layout.getShownScore()), layout.getScoreTargetX(), layout.getScoreTargetY(), paint);
    }
}
