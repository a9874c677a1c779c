/*
 * Paints a bar with a gradient between the top-down shade start and end colours, then strokes
 * three sides of it in the line colour. Vertical bars fade top to bottom and leave the bottom
 * open. Horizontal bars fade right to left and leave the left open. A reversed axis flips the
 * gradient and opens the opposite side instead. The fill always comes before the outline, so the
 * outline stays on top.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFBarTopDownShadeStyle extends IFTopDownShadeChart {

    private IFChartRect rect;
    private boolean isHorizontal;
    private boolean axisReversed;

    public IFBarTopDownShadeStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoid, boolean axisReversed) {
        this.baseColor = baseColor;
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        avoidOriginDraw = avoid;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        // The save and restore wrap both the fill and the outline so they share one canvas state.
        canvas.save();
        if (isHorizontal) {
            horizontalPaint(canvas, paint);
            horizontalDraw(canvas, paint);
        } else {
            verticalPaint(canvas, paint);
            verticalDraw(canvas, paint);
        }
        canvas.restore();
    }

    private void horizontalPaint(Canvas canvas, Paint paint) {
        int startColor = getStartColor();
        int endColor = getEndColor();
        LinearGradient line = null;
        if (axisReversed) {
            line = new LinearGradient((float) rect.getX(), (float) rect.getY(), (float) (rect.getX() + rect.getWidth()),
                    (float) rect.getY(), startColor, endColor, Shader.TileMode.CLAMP);
        } else {
            // On a normal axis the start colour sits on the right edge, and the left side is left
            // without a border.
            line = new LinearGradient((float) (rect.getX() + rect.getWidth()), (float) rect.getY(), (float) rect.getX(),
                    (float) rect.getY(), startColor, endColor, Shader.TileMode.CLAMP);
        }
        paint.setShader(line);
        rect.paint(canvas, paint);
    }

    private void horizontalDraw(Canvas canvas, Paint paint) {
        Path linePath = null;
        if (axisReversed) {
            // On a reversed horizontal axis the right side is left open to match the flipped
            // gradient.
            linePath = IFChartUtils.getBoundsWithoutRight(rect);
        } else {
            linePath = IFChartUtils.getBoundsWithoutLeft(rect);
        }
        // reset clears the shader along with every other setting on the caller's paint, so the
        // outline uses a default 0 (hairline) stroke width.
        paint.reset();
        paint.setColor(getLineColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);
    }

    private void verticalPaint(Canvas canvas, Paint paint) {
        int startColor = getStartColor();
        int endColor = getEndColor();
        LinearGradient line = null;
        if (axisReversed) {
            // On a reversed vertical axis the start colour sits on the bottom edge, and the top
            // side is left open.
            line = new LinearGradient((float) rect.getX(), (float) (rect.getY() + rect.getHeight()),
                    (float) rect.getX(), (float) rect.getY(), startColor, endColor, Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) rect.getX(), (float) rect.getY(), (float) rect.getX(),
                    (float) (rect.getY() + rect.getHeight()), startColor, endColor, Shader.TileMode.CLAMP);
        }
        paint.setShader(line);
        rect.paint(canvas, paint);
    }

    private void verticalDraw(Canvas canvas, Paint paint) {
        Path linePath = null;
        if(axisReversed){
            linePath = IFChartUtils.getBoundsWithoutTop(rect);
        } else{
            linePath = IFChartUtils.getBoundsWithoutBottom(rect);
        }
        // Only the shader is cleared here, so any stroke width or other setting already on the
        // paint carries into the outline.
        paint.setShader(null);
        paint.setColor(getLineColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);


    }
}
