/*
 * Paints one segment of a stacked bar in 3D style. It fills a gradient across the bar's thickness
 * and then draws a partial border. When the whole stack's bounds have been given through
 * setTotalRect, it also draws a light inner stroke along two outer edges of the stack. The segment
 * comes from the constructor and the stack from the setter. setTotalRect has to be called before
 * paintStyle for the stack-aware border and the inner stroke to appear.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFStackedBar3DStyle extends IFBarStyle {

    private boolean isHorizontal;
    /**
     * Null until setTotalRect is called; while null, no inner stroke is drawn and the border keeps
     * only the two sides parallel to the bar.
     */
    private IFChartRect totalRect = null;
    private boolean axisReversed;

    public IFStackedBar3DStyle(int color, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed) {
        this.color = color;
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
        LinearGradient line = null;
        // Horizontal bars shade from top to bottom and vertical bars from left to right, so the
        // gradient always runs across the thickness of this segment's own rect.
        if (isHorizontal) {
            line = new LinearGradient((float) rect.getX(), (float) rect.getY(),
                    (float) rect.getX(), (float) (rect.getY() + rect.getHeight()),
                    getShadeStartColor(), getShadeEndColor(), Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) rect.getX(), (float) rect.getY(),
                    (float) (rect.getX() + rect.getWidth()), (float) rect.getY(),
                    getShadeStartColor(), getShadeEndColor(), Shader.TileMode.CLAMP);
        }

        paint.setShader(line);
        rect.paint(canvas, paint);
        paint.setShader(null);

        // The border is drawn after the gradient fill so that it stays on top of it.
        drawBorder(canvas, paint);

        // The inner stroke uses the same 1/2 inset as the single vertical bar style, but it traces
        // the whole stack rather than this segment.
        if (totalRect != null) {

            paint.setColor(getInnerStrokeColor());
            Path upperLeftPath = new Path();

            // Edges traced: for vertical bars, left plus top, or left plus bottom when reversed;
            // for horizontal bars, top plus right, or left plus top when reversed.
            if (isHorizontal) {
                if (axisReversed) {
                    upperLeftPath.moveTo((float) totalRect.getX() + 1, (float) (totalRect.getY() + totalRect.getHeight()) - 2);
                    upperLeftPath.lineTo((float) totalRect.getX() + 1, (float) totalRect.getY() + 1);
                    upperLeftPath.lineTo((float) (totalRect.getX() + totalRect.getWidth()) - 1, (float) totalRect.getY() + 1);
                } else {
                    upperLeftPath.moveTo((float) totalRect.getX() + 1, (float) totalRect.getY() + 1);
                    upperLeftPath.lineTo((float) (totalRect.getX() + totalRect.getWidth()) - 1, (float) totalRect.getY() + 1);
                    upperLeftPath.lineTo((float) (totalRect.getX() + totalRect.getWidth()) - 1, (float) (totalRect.getY() + totalRect.getHeight()) - 2);
                }

            } else {
                if (axisReversed) {
                    upperLeftPath.moveTo((float) totalRect.getX() + 1, (float) totalRect.getY() + 1);
                    upperLeftPath.lineTo((float) totalRect.getX() + 1, (float) (totalRect.getY() + totalRect.getHeight()) - 2);
                    upperLeftPath.lineTo((float) (totalRect.getX() + totalRect.getWidth()) - 1, (float) (totalRect.getY() + totalRect.getHeight()) - 2);
                } else {

                    upperLeftPath.moveTo((float) totalRect.getX() + 1, (float) (totalRect.getY() + totalRect.getHeight()) - 2);
                    upperLeftPath.lineTo((float) totalRect.getX() + 1, (float) totalRect.getY() + 1);
                    upperLeftPath.lineTo((float) (totalRect.getX() + totalRect.getWidth()) - 1, (float) totalRect.getY() + 1);
                }

            }

            // This STROKE style, like the colour, stays on the caller's paint after
            // canvas.restore.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(upperLeftPath, paint);
        }

        canvas.restore();
    }

    private void drawBorder(Canvas canvas, Paint paint) {

        // Segments at or below the minimum width or height get no border at all.
        if (rect == null || rect.getWidth() <= MIN_WIDTH || rect.getHeight() <= MIN_HEIGHT) {
            return;
        }
        Path linePath = null;
        // Without stack bounds, only the two sides parallel to the bar are outlined. With them,
        // one short side is dropped: the bottom of a vertical bar (the top if reversed) or the
        // left of a horizontal one (the right if reversed).
        if (isHorizontal) {
            if (totalRect == null) {
                linePath = IFChartUtils.getBoundsTopAndBottom(rect);
            } else {

                if (axisReversed) {
                    linePath = IFChartUtils.getBoundsWithoutRight(rect);
                } else {
                    linePath = IFChartUtils.getBoundsWithoutLeft(rect);
                }

            }

        } else {
            if (totalRect == null) {
                linePath = IFChartUtils.getBoundsLeftAndRight(rect);
            } else {

                if (axisReversed) {
                    linePath = IFChartUtils.getBoundsWithoutTop(rect);
                } else {
                    linePath = IFChartUtils.getBoundsWithoutBottom(rect);
                }

            }
        }

        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);
    }


}
