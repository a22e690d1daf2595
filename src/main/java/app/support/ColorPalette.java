/*
 * Resolves a color at run time from a resource name built from the palette number stored in
 * preferences and a two-digit color number.
 */
package app.support;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorPalette {
    public static int getPaletteColor(Context context, int colorNumber) {
        final int NB_OF_COLORS = 99;

        String colorSuffix = "01";
        // Numbers outside 1 to 99 fall back to color 01; single digits get a leading zero, so 7
        // becomes "07".
        if (colorNumber > 0 && colorNumber <= NB_OF_COLORS) {
            colorSuffix = colorNumber <= 9 ? "0" + String.valueOf(colorNumber) : String.valueOf(colorNumber);
        }

        return getColorResource(context, colorSuffix, getColorPalette(context));
    }

    private static int getColorResource(Context context, String colorSuffix, int colorPaletteNumber) {
        String colorName = "game_palette" + Integer.toString(colorPaletteNumber) + "_color" + colorSuffix;
        // Palette 2 and color 7 give game_palette2_color07; getIdentifier returns 0 when no color
        // resource has that name, and getColor then throws.
        int colorIdentifier = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        return ContextCompat.getColor(context, colorIdentifier);
    }

    private static int getColorPalette(Context context) {
        if (context != null) {
            return NetworkUtils.getPreferences(context).getInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_COLOR_PALETTE", 1);
        }
        return 1;
    }
}
