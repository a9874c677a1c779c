/*
 * Holds one box in chart space and turns it into screen polygons through an IFProjection. Its
 * eight corners come from project(). paint() uses them to fill three faces of a bar, scaled first
 * by animatedBox() when the default animation is running. draw3DBase() uses them to outline the
 * chart's floor, wall and back face. Position, size and depth are set with the setCubic* setters.
 * Colour and alpha come from the shared IFGeneralInfo, which dealCondition can change. getPoints
 * and the gap getters give the same geometry to the code that lays out 3D axes.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.base.IFProjection;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFGeneralInfo;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * A box in chart space: front face (x, y, width, height) at depth z, reaching back by deep (toward
 * negative z), drawn through the projection. It is a 3D bar (front, top and side faces in shades
 * of the bar's colour, growing in with the animation factor) or the floor and wall a 3D category
 * chart stands on (draw3DBase).
 */
public class IFCubic extends IFAnimatedShape {
    /**
     * Floor face for covers (vertical charts) and left wall face (horizontal charts).
     */
    private static final byte COVER_FLOOR = 1;
    /**
     * Used by draw3DBase to pick the left face, corners 0, 4, 7 and 3. Any cover value other than
     * this and COVER_FLOOR is skipped.
     */
    private static final byte COVER_LEFT = 2;
    /**
     * Fill of the floor and wall faces. Their outline and the back face use BASE_LINE_COLOR.
     */
    private static final int BASE_COLOR = Color.rgb(230, 230, 230);
    private static final int BASE_LINE_COLOR = Color.rgb(190, 190, 190);

    private double x;
    private double y;
    private double z;
    private double width;
    private double height;
    private double deep;
    /**
     * Starts as a default projection. setProjection replaces it only with a non-null value.
     */
    private IFProjection projection = new IFProjection();
    private IFGeneralInfo generalInfo = new IFGeneralInfo();
    private boolean isHorizontal = false;
    private boolean axisReversed = false;
    private boolean isNegativeValue = false;
    /**
     * Starts empty, so draw3DBase outlines only the back face until covers are set.
     */
    private byte[] covers = new byte[0];

    public IFCubic() {
    }

    public IFCubic(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setCubic(double x, double y, double z, double width, double height, double deep) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.deep = deep;
    }

    public void setCubicPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setCubicWidthHeight(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Takes an int, so a depth set here has no fraction. setCubic can set a fractional depth.
     */
    public void setDeep(int deep) {
        this.deep = deep;
    }

    public void setProjection(IFProjection projection) {
        // A null argument keeps the current projection instead of clearing it.
        if (projection != null) {
            this.projection = projection;
        }
    }

    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }

    public void setAxisReversed(boolean axisReversed) {
        this.axisReversed = axisReversed;
    }

    public void setNegativeValue(boolean negativeValue) {
        isNegativeValue = negativeValue;
    }

    /**
     * Faces of the base to draw: 1 the floor, 2 the left wall.
     */
    public void setCovers(byte[] covers) {
        // A null argument becomes an empty array, so the loop in draw3DBase can run without a null
        // check.
        this.covers = covers == null ? new byte[0] : covers;
    }

    public void setGeneralInfo(IFGeneralInfo generalInfo) {
        // A null argument keeps the current info, so getBackgroundColor always has an object to
        // read.
        if (generalInfo != null) {
            this.generalInfo = generalInfo;
        }
    }

    public void dealCondition(IFConditionCollection cc, IFDataPoint dataPoint, int[] colors) {
        // Changes the shared info in place, so the colour and alpha that paint reads afterwards
        // follow the condition.
        generalInfo.dealCondition(cc, dataPoint, colors);
    }

