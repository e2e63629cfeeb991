/*
 * Reports whether the red, green and blue of two packed colors each differ by at most a tolerance;
 * alpha is ignored.
 */
package com.sydario.librarian;

import android.graphics.Color;

class ColorTool {

    boolean closeMatch(int targetColor, int pixelColor, int tolerance) {
        int colorRed = Math.abs(Color.red(targetColor) - Color.red(pixelColor));
        if (colorRed>tolerance) {
            return false;
        }
        int colorGreen = Math.abs(Color.green(targetColor) - Color.green(pixelColor));
        if (colorGreen>tolerance) {
            return false;
        }
        int colorBlue = Math.abs(Color.blue(targetColor) - Color.blue(pixelColor));
        // An equal difference still matches; a negative tolerance never matches.
        return colorBlue <= tolerance;
    }
}
