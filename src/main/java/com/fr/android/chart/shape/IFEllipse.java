/*
 * Approximates an elliptic arc with straight segments of at most STEP degrees. pointAt maps an
 * angle onto the ellipse. walk samples evenly between two angles into an IFChartGeneralPath. The
 * public shape getters only choose the direction of the walk. The getters for x, y and the maxima
 * give the box of the whole ellipse, not of the arc. The extent can be changed after construction,
 * and every later path or end point uses the new value.
 */
package com.fr.android.chart.shape;

/**
 * An arc of the ellipse of size width x height centred on (x, y). Angles are degrees measured as
 * the donut plots measure their slices: 0 is the left end of the horizontal diameter and angles
 * grow toward the top, that is, the point at angle a is (x - w/2 cos a, y - h/2 sin a). The arc
 * runs from start over extent; clockwise is kept as given.
 */
public class IFEllipse {
    /**
     * Degrees between the points the arc paths are made of.
     */
    private static final double STEP = 2;

    private final float centerX;
    private final float centerY;
    private final float width;
    private final float height;
    private final float start;
    private float extent;
    private final boolean clockwise;

    public IFEllipse(float x, float y, float width, float height, float start, float extent, boolean clockwise) {
        this.centerX = x;
        this.centerY = y;
        this.width = width;
        this.height = height;
        this.start = start;
        this.extent = extent;
        this.clockwise = clockwise;
    }

    public void setExtent(float extent) {
        this.extent = extent;
    }

    public float getX() {
        // Left edge of the full ellipse's box, whatever the arc covers.
        return centerX - width / 2;
    }

    public float getY() {
        return centerY - height / 2;
    }

    public float getMaxX() {
        return centerX + width / 2;
    }

    public float getMaxY() {
        return centerY + height / 2;
    }

    public float getCenterY() {
        return centerY;
    }

    private IFPoint2D pointAt(double angle) {
        double a = Math.toRadians(angle);
        // Example: centre (100, 50), width 40 and angle 90 give x 100 and y 50 - h/2, the top of
        // the ellipse.
        return new IFPoint2D(centerX - width / 2 * Math.cos(a), centerY - height / 2 * Math.sin(a));
    }

    public IFPoint2D getStartPoint() {
        return pointAt(start);
    }

    public IFPoint2D getEndPoint() {
        return pointAt(start + extent);
    }

    /**
     * The arc from its start point to its end point.
     */
    public IFChartGeneralPath getClockwiseShape() {
        return walk(start, start + extent);
    }

    /**
     * The arc from its end point back to its start point.
     */
    public IFChartGeneralPath getCounterclockwiseShape() {
        return walk(start + extent, start);
    }

    public IFChartGeneralPath getPath() {
        IFChartGeneralPath path = getClockwiseShape();
        // A full turn or more is closed. A shorter arc is left open.
        if (Math.abs(extent) >= 360) {
            path.closePath();
        }
        return path;
    }

    private IFChartGeneralPath walk(double from, double to) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        // The angle span is split into equal steps no wider than 2 degrees. Example: 90 degrees
        // gives 45 steps and 46 points. A zero span still gives 1 step, so two equal points.
        int steps = Math.max(1, (int) Math.ceil(Math.abs(to - from) / STEP));
        for (int i = 0; i <= steps; i++) {
            // The last sample lands exactly on the end angle, so the ends of the arc match
            // getStartPoint and getEndPoint.
            IFPoint2D p = pointAt(from + (to - from) * i / steps);
            if (i == 0) {
                path.moveTo((float) p.getX(), (float) p.getY());
            } else {
                path.lineTo((float) p.getX(), (float) p.getY());
            }
        }
        return path;
    }
}
