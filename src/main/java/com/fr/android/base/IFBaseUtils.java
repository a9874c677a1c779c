/*
 * Sets the paint from the style's font, places the text by its alignment and draws it on a rotated
 * canvas that is restored afterwards.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.stable.IFPosition;

/**
 * Text drawn by a style into a box.
 */
public class IFBaseUtils {

    /**
     * Draws the text in the box (0, 0, width, height) with the style's font and alignment, turned
     * by its rotation (degrees, counter-clockwise) about the box's centre.
     */
    public static void drawStringStyleInRotation(Canvas canvas, Paint paint, int width, int height, String text, IFStyle style) {
        // Null or empty text returns before the paint is changed.
        if (text == null || text.length() == 0) {
            return;
        }
        IFFont font = style.getFRFont();
        paint.setTextSize(font.getSize());
        paint.setColor(font.getColor());
        paint.setTypeface(font.getFont());
        paint.setAntiAlias(true);
        float textWidth = paint.measureText(text);
        // ascent() is negative (above the baseline), so abs gives its height; ascent plus descent
        // is the whole line height used for vertical placement.
        float ascent = Math.abs(paint.ascent());
        float textHeight = ascent + paint.descent();
        float x = (width - textWidth) / 2;
        if (style.getHorizontalAlignment() == IFPosition.LEFT) {
            x = style.getPaddingLeft();
        } else if (style.getHorizontalAlignment() == IFPosition.RIGHT) {
            // Right alignment leaves the style's left padding as the gap at the right edge.
            x = width - textWidth - style.getPaddingLeft();
        }
        float y = (height - textHeight) / 2;
        if (style.getVerticalAlignment() == IFPosition.TOP) {
            y = 0;
        } else if (style.getVerticalAlignment() == IFPosition.BOTTOM) {
            y = height - textHeight;
        }
        canvas.save();
        // Canvas rotation is clockwise for positive angles, so the sign is flipped to turn
        // counter-clockwise; restore below undoes it for later drawing.
        canvas.rotate(-style.getRotation(), width / 2f, height / 2f);
        // drawText takes the baseline, so the ascent is added to the top edge. Example: height 40,
        // line height 20, centred: top y = 10, baseline 10 + ascent.
        canvas.drawText(text, x, y + ascent, paint);
        canvas.restore();
    }
}
