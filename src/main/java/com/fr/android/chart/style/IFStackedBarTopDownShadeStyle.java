/*
 * Overlays a white fade on a stacked bar and outlines one of its segments. Once the stack's bounds
 * are set, a gradient from transparent white to white at alpha 186 fills the entire stack. The
 * segment's own colour is not painted here. The border then uses getLineColor and picks its sides
 * from the orientation and from whether stack bounds exist.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 堆叠柱状图的rect影实现
 */

public class IFStackedBarTopDownShadeStyle extends IFTopDownShadeChart {

    private IFChartRect rect = null;
    /**
     * Null until setTotalRect is called; while null, no fade is drawn and the border keeps only
     * the two sides parallel to the bar.
     */
    private IFChartRect totalRect = null;
    boolean isHorizontal = false;
    boolean axisReversed;

    public IFStackedBarTopDownShadeStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed) {
        super();
        this.baseColor = baseColor;
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;

    }

    public void setTotalRect(IFChartRect totalRect) {
        this.totalRect = totalRect;
    }


    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();

        if (totalRect != null) {
            int startColor = Color.argb(0, 0xff, 0xff, 0xff);
            int endColor = Color.argb(186, 0xff, 0xff, 0xff);
            LinearGradient line;

            // Upright vertical bars fade from transparent at the top to white at the bottom, and
            // reversal flips this; horizontal bars fade from transparent at the right to white at
            // the left, or the other way round when reversed.
            if (axisReversed) {

                if (isHorizontal) {
                    line = new LinearGradient((float) totalRect.getX(), (float) totalRect.getY(), (float) (totalRect.getX() + totalRect.getWidth()),
                            (float) totalRect.getY(), startColor, endColor, Shader.TileMode.CLAMP);
                } else {
                    line = new LinearGradient((float) totalRect.getX(), (float) (totalRect.getY() + totalRect.getHeight()),
                            (float) totalRect.getX(), (float) totalRect.getY(), startColor, endColor, Shader.TileMode.CLAMP);
                }

            } else {

                if (isHorizontal) {
                    line = new LinearGradient((float) (totalRect.getX() + totalRect.getWidth()), (float) totalRect.getY(), (float) totalRect.getX(),
                            (float) totalRect.getY(), startColor, endColor, Shader.TileMode.CLAMP);
                } else {

                    line = new LinearGradient((float) totalRect.getX(), (float) totalRect.getY(), (float) totalRect.getX(),
                            (float) (totalRect.getY() + totalRect.getHeight()), startColor, endColor, Shader.TileMode.CLAMP);
                }

            }
            paint.setShader(line);
            // The fade fills totalRect rather than the segment, so a single call paints over the
            // whole stack.
            totalRect.paint(canvas, paint);
            paint.setShader(null);
        }
        drawBorder(canvas, paint);
        canvas.restore();
    }

    /**
     * Outlines the segment rect with whatever stroke width is already on the paint. With stack
     * bounds, it drops the bottom of a vertical bar (the top if reversed) or the left of a
     * horizontal one (the right if reversed).
     */
    private void drawBorder(Canvas canvas, Paint paint) {
        int lineColor = getLineColor();
        Path linePath;
        if (totalRect != null) {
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
        } else {
            if (isHorizontal) {
                linePath = IFChartUtils.getBoundsTopAndBottom(rect);
            } else {
                linePath = IFChartUtils.getBoundsLeftAndRight(rect);
            }
        }

        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);
    }
}
