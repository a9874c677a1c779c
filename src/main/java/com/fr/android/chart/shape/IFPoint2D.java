/*
 * A mutable point with double coordinates. The coordinates can be changed in place through setY or
 * setLocation. It also gives the straight-line distance to another point.
 */
package com.fr.android.chart.shape;

/**
 * A point in double coordinates.
 */
public class IFPoint2D {
    private double x;
    private double y;

    /**
     * Both coordinates keep their default 0, so this is the origin.
     */
    public IFPoint2D() {
    }

    public IFPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double distance(IFPoint2D p) {
        double dx = p.getX() - x;
        double dy = p.getY() - y;
        // Euclidean distance. Example: (0, 0) to (3, 4) gives 5. A null argument throws a
        // NullPointerException.
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public String toString() {
        return "IFPoint2D[" + x + ", " + y + "]";
    }
}
