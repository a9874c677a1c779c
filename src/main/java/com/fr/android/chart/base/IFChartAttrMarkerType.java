/*
 * Condition holding the marker type name for the points of a series, as a string from JSON, the
 * constructor or the setter.
 */
package com.fr.android.chart.base;

import org.json.JSONObject;

/**
 * marker的类型
 */
public class IFChartAttrMarkerType extends IFDataSeriesCondition {

    /**
     * 折线图point样式， 记录的是Marker类型
     */
    private String markerType = "";

    public IFChartAttrMarkerType(JSONObject json) {
        if(json == null) {
            return;
        }

        markerType = json.optString("markerType");
    }

    public IFChartAttrMarkerType( String markerType ) {
        this.markerType = markerType;
    }

    /**
     * Leaves markerType as its initial blank string, whereas the line and area series conditions
     * start with "NullMarker".
     */
    public IFChartAttrMarkerType( ) {
    }

    /**
     * Type-only equality: different marker names compare equal.
     */
    public boolean equals( Object dsc ) {
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrMarkerType) {
            return true;
        }
        return false;
    }

    public String getMarkerType() {
        return markerType;
    }

    public void setMarkerType( String markerType ) {
        this.markerType = markerType;
    }
}
