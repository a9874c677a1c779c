/*
 * A chart rectangle whose fill, outline and path all use corners of the same fixed radius. Cloning
 * keeps the rounded subclass.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A chart rectangle with rounded corners, used for round borders of charts and legends.
 */
public class IFRoundChartRect extends IFChartRect {
    /**
     * Corner radius in pixels.
     */
    private static final float RADIUS = 8;

    public IFRoundChartRect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        // The paint is left in FILL style afterwards. draw leaves it in STROKE.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(getRectF(), RADIUS, RADIUS, paint);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(getRectF(), RADIUS, RADIUS, paint);
    }

    @Override
    public Path getPath() {
        Path path = new Path();
        // Built clockwise with the same radius as the painted shape, so the clip or hit area
        // matches what is drawn.
        path.addRoundRect(getRectF(), RADIUS, RADIUS, Path.Direction.CW);
        return path;
    }

    @Override
    public IFChartRect clone() {
        // Returns the subclass, so a copy still has rounded corners.
        return new IFRoundChartRect(x, y, width, height);
    }
}
