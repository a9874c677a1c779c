/*
 * Draws a centred row of dots, one per switchable chart, with the shown chart's dot darker. Sizes
 * are scaled through IFHelper.calculateSize. setShowIndex changes only which dot is dark; the
 * count and centre stay fixed.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.stable.IFHelper;

/**
 * The page dots under a chart that can be switched to others: one dot per chart, the shown one
 * filled dark, in a row centred on (centerX, centerY).
 */
public class IFChangeChartButton4Pad {
    private static final int HEIGHT = 20;
    private static final float DOT_RADIUS = 4;
    private static final float DOT_GAP = 16;
    private static final int SHOWN_COLOR = Color.rgb(80, 80, 80);
    private static final int OTHER_COLOR = Color.rgb(200, 200, 200);

    /**
     * An index outside 0..count-1 leaves every dot light.
     */
    private int showIndex;
    private final int count;
    private final int centerX;
    private final int centerY;

    public IFChangeChartButton4Pad(int showIndex, int count, int centerX, int centerY) {
        this.showIndex = showIndex;
        this.count = count;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Height of the row the dots take under the chart.
     */
    public static int getHeight() {
        return (int) IFHelper.calculateSize(HEIGHT);
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public void paint(Canvas canvas, Paint paint) {
        float radius = IFHelper.calculateSize(DOT_RADIUS);
        float gap = IFHelper.calculateSize(DOT_GAP);
        // The first dot sits half the row's span left of centerX. Example: with 3 dots and a gap
        // of 16, the dots fall at centerX - 16, centerX and centerX + 16.
        float firstX = centerX - gap * (count - 1) / 2;
        // Resetting before and after keeps the caller's paint state from affecting the dots and
        // keeps this fill from leaking out.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == showIndex ? SHOWN_COLOR : OTHER_COLOR);
            canvas.drawCircle(firstX + gap * i, centerY, radius, paint);
        }
        paint.reset();
    }
}
