/*
 * Parses a stock point's five values into a fixed array, with NaN for any missing or null one. It
 * uses the close as the point's value unless the JSON gives one. Drawing paints the volume bar
 * first, the high-low line over it, and then the base point's own shape.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.plot.IFShapeGlyph;
import com.fr.android.chart.shape.IFChartFoldLine;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A day of a stock chart: "stockValues" are volume, open, high, low and close (null for a missing
 * one). It draws its volume bar, its high-low line and its candle.
 */
public class IFDataPoint4Stock extends IFDataPoint {
    private static final int VALUE_COUNT = 5;
    /**
     * The index of the close within volume, open, high, low and close.
     */
    private static final int CLOSE = 4;

    private final double[] stockValues = new double[VALUE_COUNT];
    private IFChartFoldLine highLowLine;
    private IFShapeGlyph volumeGlyph;

    public IFDataPoint4Stock(JSONObject json) {
        super(json);
        // Filling with NaN first makes entries past a short array, or all of them when there is no
        // JSON, count as missing.
        java.util.Arrays.fill(stockValues, Double.NaN);
        JSONArray values = json == null ? null : json.optJSONArray("stockValues");
        // Entries past the fifth are ignored.
        for (int i = 0; values != null && i < VALUE_COUNT && i < values.length(); i++) {
            stockValues[i] = values.isNull(i) ? Double.NaN : values.optDouble(i);
        }
        // Example: with stockValues [1200, 10, 12, 9, 11] and no "value" key, the value becomes
        // 11; a null close makes it NaN.
        if (json != null && !json.has("value")) {
            setValue(stockValues[CLOSE]);
        }
    }

    public double[] getStockValues() {
        // This returns the internal array, so writes to it change the point.
        return stockValues;
    }

    public void setHighLowLine(IFChartFoldLine highLowLine) {
        this.highLowLine = highLowLine;
    }

    public void setVolumeGlyph(IFShapeGlyph volumeGlyph) {
        this.volumeGlyph = volumeGlyph;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (volumeGlyph != null) {
            volumeGlyph.draw(canvas, paint);
        }
        if (highLowLine != null) {
            highLowLine.draw(canvas, paint);
        }
        super.draw(canvas, paint);
    }
}
