/*
 * Abstract base for transparent styles. It derives a translucent fill color and a more opaque
 * stroke color from the base color, and fixes the stroke width at 2.
 */
package com.fr.android.chart.core;

import android.graphics.Color;

import com.fr.android.chart.base.IFChartUtils;

public abstract class IFTransparentChart extends IFChartStyle{
	
	protected static final float ALPHA = 0.33f;
	protected static final float LINE_ALPHA = 0.7f;
	protected static final float LINE_WIDTH = 2.0f;
	protected int baseColor;
	
	protected float getBasicStroke(){
		return LINE_WIDTH;
	}
	
	protected int getPaintColor(){
		float[] rgb = IFChartUtils.getColor3Float(baseColor);
		// ALPHA * 255 truncates to 84; the stroke's LINE_ALPHA * 255 truncates to 178.
		return Color.argb((int)(ALPHA * 255), (int)rgb[0], (int)rgb[1], (int)rgb[2]);
	}
	
	protected int getStrokeColor(){
		float[] rgb = IFChartUtils.getColor3Float(baseColor);
		return Color.argb((int)(LINE_ALPHA * 255), (int)rgb[0], (int)rgb[1], (int)rgb[2]);
	}
}
