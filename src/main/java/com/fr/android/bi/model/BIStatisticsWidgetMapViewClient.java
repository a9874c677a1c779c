/*
 * Draws a widget's data as a colored region map. loadData flattens the nested "c" tree of the
 * response into one dictionary per depth, each mapping a map name to parallel arrays of region
 * names ("n") and first values ("s"), then calls loadMap. loadMap loads the outline for
 * currentMapName, records that name for the level in mapNamesArray, and splits the level's values
 * into equal bands, each with one series and one color. The level field chooses which depth
 * loadMap reads.
 */
package com.fr.android.bi.model;

import android.content.Context;
import android.graphics.Color;

import com.fr.android.chart.plot.IFChartMapDataHelper;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.plot.IFMapHotAreaColor;
import com.fr.android.chart.plot.IFMapPlotGlyph;
import com.fr.android.chart.plot.IFMapTitleValue;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIStatisticsWidgetMapViewClient extends BIStatisticsWidgetChartViewClient {

    /**
     * The parent's plotGlyph cast, so the parent constructor must have created an IFMapPlotGlyph.
     */
    public IFMapPlotGlyph mapView;

    /**
     * Index is the depth in the data tree; each entry maps a map name to the region names under
     * it. Depth 0 uses the widget's map name, and deeper levels use the parent item's "n".
     */
    public List<JSONObject> categoryLevelArray = new ArrayList<JSONObject>();

    /**
     * Same shape as categoryLevelArray; index j of each value array matches index j of the
     * category array under the same key.
     */
    public List<JSONObject> valueLevelArray = new ArrayList<JSONObject>();

    public List<String> mapNamesArray = new ArrayList<String>();

    public int level = 0;

    private IFChartMapDataHelper dataHelper;

    private String currentMapName;

    /**
     * Number of bands; initMap takes one color per band from a five-entry table, so this cannot
     * exceed five.
     */
    public final static int COUNT = 5;

    public BIStatisticsWidgetMapViewClient(Context context, BIStatisticsWidget widget) {
        super(context, widget);
        this.mapView = (IFMapPlotGlyph) plotGlyph;
        this.dataHelper = new IFChartMapDataHelper(mapView);
    }

    @Override
    public void loadData(JSONObject data) {
        super.loadData(data);

        this.chartGlyph.setVisibility(VISIBLE);

        JSONArray dataChild = data.optJSONArray("c");
        currentMapName = widgetRef.get().nameOfMap;
        // Cleared so a reload does not append to the previous response's entries.
        categoryLevelArray.clear();
        valueLevelArray.clear();
        if (dataChild != null) {
            for (int i = 0; i < dataChild.length(); i++) {
                JSONObject childOb = dataChild.optJSONObject(i);
                this.pushItemIntoLevelArray(childOb, 0, currentMapName);
            }
        }

        loadMap();
    }

    public void loadMap() {
        dataHelper.setMapData(this.currentMapName, this.chartGlyph);
        // Stores currentMapName at index level, appending when the list is not yet that long.
        if (this.mapNamesArray.size() <= this.level) {
            this.mapNamesArray.add(this.currentMapName);
        } else {
            this.mapNamesArray.remove(this.level);
            this.mapNamesArray.add(this.level, this.currentMapName);
        }

        // No data at this depth: the outline is loaded but no series are drawn.
        if (this.categoryLevelArray.size() <= this.level) {
            return;
        }
        JSONObject targetCategoryDic = this.categoryLevelArray.get(this.level);
        JSONObject targetValueDic = this.valueLevelArray.get(this.level);

        JSONArray targetCategoryArray = targetCategoryDic.optJSONArray(this.currentMapName);
        JSONArray targetValueArray = targetValueDic.optJSONArray(this.currentMapName);

        // Both bounds start at 0, so the range always includes 0. Example: values 10, 35, 50 give
        // min 0 and max 50, so five bands 10 wide: [0,10), [10,20), [20,30), [30,40) and [40,51).
        float currentMinValue = 0f;
        float currentMaxValue = 0f;
        for (int i = 0; i < targetValueArray.length(); i++) {
            float value = (float) targetValueArray.optDouble(i);
            currentMinValue = Math.min(value, currentMinValue);
            currentMaxValue = Math.max(value, currentMaxValue);
        }
        // Equal bounds, for example no values or all values 0, give one band [min, max + 1).
        int seriesCount = currentMinValue == currentMaxValue ? 1 : COUNT;
        // Rounded to a whole number, so small ranges collapse: with max 2 the width is round(0.4)
        // = 0, the first four bands are empty and every value lands in the last band [0,3).
        int eachSeriesDistance = Math.round((currentMaxValue - currentMinValue) / seriesCount);
        // Previous series are removed so a redraw does not stack on the earlier bands.
        mapView.clearSeries();
        initMap(seriesCount, eachSeriesDistance, currentMinValue, currentMaxValue, targetValueArray, targetCategoryArray);
        refreshChartView();
    }

    private void initMap(int seriesCount, int eachSeriesDistance,float currentMinValue,float currentMaxValue,JSONArray targetValueArray, JSONArray targetCategoryArray) {
        // Every series is named after the current map; a data point keeps j, its index in the
        // level arrays, as its category index.
        for (int i = 0; i < seriesCount; i++) {
            String seriesName = this.currentMapName;
            IFDataSeries dataSeries = new IFDataSeries();
            dataSeries.setSeriesIndex(i);
            dataSeries.setSeriesName(seriesName);
            // Bands start at the minimum, so negative values fall into a band and are
            // plotted.
            float startValue = currentMinValue + i * eachSeriesDistance;
            float endValue = currentMinValue + (i+1) * eachSeriesDistance;
            // The last band ends one above the maximum so the maximum itself, which the half-open
            // test below would exclude, is still drawn.
            if(i == seriesCount - 1){
                endValue = currentMaxValue + 1;
            }
            for (int j = 0; j < targetValueArray.length(); j++) {
                float targetValue = (float) targetValueArray.optDouble(j);
                // Bands are half-open [start, end), so a value on a boundary goes to the higher
                // band.
                if(targetValue >= endValue || targetValue < startValue){
                    continue;
                }
                String categoryName = targetCategoryArray.optString(j);
                IFDataPoint4Map dataPoint4Map = new IFDataPoint4Map(i, j, targetValue, this.currentMapName, categoryName,new IFMapAreaValue(new IFMapTitleValue(categoryName, targetValue)));
                dataPoint4Map.setCategoryOriginalName(categoryName);
                dataSeries.addDataPoint(dataPoint4Map);
            }
            mapView.addSeries(dataSeries);

        }
        // Band i's bounds and color are stored at index i, matching series i; the colors run from
        // light to dark, so higher bands are darker.
        double[] minValueArray = new double[seriesCount];
        double[] maxValueArray = new double[seriesCount];
        int[] colorArray = new int[seriesCount];
        int[] baseColorArray = {Color.rgb(223, 232, 240),
                Color.rgb(181, 209, 235),
                Color.rgb(129, 181, 222),
                Color.rgb(78, 155, 207),
                Color.rgb(2, 126, 186)};
        for (int i = 0 ; i < seriesCount; i++){
            minValueArray[i] = currentMinValue + i * eachSeriesDistance;
            // The last band reaches past the maximum, as its series above does.
            maxValueArray[i] = i == seriesCount - 1 ? currentMaxValue + 1 : currentMinValue + (i+1) * eachSeriesDistance;
            colorArray[i] = baseColorArray[i];
        }
        IFMapHotAreaColor hotAreaColor = new IFMapHotAreaColor(minValueArray,maxValueArray,colorArray);
        mapView.setMapAreaColor(hotAreaColor);
    }

    /**
     * Depth-first: records the item's name and first "s" value (0 when missing or not a number)
     * under mapName at this depth, then recurses into its "c" children at depth + 1, keyed by this
     * item's name. Recursion goes one level deeper at a time, so a single add per list keeps the
     * list index equal to the depth.
     */
    private void pushItemIntoLevelArray(JSONObject item, int level, String mapName) {
        String name = item.optString("n");
        JSONArray value = item.optJSONArray("s");
        float valueFloat = 0;
        if (value != null && value.length() > 0) {
            valueFloat = (float) value.optDouble(0, 0);
        }
        if (this.categoryLevelArray.size() <= level) {
            this.categoryLevelArray.add(new JSONObject());
        }
        if (this.valueLevelArray.size() <= level) {
            this.valueLevelArray.add(new JSONObject());
        }
        JSONObject cateDictionary = this.categoryLevelArray.get(level);
        JSONObject valueDictionary = this.valueLevelArray.get(level);
        try {
            JSONArray cateItemArray = cateDictionary.optJSONArray(mapName);
            if (cateItemArray == null) {
                cateItemArray = new JSONArray();
                cateDictionary.put(mapName, cateItemArray);
            }
            // Name and value are appended together so the two arrays stay index-aligned.
            cateItemArray.put(name);
            JSONArray valueItemArray = valueDictionary.optJSONArray(mapName);
            if (valueItemArray == null) {
                valueItemArray = new JSONArray();
                valueDictionary.put(mapName, valueItemArray);
            }
            valueItemArray.put(valueFloat);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        JSONArray child = item.optJSONArray("c");
        if (child != null && child.length() > 0) {
            for (int i = 0; i < child.length(); i++) {
                JSONObject childOb = child.optJSONObject(i);
                this.pushItemIntoLevelArray(childOb, level + 1, name);
            }
        }

    }
}
