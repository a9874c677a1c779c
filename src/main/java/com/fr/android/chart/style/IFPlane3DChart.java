/*
 * Abstract style base that adds only a protected fill colour.
 */
package com.fr.android.chart.style;

public abstract class IFPlane3DChart extends IFChartStyle {
    protected int color;
}
