/*
 * Fills an arc shape with a shaded gradient built from a base color for the 3D-plane chart style.
 * Arcs of 180 degrees or less, and any arc when cateCount is above 1, get a radial gradient
 * centred on the arc. That gradient reaches out to totalRadius, or to the arc's own radius when
 * totalRadius is 0. A single-category arc wider than a half circle gets a linear gradient whose
 * direction depends on the quadrant of the arc's middle angle.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFPoint2D;

public class IFArcPlane3DStyle extends IFPlane3DChart {

    private IFChartArc2D arc;
    private IFShape arcShape;
    //分类轴数量
    private int cateCount = 1;
    /**
     * A value of 0 makes the radial gradient use the arc's own radius.
     */
    private double totalRadius = 0;
    private static final double HALF = 0.5;

    public IFArcPlane3DStyle(int color, IFChartArc2D arc, IFShape arcShape, boolean avoidOriginDraw) {
        this.color = color;
        this.arc = arc;
        this.arcShape = arcShape;
        this.avoidOriginDraw = avoidOriginDraw;
    }

    public IFArcPlane3DStyle(int color, IFChartArc2D arc, IFShape arcShape, boolean avoidOriginDraw, int cateCount, double totalRadius) {
        this.color = color;
        this.arc = arc;
        this.arcShape = arcShape;
        this.avoidOriginDraw = avoidOriginDraw;
        this.cateCount = cateCount;
        this.totalRadius = totalRadius;
    }

    @Override
    public void paintStyle(Canvas g, Paint canvasPaint) {
        IFShape shape = arcShape;
        //cateCount 为分类轴个数，>1 时表示为组合，组合图形会覆盖原有图形颜色,半径和中心点会对应变化
        //若totalRadius为0，即为饼图等非组合图形，使用原有半径和中心点即可，否则，将arc图形颜色通过填充渐变
        double radius = (arc.getWidth()) / 2;
        double maxRadius = (totalRadius == 0) ? radius : totalRadius;
        double centerX = arc.getCenterX();
        double centerY = arc.getCenterY();
        // The local names are swapped relative to the getters: endColor holds the shade start
        // color and startColor the shade end color, and the radial gradient runs from the first at
        // the centre to the second at maxRadius.
        int endColor = getStartColor();
        int startColor = getEndColor();
        g.save();
        // For example, a 270-degree arc with cateCount 1 takes the linear branch, while the same
        // arc with cateCount 3, or a 90-degree slice, takes the radial one.
        if (!(arc.getAngleExtent() > 180 && cateCount == 1)) {
            float[] distribution = {0.0f, 1.0f};
            int[] colors = {endColor, startColor};
            // When maxRadius is larger than the arc's own radius, the arc shows only the inner
            // part of the gradient; beyond maxRadius, CLAMP keeps the outer color.
            RadialGradient rg = new RadialGradient((float) centerX, (float) centerY, (float) maxRadius, colors, distribution, Shader.TileMode.CLAMP);
            canvasPaint.setShader(rg);

            shape.paint(g, canvasPaint);
        } else {
            IFPoint2D beginPoint, endPoint;
            // The middle angle picks the gradient axis: start 30 and extent 240 give 150, which
            // falls in the 135-225 band, so the gradient runs from the arc's 180-degree point to
            // the rightmost of its two end points. Angles below 45, or 315 and above (including
            // values past 360), take the last branch.
            double angle = arc.getAngleStart() + arc.getAngleExtent() / 2;
            if (angle >= 45 && angle < 135) {
                beginPoint = getPointWithAngle(90);
                endPoint = getBottomPoint();
            } else if (angle >= 135 && angle < 225) {
                beginPoint = getPointWithAngle(180);
                endPoint = getRightMostPoint();
            } else if (angle >= 225 && angle < 315) {
                beginPoint = getPointWithAngle(270);
                endPoint = getTopPoint();
            } else {
                beginPoint = getPointWithAngle(360);
                endPoint = getLeftMostPoint();
            }

            LinearGradient gp = new LinearGradient((float) (beginPoint.getX()), (float) (beginPoint.getY()), (float) (endPoint.getX()), (float) (endPoint.getY()), startColor, endColor, Shader.TileMode.CLAMP);
            canvasPaint.setShader(gp);
            shape.paint(g, canvasPaint);
        }
        g.restore();
    }

    /**
     * Returns the point on the ellipse bounding the arc at the given angle in degrees; the angle
     * is negated because screen y grows downward. For example, 90 gives the top centre (x + w/2,
     * y), and 180 gives the left middle (x, y + h/2).
     */
    private IFPoint2D getPointWithAngle(double angle) {
        angle = -Math.toRadians(angle);
        double x = arc.getX() + (0.5 + 0.5 * Math.cos(angle)) * arc.getWidth();
        double y = arc.getY() + (0.5 + 0.5 * Math.sin(angle)) * arc.getHeight();
        IFPoint2D point = new IFPoint2D(x, y);
        return point;
    }

    /**
     * Returns whichever of the arc's start and end points is lower on screen, that is, has the
     * larger y; on a tie the end point is returned.
     */
    private IFPoint2D getBottomPoint() {
        IFPoint2D start = arc.getStartPoint();
        IFPoint2D end = arc.getEndPoint();
        return (start.getY() > end.getY()) ? start : end;
    }

    /**
     * The point with the smaller x wins, and on a tie the start point is returned.
     */
    private IFPoint2D getLeftMostPoint() {
        IFPoint2D start = arc.getStartPoint();
        IFPoint2D end = arc.getEndPoint();
        return (start.getX() > end.getX()) ? end : start;
    }

    /**
     * The point with the smaller y wins, and on a tie the start point is returned.
     */
    private IFPoint2D getTopPoint() {
        IFPoint2D start = arc.getStartPoint();
        IFPoint2D end = arc.getEndPoint();
        return (start.getY() > end.getY()) ? end : start;
    }

    /**
     * The point with the larger x wins, and on a tie the end point is returned.
     */
    private IFPoint2D getRightMostPoint() {
        IFPoint2D start = arc.getStartPoint();
        IFPoint2D end = arc.getEndPoint();
        return (start.getX() > end.getX()) ? start : end;
    }

    /**
     * Both shade colors use factor 0.35 on the inherited color field.
     */
    private int getStartColor() {
        return IFChartUtils.getShadeStartColor(color, 0.35f);
    }

    private int getEndColor() {
        return IFChartUtils.getShadeEndColor(color, 0.35f);
    }

}
