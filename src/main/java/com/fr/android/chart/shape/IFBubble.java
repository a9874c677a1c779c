/*
 * Holds a bubble's fixed centre and radius and computes, for each frame, the circle the animation
 * has reached. draw sets up fill and border paints from the colour info and calls paint for each.
 * paint draws the animated circle, lightening the fill when the bubble is chosen. Hit tests and
 * bounds use the final circle, not the animated one.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.stable.IFLine;

/**
 * A bubble of a bubble chart: a circle filled with its colour. The animation grows it from its
 * centre, or moves and resizes it from the bubble the point showed before (lastShape).
 */
public class IFBubble extends IFAnimatedShape {
    /**
     * These are protected so IFBubbleDisappear can start from the same circle.
     */
    protected final double centerX;
    protected final double centerY;
    protected final double radius;
    /**
     * When this is null, the DEFAULT animation grows the bubble from a zero radius instead of
     * moving it.
     */
    private IFBubble lastShape;
    private IFColorInfo colorInfo = new IFColorInfo();

    public IFBubble(double centerX, double centerY, double radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public IFColorInfo getColorInfo() {
        return colorInfo;
    }

    public IFBubble getLastShape() {
        return lastShape;
    }

    public void setLastShape(IFBubble lastShape) {
        this.lastShape = lastShape;
    }

    /**
     * Centre x, centre y and radius as far as the animation has come.
     */
    protected double[] animatedCircle() {
        // Any animation type other than DEFAULT, or a finished factor, shows the final circle.
        if (animationType != IFAnimationType.DEFAULT || factor >= 1) {
            return new double[]{centerX, centerY, radius};
        }
        if (lastShape == null) {
            // Example: a radius of 20 at factor 0.25 is drawn as 5.
            return new double[]{centerX, centerY, radius * factor};
        }
        // A linear blend from the old circle. Example: centre x 100 to 200 at factor 0.5 gives
        // 150, and radius 10 to 30 gives 20.
        return new double[]{lastShape.centerX + (centerX - lastShape.centerX) * factor,
                lastShape.centerY + (centerY - lastShape.centerY) * factor,
                lastShape.radius + (radius - lastShape.radius) * factor};
    }

    /**
     * Draws the bubble: filled in its colour and alpha, then its border when it has one.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setAntiAlias(true);
        // A zero colour skips the fill, but the border may still be drawn.
        if (colorInfo.getColor() != 0) {
            paint.setColor(colorInfo.getColor());
            paint.setAlpha(colorInfo.getSeriesAttrAlpha().getAlpha());
            paint.setStyle(Paint.Style.FILL);
            paint(canvas, paint);
        }
        IFChartAttrBorder border = colorInfo.getSeriesAttrBorder();
        if (border.getBorderStyle() != IFLine.NONE && border.getBorderColor() != 0) {
            paint.setColor(border.getBorderColor());
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(border.getBorderStyle()));
            paint.setStyle(Paint.Style.STROKE);
            paint(canvas, paint);
        }
        // The reset keeps the stroke style and width from leaking into later drawing.
        paint.reset();
    }

    /**
     * Fills the circle in the paint's colour (the chosen bubble lighter); a stroking paint draws
     * its outline.
     */
    @Override
    public void paint(Canvas canvas, Paint paint) {
        double[] c = animatedCircle();
        // A zero or negative radius, as at factor 0 with no earlier bubble, draws nothing.
        if (c[2] <= 0) {
            return;
        }
        // Only fills are lightened; the border keeps its own colour.
        if (animationType == IFAnimationType.CHOSEN && paint.getStyle() == Paint.Style.FILL) {
            paint.setColor(IFChartUtils.getChosenColor(paint.getColor()));
        }
        canvas.drawCircle((float) c[0], (float) c[1], (float) c[2], paint);
    }

    @Override
    public boolean isContains(IFPoint2D point2D) {
        if (point2D == null) {
            return false;
        }
        double dx = point2D.getX() - centerX;
        double dy = point2D.getY() - centerY;
        // The point must be strictly inside the final circle. Example: with centre (0,0) and
        // radius 5, the point (3,4) lies on the edge and misses.
        return dx * dx + dy * dy < radius * radius;
    }

    @Override
    public IFChartRect getBounds2D() {
        return new IFChartRect(centerX - radius, centerY - radius, radius * 2, radius * 2);
    }

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        // Draws a ring 2 pixels outside the final circle in whatever colour the caller's paint
        // holds.
        canvas.drawCircle((float) centerX, (float) centerY, (float) radius + 2, paint);
    }

    @Override
    public int getBackgroundColor() {
        return colorInfo.getColor();
    }
}
