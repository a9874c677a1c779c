/*
 * Paints an area series as one flat-coloured path with a grey drop shadow, giving the 3D plane
 * look. The shadow's vertical offset flips with the axis direction.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

public class IFAreaPlane3DStyle extends IFPlane3DChart {

	private IFChartGeneralPath areaPath;

	private IFShadow shadow;
	private boolean axisReversed;

	public IFAreaPlane3DStyle(int seriesColor, boolean avoid, IFChartGeneralPath areaPath, boolean axisReversed){
		super();
		avoidOriginDraw = avoid;
		color = seriesColor;
		this.areaPath = areaPath;
		this.axisReversed = axisReversed;
		shadow = new IFShadow(Color.rgb(122, 122, 122), 20, 1.0f);
	}

	@Override
	public void paintStyle(Canvas ctx, Paint paint) {
		// A null path paints nothing and leaves the canvas untouched.
		if (areaPath != null) {
			ctx.save();
			if(axisReversed){
				// On a reversed axis the shadow falls 3 px down and to the right; otherwise the dy
				// of -3 lifts it 3 px up.
				paint.setShadowLayer(3.0f, 3.0f, 3.0f, Color.rgb(122, 122, 122));
			} else{
				paint.setShadowLayer(3.0f, 3.0f, -3.0f, Color.rgb(122, 122, 122));
			}
			paint.setColor(color);
			areaPath.paint(ctx, paint);
			// The restore only resets canvas state, so the colour and shadow layer stay set on the
			// caller's paint.
			ctx.restore();
		}
	}
}
