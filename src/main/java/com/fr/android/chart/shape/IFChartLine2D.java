/*
 * A line segment usable both as an Android Shape and as a chart IFShape. Painting, drawing and the
 * drag border all stroke the same segment. The segment is never hit by a touch. Its bounds are the
 * axis-aligned box spanned by the two ends. The animation type is stored for callers, but the
 * animation factor is ignored.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.Shape;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationType;

/**
 * A straight segment from p1 to p2; painting and drawing both stroke it.
 */
public class IFChartLine2D extends Shape implements IFShape {
    private IFPoint2D p1;
    private IFPoint2D p2;
    private IFAnimationType animationType = IFAnimationType.NONE;

    public IFChartLine2D(double x1, double y1, double x2, double y2) {
        this(new IFPoint2D(x1, y1), new IFPoint2D(x2, y2));
    }

    public IFChartLine2D(IFPoint2D p1, IFPoint2D p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    public IFPoint2D getP1() {
        return p1;
    }

    public IFPoint2D getP2() {
        return p2;
    }

    /**
     * A new Path is built on every call, so callers may change it without touching the line.
     */
    public Path getPath() {
        Path path = new Path();
        path.moveTo((float) p1.getX(), (float) p1.getY());
        path.lineTo((float) p2.getX(), (float) p2.getY());
        return path;
    }

    @Override
    public void paint(Canvas gc, Paint paint) {
        draw(gc, paint);
    }

    @Override
    public void draw(Canvas gc, Paint paint) {
        // The caller's style is saved and put back after the stroke, so a paint set to FILL still
        // leaves here as FILL.
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        gc.drawLine((float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY(), paint);
        paint.setStyle(style);
    }

    @Override
    public boolean isContains(IFPoint2D point2D) {
        // Always false, so a touch never selects a line.
        return false;
    }

    @Override
    public IFChartRect getBounds2D() {
        // Example: p1 (10, 40) and p2 (30, 20) give x 10, y 20, width 20 and height 20, whichever
        // end comes first.
        double x = Math.min(p1.getX(), p2.getX());
        double y = Math.min(p1.getY(), p2.getY());
        return new IFChartRect(x, y, Math.abs(p2.getX() - p1.getX()), Math.abs(p2.getY() - p1.getY()));
    }

    @Override
    public void drawDragBorder(Canvas gc, Paint paint) {
        draw(gc, paint);
    }

    @Override
    public void setAnimationType(IFAnimationType type) {
        this.animationType = type;
    }

    @Override
    public IFAnimationType getAnimationType() {
        return animationType;
    }

    @Override
    public void setFactor(float factor) {
    }
}
