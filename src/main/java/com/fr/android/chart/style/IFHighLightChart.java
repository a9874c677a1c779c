/*
 * Abstract highlight style base that adds only a protected baseColor.
 */
package com.fr.android.chart.style;

public abstract class IFHighLightChart extends IFChartStyle {
    //高亮的基础色，用以推导出阴影和高亮的颜色
    protected int baseColor;
}
