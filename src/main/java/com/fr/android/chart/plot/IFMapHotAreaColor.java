/*
 * Maps a number to a colour by scanning parallel arrays of band bounds and colours. It also gives
 * each band's colour and "min-max" label for the legend. The three arrays share one index and are
 * either built together from JSON or taken as given. Lookups go band by band in list order.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.stable.IFHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Colours of a map by value: each band [min, max) has a colour and a legend label "min-max".
 * JSON: {"hotAreaList":[{"min":0,"max":100,"color":"#dfe8f0"}, ...]}.
 */
public class IFMapHotAreaColor {
    /**
     * minValues, maxValues and colors are indexed together; getHotAreaSize() counts colors, so the
     * other two must be at least as long.
     */
    private double[] minValues;
    private double[] maxValues;
    private int[] colors;

    public IFMapHotAreaColor(JSONObject json) {
        JSONArray list = json == null ? null : json.optJSONArray("hotAreaList");
        int n = list == null ? 0 : list.length();
        minValues = new double[n];
        maxValues = new double[n];
        colors = new int[n];
        for (int i = 0; i < n; i++) {
            JSONObject band = list.optJSONObject(i);
            // A non-object entry keeps its slot with min 0, max 0 and colour 0, an empty band no
            // value can fall into.
            if (band == null) {
                continue;
            }
            minValues[i] = band.optDouble("min", 0);
            maxValues[i] = band.optDouble("max", 0);
            colors[i] = IFHelper.rgb2Color(band.optString("color"));
        }
    }

    public IFMapHotAreaColor(double[] minValues, double[] maxValues, int[] colors) {
        // The arrays are stored as passed, so later writes to them change this colouring.
        this.minValues = minValues;
        this.maxValues = maxValues;
        this.colors = colors;
    }

    public int getHotAreaSize() {
        return colors.length;
    }

    public int getColorWithIndex(int index) {
        return colors[index];
    }

    /**
     * Colour of the band holding the value; 0 (none) when no band does.
     */
    public int getColorWithValue(double value) {
        for (int i = 0; i < colors.length; i++) {
            // The lower bound is inclusive and the upper bound exclusive, and the first match
            // wins. Example: with bands [0,100) and [100,200), the value 100 gets the second
            // band's colour.
            if (value >= minValues[i] && value < maxValues[i]) {
                return colors[i];
            }
        }
        return 0;
    }

    public String getLegendLabelWithIndex(int index) {
        return IFChartBaseUtils.generalFormat(minValues[index]) + "-" + IFChartBaseUtils.generalFormat(maxValues[index]);
    }
}
