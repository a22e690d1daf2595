package app.fenrorio.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.pririlia.area.fenrorio.free.release.R;

import java.util.ArrayList;
import java.util.List;

import app.puzzle.BoardLayout;
import app.puzzle.GameBean;
import app.puzzle.Square;
import app.support.NetworkUtils;

public class BoardRenderer2 {

    // Largest text size at which "888" plus padding still fits inside a cell
    public static int fitTextSize(Context context, BoardLayout layout) {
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

                    if (!BoardLogic.isCellEmpty(x, y, gameBean)) {
                        int areaId = squares[x][y].getAreaId();
                        if (!drawnAreaIds.contains(areaId)) {
                            Integer areaValue = (Integer) gameBean.getAreaSizes().get(areaId);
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

    static Paint createTextPaint(Context context, int textSize) {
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
