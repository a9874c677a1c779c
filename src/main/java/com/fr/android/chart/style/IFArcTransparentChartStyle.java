/*
 * Draws a translucent slice: the shape is filled in the paint color, then outlined with the stroke
 * color and width.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;

/**
 * 饼图透明的 style
 * 
 *
 */
public class IFArcTransparentChartStyle extends IFTransparentChart {

	private IFShape arcShape;
	
	public IFArcTransparentChartStyle(int color,IFShape shape, boolean avoidOriginDraw) {
		this.arcShape = shape;
		this.avoidOriginDraw = avoidOriginDraw;
		this.baseColor = color;
	}
	
	public void paintStyle(Canvas canvas, Paint paint) {
		canvas.save();
		
		paint.setColor(getPaintColor());
		arcShape.paint(canvas, paint);
		
		paint.setColor(getStrokeColor());
		paint.setStrokeWidth(getBasicStroke());
		// The paint is left in STROKE style with the new color and width once this returns.
		paint.setStyle(Paint.Style.STROKE);
		arcShape.draw(canvas, paint);
		canvas.restore();
	}
	
}
