/*
 * Line-series condition grouping the axis side, curve flag, null-value break, line style and
 * point-marker type, read together from JSON or set one by one.
 */
package com.fr.android.chart.base;

import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * 该属性用来标记该系列是使用折线图还是条形图
 */
public class IFChartAttrLineSeries extends IFDataSeriesCondition {

    /**
     * lineSeries 可以放置在左右坐标轴
     */
    private IFChartAxisPosition axisPosition = IFChartAxisPosition.AXIS_RIGHT;

    /**
     * 折线图线条选项
     */
    private boolean isCurve = false;  // 曲线
    private boolean isNullValueBreak = true;  // null值断裂
    private IFLine lineStyle = IFLine.THICK;  // Line样式
    private String markerType = "NullMarker";

    public IFChartAttrLineSeries(JSONObject json) {
        if(json == null) {
            return;
        }
        // Each field is overwritten with the JSON lookup result, so absent keys give the lookup
        // fallbacks. In particular, a missing "isNullValueBreak" reads as false, not the true
        // default.
        axisPosition = IFChartAxisPosition.parse(json.optString("axisPosition"));
        isCurve = json.optBoolean("isCurve");
        isNullValueBreak = json.optBoolean("isNullValueBreak");
        // The line style is an integer code turned into an IFLine by IFLine.parse.
        lineStyle = IFLine.parse(json.optInt("lineStyle"));
        markerType = json.optString("markerType");
    }

    /**
     * Keeps the defaults: right axis, straight line, breaking at nulls, THICK style and
     * "NullMarker".
     */
    public IFChartAttrLineSeries( ) {

    }

    /**
     * 是否曲线
     */
    public boolean isCurve() {
        return isCurve;
    }

    /**
     * 设置折线图是曲线还是直线显示
     * @param curve 是否曲线
     */
    public void setCurve( boolean curve ) {
        isCurve = curve;
    }

    /**
     * null值是否断裂
     */
    public boolean isNullValueBreak() {
        return isNullValueBreak;
    }

    /**
     * 设置null值是否断裂
     * @param nullValueBreak null值是否断裂
     */
    public void setNullValueBreak( boolean nullValueBreak ) {
        this.isNullValueBreak = nullValueBreak;
    }

    /**
     * 获取折线图样式
     * @return  line style
     */
    public IFLine getLineStyle() {
        return lineStyle;
    }

    /**
     * 设置折线图样式
     * @param lineStyle Line Style
     */
    public void setLineStyle( IFLine lineStyle ) {
        this.lineStyle = lineStyle;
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
     * Type-only equality: two line-series conditions are equal whatever their fields.
     */
    public boolean equals( Object ob ) {
        if (ob == null) {
            return false;
        } else if (ob instanceof IFChartAttrLineSeries) {
            return true;
        }
        return false;
    }
}
