/*
 * Stand-in for the colour picker library's AlphaPatternDrawable, which no registry here serves:
 * a checkerboard of grey and white squares of the given size, drawn behind transparent colours.
 */
package net.margaritov.preference.colorpicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AlphaPatternDrawable extends Drawable {

    private final int squareSize;
    private final Paint paint = new Paint();

    public AlphaPatternDrawable(int squareSize) {
        this.squareSize = Math.max(1, squareSize);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        for (int y = bounds.top, row = 0; y < bounds.bottom; y += squareSize, row++) {
            for (int x = bounds.left, column = 0; x < bounds.right; x += squareSize, column++) {
                paint.setColor((row + column) % 2 == 0 ? Color.WHITE : Color.LTGRAY);
                canvas.drawRect(x, y, Math.min(x + squareSize, bounds.right), Math.min(y + squareSize, bounds.bottom), paint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
