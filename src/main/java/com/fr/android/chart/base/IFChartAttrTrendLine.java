/*
 * Holds the trend lines of one data series. They are read from the "trendLineList" array of a JSON
 * options object, one IFTrendLine per entry in array order, and callers read them back by index
 * through size() and get().
 */
package com.fr.android.chart.base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFChartAttrTrendLine extends IFDataSeriesCondition{
    private List<IFTrendLine> trendLineList = new ArrayList<IFTrendLine>();

    public IFChartAttrTrendLine() {

    }

    public IFChartAttrTrendLine(JSONObject options) {
        if(options == null) return;
        JSONArray lines = options.optJSONArray("trendLineList");
        if(lines != null) {
            int length = lines.length();
            for(int i = 0; i < length; i++) {
                trendLineList.add(new IFTrendLine(lines.optJSONObject(i)));
            }
        }
    }

    public int size() {
        return trendLineList.size();
    }

    public IFTrendLine get(int index) {
        return trendLineList.get(index);
    }

    /**
     * Any non-null instance of this class counts as equal, whatever trend lines either one holds.
     */
    @Override
    public boolean equals(Object condition) {
        return condition != null && condition instanceof IFChartAttrTrendLine;
    }
}
