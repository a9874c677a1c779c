/*
 * Shared base for the 3D bar styles. It holds the bar rectangle, the size cutoff below which bars
 * are drawn flat, and the colours these styles derive from color: the border colour, the two ends
 * of the shade gradient and a translucent white inner line. drawNormal is the fallback used for
 * bars too small for the 3D look.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public abstract class IFBarStyle extends IFPlane3DChart {

	protected static final float STROKE_ALPHA = 0.33f;
	protected static final float PAINT_ALPHA = 0.35f;
	protected static final int STROKE_WIDTH = 1;
	protected static final double DET = 0.1;
	/**
	 * Bars with width or height of 4 px or less skip the 3D layers and go through drawNormal
	 * instead.
	 */
	protected static final double MIN_WIDTH = 4.0;
	protected static final double MIN_HEIGHT = 4.0;
	protected IFChartRect rect;

	protected int getStrokeColor() {
		return IFChartUtils.getColorFromBaseColor(color, 0, -DET, DET);
	}

	protected int getShadeStartColor() {
		return IFChartUtils.getShadeStartColor(color, PAINT_ALPHA);
	}

	protected int getShadeEndColor() {
		return IFChartUtils.getShadeEndColor(color, PAINT_ALPHA);
	}

	protected int getInnerStrokeColor() {
		// (int)(255 * 0.33) gives an alpha of 84, a faint white that ignores the bar colour.
		return Color.argb((int) (255 * 0.33f), 255, 255, 255);
	}

	protected void drawNormal(Canvas ctx, Paint paint, IFShape rect, int normalColor) {
		// When avoidOriginDraw is false, nothing is painted for the small bar at all.
		if (isAvoidOriginDraw()) {
			ctx.save();
			paint.setColor(normalColor);
			rect.paint(ctx, paint);
			ctx.restore();
		}
	}
}
