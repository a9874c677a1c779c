/*
 * Paints a vertical bar with a 3D look. It lays a horizontal colour gradient across the bar, adds
 * an outer stroke, then adds a light inner stroke inset from two edges. Bars at or below the
 * minimum width or height fall back to drawNormal instead.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.shape.IFChartRect;

public class IFBarVertical3DStyle extends IFBarStyle {

    /**
     * When true, the inner stroke runs along the left and bottom edges instead of the left and top
     * edges.
     */
    private boolean axisReversed;

    public IFBarVertical3DStyle(int color,
                                IFChartRect rect, boolean avoidOriginDraw, boolean axisReversed) {
        this.color = color;
        this.rect = rect;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }


    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        // A null rect, or a colour int of 0, draws nothing.
        if (rect == null || color == 0) {
            return;
        }
        if (rect.getWidth() <= MIN_WIDTH || rect.getHeight() <= MIN_HEIGHT) {
            drawNormal(canvas, paint, rect, color);
        } else {
            canvas.save();
            // The gradient runs from the left edge to the right edge at a single y, so the shade
            // changes across the width and is clamped beyond it.
            LinearGradient line = new LinearGradient((float) rect.getX(), (float) rect.getY(), (float)
                    (rect.getX() + rect.getWidth()), (float) rect.getY(), getShadeStartColor(), getShadeEndColor(), Shader.TileMode.CLAMP);
            paint.setShader(line);
            rect.paint(canvas, paint);
            paint.setShader(null);

            // canvas.restore does not undo Paint changes, so this colour, the stroke width and the
            // STROKE style stay on the caller's paint.
            paint.setColor(getStrokeColor());
            paint.setStrokeWidth(STROKE_WIDTH);
            rect.draw(canvas, paint);

            paint.setColor(getInnerStrokeColor());
            // Points are inset 1 on the left, top and right and 2 at the bottom; for example x=10,
            // y=20, w=30, h=100 gives (11,118), (11,21), (39,21).
            Path upperLeftPath = new Path();

            if (axisReversed) {
                upperLeftPath.moveTo((float) rect.getX() + 1, (float) rect.getY() + 1);
                upperLeftPath.lineTo((float) rect.getX() + 1, (float) (rect.getY() + rect.getHeight()) - 2);
                upperLeftPath.lineTo((float) (rect.getX() + rect.getWidth()) - 1, (float) (rect.getY() + rect.getHeight()) - 2);
            } else {
                upperLeftPath.moveTo((float) rect.getX() + 1, (float) (rect.getY() + rect.getHeight()) - 2);
                upperLeftPath.lineTo((float) rect.getX() + 1, (float) rect.getY() + 1);
                upperLeftPath.lineTo((float) (rect.getX() + rect.getWidth()) - 1, (float) rect.getY() + 1);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(upperLeftPath, paint);

            canvas.restore();
        }
    }

}
