/*
 * Paints a highlighted donut shape with a diagonal linear gradient. The gradient runs from a
 * brightened version of the base color to the base color itself. The constructor stores the shape,
 * its center and its outer radius. paintStyle computes two opposite points on the circle of that
 * radius, sets the gradient between them as the paint's shader, and lets the shape paint itself
 * inside a canvas save/restore pair.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFPoint2D;

public class IFDonutHighLightStyle extends IFHighLightChart {
	
	private static final double FACTOR = 0.5;
	/**
	 * Angles are in degrees and become radians by dividing by PIE_ANGLE and multiplying by pi; 135
	 * and 315 are opposite points on the circle.
	 */
	private static final double S_ANGLE = 135.0;
	private static final double E_ANGLE = 315.0;
	private static final double PIE_ANGLE = 180.0;
	private IFPoint2D centerPoint;
	private double totalRadius;
	private IFShape shape;
	public IFDonutHighLightStyle(int baseColor, double totalRadius, IFPoint2D center, IFShape shape){
		this.baseColor = baseColor;
		this.avoidOriginDraw = true;
		this.shape = shape;
		this.totalRadius = totalRadius;
		this.centerPoint = center;
	}

	@Override
	public void paintStyle(Canvas canvas, Paint paint) {
		canvas.save();
		IFPoint2D start = getShadeStartPoint();
		IFPoint2D end = getShadeEndPoint();
		// The gradient coordinates are truncated to int, and CLAMP extends the end colors past the
		// two points so the whole shape is covered.
		LinearGradient line = new LinearGradient((int)start.getX(), (int)start.getY(), (int)end.getX(), (int)end.getY(), getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
		paint.setShader(line);
		shape.paint(canvas, paint);
		canvas.restore();
	}

	private IFPoint2D getShadeStartPoint() {
		// Subtracting cos and sin from the center puts this point up and to the right on screen,
		// where y grows downward. With center (200, 200) and radius 100 it is about (270.7,
		// 129.3), and the end point is (129.3, 270.7).
		double x = centerPoint.getX() - totalRadius * Math.cos(IFDonutHighLightStyle.S_ANGLE / IFDonutHighLightStyle.PIE_ANGLE * Math.PI);
		double y = centerPoint.getY() - totalRadius * Math.sin(IFDonutHighLightStyle.S_ANGLE / IFDonutHighLightStyle.PIE_ANGLE * Math.PI);
		return new IFPoint2D(x, y);
	}
	
	private IFPoint2D getShadeEndPoint() {
		double x = centerPoint.getX() - totalRadius * Math.cos(IFDonutHighLightStyle.E_ANGLE / IFDonutHighLightStyle.PIE_ANGLE * Math.PI);
		double y = centerPoint.getY() - totalRadius * Math.sin(IFDonutHighLightStyle.E_ANGLE / IFDonutHighLightStyle.PIE_ANGLE * Math.PI);
		return new IFPoint2D(x, y);
	}

	private int getPaintStartColor() {
		// The gradient starts from the base color brightened by IFChartUtils with factor 0.5.
		return IFChartUtils.brighterWithFactor(baseColor, IFDonutHighLightStyle.FACTOR);
	}
	
	private int getPaintEndColor() {
		return baseColor;
	}

}
