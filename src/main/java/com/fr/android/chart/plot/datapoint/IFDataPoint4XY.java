/*
 * A scatter point that adds an x coordinate, taken from JSON "x" or the constructor, and reports
 * it through getX.
 */
package com.fr.android.chart.plot.datapoint;

import org.json.JSONObject;

/**
 * A point of an XY scatter chart: value is its y, "x" its x.
 */
public class IFDataPoint4XY extends IFDataPoint {
    private double x;

    public IFDataPoint4XY(JSONObject json) {
        super(json);
        if (json != null) {
            // optDouble without a fallback gives NaN when "x" is missing.
            x = json.optDouble("x");
        }
    }

    public IFDataPoint4XY(int si, int ci, String dataLabel, double value, String ss, String cs, double x) {
        super(si, ci, dataLabel, value, ss, cs);
        this.x = x;
    }

    @Override
    public double getX() {
        return x;
    }
}
