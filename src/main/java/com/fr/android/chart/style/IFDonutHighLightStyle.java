/*
 * Paints a donut or pie shape with a diagonal gradient. The gradient runs from a brightened
 * baseColor at the upper right of the full circle to baseColor itself at the lower left. Its
 * endpoints come only from centerPoint and totalRadius, so shapes built with the same centre and
 * radius share one continuous gradient. The shape is filled once with that shader.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFPoint2D;

public class IFDonutHighLightStyle extends IFHighLightChart {

    private static final double FACTOR = 0.5;
    private static final double S_ANGLE = 135.0;
    private static final double E_ANGLE = 315.0;
    private static final double PIE_ANGLE = 180.0;
    private IFPoint2D centerPoint = null;
    private double totalRadius;
    private IFShape shape = null;

    public IFDonutHighLightStyle(int baseColor, double totalRadius, IFPoint2D centerPoint, IFShape shape) {
        super();
        this.baseColor = baseColor;
        // Set to true by every instance, whatever the caller wants.
        this.avoidOriginDraw = true;
        this.shape = shape;
        this.totalRadius = totalRadius;
        this.centerPoint = centerPoint;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        IFPoint2D startPoint = getShadeStartPoint();
        IFPoint2D endPoint = getShadeEndPoint();
        // Endpoint coordinates are truncated to int before the gradient is built, which drops
        // fractional pixels.
        LinearGradient line = new LinearGradient((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY(), getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
        paint.setShader(line);
        shape.paint(canvas, paint);
        canvas.restore();
    }

    /**
     * 135 degrees gives cos = -0.707 and sin = 0.707; with centre (200,200) and radius 100 the
     * start is (270.7,129.3), which is up and right because screen y grows downward.
     */
    private IFPoint2D getShadeStartPoint() {
        double angle = S_ANGLE * Math.PI / PIE_ANGLE;
        double x = this.centerPoint.getX() - totalRadius * Math.cos(angle);
        double y = this.centerPoint.getY() - totalRadius * Math.sin(angle);
        return new IFPoint2D(x, y);
    }

    /**
     * 315 degrees mirrors the start point through the centre, giving (129.3,270.7) for the same
     * example.
     */
    private IFPoint2D getShadeEndPoint() {
        double angle = E_ANGLE * Math.PI / PIE_ANGLE;
        double x = this.centerPoint.getX() - totalRadius * Math.cos(angle);
        double y = this.centerPoint.getY() - totalRadius * Math.sin(angle);
        return new IFPoint2D(x, y);
    }


    private int getPaintStartColor() {
        // The start colour is baseColor passed through IFChartUtils.brighterWithFactor with FACTOR
        // 0.5.
        return IFChartUtils.brighterWithFactor(baseColor, FACTOR);
    }

    private int getPaintEndColor() {
        return baseColor;
    }
}
