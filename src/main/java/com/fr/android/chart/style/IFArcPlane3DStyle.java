/*
 * Shades a pie slice with a flat gradient. A radial gradient from the center is used for slices up
 * to 180 degrees or multi-category pies. Larger single-category slices get a linear gradient. It
 * runs from the ellipse point facing the slice's middle angle to one of the slice's two edge
 * points.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFPoint2D;

/**
 * 饼图的平面 3D 效果
 * 
 *
 */
public class IFArcPlane3DStyle extends IFPlane3DChart {

	private IFShape arcShape;
	private IFChartArc2D arc;
	private int cateCount = 1;
	// 计算饼图的半径(多重饼图时辐射状渐变的半径不能用饼图的半径)
	private double totalRadius = 0;
	
	private static final double HALF = 0.5;
	
	public IFArcPlane3DStyle(int color,IFChartArc2D arc, IFShape shape, boolean avoidOriginDraw) {
		this.color = color;
		this.arc = arc;
		this.arcShape = shape;
		this.avoidOriginDraw = avoidOriginDraw;
	}
	
	public IFArcPlane3DStyle(int color, IFChartArc2D arc, IFShape shape, boolean avoidOriginDraw, int cateCount, double radius) {
		this.color = color;
		this.arc = arc;
		this.arcShape = shape;
		this.avoidOriginDraw = avoidOriginDraw;
		this.cateCount = cateCount;
		this.totalRadius = radius;
	}
	
	/**
	 * 画这个类型所特殊设置的效果.
	 */
	public void paintStyle(Canvas canvas, Paint canvasPaint) {
		double radius = arc.getWidth()/2;
		double drawRadius = totalRadius == 0 ? radius : totalRadius;
		double centerX = arc.getCenterX();
		double centerY = arc.getCenterY();
		// The names are crossed: endColor holds the shade start color and startColor the shade end
		// color. The radial gradient therefore puts the shade start color at the center and the
		// shade end color at the rim.
		int endColor = getStartColor();
		int startColor = getEndColor();
		
		canvas.save();
		
        if(arc.getAngleExtent() <= 180 || cateCount != 1){
        	float[] dist = {0.0f, 1.0f};
            int[] colors = {endColor, startColor};
            RadialGradient rad = new RadialGradient((float)centerX, (float)centerY, (float)drawRadius, colors, dist, Shader.TileMode.CLAMP);
            canvasPaint.setShader(rad);
            arcShape.paint(canvas, canvasPaint);
        }else{
        	// The middle angle picks a quarter. For example, a slice centered at 90 degrees shades
        	// from the top of the ellipse toward the lower of its two edge points. Angles outside
        	// 45 to 315 fall into the last branch.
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
            // Shades from the shade end color at startPoint to the shade start color at endPoint.
            LinearGradient line = new LinearGradient((float)startPoint.getX(), (float)startPoint.getY(), (float)endPoint.getX(), (float)endPoint.getY(), startColor, endColor, Shader.TileMode.CLAMP);
            canvasPaint.setShader(line);
            arcShape.paint(canvas, canvasPaint);
        }
        
        canvas.restore();
	}
	
	/**
	 * The angle is negated because screen y grows downward, and the result lies on the ellipse
	 * inscribed in the arc bounds. Example: 90 gives cos 0 and sin −1, so x = X + W/2 and y = Y,
	 * the top middle; 180 gives the left middle.
	 */
	private IFPoint2D getPointWithAngle(double angle){
		angle = Math.toRadians(-angle);
		double x = arc.getX() + (Math.cos(angle) * HALF  + HALF) * arc.getWidth();
		double y = arc.getY() + (Math.sin(angle) * HALF  + HALF) * arc.getHeight();
		return new IFPoint2D(x, y);
	}
	
	/**
	 * A larger y is lower on screen, so this returns whichever slice edge point sits lower.
	 */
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
	
	private int getStartColor(){
		return IFChartUtils.getShadeStartColor(color, 0.35f);
	}
    
	private int getEndColor(){
		return IFChartUtils.getShadeEndColor(color, 0.35f);
	}
	
}
