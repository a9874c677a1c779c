/*
 * Turns a statistics widget's JSON result into a chart view and shows a small animated tooltip for
 * the point the user chooses. The constructor builds the chart glyph and its touch delegate, then
 * the plot glyph for the widget's mobileType, then the layout with a hidden tooltip table; a
 * layout listener sizes the chart to the screen. loadData parses category rows into name and value
 * lists, initPlotSeries picks one of three series builders, and refreshChartView redraws. The
 * touch handlers all go through itemWithDataPoint, which turns a point into single-key JSON
 * objects used for sub-widget linking, hyperlink layers or tooltip rows. handler, showAnimation
 * and hideAnimation come from the superclass and are shared by showTooltip and hideTooltip.
 */
package com.fr.android.bi.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.bi.utils.IFChartFactory4BI;
import com.fr.android.bi.utils.JSONUtils;
import com.fr.android.bi.widget.FRPagerIndicator;
import com.fr.android.chart.IFChartActionModel;
import com.fr.android.chart.IFChartDelegate;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.plot.IFBar2DPlotGlyph;
import com.fr.android.chart.plot.IFCategoryPlotGlyph;
import com.fr.android.chart.plot.IFChartPlotFactory;
import com.fr.android.chart.plot.IFCustomAttr;
import com.fr.android.chart.plot.IFCustomPlotGlyph;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFDataSeries4Area;
import com.fr.android.chart.plot.IFMeterPlotGlyph;
import com.fr.android.chart.plot.IFMeterStyle;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFRadarPlotGlyph;
import com.fr.android.chart.plot.IFRectanglePlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Bubble;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Pie;
import com.fr.android.chart.plot.datapoint.IFDataPoint4XY;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;
import com.fr.android.utils.IFContextManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIStatisticsWidgetChartViewClient extends BIStatisticsWidgetClient {

    /**
     * Stays GONE until loadData gets a result with no "error" key and a mobileType other than 8.
     */
    public IFChartGlyph chartGlyph;

    /**
     * initPlotGlyph hands this same object to chartGlyph, so the series the init methods add here
     * are the ones chartGlyph draws.
     */
    public IFPlotGlyph plotGlyph;

    /**
     * Pinned to the top-right corner; its rows are removed and rebuilt on every point choice.
     */
    private TableLayout tooltipView;

    /**
     * Radar main unit is maxValue / MAX_MIN, so a maximum of 250 gives a unit of 50 and five grid
     * steps from 0.
     */
    private static final double MAX_MIN = 5;

    /**
     * Overlap percent for unstacked bars; a negative overlap leaves a gap between bars, while
     * stacked bars use 1.
     */
    private static final double MIN_SERIES_GAP = -0.25;

    /**
     * The order matters: initPlotGlyph attaches the plot only if chartGlyph already exists, and
     * initLayout adds chartGlyph as a child, so the chart glyph must be built first.
     */
    public BIStatisticsWidgetChartViewClient(Context context, BIStatisticsWidget _widgetRef) {
        super(context, _widgetRef);
        initChartGlyph(context);
        initPlotGlyph(_widgetRef);
        initLayout(context);
    }

    private void initChartGlyph(Context context) {
        chartGlyph = new IFChartGlyph(context);
        chartGlyph.setActionModel(IFChartActionModel.ANIMATE);
        //无图表时不显示空
        chartGlyph.setVisibility(View.GONE);
        // Captured so the choose callback can build tooltip TextViews with the same context.
        final Context finalContext = context;
        chartGlyph.setChartDelegate(new IFChartDelegate() {
            @Override
            public void singleTap(IFDataPoint ifDataPoint) {
                BIStatisticsWidgetChartViewClient.this.doSingleTap(ifDataPoint);
            }

            @Override
            public void onLongPress(IFDataPoint ifDataPoint) {
                BIStatisticsWidgetChartViewClient.this.doLongPress(ifDataPoint);
            }

            @Override
            public void oneChooseDataPoint(IFDataPoint ifDataPoint) {
                BIStatisticsWidgetChartViewClient.this.doChooseDataPoint(finalContext, ifDataPoint);
            }
        });

    }

    private void initPlotGlyph(BIStatisticsWidget _widgetRef) {
        // With no widget the factory is asked for type 1; otherwise the widget's mobileType picks
        // the plot class, which doDefaultChartGlyph later inspects with instanceof.
        plotGlyph = IFChartFactory4BI.createPlotGlyphWithType(_widgetRef == null ? 1 : _widgetRef.mobileType);
        // 添加图表内容到图布局
        if(chartGlyph != null) {
            chartGlyph.setPlotGlyph(plotGlyph);
        }
        //设置字体大小
        IFChartPlotFactory.setChartFontAttr(plotGlyph);
    }

    private void initLayout(Context context){
        // Chart fills the parent; the tooltip added after it is drawn on top.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 10 dip padding is applied to this layout and the tooltip, and subtracted twice from
        // the chart size below.
        int padding = FineBIUtils.convertDip2Px(10);
        this.setPadding(padding, padding, padding, padding);
        addView(chartGlyph, lp);
        tooltipView = new TableLayout(context);
        // Black at alpha 200 of 255, so the chart shows faintly through the tooltip.
        tooltipView.setBackgroundColor(Color.argb(200, 0, 0, 0));
        tooltipView.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tooltipView.setVisibility(View.GONE);
        this.addView(tooltipView, rl);
        final int finalPadding = padding;
        final Context finalContext = context;
        // The listener runs on every layout pass, so the chart is resized and redrawn each time.
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if(chartGlyph != null){
                    // Requires the view's context to be an Activity; any other context fails this
                    // cast.
                    View parentLayout = ((Activity) (getContext())).findViewById(android.R.id.content);
                    int y=parentLayout.getTop();
                    int width = IFContextManager.getScreenWidth(finalContext);
                    // Screen height minus the content view's top and the pager indicator, e.g.
                    // 1920 - 75 - 40 = 1805 px, before removing twice the padding.
                    int height = IFContextManager.getScreenHeight(finalContext) - y - FRPagerIndicator.getPageChangeBallHeight();
                    chartGlyph.initDimension(0, 0, width - finalPadding * 2, height - finalPadding * 2);
                    chartGlyph.refreshChartView();
                }
            }
        });
    }

    /**
     * @param data 刷新视图
     */
    @Override
    public void loadData(JSONObject data) {
        // The superclass always sees the data first; the early return below skips only the chart
        // part.
        super.loadData(data);
        // On an error key or type 8 the chart is not rebuilt and keeps its current visibility.
        if (data.opt("error") != null || widgetRef.get().mobileType == 8) {
            return;
        }
        chartGlyph.setVisibility(View.VISIBLE);
        // Each element of "c" is a category row with a name "n" and either nested series objects
        // under "c" or a flat value array "s".
        JSONArray dataChild = data.optJSONArray("c");
        List<String> categoryNameArray = new ArrayList<String>();
        List<String> seriesNameArray = null;
        List<List<Float>> valueArray = new ArrayList<List<Float>>();
        int mobileType = widgetRef.get().mobileType;
        if (dataChild != null) {
            for (int i = 0; i < dataChild.length(); i++) {
                JSONObject childOb = dataChild.optJSONObject(i);
                categoryNameArray.add(childOb.optString("n"));
                List<Float> seriesValueArray = null;
                JSONArray child = childOb.optJSONArray("c");
                if (child != null) {
                    // Series names are sized from the first row that has nested series;
                    // addSeriesNameAndValues only appends more names when a later row is longer.
                    if (seriesNameArray == null) {
                        seriesNameArray = new ArrayList<String>(child.length());
                    }
                    seriesValueArray = new ArrayList<Float>(child.length());
                    addSeriesNameAndValues(seriesNameArray, seriesValueArray, child);
                } else {
                    if (seriesNameArray == null) {
                        // Flat rows carry no series names, so the names come from the widget's x,
                        // y and z target lists in that order.
                        seriesNameArray = (List<String>) JSONUtils.JSONArrayToList(initSeriesNameJSONArray());
                    }
                    seriesValueArray = new ArrayList<Float>(seriesNameArray.size());
                    addValue2SeriesValueArray(seriesNameArray, seriesValueArray, childOb);
                }
                // valueArray.get(j) always belongs to categoryNameArray.get(j); the series
                // builders depend on this index match.
                valueArray.add(seriesValueArray);
            }
            // Reached when "c" is an empty array: the plot is neither cleared nor refreshed.
            if (seriesNameArray == null) {
                return;
            }
            // Only for type 5 may the lists be swapped, in place, before series are built.
            if (mobileType == 5) {
                addCategorSeries4OnePie(categoryNameArray, seriesNameArray, valueArray);
            }
        } else {
            // Without "c" the result is a summary: the x targets become series, a single unnamed
            // category is used and values come from top-level "s".
            seriesNameArray = (List<String>) JSONUtils.JSONArrayToList(widgetRef.get().xTargetsView);
            categoryNameArray = new ArrayList<String>();
            categoryNameArray.add("");
            addSeriesValues(seriesNameArray, valueArray, data);
        }

        IFPlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
        if (plotGlyph != null) {
            // Clearing first keeps a reload from stacking new series on top of the old ones.
            plotGlyph.clearSeries();
            initPlotSeries(mobileType, categoryNameArray, seriesNameArray, valueArray);
        }
        refreshChartView();
    }

    /**
     * For each series object j, its name fills slot j if still empty and the first element of its
     * "s" becomes the value; a missing or empty "s" or a NaN gives 0, so {"n":"A","s":[]} adds 0.
     */
    private void addSeriesNameAndValues(List<String> seriesNameArray, List<Float> seriesValueArray, JSONArray child) {
        for (int j = 0; j < child.length(); j++) {
            JSONObject series = child.optJSONObject(j);
            if (seriesNameArray.size() < j + 1) {
                seriesNameArray.add(series.optString("n"));
            }
            JSONArray obArray = series.optJSONArray("s");
            float value = obArray == null || obArray.length() == 0 ? 0 : (float) obArray.optDouble(0);
            if (Float.isNaN(value)) {
                value = 0;
            }
            seriesValueArray.add(value);
        }
    }

    /**
     * Builds the single value row for summary data: entry i of top-level "s" for each series name.
     * If "s" is absent the row stays empty, and initNormalSeries then reads 0 for every series.
     */
    private void addSeriesValues(List<String> seriesNameArray, List<List<Float>> valueArray, JSONObject data) {
        List<Float> seriesValueArray;
        seriesValueArray = new ArrayList<Float>(seriesNameArray.size());
        for (int i = 0; i < seriesNameArray.size(); i++) {
            JSONArray summaryArray = data.optJSONArray("s");
            if (summaryArray != null) {
                float value = (float) summaryArray.optDouble(i);
                seriesValueArray.add(value);
            }
        }
        valueArray.add(seriesValueArray);
    }

    /**
     * Reads value j of the row's "s" for each series name, stopping once "s" runs out, so a row
     * may be shorter than the name list; NaN becomes 0. initNormalSeries reads the missing tail as
     * 0.
     */
    private void addValue2SeriesValueArray(List<String> seriesNameArray, List<Float> seriesValueArray, JSONObject childOb) {
        for (int j = 0; j < seriesNameArray.size(); j++) {
            JSONArray childObArray = childOb.optJSONArray("s");
            if (childObArray != null && j < childObArray.length()) {
                float value = (float) childObArray.optDouble(j);
                if (Float.isNaN(value)) {
                    value = 0;
                }
                seriesValueArray.add(value);
            }
        }
    }

    /**
     * Concatenates x and y targets and then z targets when present; the result supplies series
     * names for flat rows.
     */
    private JSONArray initSeriesNameJSONArray(){
        JSONArray seriesNameJSONArray = JSONUtils.jsonArrayConcat(null, widgetRef.get().xTargetsView);
        seriesNameJSONArray = JSONUtils.jsonArrayConcat(seriesNameJSONArray, widgetRef.get().yTargetsView);
        JSONArray zTargetsView = widgetRef.get().zTargetsView;
        if (zTargetsView != null) {
            seriesNameJSONArray = JSONUtils.jsonArrayConcat(seriesNameJSONArray, zTargetsView);
        }
        return seriesNameJSONArray;
    }
    /**
     * Swaps axes when there is exactly one series and several categories: categories [A,B,C],
     * series [S], values [[1],[2],[3]] become categories [S], series [A,B,C], values [[1,2,3]].
     * Lists are cleared and refilled rather than replaced because the caller keeps using the same
     * list objects.
     */
    private void addCategorSeries4OnePie(List<String> categoryNameArray, List<String> seriesNameArray, List<List<Float>> valueArray){
        if( seriesNameArray.size() == 1 && categoryNameArray.size() > 1 ){
            List<String> tmpArray = new ArrayList<String>();
            for(int i = 0, size = categoryNameArray.size(); i < size; i++){
                tmpArray.add(categoryNameArray.get(i));
            }
            categoryNameArray.clear();
            for(int i = 0, size = seriesNameArray.size(); i < size; i ++){
                categoryNameArray.add(seriesNameArray.get(i));
            }
            seriesNameArray.clear();
            for(int i = 0, size = tmpArray.size(); i < size; i ++){
                seriesNameArray.add(tmpArray.get(i));
            }
            tmpArray.clear();
            List<Float> itemArray = new ArrayList<Float>(seriesNameArray.size());
            for(List<Float> array : valueArray){
                itemArray.addAll(array);
            }
            valueArray.clear();
            valueArray.add(itemArray);
        }
    }

    /**
     * Types 10 and 11 get one-point XY series, type 9 with no x dimensions gets one series per
     * category, and every other type gets the category-by-series grid.
     */
    private void initPlotSeries(int mobileType, List<String> categoryNameArray, List<String> seriesNameArray, List<List<Float>> valueArray){
        if (mobileType == 10 || mobileType == 11) {
            initXYSeries(mobileType, categoryNameArray, seriesNameArray, valueArray);
        } else if (mobileType == 9 && widgetRef.get().xDimensionsView.length() == 0) {
            initDountSeries(mobileType, categoryNameArray, seriesNameArray, valueArray);
        } else {
            initNormalSeries(mobileType, categoryNameArray, seriesNameArray, valueArray);
        }
    }

    /**
     * Builds one series per series name with one point per category, reading valueArray[j][i] and
     * using 0 when row j is too short. maxValue starts at 0, so all-negative data leaves it 0; it
     * feeds the radar axis in doDefaultChartGlyph.
     */
    private void initNormalSeries(int mobileType, List<String> categoryNameArray, List<String> seriesNameArray, List<List<Float>> valueArray){
        double maxValue = 0;
        for (int i = 0; i < seriesNameArray.size(); i++) {
            String seriesName = seriesNameArray.get(i);
            IFDataSeries dataSeries = null;
            // Type 4 uses the area series class; every other type uses the plain one.
            if(mobileType == 4){
                dataSeries = new IFDataSeries4Area(new JSONObject());
            }else{
                dataSeries = new IFDataSeries();
            }
            dataSeries.setSeriesName(seriesNameArray.get(i));
            dataSeries.setSeriesIndex(i);
            for (int j = 0; j < categoryNameArray.size(); j++) {
                String categoryName = categoryNameArray.get(j);
                List<Float> cateValueArray = valueArray.get(j);
                float cateValueOb = cateValueArray.size() < i + 1 ? 0 : cateValueArray.get(i);
                IFDataPoint dataPoint ;
                // Type 5 builds pie data points; the label text is the value only when the widget
                // shows point labels.
                if (mobileType == 5) {
                    dataPoint = new IFDataPoint4Pie(i, j, widgetRef.get().showDataPointLabel ? String.valueOf(cateValueOb) : null, (double) cateValueOb, seriesName, categoryName);
                } else {
                    dataPoint = new IFDataPoint(i, j, widgetRef.get().showDataPointLabel ? String.valueOf(cateValueOb) : null, (double) cateValueOb, seriesName, categoryName);
                }
                if (widgetRef.get().showDataPointLabel){
                    dataPoint.getDataLabel().setPosition(IFPosition.TOP);
                }
                dataSeries.addDataPoint(dataPoint);
                // NaN values are kept as points but left out of the maximum, because Math.max
                // would turn the maximum into NaN.
                if (!Float.isNaN(cateValueOb)) {
                    maxValue = Math.max(maxValue, cateValueOb);
                }
            }
            plotGlyph.addSeries(dataSeries);
        }
        // Axis setup needs the finished series, so it runs after all of them are added.
        doDefaultChartGlyph(maxValue, categoryNameArray);
    }

    /**
     * Makes each category a series; every point in series i gets the first value of row i (0 if
     * the row is empty) and takes its category name from the series names. One row per category is
     * assumed by valueArray.get(i).
     */
    private void initDountSeries(int mobileType, List<String> categoryNameArray, List<String> seriesNameArray, List<List<Float>> valueArray){
        for (int i = 0; i < categoryNameArray.size(); i++) {
            String seriesName = categoryNameArray.get(i);
            IFDataSeries dataSeries = new IFDataSeries();
            dataSeries.setSeriesIndex(i);
            dataSeries.setSeriesName(categoryNameArray.get(i));
            List<Float> cateValueArray = valueArray.get(i);
            float cateValueOb = cateValueArray.size() < 1 ? 0 : cateValueArray.get(0);
            for (int j = 0; j < seriesNameArray.size(); j++) {
                String categoryName = seriesNameArray.get(j);
                dataSeries.addDataPoint(new IFDataPoint(i, j, widgetRef.get().showDataPointLabel ? String.valueOf(cateValueOb) : null, (double) cateValueOb, seriesName, categoryName));
            }
            plotGlyph.addSeries(dataSeries);
        }
    }

    /**
     * Each category row becomes its own single-point series at index 0: value 0 of the row is x,
     * value 1 is y, and for type 10 value 2 is the bubble size, e.g. [3, 7, 2] gives x 3, y 7,
     * size 2.
     */
    private void initXYSeries(int mobileType, List<String> categoryNameArray, List<String> seriesNameArray, List<List<Float>> valueArray){
        for (int i = 0; i < categoryNameArray.size(); i++) {
            // Rows with fewer than two values (three for type 10), or categories with no row, are skipped.
            if(i >= valueArray.size() || valueArray.get(i).size() < (mobileType == 10 ? 3 : 2)){
                continue;
            }
            String seriesName = categoryNameArray.get(i);
            IFDataSeries dataSeries = new IFDataSeries();
            dataSeries.setSeriesIndex(i);
            dataSeries.setSeriesName(seriesName);
            List<Float> valueList = valueArray.get(i);
            // Safe to read, since rows shorter than two values were skipped above.
            float xValue = valueList.get(0);
            float yValue = valueList.get(1);
            IFDataPoint dataPoint = null;
            if(mobileType == 11){
                dataPoint = new IFDataPoint4XY(i, 0, widgetRef.get().showDataPointLabel ? String.valueOf(yValue) : null, (double)yValue, seriesName, "", yValue);
            }else if(mobileType == 10){
                // Type 10 needs a third value; shorter rows were skipped above.
                double sizeValue = valueList.get(2);
                dataPoint = new IFDataPoint4Bubble(i, 0, widgetRef.get().showDataPointLabel ? String.valueOf(yValue) : null, (double)yValue, seriesName, "", xValue, (float)sizeValue);
            }
            dataSeries.addDataPoint(dataPoint);
            plotGlyph.addSeries(dataSeries);
        }
    }

    /**
     * Applies per-plot defaults only to rectangle-glyph plots; the type checks below are exclusive
     * except the category-axis step, which also runs after any of them.
     */
    private void doDefaultChartGlyph(double maxValue, List<String> categoryNameArray){
        if (plotGlyph instanceof IFRectangleGlyph) {
            if (plotGlyph instanceof IFBar2DPlotGlyph) {
                IFBar2DPlotGlyph barPlot = (IFBar2DPlotGlyph) plotGlyph;
                // Stacking follows the widget's accelerate flag; stacked bars overlap fully (1),
                // unstacked bars use the -0.25 gap.
                barPlot.setStacked(widgetRef.get().accelerate);
                barPlot.setSeriesOverlapPercent(barPlot.isStacked() ? 1 : MIN_SERIES_GAP);
            } else if (plotGlyph instanceof IFRadarPlotGlyph) {
                IFRadarPlotGlyph radar = (IFRadarPlotGlyph) plotGlyph;
                // The radar axis spans 0 to the largest value, e.g. 0..250 with a unit of 250 / 5
                // = 50.
                radar.getRadarAxisGlyph().setMaxValue(maxValue);
                radar.getRadarAxisGlyph().setMinValue(0);
                radar.getRadarAxisGlyph().setMainGridStyle(IFLine.THIN);
                radar.getRadarAxisGlyph().setMainGridColor(Color.BLACK);
                radar.getRadarAxisGlyph().setMainUnit(new BigDecimal(maxValue / MAX_MIN));
                // Spoke labels come from the first series' points, whose category names match
                // categoryNameArray in the order they were added.
                if (plotGlyph.getSeriesSize() > 0) {
                    IFDataSeries series = plotGlyph.getSeries(0);
                    ArrayList labelList = new ArrayList();
                    for (int i = 0; i < series.getDataPointCount(); i++) {
                        labelList.add(series.getDataPoint(i).getCategoryName());
                    }
                    radar.getRadarAxisGlyph().setCategoryLabelList(labelList);
                    radar.getRadarAxisGlyph().setCategoryCount(labelList.size());
                }
            } else if (plotGlyph instanceof IFCustomPlotGlyph) {
                IFCustomPlotGlyph customPlotGlyph = (IFCustomPlotGlyph) plotGlyph;
                // The first xTargets-count series are drawn as bars and the next yTargets-count as
                // lines; with 2 x and 1 y targets, series 0 and 1 are bars and series 2 is a line.
                for (int i = 0; i < widgetRef.get().xTargetsView.length(); i++) {
                    customPlotGlyph.getConditionCollection().add(IFCustomAttr.createBarCustomAttr(i));
                }
                for (int i = widgetRef.get().xTargetsView.length(); i < widgetRef.get().xTargetsView.length() + widgetRef.get().yTargetsView.length(); i++) {
                    customPlotGlyph.getConditionCollection().add(IFCustomAttr.createLineCustomAttr(i));
                }
            } else if (plotGlyph instanceof IFMeterPlotGlyph) {
                IFMeterPlotGlyph meterPlotGlyph = (IFMeterPlotGlyph) plotGlyph;
                IFMeterStyle meterStyle = meterPlotGlyph.getMeterStyle();
                // Creates and attaches a meter style when the plot has none, so the unit text can
                // always be set.
                if (meterStyle == null) {
                    meterStyle = new IFMeterStyle();
                    meterPlotGlyph.setMeterStyle(meterStyle);
                }
                meterStyle.setUnits("");

            }
            // The x axis is given the range 0..category count and its labels are rebuilt from
            // scratch; the casts assume category plots are rectangle plots with a category x axis.
            if(plotGlyph instanceof IFCategoryPlotGlyph){
                IFRectanglePlotGlyph rectPlotGlyph = (IFRectanglePlotGlyph) plotGlyph;
                rectPlotGlyph.getxAxisGlyph().initMinMaxValue(0, categoryNameArray.size());
                IFCategoryAxisGlyph categoryAxisGlyph = (IFCategoryAxisGlyph) rectPlotGlyph.getxAxisGlyph();
                categoryAxisGlyph.clearCategoryLabels();
                for(String categoryName : categoryNameArray){
                    categoryAxisGlyph.addCategoryLabel(categoryName);
                }
            }
        }
    }
    /**
     * Sets zoom and data-tip flags, then builds legend items before the layout and axis refresh
     * and applies legend colors last.
     */
    protected void refreshChartView() {
        chartGlyph.setSupportZoom(false);
        chartGlyph.setShowDataTip(true);
        chartGlyph.setShowDataTipInfo(false);
        chartGlyph.setDataTipDisappear(true);
        chartGlyph.initLegentItem();
        chartGlyph.refreshLayoutAndChangeAxis();
        chartGlyph.initLegendColors();
    }


    /**
     * If the tooltip is already visible only the 3 s hide timer restarts; otherwise it scales in
     * and the timer starts when the animation ends. Removing pending callbacks first keeps
     * repeated taps from queueing several hides.
     */
    public void showTooltip() {
        handler.removeCallbacks(runnable);
        tooltipView.clearAnimation();
        if (tooltipView.getVisibility() == View.VISIBLE) {
            handler.postDelayed(runnable, 3000L);
        } else {
            tooltipView.setVisibility(View.VISIBLE);
            if (showAnimation == null) {
                // Grows from the center, 0 to full size in 300 ms; built once and reused on later
                // calls.
                showAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                showAnimation.setInterpolator(new DecelerateInterpolator());
                showAnimation.setDuration(300);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        handler.postDelayed(runnable, 3000L);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            tooltipView.startAnimation(showAnimation);
        }
    }

    /**
     * The same instance is posted and removed, which is what lets removeCallbacks cancel a pending
     * hide.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hideTooltip();
        }
    };

    /**
     * Clears any running show animation first; the view only becomes GONE when the 300 ms shrink
     * finishes, so a showTooltip in between still sees it as VISIBLE.
     */
    public void hideTooltip() {
        tooltipView.clearAnimation();
        if (tooltipView.getVisibility() == View.GONE) {
            return;
        } else {
            if (hideAnimation == null) {
                hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                hideAnimation.setInterpolator(new DecelerateInterpolator());
                hideAnimation.setDuration(300);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tooltipView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            tooltipView.startAnimation(hideAnimation);
        }
    }

    /**
     * Links sub-widgets from a tapped point: picks the target column name by chart type, builds
     * the point's dimension values and passes the linked widgets to the delegate. Does nothing
     * when the widget has no sub-widgets or no values.
     */
    private void doSingleTap(IFDataPoint ifDataPoint) {
        BIStatisticsWidget w = widgetRef.get();
        if (w.subWidgets.size() == 0) {
            return;
        }
        // 获取目标列名listview
        String targetName = null;
        // Type 5, and type 9 with no x dimensions, carry the target in the point's category name.
        if(w.mobileType == 5 || (w.mobileType == 9 && w.xDimensionsView.length() == 0)){
            targetName = ifDataPoint.getCategoryName();
        }else if (w.mobileType == 8) {
            if (w.xTargetsView.length() == 0) {
                return;
            }
            targetName = w.xTargetsView.optString(0);
        } else if (w.mobileType == 6 || w.yDimensionsView.length() <= 0) {
            targetName = ifDataPoint.getSeriesName();
        } else {
            targetName = w.xTargetsView.optString(0);
        }

        JSONArray digValue = itemWithDataPoint(ifDataPoint);
        if (targetName != null && digValue.length() > 0) {
            List<BIStatisticsWidget> digResult = w.linkSubWidgetsByName(targetName, digValue);
            w.widgetDelegate.widgetLink(w, digResult);
        }
    }

    /**
     * Hands the point's dimension values to the widget's hyperlink-layer handling and shows a
     * short toast when that reports no result.
     */
    private void doLongPress(IFDataPoint ifDataPoint) {
        BIStatisticsWidget w = widgetRef.get();
        JSONArray digValue = itemWithDataPoint(ifDataPoint);
        if (digValue.length() > 0) {
            boolean digResult = w.dealWithHyperlinkLayerTo(digValue);
            if (!digResult) {
                Toast.makeText(w.getActivity(), "无钻取内容", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the tooltip: dimension entries from itemWithDataPoint, then measure entries; bubble
     * points add x, y and size under the first x, y and z target names, plain XY points add none,
     * and others add one value via addValueToDigValue.
     */
    private void doChooseDataPoint(Context context, IFDataPoint ifDataPoint){
        tooltipView.removeAllViews();
        JSONArray digValue = itemWithDataPoint(ifDataPoint);
        BIStatisticsWidget w = widgetRef.get();
        try {
            if (ifDataPoint instanceof IFDataPoint4Bubble) {
                if (w.xTargetsView.length() > 0) {
                    JSONObject jo = new JSONObject();
                    jo.put(w.xTargetsView.optString(0), ((IFDataPoint4Bubble) ifDataPoint).getX());
                    digValue.put(jo);
                }
                if (w.yTargetsView.length() > 0) {
                    JSONObject jo = new JSONObject();
                    jo.put(w.yTargetsView.optString(0), ((IFDataPoint4Bubble) ifDataPoint).getValue());
                    digValue.put(jo);
                }
                if (w.zTargetsView != null && w.zTargetsView.length() > 0) {
                    JSONObject jo = new JSONObject();
                    jo.put(w.zTargetsView.optString(0), ((IFDataPoint4Bubble) ifDataPoint).getSizeValue());
                    digValue.put(jo);
                }
            } else if (!(ifDataPoint instanceof IFDataPoint4XY)) {
                addValueToDigValue(w, digValue, ifDataPoint);
            }
        } catch (JSONException e) {
            // Entries added before the failure are still shown as rows below.
            IFLogger.error("error in ChartView Client doChooseDataPoint");
        }
        for (int i = 0; i < digValue.length(); i++) {
            addTooltipView(i, digValue, context);
        }


        showTooltip();
    }

    /**
     * Each JSON object becomes one table row of name/value pairs: yellow, right-aligned 14sp keys
     * and white 13sp values with a leading space. Every object built in this class holds one key,
     * so each row has one pair.
     */
    private void addTooltipView(int i, JSONArray digValue, Context context) {
        JSONObject jo = digValue.optJSONObject(i);
        Iterator keyIter = jo.keys();
        TableRow tableRow = new TableRow(context);

        while (keyIter.hasNext()) {
            String key = keyIter.next().toString();
            Object value = jo.opt(key);
            TextView nameLabel = new TextView(context);
            nameLabel.setTextColor(Color.YELLOW);
            nameLabel.setText(key);
            nameLabel.setTextSize(14);
            nameLabel.setGravity(Gravity.RIGHT);
            tableRow.addView(nameLabel);
            TextView valueLabel = new TextView(context);
            valueLabel.setTextColor(Color.WHITE);
            valueLabel.setTextSize(13);
            valueLabel.setText(" " + value.toString());
            tableRow.addView(valueLabel);
        }
        tooltipView.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Picks the target name like doSingleTap, with two differences: there is no type 9 case, and
     * type 8 with no x targets falls through to the series-name or x-target branches instead of
     * stopping.
     */
    private void addValueToDigValue(BIStatisticsWidget w, JSONArray digValue, IFDataPoint ifDataPoint) throws JSONException{
        String targetName = null;

        if(w.mobileType == 5){
            targetName = ifDataPoint.getCategoryName();
        }else if (w.mobileType == 8 && w.xTargetsView.length() > 0) {
            targetName = w.xTargetsView.optString(0);
        } else if (w.mobileType == 6 || w.yDimensionsView.length() <= 0) {
            targetName = ifDataPoint.getSeriesName();
        } else {
            targetName = w.xTargetsView.optString(0);
        }
        JSONObject jo = new JSONObject();
        jo.put(targetName, ifDataPoint.getValue());
        digValue.put(jo);
    }


    /**
     * Maps a point to its dimension values, e.g. x dimension "Region" and y dimension "Year" give
     * [{"Region":category},{"Year":series}]. The y-dimension entry is added only when the helper
     * reports that the x dimension was present. Any exception is logged and whatever was collected
     * is returned.
     */
    public JSONArray itemWithDataPoint(IFDataPoint point) {
        JSONArray array = new JSONArray();
        BIStatisticsWidget widget = widgetRef.get();
        try {
            boolean noXDimension = dealDataPoint4JSON(widget, array, widget.mobileType, point);
            if (widget.yDimensionsView.length() > 0 && !noXDimension) {
                JSONObject jo = new JSONObject();
                jo.put(widget.yDimensionsView.optString(0), point.getSeriesName());
                array.put(jo);
            }
        } catch (JSONException e) {
            IFLogger.error("error in item DataPoint in ChartViewClient");
        } catch (Exception e) {
            IFLogger.error("error in item DataPoint in ChartViewClient");
        }
        return array;
    }

    /**
     * Adds the x-dimension entry for the point according to chart type and returns true when the
     * needed dimension list is empty, which stops the caller from adding the y-dimension entry.
     */
    private boolean dealDataPoint4JSON(BIStatisticsWidget widget, JSONArray array, int mobileType, IFDataPoint point) throws JSONException{
        boolean noXDimension = false;
        if (mobileType == 6) {
            if (widget.xDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(widget.xDimensionsView.optString(0), point.getCategoryName());
                array.put(jo);
            } else {
                noXDimension = true;
            }
        } else if (mobileType == 5) {
            if (widget.xDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(widget.xDimensionsView.optString(0), point.getSeriesName());
                array.put(jo);
            } else {
                noXDimension = true;
            }
        } else if (mobileType == 9 && widget.xDimensionsView.length() == 0) {
            if (widget.yDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(widget.yDimensionsView.optString(0), point.getCategoryName());
                array.put(jo);
            } else {
                noXDimension = true;
            }
        } else if (mobileType == 8) {
            JSONObject jo = new JSONObject();
            jo.put(widget.xDimensionsView.optString(0), point.getCategoryName());
            array.put(jo);
        } else if(mobileType == 10 || mobileType == 11){
            if(widget.xDimensionsView.length() > 0){
                JSONObject jo = new JSONObject();
                jo.put(widget.xDimensionsView.optString(0), point.getSeriesName());
                array.put(jo);
            }
        }else {
            return pointWithJSON4Dimension(widget, array, point);
        }

        return noXDimension;
    }

    /**
     * Uses the first x dimension with the category name when there is one; otherwise uses the
     * first y dimension with the category name and returns true so the caller does not add the y
     * dimension a second time.
     */
    private boolean pointWithJSON4Dimension(BIStatisticsWidget widget, JSONArray array, IFDataPoint point) throws JSONException{
        if (widget.xDimensionsView.length() > 0) {
            JSONObject jo = new JSONObject();
            jo.put(widget.xDimensionsView.optString(0), point.getCategoryName());
            array.put(jo);
            return false;
        } else {
            //一般表格
            if (widget.yDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(widget.yDimensionsView.optString(0), point.getCategoryName());
                array.put(jo);
            }
            return true;
        }
    }
}
