/*
 * Paints one segment of a stacked bar in a 3D-like style. First the segment rectangle is filled
 * with a gradient across the bar's thickness, then it is outlined. If the rectangle of the whole
 * stack was given through setTotalRect, an inner stroke is also drawn along two of the stack's
 * edges. Orientation and axis direction decide which segment sides are outlined and which stack
 * edges get the inner stroke. Colors come from the inherited shade, stroke and inner-stroke
 * getters.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFStackedBar3DStyle extends IFBarStyle{
	private boolean isHorizontal;
	/**
	 * Bounds of the whole stack. While it is null, only the two sides along the bar are outlined
	 * and no inner stroke is drawn.
	 */
	private IFChartRect totalRect = null;
	private boolean axisReversed;
	public IFStackedBar3DStyle(int color, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed){
		this.color = color;
		this.rect = rect;
		this.isHorizontal = isHorizontal;
		this.avoidOriginDraw = avoidOriginDraw;
		this.axisReversed = axisReversed;
	}
	
	@Override
	public void setTotalRect(IFChartRect totalRect){
		this.totalRect = totalRect;
	}

	@Override
	public void paintStyle(Canvas canvas, Paint paint){
		canvas.save();
		//渐变
		LinearGradient line = null;
		// A horizontal bar is shaded top to bottom over its height and a vertical bar left to
		// right over its width, so the shade always runs across the bar.
		if(isHorizontal) {
			line = new LinearGradient((float)this.rect.getX(), (float)this.rect.getY(),(float)this.rect.getX(), (float)(this.rect.getY()+this.rect.getHeight()),getShadeStartColor(), getShadeEndColor(),Shader.TileMode.CLAMP);
		}else {
			line = new LinearGradient((float)this.rect.getX(), (float)this.rect.getY(),(float)(this.rect.getX()+this.rect.getWidth()), (float)this.rect.getY(),getShadeStartColor(), getShadeEndColor(),Shader.TileMode.CLAMP);
		}
		paint.setShader(line);
		rect.paint(canvas, paint);
		// The shader is cleared so the border and the inner stroke are drawn in solid colors, not
		// through the gradient.
		paint.setShader(null);
		//边框
		this.drawBorder(canvas, paint);
		if(totalRect != null){
			paint.setColor(this.getInnerStrokeColor());
			//内侧描边，沿总矩形的两条边绘制
			Path upperLeftPath = new Path();
			// The edges are inset by 1 pixel, and the bottom by 2, so the stroke sits inside the
			// stack. For a totalRect of (10, 20, 50, 100) the path uses left 11, top 21, right 59
			// and bottom 118.
			float left = (float)totalRect.getX() + 1f;
			float top = (float)totalRect.getY() + 1f;
			float right = (float)(totalRect.getX() + totalRect.getWidth()) - 1f;
			float bottom = (float)(totalRect.getY() + totalRect.getHeight()) - 2f;
			// The path is an open L over two edges. Horizontal bars get the top then the right
			// edge, or the left then the top when reversed. Vertical bars get the left then the
			// top edge, or the left then the bottom when reversed.
			if(isHorizontal){
				if(axisReversed){
					upperLeftPath.moveTo(left, bottom);
					upperLeftPath.lineTo(left, top);
					upperLeftPath.lineTo(right, top);
				}else{
					upperLeftPath.moveTo(left, top);
					upperLeftPath.lineTo(right, top);
					upperLeftPath.lineTo(right, bottom);
				}
			}else if(axisReversed){
				upperLeftPath.moveTo(left, top);
				upperLeftPath.lineTo(left, bottom);
				upperLeftPath.lineTo(right, bottom);
			}else{
				upperLeftPath.moveTo(left, bottom);
				upperLeftPath.lineTo(left, top);
				upperLeftPath.lineTo(right, top);
			}
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(upperLeftPath, paint);
		}
		canvas.restore();
	}
	
	private void drawBorder(Canvas canvas, Paint paint){
		// A segment of 4 pixels or less in either dimension gets no border.
		if(rect == null || rect.getWidth() <= 4 || rect.getHeight() <= 4) return;
		Path linePath;
		if(isHorizontal){
			// With no stack rectangle, only the two long sides are stroked. Otherwise axis
			// direction picks which side the helper leaves open.
			if(totalRect == null){
				linePath = IFChartUtils.getBoundsTopAndBottom(rect);
			}else if(axisReversed){
				linePath = IFChartUtils.getBoundsWithoutRight(rect);
			}else{
				linePath = IFChartUtils.getBoundsWithoutLeft(rect);
			}
		}else{
			if(totalRect == null){
				linePath = IFChartUtils.getBoundsLeftAndRight(rect);
			}else if(axisReversed){
				linePath = IFChartUtils.getBoundsWithoutTop(rect);
			}else{
				linePath = IFChartUtils.getBoundsWithoutBottom(rect);
			}
		}
		paint.setColor(this.getStrokeColor());
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(linePath, paint);
	}
	
}
