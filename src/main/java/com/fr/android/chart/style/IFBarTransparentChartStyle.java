/*
 * Fills a bar rectangle with the inherited getPaintColor, then strokes its outline with one side
 * omitted, using getStrokeColor and getBasicStroke. Orientation and axis reversal together pick
 * the open side in the same four ways as the top-down shade style. The paint's style is changed to
 * STROKE and is not restored.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFBarTransparentChartStyle extends IFTransparentChart {
    private IFChartRect rect;
    private boolean isHorizontal;
    private boolean axisReversed;

    public IFBarTransparentChartStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed) {
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        paint.setColor(getPaintColor());
        // The fill uses whatever style the paint already has, since STROKE is set only afterwards.
        rect.paint(canvas, paint);

        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(getBasicStroke());
        Path linePath;
        // Horizontal: reversed omits the right side, otherwise the left. Vertical: reversed omits
        // the top side, otherwise the bottom.
        if (isHorizontal) {
            if (axisReversed) {
                linePath = IFChartUtils.getBoundsWithoutRight(rect);
            } else {
                linePath = IFChartUtils.getBoundsWithoutLeft(rect);
            }
        } else {
            if (axisReversed) {
                linePath = IFChartUtils.getBoundsWithoutTop(rect);
            } else {
                linePath = IFChartUtils.getBoundsWithoutBottom(rect);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);
        canvas.restore();
    }

}
