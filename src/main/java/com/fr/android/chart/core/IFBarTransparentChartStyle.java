/*
 * Fills a bar flat in the transparent paint colour, then strokes three of its sides in the stroke
 * colour at the basic stroke width. The open side is the left for horizontal bars and the bottom
 * for vertical ones, or the opposite side when the axis is reversed.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFBarTransparentChartStyle extends IFTransparentChart {

	private IFChartRect rect;
	private boolean isHorizontal;
	private boolean axisReversed;

	public IFBarTransparentChartStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoid, boolean axisReversed) {
		this.rect = rect;
		this.isHorizontal = isHorizontal;
		this.baseColor = baseColor;
		avoidOriginDraw = avoid;
		this.axisReversed = axisReversed;
	}

	@Override
	public void paintStyle(Canvas canvas, Paint paint) {
		canvas.save();
		paint.setColor(getPaintColor());
		rect.paint(canvas, paint);

		// Choice of outline: horizontal normal leaves out the left side, horizontal reversed the
		// right, vertical normal the bottom, and vertical reversed the top.
		Path linePath = null;
		paint.setColor(getStrokeColor());
		paint.setStrokeWidth(getBasicStroke());
		if (isHorizontal) {
            if(axisReversed){
                linePath = IFChartUtils.getBoundsWithoutRight(rect);
            } else{
                linePath = IFChartUtils.getBoundsWithoutLeft(rect);
            }
        } else {
            if (axisReversed) {
                linePath = IFChartUtils.getBoundsWithoutTop(rect);
            } else {
                linePath = IFChartUtils.getBoundsWithoutBottom(rect);
            }
        }
		// The STROKE style and stroke width stay on the caller's paint after the restore.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(linePath, paint);
		canvas.restore();
	}
}
