/*
 * Paints one stacked-bar segment in the transparent style. The segment is filled with the base
 * color at low alpha, then outlined with a more opaque version of that color at the inherited line
 * width. Which sides are outlined depends on orientation, axis direction and whether the stack
 * rectangle has been set.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFStackedBarTransparentChartStyle extends IFTransparentChart{
	private IFChartRect rect = null;
	private IFChartRect totalRect = null;
	private boolean isHorizontal = false;
	private boolean axisReversed;

	public IFStackedBarTransparentChartStyle(int baseColor, IFChartRect rect ,boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed){
		this.baseColor = baseColor;
		this.rect = rect;
		this.isHorizontal = isHorizontal;
		this.avoidOriginDraw = avoidOriginDraw;
		this.axisReversed = axisReversed;
	}
	
	@Override
	public void setTotalRect(IFChartRect rect){
		this.totalRect = rect;
	}
	
	@Override
	public void paintStyle(Canvas canvas, Paint paint){
		canvas.save();
		// The fill and stroke colors keep the base RGB with alpha 84 and 178, as derived in
		// IFTransparentChart.
		paint.setColor(this.getPaintColor());
		rect.paint(canvas, paint);
		paint.setColor(this.getStrokeColor());
		paint.setStrokeWidth(this.getBasicStroke());
		Path linePath = new Path();
		if(isHorizontal){
			if(totalRect == null){
				//横向的线条只有上下边
				linePath = IFChartUtils.getBoundsTopAndBottom(rect);
			}else if(axisReversed){
				linePath = IFChartUtils.getBoundsWithoutRight(rect);
			}else{
				linePath = IFChartUtils.getBoundsWithoutLeft(rect);
			}
	    }else{
	    	if(totalRect == null){
				//纵向线条只有左右边
				linePath = IFChartUtils.getBoundsLeftAndRight(rect);
			}else if(axisReversed){
				linePath = IFChartUtils.getBoundsWithoutTop(rect);
			}else{
				linePath = IFChartUtils.getBoundsWithoutBottom(rect);
			}
	    }
	    
	    paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(linePath, paint);
		canvas.restore();
	}
	
}
