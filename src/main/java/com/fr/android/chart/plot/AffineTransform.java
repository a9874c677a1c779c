/*
 * Applies a fixed 2×2 linear part plus a translation to points. It holds only immutable
 * coefficients, so one instance can map any number of points.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.shape.IFPoint2D;

/**
 * 2D affine map x' = m00 x + m01 y + m02, y' = m10 x + m11 y + m12, used to fit map geometry
 * into the plot.
 */
public class AffineTransform {
    private final double m00;
    private final double m10;
    private final double m01;
    private final double m11;
    private final double m02;
    private final double m12;

    /**
     * The arguments come column by column (m00, m10, then m01, m11, then m02, m12), not in the
     * x-row-then-y-row order of the formula.
     */
    public AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
        this.m00 = m00;
        this.m10 = m10;
        this.m01 = m01;
        this.m11 = m11;
        this.m02 = m02;
        this.m12 = m12;
    }

    /**
     * Maps src into dst (a new point when dst is null) and returns dst.
     */
    public IFPoint2D transform(IFPoint2D src, IFPoint2D dst) {
        double x = src.getX();
        double y = src.getY();
        if (dst == null) {
            dst = new IFPoint2D();
        }
        // Both inputs are read before dst is written, so src and dst may be the same point. With
        // m00=2, m11=3, m02=1, m12=0 and the rest 0, the point (4,5) maps to (9,15).
        dst.setLocation(m00 * x + m01 * y + m02, m10 * x + m11 * y + m12);
        return dst;
    }
}
