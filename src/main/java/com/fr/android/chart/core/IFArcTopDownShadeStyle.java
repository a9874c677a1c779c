/*
 * Fills an arc shape with a top-down shade gradient, then draws it again with the line color and
 * no shader. Arcs of up to 180 degrees, and any arc when cateCount is above 1, get a radial
 * gradient around the arc centre reaching totalRadius, or the arc's own radius when totalRadius is
 * 0. A single-category arc wider than 180 degrees gets a linear gradient along an axis chosen from
 * the quadrant of its middle angle. Colors come from the start, end and line color getters of
 * IFTopDownShadeChart.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFPoint2D;

public class IFArcTopDownShadeStyle extends IFTopDownShadeChart {

    private IFChartArc2D arc;
    //分类轴数量
    private int cateCount = 1;
    private double totalRadius = 0;
    private IFShape arcShape;
    private static final double HALF = 0.5;

    public IFArcTopDownShadeStyle(int color, IFChartArc2D arc, IFShape arcShape, boolean avoidOriginDraw) {
        this.baseColor = color;
        this.arc = arc;
        this.arcShape = arcShape;
        this.avoidOriginDraw = avoidOriginDraw;
    }

    public IFArcTopDownShadeStyle(int color, IFChartArc2D arc, IFShape arcShape, boolean avoidOriginDraw, int cateCount, double totalRadius) {
        this.baseColor = color;
        this.arc = arc;
        this.arcShape = arcShape;
        this.avoidOriginDraw = avoidOriginDraw;
        this.cateCount = cateCount;
        this.totalRadius = totalRadius;
    }

    @Override
    public void paintStyle(Canvas g, Paint p) {
        g.save();

        IFShape shape = arcShape;
        //cateCount 为分类轴个数，>1 时表示为组合，组合图形会覆盖原有图形颜色,半径和中心点会对应变化
        //若totalRadius为0，即为饼图等非组合图形，使用原有半径和中心点即可，否则，将arc图形颜色通过填充渐变
        double radius = (arc.getWidth()) / 2;
        double maxRadius = (totalRadius == 0) ? radius : totalRadius;
        // The centre is taken as the top-left corner plus the radius on both axes, which is the
        // true centre only when the arc's width equals its height; an arc 200 wide at (10, 20)
        // gives a centre of (110, 120).
        double centerX = arc.getX() + radius;
        double centerY = arc.getY() + radius;
        // The radial gradient runs from endColor at the centre to startColor at maxRadius.
        int endColor = getEndColor();
        int startColor = getStartColor();
        // For example, a 200-degree single-category arc uses the linear branch, while with
        // cateCount 2 it uses the radial one.
        if (!(arc.getAngleExtent() > 180 && cateCount == 1)) {
            float[] distribution = {0.0f, 1.0f};
            int[] colors = {endColor, startColor};
            RadialGradient rg = new RadialGradient((float) centerX, (float) centerY, (float) maxRadius, colors, distribution, Shader.TileMode.CLAMP);
            p.setShader(rg);
            shape.paint(g, p);
        } else {
            IFPoint2D beginPoint, endPoint;
            // A middle angle of 60, for example, falls in the 45-135 band, so the gradient runs
            // from the arc's top point to whichever end point is lower on screen.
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

            // The linear gradient runs from startColor at the quadrant point on the arc's ellipse
            // to endColor at the chosen end point, and CLAMP extends both colors past those
            // points.
            LinearGradient gp = new LinearGradient((float) (beginPoint.getX()), (float) (beginPoint.getY()), (float) (endPoint.getX()), (float) (endPoint.getY()), startColor, endColor, Shader.TileMode.CLAMP);

            p.setShader(gp);
            shape.paint(g, p);
        }
        // Clearing the shader here lets the second pass below use the plain line color instead of
        // the gradient.
        p.setShader(null);
        p.setColor(getLineColor());
        // The second pass goes through the shape's draw method, after the fill pass went through
        // paint.
        shape.draw(g,p );

        g.restore();
    }

    /**
     * Uses the same angle-to-point mapping as the 3D-plane style: 270 degrees gives the bottom
     * centre (x + w/2, y + h).
     */
    private IFPoint2D getPointWithAngle(double angle) {
        angle = -Math.toRadians(angle);
        double x = arc.getX() + (0.5 + 0.5 * Math.cos(angle)) * arc.getWidth();
        double y = arc.getY() + (0.5 + 0.5 * Math.sin(angle)) * arc.getHeight();
        IFPoint2D point = new IFPoint2D(x, y);

        return point;
    }

    /**
     * The point with the larger y wins, and on a tie the end point is returned.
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
}
