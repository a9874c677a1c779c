/*
 * Paints one stacked-bar segment in the top-down shade style. When the stack rectangle is known, a
 * white gradient going from transparent to alpha 186 is painted over the whole stack. The
 * segment's sides are then stroked in the line color derived from the base color. Orientation and
 * axis direction choose both the gradient direction and which sides are outlined.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFStackedBarTopDownShadeStyle extends IFTopDownShadeChart{

	private IFChartRect rect = null;
	private IFChartRect totalRect = null;
	boolean isHorizontal = false;
	boolean axisReversed;
	
	public IFStackedBarTopDownShadeStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed){
		this.baseColor = baseColor;
		this.rect = rect;
		this.isHorizontal = isHorizontal;
		this.avoidOriginDraw = avoidOriginDraw;
		this.axisReversed = axisReversed;
	}
	
	@Override
	public void setTotalRect(IFChartRect rect) {
		this.totalRect = rect;
	}

	@Override
	public void paintStyle(Canvas canvas, Paint paint) {
		canvas.save();
		// Without a stack rectangle no gradient is drawn, only the border.
		if(totalRect != null){
			LinearGradient line; 
			int startColor = Color.argb(0, 255, 255, 255);
			int endColor = Color.argb(186, 255, 255, 255);
			// A normal vertical bar is transparent at the top and most opaque at the bottom; a
			// reversed one is the other way round. A normal horizontal bar is transparent at the
			// right, and a reversed one at the left.
			if(axisReversed){
				if(isHorizontal){
					line = new LinearGradient((float)this.totalRect.getX(), (float)this.totalRect.getY(),(float)(this.totalRect.getX() + this.totalRect.getWidth()), (float)this.totalRect.getY(),  startColor, endColor,Shader.TileMode.CLAMP);
				}else{
					line = new LinearGradient((float)this.totalRect.getX(), (float)(this.totalRect.getY() + this.totalRect.getHeight()), (float)this.totalRect.getX(), (float)this.totalRect.getY(),  startColor, endColor,Shader.TileMode.CLAMP);
				}
			}else{
				if(isHorizontal){
					line = new LinearGradient((float)(this.totalRect.getX() + this.totalRect.getWidth()), (float)this.totalRect.getY(),(float)this.totalRect.getX(), (float)this.totalRect.getY(),  startColor, endColor,Shader.TileMode.CLAMP);
				}else{
					line = new LinearGradient((float)this.totalRect.getX(), (float)this.totalRect.getY(), (float)this.totalRect.getX(), (float)(this.totalRect.getY() + this.totalRect.getHeight()), startColor, endColor,Shader.TileMode.CLAMP);
				}
			}
			paint.setShader(line);
			totalRect.paint(canvas, paint);
			// The shader is cleared so the border is stroked in its solid line color.
			paint.setShader(null);
		}
		drawBorder(canvas,paint);
		canvas.restore();
	}

	private void drawBorder(Canvas canvas, Paint paint) {
		int color = this.getLineColor();
		Path linePath;
		// rect must be non-null here, since every branch hands it to a path helper. Axis direction
		// picks the helper only when a stack rectangle is set.
		if(totalRect != null){
			if(isHorizontal){
				if(axisReversed){
					linePath = IFChartUtils.getBoundsWithoutRight(rect);
				}else{
					linePath = IFChartUtils.getBoundsWithoutLeft(rect);
				}
			}else{
				if(axisReversed){
					linePath = IFChartUtils.getBoundsWithoutTop(rect);
				}else{
					linePath = IFChartUtils.getBoundsWithoutBottom(rect);
				}
			}
		}else{
			if(isHorizontal){
				//横向的线条只有上下边
				linePath = IFChartUtils.getBoundsTopAndBottom(rect);
			}else{
				//纵向线条只有左右边
				linePath = IFChartUtils.getBoundsLeftAndRight(rect);
			}
		}

		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(linePath, paint);	
	}
	


}