    public IFPoint2D getBasePoint() {
        return new IFPoint2D(x, y);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public float getY() {
        return (float) y;
    }

    /**
     * How far the back lies right of the front on screen.
     */
    public double getGapWidth() {
        // Only the projected offset of the depth counts here, not x or y. A box at any position
        // gives the same gap.
        return Math.abs(depthOffset().getX());
    }

    /**
     * How far the back lies above the front on screen.
     */
    public double getGapHeight() {
        return Math.abs(depthOffset().getY());
    }

    /**
     * The corners on screen: 0-3 the front face (top-left, top-right, bottom-right, bottom-left),
     * 4-7 the same corners of the back face. Axes of a 3D chart draw their grid on the back face
     * from corner 4, and bars stand on the front at corner 0.
     */
    public IFPoint2D[] getPoints() {
        return project(x, y, width, height);
    }

    private IFPoint2D depthOffset() {
        // Projecting the origin at depth 0 and at -deep and subtracting the two gives how far the
        // projection shifts a point per box depth.
        IFPoint2D front = projection.projectee(0, 0, 0);
        IFPoint2D back = projection.projectee(0, 0, -deep);
        return new IFPoint2D(back.getX() - front.getX(), back.getY() - front.getY());
    }

    /**
     * The eight corners on screen of the box (x, y, w, h) at depth z: front 0-3, back 4-7.
     */
    private IFPoint2D[] project(double bx, double by, double w, double h) {
        // The corners run clockwise on screen from top-left, assuming y grows downward. The faces
        // used by paint and draw3DBase depend on this order.
        double[][] corners = {{bx, by}, {bx + w, by}, {bx + w, by + h}, {bx, by + h}};
        IFPoint2D[] points = new IFPoint2D[8];
        for (int i = 0; i < 4; i++) {
            points[i] = projection.projectee(corners[i][0], corners[i][1], z);
            // Each back corner is its front corner moved back by deep, so corner i + 4 always lies
            // behind corner i.
            points[i + 4] = projection.projectee(corners[i][0], corners[i][1], z - deep);
        }
        return points;
    }

    /**
     * The box as far as the animation has grown it from its base.
     */
    private double[] animatedBox() {
        double bx = x;
        double by = y;
        double w = width;
        double h = height;
        // Only the DEFAULT animation scales the box, and only while the factor is below 1. At
        // factor 1 or above the full box is used.
        if (animationType == IFAnimationType.DEFAULT && factor < 1) {
            if (isHorizontal) {
                w = width * factor;
                // A horizontal bar grows from its right end when exactly one of these flags is
                // set. Example: width 80 and factor 0.5 give w 40 and bx = x + 40.
                if (isNegativeValue != axisReversed) {
                    bx = x + width - w;
                }
            } else {
                h = height * factor;
                // A vertical bar grows upward from its bottom edge when the flags agree. Example:
                // height 100 and factor 0.25 give h 25, starting 75 below y. Otherwise it grows
                // down from y.
                if (isNegativeValue == axisReversed) {
                    by = y + height - h;
                }
            }
        }
        return new double[]{bx, by, w, h};
    }

    private static Path face(IFPoint2D[] p, int a, int b, int c, int d) {
        return polygon(p[a], p[b], p[c], p[d]);
    }

    /**
     * Front face in the bar's colour, top face lighter, right side darker; the chosen bar is
     * lightened.
     */
    @Override
    public void paint(Canvas canvas, Paint paint) {
        int color = getBackgroundColor();
        // A background colour of 0 draws nothing at all, not even the side faces.
        if (color == 0) {
            return;
        }
        if (animationType == IFAnimationType.CHOSEN || animationType == IFAnimationType.CHOSEN_STACK) {
            color = IFChartUtils.getChosenColor(color);
        }
        double[] box = animatedBox();
        // Projects the animated box, not the stored one, so faces shrink along with the animation.
        IFPoint2D[] p = project(box[0], box[1], box[2], box[3]);
        int alpha = generalInfo.getAlpha();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(IFChartUtils.getColorFromBaseColor(color, 0, 0, -0.15));
        // The alpha is set again after each setColor, because setColor also replaces the paint's
        // alpha with the colour's own alpha.
        paint.setAlpha(alpha);
        // Right side first, then the top, then the front. Each later face covers the edges of the
        // earlier ones, so the front face stays whole.
        canvas.drawPath(face(p, 1, 5, 6, 2), paint);
        paint.setColor(IFChartUtils.brighterWithFactor(color, 0.3));
        paint.setAlpha(alpha);
        canvas.drawPath(face(p, 0, 4, 5, 1), paint);
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawPath(face(p, 0, 1, 2, 3), paint);
        // Resetting the paint makes its fill style and colour stay local to this bar.
        paint.reset();
    }

    /**
     * The floor (or left wall) and the back wall of a 3D chart.
     */
    public void draw3DBase(Canvas canvas, Paint paint) {
        // Uses the stored box, never the animated one, so the base stays fixed while bars grow.
        IFPoint2D[] p = project(x, y, width, height);
        paint.reset();
        paint.setAntiAlias(true);
        for (byte cover : covers) {
            // Floor is corners 3, 2, 6 and 7, which are the bottom edge of the front and back
            // faces.
            Path path = cover == COVER_LEFT ? face(p, 0, 4, 7, 3) : cover == COVER_FLOOR ? face(p, 3, 2, 6, 7) : null;
            if (path == null) {
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BASE_COLOR);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(BASE_LINE_COLOR);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(BASE_LINE_COLOR);
        // The back face is outlined whatever covers holds.
        canvas.drawPath(face(p, 4, 5, 6, 7), paint);
        paint.reset();
    }

    /**
     * The rectangle round the projected box.
     */
    @Override
    public IFChartRect getBounds2D() {
        // The bounds come from the full box even during an animation.
        return boundsOf(project(x, y, width, height));
    }

    @Override
    public int getBackgroundColor() {
        return generalInfo.getBackgroundColor();
    }
}
