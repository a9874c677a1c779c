/*
 * Abstract chart style base holding a single color for subclasses.
 */
package com.fr.android.chart.core;

public abstract class IFPlane3DChart extends IFChartStyle{
	protected int color;
}
