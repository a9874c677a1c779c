/*
 * Bar-series condition holding the axis side, the overlap between the bars of one category and the
 * category interval, both read as fractions from JSON.
 */
package com.fr.android.chart.base;

import org.json.JSONObject;

public class IFChartAttrBarSeries extends IFDataSeriesCondition{
    /**
     * Default seriesOverlapPercent; it and the interval default of 1 hold only for the no-arg
     * constructor and a null JSON.
     */
    private static final double STA_SERIES_GAP = -0.25;

    private IFChartAxisPosition axisPosition = IFChartAxisPosition.AXIS_RIGHT;

    /**
     * Series Gap
     */
    private double seriesOverlapPercent = STA_SERIES_GAP;
    private double categoryIntervalPercent = 1;

    public IFChartAttrBarSeries(JSONObject json) {
        if(json == null) {
            return;
        }
        axisPosition = IFChartAxisPosition.parse(json.optString("axisPosition"));
        // JSON values replace the defaults directly with no range check; a missing key makes
        // optDouble return NaN, which is stored as it is.
        seriesOverlapPercent = json.optDouble("seriesOverlapPercent");
        categoryIntervalPercent = json.optDouble("categoryIntervalPercent");
    }

    public IFChartAttrBarSeries() {

    }

    public void setSeriesOverlapPercent(double percent) {
        this.seriesOverlapPercent = percent;
    }

    public double getSeriesOverlapPercent() {
        return  this.seriesOverlapPercent;
    }

    public void setCategoryIntervalPercent(double percent) {
        this.categoryIntervalPercent = percent;
    }

    public IFChartAxisPosition getAxisPosition() {
        return axisPosition;
    }

    public void setAxisPosition( IFChartAxisPosition axisPosition ) {
        this.axisPosition = axisPosition;
    }

    public double getCategoryIntervalPercent() {
        return this.categoryIntervalPercent;
    }

    /**
     * 是否相等的关键,需要重写equals函数
     */
    public boolean equals( Object dsc ) {
        // Type-only equality: two bar conditions with different gaps still compare equal.
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrBarSeries) {
            return true;
        }
        return false;
    }
}
