/*
 * Holds the rule that picks which series and data points a plot condition covers, together with
 * the attribute objects it grants them. The JSON constructor fills the index filters and the
 * attribute list. addDataSeriesCondition keeps at most one attribute per kind, and isContains
 * looks one up using a blank prototype of the wanted kind. isApplied tests a target against the
 * filters, and the collection uses it to choose the condition for each series or point.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrAreaSeries;
import com.fr.android.chart.base.IFChartAttrAxisPosition;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartAttrBarSeries;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartAttrCurveLine;
import com.fr.android.chart.base.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFChartAttrLineSeries;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.base.IFChartAttrMarkerType;
import com.fr.android.chart.base.IFChartAttrNullValueBreak;
import com.fr.android.chart.base.IFChartAttrTrendLine;
import com.fr.android.chart.base.IFDataSeriesCondition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One condition of a plot: the attributes (colour, alpha, border, markers, labels...) it gives to
 * the series and data points it applies to. JSON:
 * {"seriesIndexes":[0,2], "categoryIndexes":[1], "attrColor":{..}, "attrAlpha":{..}, ...}; without
 * "seriesIndexes" it applies to every series, without "categoryIndexes" to every category.
 */
public class IFConditionAttr {
    /**
     * Attribute kinds are told apart by their equals, so this list never holds two entries that
     * equal each other when they are added through addDataSeriesCondition.
     */
    private final List<IFDataSeriesCondition> conditions = new ArrayList<IFDataSeriesCondition>();
    /**
     * A null filter matches every index. An empty array matches none.
     */
    private int[] seriesIndexes;
    private int[] categoryIndexes;

    public IFConditionAttr() {
    }

    public IFConditionAttr(JSONObject json) {
        if (json == null) {
            return;
        }
        seriesIndexes = toInts(json.optJSONArray("seriesIndexes"));
        categoryIndexes = toInts(json.optJSONArray("categoryIndexes"));
        // Each key found adds one attribute. When two of them compare equal, the later one
        // replaces the earlier in place.
        if (json.has("attrAlpha")) {
            addDataSeriesCondition(new IFChartAttrAlpha(json.optJSONObject("attrAlpha")));
        }
        if (json.has("attrColor")) {
            addDataSeriesCondition(new IFChartAttrColor(json.optJSONObject("attrColor")));
        }
        if (json.has("attrBackground")) {
            addDataSeriesCondition(new IFChartAttrBackground(json.optJSONObject("attrBackground")));
        }
        if (json.has("attrBorder")) {
            addDataSeriesCondition(new IFChartAttrBorder(json.optJSONObject("attrBorder")));
        }
        if (json.has("attrLineStyle")) {
            addDataSeriesCondition(new IFChartAttrLineStyle(json.optJSONObject("attrLineStyle")));
        }
        if (json.has("attrMarkerType")) {
            addDataSeriesCondition(new IFChartAttrMarkerType(json.optJSONObject("attrMarkerType")));
        }
        if (json.has("attrContents")) {
            addDataSeriesCondition(new IFChartAttrContents(json.optJSONObject("attrContents")));
        }
        if (json.has("attrCurveLine")) {
            addDataSeriesCondition(new IFChartAttrCurveLine(json.optJSONObject("attrCurveLine")));
        }
        if (json.has("attrTrendLine")) {
            addDataSeriesCondition(new IFChartAttrTrendLine(json.optJSONObject("attrTrendLine")));
        }
        if (json.has("attrAxisPosition")) {
            addDataSeriesCondition(new IFChartAttrAxisPosition(json.optJSONObject("attrAxisPosition")));
        }
        if (json.has("attrLineSeries")) {
            addDataSeriesCondition(new IFChartAttrLineSeries(json.optJSONObject("attrLineSeries")));
        }
        if (json.has("attrAreaSeries")) {
            addDataSeriesCondition(new IFChartAttrAreaSeries(json.optJSONObject("attrAreaSeries")));
        }
        if (json.has("attrBarSeries")) {
            addDataSeriesCondition(new IFChartAttrBarSeries(json.optJSONObject("attrBarSeries")));
        }
        if (json.has("attrNullValueBreak")) {
            addDataSeriesCondition(new IFChartAttrNullValueBreak(json.optJSONObject("attrNullValueBreak")));
        }
        if (json.has("attrFillStyle")) {
            addDataSeriesCondition(new IFChartAttrFillStyle(json.optJSONObject("attrFillStyle")));
        }
    }

    /**
     * Adds an attribute, replacing the one of the same kind.
     */
    public void addDataSeriesCondition(IFDataSeriesCondition condition) {
        // An existing attribute of the same kind is overwritten where it stands, so list order
        // follows first insertion.
        if (condition == null) {
            return;
        }
        for (int i = 0; i < conditions.size(); i++) {
            if (conditions.get(i).equals(condition)) {
                conditions.set(i, condition);
                return;
            }
        }
        conditions.add(condition);
    }

    /**
     * The attribute of the same kind as the given one (kinds compare by equals), or null.
     */
    public IFDataSeriesCondition isContains(IFDataSeriesCondition condition) {
        // The stored instance is returned, not the probe. A null probe always gives null.
        for (IFDataSeriesCondition c : conditions) {
            if (condition != null && condition.equals(c)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Whether this condition applies to the series or data point.
     */
    public boolean isApplied(Object target) {
        // A data point must pass both filters. For example, seriesIndexes [0,2] with
        // categoryIndexes null applies to point (series 2, category 5) but not to (series 1,
        // category 5).
        if (target instanceof IFDataPoint) {
            IFDataPoint point = (IFDataPoint) target;
            return contains(seriesIndexes, point.getSeriesIndex()) && contains(categoryIndexes, point.getCategoryIndex());
        }
        // A series is checked against the series filter alone. Category filters don't affect it.
        if (target instanceof IFDataSeries) {
            return contains(seriesIndexes, ((IFDataSeries) target).getSeriesIndex());
        }
        // Null and every other type of target are never covered.
        return false;
    }

    public int[] getSeriesIndexes() {
        return seriesIndexes;
    }

    public void setSeriesIndexes(int[] seriesIndexes) {
        this.seriesIndexes = seriesIndexes;
    }

    /**
     * Linear search, which is fine for the short index lists in conditions.
     */
    private static boolean contains(int[] indexes, int index) {
        if (indexes == null) {
            return true;
        }
        for (int i : indexes) {
            if (i == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries that are not numbers become 0 through optInt, so a bad entry can match series or
     * category 0.
     */
    private static int[] toInts(JSONArray array) {
        if (array == null) {
            return null;
        }
        int[] result = new int[array.length()];
        for (int i = 0; i < result.length; i++) {
            // A JSON number like 1.7 is truncated to 1 by optInt.
            result[i] = array.optInt(i);
        }
        return result;
    }
}
