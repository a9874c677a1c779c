/*
 * Abstract base for top-down shade styles. It keeps a base color and derives from it a start
 * color, a pale end color and a line color.
 */
package com.fr.android.chart.core;

import android.graphics.Color;

import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.base.IFChartUtils;

public abstract class IFTopDownShadeChart extends IFChartStyle{
	
	protected static final float SATURATION = 0.13f;
	protected static final float BRIGHTNESS = 0.94f;
	protected static final double DET = 0.1;
	protected int baseColor;
	
	protected int getStartColor(){
		return baseColor;
	}
	
	protected int getEndColor(){
		// Keeps only the hue of the base color and replaces saturation and brightness with the
		// fixed 0.13 and 0.94.
		float[] hsb = new float[3];
		Color.colorToHSV(baseColor, hsb);
		return IFChartBaseUtils.getHSBColor(hsb[0], SATURATION, BRIGHTNESS);
	}
	
	protected int getLineColor(){
		return IFChartUtils.getColorFromBaseColor(baseColor, 0,DET,-DET);
	}
	
}
