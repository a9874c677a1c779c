/*
 * Shades a pie slice top to bottom, then outlines it in the line color. Fill direction follows the
 * same rule as the flat 3D style. Up to 180 degrees, or with several categories, it is radial from
 * the center. Otherwise it is linear from the ellipse point facing the slice's middle toward a
 * chosen edge point.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFPoint2D;

/**
 * 饼图上下渐变类型
 * 
 *
 */
public class IFArcTopDownShadeStyle extends IFTopDownShadeChart {

	private IFShape arcShape; 
	private IFChartArc2D arc;
	
	private int cateCount = 1;
	// 计算饼图的半径(多重饼图时辐射状渐变的半径不能用饼图的半径)
	private double totalRadius = 0;
	
	private static final double HALF = 0.5;
	
	public IFArcTopDownShadeStyle(int color,IFChartArc2D arc, IFShape shape, boolean avoidOriginDraw){
		this.baseColor = color;
		this.arc = arc;
		this.arcShape = shape;
		this.avoidOriginDraw = avoidOriginDraw;
	}
	
	public IFArcTopDownShadeStyle(int color, IFChartArc2D arc, IFShape shape, boolean avoidOriginDraw, int cateCount, double radius) {
		this.baseColor = color;
		this.arc = arc;
		this.arcShape = shape;
		this.avoidOriginDraw = avoidOriginDraw;
		this.cateCount = cateCount;
		this.totalRadius = radius;
	}
	
	/** 
	* 画这个类型所特殊设置的效果. 
	*/ 
	public void paintStyle(Canvas c, Paint paint) {
		c.save();
		
		double radius = arc.getWidth()/2;
		double drawRadius = totalRadius == 0 ? radius : totalRadius;
		// The center is the arc corner plus half the width on both axes, so it assumes square
		// bounds.
		double centerX = arc.getX() + radius;
		double centerY = arc.getY() + radius;
		int endColor = getEndColor();
		int startColor = getStartColor();
		
        // Here endColor and startColor keep their own names: the center gets the end color and the
        // rim the start color.
        if(arc.getAngleExtent() <= 180 || cateCount != 1){
        	float[] dist = {0.0f, 1.0f};
            int[] colors = {endColor, startColor};
            RadialGradient rad = new RadialGradient((float)centerX, (float)centerY, (float)drawRadius, colors, dist, Shader.TileMode.CLAMP);
            paint.setShader(rad);
            arcShape.paint(c, paint);
        }else{
        	// For example, a slice centered at 180 degrees shades from the left middle of the
        	// ellipse toward the rightmost edge point.
        	double halfAngle = arc.getAngleStart() + arc.getAngleExtent() / 2;
        	
        	IFPoint2D startPoint, endPoint;
        	if(halfAngle >= 45 && halfAngle < 135){
        		startPoint = getPointWithAngle(90);
        		endPoint = getBottomPoint();
        	}else if(halfAngle >= 135 && halfAngle < 225){
        		startPoint = getPointWithAngle(180);
        		endPoint = getRightMostPoint();
        	}else if(halfAngle >= 225 && halfAngle < 315){
        		startPoint = getPointWithAngle(270);
        		endPoint = getTopPoint();
        	}else{
        		startPoint = getPointWithAngle(360);
        		endPoint = getLeftMostPoint();
        	}
        	
            LinearGradient line = new LinearGradient((float)startPoint.getX(), (float)startPoint.getY(), (float)endPoint.getX(), (float)endPoint.getY(), startColor, endColor, Shader.TileMode.CLAMP);
            paint.setShader(line);
            arcShape.paint(c, paint);
        }
        
		// The shader must be cleared so the outline uses the solid line color and not the
		// gradient.
		paint.setShader(null);
		paint.setColor(getLineColor());
		arcShape.draw(c, paint);
		c.restore();
	} 
	
	/**
	 * Negated angle because screen y points down; 360 maps to the right middle of the arc bounds,
	 * 270 to the bottom middle.
	 */
	private IFPoint2D getPointWithAngle(double angle){
		angle = Math.toRadians(-angle);
		double x = arc.getX() + (Math.cos(angle) * HALF  + HALF) * arc.getWidth();
		double y = arc.getY() + (Math.sin(angle) * HALF  + HALF) * arc.getHeight();
		return new IFPoint2D(x, y);
	}
	
	private IFPoint2D  getBottomPoint(){
		IFPoint2D start = arc.getStartPoint();
        IFPoint2D end = arc.getEndPoint();
        return start.getY() > end.getY() ? start : end;
	}
	
	private IFPoint2D  getLeftMostPoint(){
		IFPoint2D start = arc.getStartPoint();
        IFPoint2D end = arc.getEndPoint();
        return start.getX() > end.getX() ? end : start;
	}
	
	private IFPoint2D  getTopPoint(){
		IFPoint2D start = arc.getStartPoint();
        IFPoint2D end = arc.getEndPoint();
        return start.getY() > end.getY() ? end : start;
	}
	
	private IFPoint2D  getRightMostPoint(){
		IFPoint2D start = arc.getStartPoint();
        IFPoint2D end = arc.getEndPoint();
        return start.getX() > end.getX() ? start : end;
	}
	
}
