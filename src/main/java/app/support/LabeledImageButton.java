package app.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;

// An image button that writes its content description over its image: the icons that stand in for the game's
// missing art are plain shapes, so the word tells what the button does. The image is dimmed while disabled.
public class LabeledImageButton extends AppCompatImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 10 sp, so the label scales with the user's font size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // A black glow a quarter of the text size keeps white text readable over light images.
        paint.setShadowLayer(paint.getTextSize() / 4, 0, 0, Color.BLACK);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // 128 is about half opacity.
        setImageAlpha(enabled ? 255 : 128);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // This baseline centers the text vertically. With height 100, ascent -10 and descent 3
            // it lies at (100 + 10 - 3) / 2 = 53.5.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
