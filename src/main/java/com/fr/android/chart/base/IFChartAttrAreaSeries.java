/*
 * Area-series condition holding the axis side, the curve flag and the point-marker type, filled
 * from JSON or set through setters.
 */
package com.fr.android.chart.base;

import org.json.JSONObject;

public class IFChartAttrAreaSeries extends IFDataSeriesCondition{

    public final static String XML_TAG = "AttrAreaSeries";

    /**
     * The right axis, straight lines and "NullMarker" are kept only by the no-arg constructor and
     * a null JSON.
     */
    private IFChartAxisPosition axisPosition = IFChartAxisPosition.AXIS_RIGHT; // 坐标轴位置
    private boolean isCurve = false;
    private String markerType = "NullMarker";

    public IFChartAttrAreaSeries(JSONObject json) {
        if(json == null) {
            return;
        }
        // Each field is overwritten with whatever the JSON lookup returns, so the defaults above
        // apply only when json is null.
        axisPosition = IFChartAxisPosition.parse(json.optString("axisPosition"));
        markerType = json.optString("markerType");
        isCurve = json.optBoolean("isCurve");
    }

    public IFChartAttrAreaSeries() {

    }

    public boolean isCurve() {
        return isCurve;
    }

    public void setCurve( boolean curve ) {
        isCurve = curve;
    }

    /**
     * 坐标点标记类型
     */
    public String getMarkerType() {
        return markerType;
    }

    public void setMarkerType(String markerType) {
        this.markerType = markerType;
    }

    public IFChartAxisPosition getAxisPosition() {
        return axisPosition;
    }

    public void setAxisPosition( IFChartAxisPosition axisPosition ) {
        this.axisPosition = axisPosition;
    }

    /**
     * 是否相等的关键,需要重写equals函数
     */
    public boolean equals( Object dsc ) {
        // Equality is by type only, so any two area-series conditions compare equal whatever their
        // fields.
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrAreaSeries) {
            return true;
        }
        return false;
    }
}
