/*
 * Builds a 3D area ribbon from an outline given through moveTo, lineTo and closePath, with the top
 * edge's point count set separately. points() turns the outline into raw coordinates and applies
 * the animation factor to the top edge; paint() and getBounds2D() both start from it. Painting
 * goes back to front: back face, floor strips for the first series, top strips, the side strip at
 * the end of the top edge, then the front face. Each part uses a shade of the series colour with
 * the series alpha.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.base.IFProjection;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.base.IFChartUtils;

/**
 * The ribbon of one series of a 3D area chart: an outline drawn at depth z (its first topSize
 * points are the top edge, the rest run back along the base) stretched back by deep. It draws the
 * back, the top surface strips and the front face in shades of its colour; the animation raises
 * the top edge from the base.
 */
public class Area3D extends IFAnimatedShape {
    /**
     * z is the depth of the front face; the back face sits at z - deep.
     */
    private final double z;
    private final double deep;
    private final IFChartGeneralPath outline = new IFChartGeneralPath();
    /**
     * Only a non-null projection replaces this one, so painting always has a projection.
     */
    private IFProjection projection = new IFProjection();
    private IFColorInfo colorInfo = new IFColorInfo();
    /**
     * Counted from the outline's first point; 0 treats the whole outline as base, so nothing is
     * raised or drawn as top strips.
     */
    private int topSize;
    private boolean isFirst = false;

    public Area3D(double z, double deep) {
        this.z = z;
        this.deep = deep;
    }

    public void moveTo(float x, float y) {
        outline.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        outline.lineTo(x, y);
    }

    public void closePath() {
        outline.closePath();
    }

    /**
     * The bottom series of the stack also draws its floor edge strip.
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setProjection(IFProjection projection) {
        if (projection != null) {
            this.projection = projection;
        }
    }

    /**
     * Number of points on the top edge (one per category).
     */
    public void setTopSize(int topSize) {
        this.topSize = topSize;
    }

    public IFColorInfo getColorInfo() {
        return colorInfo;
    }

    /**
     * The outline's points as the animation has raised them: each top point moves from its base
     * point (the point facing it on the way back) to its place.
     */
    private float[][] points() {
        int n = outline.getXSize();
        // A closing segment adds no point of its own, so it is dropped before counting.
        if (n > 0 && outline.getType(n - 1) == IFPathMoveType.CLOSE) {
            n--;
        }
        float[][] pts = new float[n][2];
        int top = Math.min(topSize, n);
        for (int i = 0; i < n; i++) {
            float px = outline.getX(i);
            float py = outline.getY(i);
            // Top point i is paired with point n-1-i, its mirror from the end, but only when that
            // mirror lies past the top edge. Example: with 6 points and topSize 3, 0 pairs with 5,
            // 1 with 4 and 2 with 3. At factor 0.5, a top y of 100 over a base y of 200 is drawn
            // at 150.
            if (i < top && factor < 1 && n - 1 - i >= top) {
                float by = outline.getY(n - 1 - i);
                py = by + (py - by) * factor;
            }
            pts[i][0] = px;
            pts[i][1] = py;
        }
        return pts;
    }

    private Path polygon(float[][] pts, double depth) {
        IFPoint2D[] points = new IFPoint2D[pts.length];
        for (int i = 0; i < pts.length; i++) {
            points[i] = projection.projectee(pts[i][0], pts[i][1], depth);
        }
        return polygon(points);
    }

    private Path strip(float[] a, float[] b) {
        return polygon(projection.projectee(a[0], a[1], z), projection.projectee(b[0], b[1], z),
                projection.projectee(b[0], b[1], z - deep), projection.projectee(a[0], a[1], z - deep));
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        int color = colorInfo.getColor();
        float[][] pts = points();
        // A colourless outline, or one with fewer than two points, draws nothing.
        if (color == 0 || pts.length < 2) {
            return;
        }
        if (animationType == IFAnimationType.CHOSEN) {
            color = IFChartUtils.getChosenColor(color);
        }
        int alpha = colorInfo.getSeriesAttrAlpha().getAlpha();
        int top = Math.min(topSize, pts.length);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(IFChartUtils.getColorFromBaseColor(color, 0, 0, -0.2));
        paint.setAlpha(alpha);
        // The back face is darkest and drawn first so the nearer surfaces cover it.
        canvas.drawPath(polygon(pts, z - deep), paint);
        if (isFirst) {
            // Outline segments from topSize on form the floor strips, drawn in the same dark shade
            // as the back.
            for (int i = top; i + 1 < pts.length; i++) {
                canvas.drawPath(strip(pts[i], pts[i + 1]), paint);
            }
        }
        paint.setColor(IFChartUtils.brighterWithFactor(color, 0.25));
        paint.setAlpha(alpha);
        // One strip joins each pair of neighbouring top points, in a lighter shade.
        for (int i = 0; i + 1 < top; i++) {
            canvas.drawPath(strip(pts[i], pts[i + 1]), paint);
        }
        if (top > 0) {
            paint.setColor(IFChartUtils.getColorFromBaseColor(color, 0, 0, -0.1));
            paint.setAlpha(alpha);
            // This strip joins the last top point to the first base point; Math.min keeps the
            // index in range when there are no base points.
            canvas.drawPath(strip(pts[top - 1], pts[Math.min(top, pts.length - 1)]), paint);
        }
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawPath(polygon(pts, z), paint);
        // The paint is reset so later drawing does not inherit this fill and alpha.
        paint.reset();
    }

    @Override
    public IFChartRect getBounds2D() {
        float[][] pts = points();
        if (pts.length == 0) {
            return new IFChartRect();
        }
        // Both faces' projected points go into the box, so it covers the whole depth.
        IFPoint2D[] corners = new IFPoint2D[pts.length * 2];
        for (int i = 0; i < pts.length; i++) {
            corners[2 * i] = projection.projectee(pts[i][0], pts[i][1], z);
            corners[2 * i + 1] = projection.projectee(pts[i][0], pts[i][1], z - deep);
        }
        return boundsOf(corners);
    }

    @Override
    public int getBackgroundColor() {
        return colorInfo.getColor();
    }
}
