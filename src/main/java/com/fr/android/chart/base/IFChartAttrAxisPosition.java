/*
 * Condition naming which axis a series is drawn against. It can be built from an enum value, from
 * a string parsed by IFChartAxisPosition.parse, or from the "axisPosition" key of a JSON object.
 */
package com.fr.android.chart.base;

import org.json.JSONObject;

public class IFChartAttrAxisPosition extends IFDataSeriesCondition {
    /**
     * 坐标轴位置
     */
    private IFChartAxisPosition axisPosition = IFChartAxisPosition.AXIS_LEFT;

    /**
     * Keeps the left-axis default, unlike the area, bar and line series conditions, which start on
     * the right.
     */
    public IFChartAttrAxisPosition() {

    }

    public IFChartAttrAxisPosition(IFChartAxisPosition chartAxisPosition) {
        axisPosition = chartAxisPosition;
    }

    public IFChartAttrAxisPosition(String chartAxisPosition) {
        axisPosition = IFChartAxisPosition.parse(chartAxisPosition);
    }

    public IFChartAttrAxisPosition(JSONObject json) {
        if(json == null) {
            return;
        }
        axisPosition = IFChartAxisPosition.parse(json.optString("axisPosition"));
    }

    public IFChartAxisPosition getAxisPosition() {
        return axisPosition;
    }


    /**
     * 是否相等的关键,需要重写equals函数
     */
    public boolean equals( Object dsc ) {
        // Type-only equality: any two instances are equal whatever their position.
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrAxisPosition) {
            return true;
        }
        return false;
    }
}
