package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.shape.IFChartRect;

/**
 * 横向3D柱状图
 */
public class IFBarHorizontal3DStyle extends IFBarStyle {
    private boolean axisReversed;

    public IFBarHorizontal3DStyle(int color, IFChartRect rect, boolean avoidOriginDraw, boolean axisReversed) {
        this.color = color;
        this.rect = rect;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        // A color of 0 is fully transparent in ARGB, so there would be nothing visible to draw.
        if (rect == null || color == 0) {
            return;
        }
        // Example: a bar 3px tall gets only the flat fill, and only when avoidOriginDraw is set.
        if (rect.getWidth() <= MIN_WIDTH || rect.getHeight() <= MIN_HEIGHT) {
            drawNormal(canvas, paint, rect, color);
            return;
        }
        canvas.save();
        LinearGradient line = new LinearGradient((float) rect.getX(), (float) rect.getY(),
                (float) rect.getX(), (float) (rect.getY() + rect.getHeight()), getShadeStartColor(),
                getShadeEndColor(), Shader.TileMode.CLAMP);
        paint.setShader(line);
        rect.paint(canvas, paint);
        // The shader is cleared so the border and inner line use solid colors.
        paint.setShader(null);

        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(STROKE_WIDTH);
        rect.draw(canvas, paint);
        paint.setColor(getInnerStrokeColor());

        // Reversed traces the left edge upward and then the top edge. Otherwise it traces the top
        // edge and then down the right edge. Both are inset 1px, stop 2px above the bottom, and
        // end 1px short of the right side.
        Path linePath = new Path();
        if (axisReversed) {
            linePath.moveTo((float) rect.getX() + 1, (float) (rect.getY() + rect.getHeight()) - 2);
            linePath.lineTo((float) rect.getX() + 1, (float) rect.getY() + 1);
            linePath.lineTo((float) (rect.getX() + rect.getWidth()) - 1, (float) rect.getY() + 1);
        } else {
            linePath.moveTo((float) rect.getX() + 1, (float) rect.getY() + 1);
            linePath.lineTo((float) (rect.getX() + rect.getWidth()) - 1, (float) rect.getY() + 1);
            linePath.lineTo((float) (rect.getX() + rect.getWidth()) - 1, (float) (rect.getY() + rect.getHeight()) - 2);
        }
        // Paint is not saved by canvas.save, so the STROKE style and the stroke width remain on
        // the caller's paint after return.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);
        canvas.restore();
    }

}
