/*
 * Paints a bar rectangle with a linear gradient from getStartColor to getEndColor, then strokes
 * its outline with one side left open, using getLineColor. Orientation picks the gradient axis and
 * which pair of sides can be left open. Axis reversal flips the gradient direction and the side
 * left out. Each draw step runs after its paint step, because the draw step clears or resets the
 * shader the fill depends on.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 自上而下渐变效果
 */
public class IFBarTopDownShadeStyle extends IFTopDownShadeChart {
    private IFChartRect rect;
    private boolean isHorizontal;
    private boolean axisReversed;

    public IFBarTopDownShadeStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed) {
        this.baseColor = baseColor;
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();

        // The fill must come first so the outline is stroked on top of it.
        if (isHorizontal) {
            horizontalPaint(canvas, paint);
            horizontalDraw(canvas, paint);
        } else {
            verticalPaint(canvas, paint);
            verticalDraw(canvas, paint);
        }
        canvas.restore();
    }

    /**
     * 横向渐变
     * @param canvas
     * @param paint
     */
    private void horizontalPaint(Canvas canvas, Paint paint) {
        int startColor = getStartColor();
        int endColor = getEndColor();
        LinearGradient line;
        // Reversed starts the gradient at the left edge and ends at the right edge; otherwise it
        // starts at the right edge and ends at the left.
        if (axisReversed) {
            line = new LinearGradient((float) rect.getX(), (float) rect.getY(),
                    (float) (rect.getX() + rect.getWidth()), (float) rect.getY(),
                    startColor, endColor, Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) (rect.getX() + rect.getWidth()), (float) rect.getY(),
                    (float) rect.getX(), (float) rect.getY(),
                    startColor, endColor, Shader.TileMode.CLAMP);
        }
        paint.setShader(line);
        rect.paint(canvas, paint);
    }

    /**
     * 横向绘制边框
     * @param canvas
     * @param paint
     */
    private void horizontalDraw(Canvas canvas, Paint paint) {
        Path linePath;
        if (axisReversed) {
            // Reversed leaves the right side unstroked; otherwise the left side is left open.
            linePath = IFChartUtils.getBoundsWithoutRight(rect);
        } else {
            linePath = IFChartUtils.getBoundsWithoutLeft(rect);
        }
        // reset clears every paint setting, not just the shader, so the horizontal outline uses
        // the default stroke width. The vertical outline only clears the shader and keeps the
        // caller's stroke width.
        paint.reset();
        paint.setColor(getLineColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);
    }

    /**
     * 纵向渐变
     * @param canvas
     * @param paint
     */
    private void verticalPaint(Canvas canvas, Paint paint) {
        int startColor = getStartColor();
        int endColor = getEndColor();
        LinearGradient line;
        if (axisReversed) {
            // Reversed starts the gradient at the bottom edge and ends at the top; otherwise it
            // starts at the top and ends at the bottom.
            line = new LinearGradient((float) rect.getX(), (float) (rect.getY() + rect.getHeight()),
                    (float) rect.getX(), (float) rect.getY(),
                    startColor, endColor, Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) rect.getX(), (float) rect.getY(),
                    (float) rect.getX(), (float) (rect.getY() + rect.getHeight()),
                    startColor, endColor, Shader.TileMode.CLAMP);
        }
        paint.setShader(line);
        rect.paint(canvas, paint);
    }

    /**
     * 纵向绘制边框
     * @param canvas
     * @param paint
     */
    private void verticalDraw(Canvas canvas, Paint paint) {
        Path linePath;
        if (axisReversed) {
            // Reversed leaves the top side unstroked; otherwise the bottom side is left open.
            linePath = IFChartUtils.getBoundsWithoutTop(rect);
        } else {
            linePath = IFChartUtils.getBoundsWithoutBottom(rect);
        }
        paint.setShader(null);
        paint.setColor(getLineColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);
    }
}
