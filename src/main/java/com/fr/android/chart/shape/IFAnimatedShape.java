/*
 * Base for shapes that act as their own glyph, shape and animation target, so a subclass only
 * supplies paint and getBounds2D. Drawing delegates to paint, and hit tests and drag borders use
 * the bounds rectangle. The animator writes the type and factor that paint then reads. Two helpers
 * build a closed Path through points and the box around them.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFSpecialGlyph;

/**
 * A chart shape that is its own glyph and animation object (3D bars, 3D area ribbons, bubbles):
 * it keeps the animation type and factor (1 is the final shape), draws as it paints, and is hit
 * and marked while dragged by its bounds.
 */
public abstract class IFAnimatedShape extends IFSpecialGlyph implements IFShape, IFAnimationSetter {
    /**
     * 1 draws the finished shape; values below 1 are partial steps that subclasses interpolate.
     */
    protected float factor = 1;
    protected IFAnimationType animationType = IFAnimationType.DEFAULT;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint(canvas, paint);
    }

    @Override
    public boolean isContains(IFPoint2D point2D) {
        // This is a rectangle test, so points near the corners of a round or slanted shape also
        // hit unless a subclass overrides it.
        return getBounds2D().isContains(point2D);
    }

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {
        getBounds2D().drawDragBorder(canvas, paint);
    }

    @Override
    public IFShape getShape() {
        return this;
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
    public IFAnimationSetter getAnimationObject() {
        return this;
    }

    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * The closed polygon through the points.
     */
    protected static Path polygon(IFPoint2D... points) {
        Path path = new Path();
        // At least one point is needed; an empty array throws ArrayIndexOutOfBoundsException.
        path.moveTo((float) points[0].getX(), (float) points[0].getY());
        for (int i = 1; i < points.length; i++) {
            path.lineTo((float) points[i].getX(), (float) points[i].getY());
        }
        path.close();
        return path;
    }

    /**
     * The rectangle round the points.
     */
    protected static IFChartRect boundsOf(IFPoint2D... points) {
        // The bounds start inverted so the first point sets both ends. Example: (1,5) and (3,2)
        // give x 1, y 2, width 2, height 3.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (IFPoint2D p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        return new IFChartRect(minX, minY, maxX - minX, maxY - minY);
    }
}
