package app.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BitmapHelper {

    // Draws the whole screen (the decor view) into a bitmap
    public static Bitmap takeScreenshot(Activity activity) {
        // The decor view must already be laid out: before layout its width and height are 0, and
        // createBitmap throws on a zero size.
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Draws a drawable of its own size (the sharing image is a shape with a size) into a bitmap
    public static Bitmap toBitmap(Drawable drawable) {
        // A shape without a set size reports -1 here, which createBitmap rejects, so the drawable
        // must carry its own size.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
