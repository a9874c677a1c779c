/*
 * Abstract base for highlight styles, holding the base color they shade from.
 */
package com.fr.android.chart.core;

public abstract class IFHighLightChart extends IFChartStyle{
	protected int baseColor;
}
