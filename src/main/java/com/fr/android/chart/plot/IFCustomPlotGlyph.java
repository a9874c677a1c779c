/*
 * Lays out and handles touch for a combined category chart where each series takes its own
 * renderer code and value-axis side from customTypeCondition. Renderer 1 goes to a plain bar
 * glyph, 3 to a stacked bar glyph, 2 and 4 to a line glyph and 6 to an area glyph, all sharing the
 * x axis. layoutDataSeriesGlyph must run first: it counts plain bars and builds stackedList, which
 * bar slot lookup, stack sums and series cycling read later. Axis ranges combine per-category
 * stacked totals with single values on each axis side. Touch handlers move the selection between
 * series and points, keep chooseDataPoint and dataTip in step, and hit-test series in
 * getDrawSequence order.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFGlyph;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * Extends IFCategoryPlotGlyph and works on its inherited series list, axes, dataTip,
 * chooseDataPoint and seriesIndex.
 */
public class IFCustomPlotGlyph extends IFCategoryPlotGlyph {
    /**
     * Default overlap; a negative value spreads bars apart. With -0.25 each bar start lies
     * barPercent * 1.25 after the previous one, leaving a quarter of a bar width between
     * neighbours.
     */
    private static final double STA_SERIES_GAP = -0.25;
    /**
     * Default category interval, measured in bar widths: getBarPercent reserves all of it per
     * category and getBarStartPercent puts half of it before the first bar.
     */
    private static final double STA_CATEGORY_GAP = 1;
    /**
     * Both are read from JSON in the options constructor, with the constants above as fallbacks;
     * the plain constructor keeps the constants.
     */
    private double seriesOverlapPercent = STA_SERIES_GAP;
    private double categoryIntervalPercent = STA_CATEGORY_GAP;


    /**
     * One glyph per renderer group, chosen in dealSeriesSingle: renderer 1 uses bar2DPlotGlyph, 3
     * uses bar2DPlotGlyphStack, 2 and 4 share linePlotGlyph, and 6 uses areaPlotGlyphStack.
     */
    private IFBar2DPlotGlyph bar2DPlotGlyph;
    private IFBar2DPlotGlyph bar2DPlotGlyphStack;
    private IFLinePlotGlyph linePlotGlyph;
    private IFAreaPlotGlyph areaPlotGlyphStack;

    /**
     * Renderer and axis position per series come from this collection, not from
     * getConditionCollection; getRenderer and getAxisPosition cast its attributes to IFCustomAttr.
     */
    private IFConditionCollection customTypeCondition = new IFConditionCollection();
    // 堆积对象序列
    private Integer[][] stackedList = null;
    // 保存非堆积柱的个数
    private int normalBarCount = 0;

    /**
     * Adds a right-side value axis as the second axis for series placed at AXIS_RIGHT, and gives
     * both condition collections an IFCustomAttr default to match the casts made elsewhere.
     */
    public IFCustomPlotGlyph() {
        super();
        setSecondAxisGlyph(new IFValueAxisGlyph(IFPosition.RIGHT));
        bar2DPlotGlyph = new IFBar2DPlotGlyph();
        linePlotGlyph = new IFLinePlotGlyph();
        bar2DPlotGlyphStack = new IFBar2DPlotGlyph();
        areaPlotGlyphStack = new IFAreaPlotGlyph();
        if(getConditionCollection() != null){
            getConditionCollection().setDefaultAttr(new IFCustomAttr());
        }
        if(customTypeCondition != null){
            customTypeCondition.setDefaultAttr(new IFCustomAttr());
        }
    }

    /**
     * Builds the four renderer glyphs and customTypeCondition from the named sub-objects of
     * options; optJSONObject yields null for a missing key, and that null is passed on to those
     * constructors as is.
     */
    public IFCustomPlotGlyph(JSONObject options, IFChartGlyph event) {
        super(options);
        bar2DPlotGlyph = new IFBar2DPlotGlyph(options.optJSONObject("bar2DPlotGlyph"), event);
        linePlotGlyph = new IFLinePlotGlyph(options.optJSONObject("linePlotGlyph"), event);
        bar2DPlotGlyphStack = new IFBar2DPlotGlyph(options.optJSONObject("bar2DPlotGlyphStack"), event);
        areaPlotGlyphStack = new IFAreaPlotGlyph(options.optJSONObject("areaPlotGlyphStack"), event);
        customTypeCondition = new IFConditionCollection(options.optJSONObject("customTypeCondition"));
        seriesOverlapPercent = options.optDouble("seriesOverlapPercent", STA_SERIES_GAP);
        categoryIntervalPercent = options.optDouble("categoryIntervalPercent", STA_CATEGORY_GAP);
        // Must stay after customTypeCondition is assigned, since the derived type conditions are
        // appended to it.
        if(!options.has("customTypeCondition")){
            doCompatibleWith711Before();
        }
    }

    /**
     * 根据条件属性生成类型条件属性
     */
    public void doCompatibleWith711Before(){
        // Copies the general collection into customTypeCondition: its default becomes the type
        // default, and each condition attribute, in index order, is converted with
        // createTypeConditionAttr and appended after any entries already present. Both collections
        // must hold IFCustomAttr, or the casts throw ClassCastException.
        if(getConditionCollection() != null){
            IFConditionCollection cc = getConditionCollection();
            IFCustomAttr defaultAttr = (IFCustomAttr)cc.getDefaultAttr();
            IFCustomAttr typeDefault = defaultAttr.createTypeConditionAttr();
            customTypeCondition.setDefaultAttr(typeDefault);
            int count = cc.getConditionAttrSize();
            for (int i = 0; i < count; i++){
                IFCustomAttr customAttr = (IFCustomAttr)cc.getConditionAttr(i);
                IFCustomAttr typeCustom = customAttr.createTypeConditionAttr();
                customTypeCondition.add(typeCustom);
            }
        }
    }

    /**
     * These setters swap the per-renderer glyphs; dealSeriesSingle reads the fields, so a new
     * glyph takes effect at the next layoutDataSeriesGlyph.
     */
    public void setBar2DPlotGlyph(IFBar2DPlotGlyph bar2DPlotGlyph) {
        this.bar2DPlotGlyph = bar2DPlotGlyph;
    }

    public void setBar2DPlotGlyphStack(IFBar2DPlotGlyph bar2DPlotGlyphStack) {
        this.bar2DPlotGlyphStack = bar2DPlotGlyphStack;
    }

    public void setLinePlotGlyph(IFLinePlotGlyph linePlotGlyph) {
        this.linePlotGlyph = linePlotGlyph;
    }

    public void setAreaPlotGlyphStack(IFAreaPlotGlyph areaPlotGlyphStack) {
        this.areaPlotGlyphStack = areaPlotGlyphStack;
    }

    /**
     * Lays out the x axis together with both value axes, because a series may be bound to either
     * side.
     */
    public void layoutAxisGlyph() {
        layoutDoubleAxisGlyph(getxAxisGlyph(), getyAxisGlyph(), getSecondAxisGlyph());
    }


    /**
     * Returns whatever the matching attribute holds, which may be null; getSeriesAxisGlyph maps
     * null to the primary y axis.
     */
    private IFChartAxisPosition getAxisPosition(IFDataSeries series) {
        IFCustomAttr attr = (IFCustomAttr)customTypeCondition.getAttr(series);
        return attr.getAxisPosition();
    }

    /**
     * The renderer code from the series' matching attribute; every dispatch in this class branches
     * on this value.
     */
    private int getRenderer(IFDataSeries series){
        IFCustomAttr seriesAttr = (IFCustomAttr) customTypeCondition.getAttr(series);
        return seriesAttr.getRenderer();
    }

    /**
     * Rebuilds the layout in a fixed order: count plain bar slots (renderers 1 and 7), collect
     * stacked groups into stackedList, build every series' shapes, then refresh the data tip and
     * label bounds once those shapes exist.
     */
    public void layoutDataSeriesGlyph() {
        normalBarCount = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFCustomAttr seriesAttr = (IFCustomAttr) customTypeCondition.getAttr(getSeries(i));
            int render = seriesAttr.getRenderer();
            if (render == 1 || render == 7) {
                normalBarCount++;
            }
        }
        /**
         * 堆积
         */
        // 堆积序列个数
        int stackedBarCount = 0;
        // 保存堆积柱的List
        ArrayList stackedBarList = new ArrayList();
        // 获得已存储的堆积序列
        int size = customTypeCondition.getConditionAttrSize();
        // Each conditional attribute with a stacked bar shape forms one group, in condition order,
        // holding the indices of the series it matches.
        for (int i = 0; i < size; i++) {
            IFCustomAttr attr = (IFCustomAttr)customTypeCondition.getConditionAttr(i);
            if (attr.isStackedBarShape()) {
                stackedBarCount++;
                stackedBarList.add(attr.getStackedSeriesList(getSeriesArray()));
            }
        }
        // 处理默认属性
        IFCustomAttr defaultAttr = (IFCustomAttr)customTypeCondition.getDefaultAttr();
        //得到未使用的序列并在一起做处理
        if (defaultAttr.isStackedBarShape()) {
            // The default attribute's group gathers the series no condition claims and is appended
            // after all conditional groups.
            Integer[] unUsedSeriesIndex = customTypeCondition.getUnUsedSeriesIndex(getSeriesArray());
            stackedBarCount++;
            stackedBarList.add(unUsedSeriesIndex);
        }

        // 保存堆积的序列组合
        stackedList = new Integer[stackedBarCount][];
        // Example: 2 plain bars and 2 stacked groups give 4 bar slots, and the groups take slots 2
        // and 3 (see getStackedBarIndex).
        for (int i = 0; i < stackedBarCount; i++) {
            stackedList[i] = (Integer[])stackedBarList.get(i);
        }

        // 堆积柱放在非堆积柱之后, 总柱数 = 非堆积柱数目+堆积柱数目
        dealSeriesSingle(normalBarCount + stackedBarCount);

        // Called only after dealSeriesSingle has built the shapes for this layout.
        refreshDataTip();
        dealLabelBoundsInOrder();
    }


    /**
     * Maps a series to its bar slot: normalBarCount plus the index of the first group containing
     * it; normalBarCount 2 with stackedList [[3,4],[5]] gives slot 3 for series 5. Returns -1 when
     * no group holds it. stackedList must already be built by layoutDataSeriesGlyph, or this
     * throws NullPointerException.
     */
    private int getStackedBarIndex(int seriesIndex){
        for (int i = 0; i < stackedList.length; i++) {
            Integer[] singleBar = stackedList[i];
            for (int j = 0; j < singleBar.length; j++) {
                int inIndex = singleBar[j];
                if (seriesIndex == inIndex) {
                    return normalBarCount + i;
                }

            }
        }
        return -1;
    }

    /**
     * Walks series in index order and hands each to the glyph for its renderer. Plain bars take
     * consecutive slots 0, 1, 2 in series order, while all members of a stacked group share that
     * group's slot and pile up through getPreSum4Bar. Lines and areas get this plot's bounds
     * before each call. Renderers other than 1, 2, 3, 4 and 6 build no shape here.
     */
    private void dealSeriesSingle(int totalBarCount) {
        int barSeriesIndex = 0;

        for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
            IFDataSeries dataSeries = getSeries(seriesIndex);
            IFAxisGlyph currentValueAxisGlyph = getSeriesAxisGlyph(seriesIndex);
            int render = getRenderer(dataSeries);
            int stackedSeriesBarIndex = getStackedBarIndex(seriesIndex);
            if (render == 1) {
                bar2DPlotGlyph.dealShape4Bar(dataSeries, this,
                        new IFBarDataWithAxisGlyph(getxAxisGlyph(), currentValueAxisGlyph, totalBarCount, barSeriesIndex));
                barSeriesIndex++;
            } else if (render == 3) {
                bar2DPlotGlyphStack.dealShape4Bar(dataSeries, this,
                        new IFBarDataWithAxisGlyph(getxAxisGlyph(), currentValueAxisGlyph, totalBarCount, stackedSeriesBarIndex));
            } else if (render == 2 || render == 4) {
                linePlotGlyph.setBounds(getBounds());
                linePlotGlyph.dealLine4PlotGlyph(dataSeries, this, getxAxisGlyph(), currentValueAxisGlyph);
            } else if (render == 6) {
                areaPlotGlyphStack.setBounds(getBounds());
                // The cast requires every renderer-6 series to be an IFDataSeries4Area.
                areaPlotGlyphStack.dealAreaShape4PlotGlyph((IFDataSeries4Area) dataSeries, this, getxAxisGlyph(), currentValueAxisGlyph);
            }
        }
    }

    /**
     * For one category, sums the percent values of earlier visible series that use renderer
     * stackType on the same axis side; series with another renderer or side are skipped without
     * ending the walk.
     */
    private double getPreType(int seriesIndex, int categoryIndex, int stackType) {
        IFChartAxisPosition currentAxisPosition = getAxisPosition(getSeries(seriesIndex));
        double pre_sum = 0;
        for (int i = seriesIndex - 1; i >= 0; i--) {
            IFDataSeries dataSeries = getSeries(i);
            if (null == dataSeries || IFChartPaintStateType.notCalculateLayout(dataSeries.paintState)) {
                continue;
            }
            int attrRender = getRenderer(dataSeries);
            IFChartAxisPosition attrPosition = getAxisPosition(dataSeries);
            if (attrRender == stackType && IFComparatorUtils.equals(currentAxisPosition, attrPosition)) {
                pre_sum += getDataPointPercentValue(i,categoryIndex);
            }
        }
        return pre_sum;
    }

    public double getPreSum4Area(int seriesIndex, int categoryIndex) {
        // getPreType starts one below seriesIndex. So the sum covers
        // series 0 through seriesIndex - 1, over both area renderers 6 and 5.
        return getPreType(seriesIndex, categoryIndex, 6)
                + getPreType(seriesIndex, categoryIndex, 5);
    }

    /**
     * Returns the first stackedList group containing the series, or an empty array, which makes
     * getPreSum4Bar return 0.
     */
    private Integer[] getStackedSeriesList(int seriesIndex) {
        for (int i = 0; i < stackedList.length; i++) {
            Integer[] singleBar = stackedList[i];
            for (int j = 0; j < singleBar.length; j++) {
                int inIndex = singleBar[j];
                if (seriesIndex == inIndex) {
                    return singleBar;
                }
            }
        }
        return new Integer[0];
    }

    /**
     * Stack base for one bar: adds the percent values of group members listed before seriesIndex,
     * keeping positives and negatives apart, and stops at seriesIndex itself; hidden members are
     * skipped and a zero lands in the negative sum, adding nothing. Example: group [3,4,5] with
     * values 10, -4 and 6 gives series 5 a base of 10, or -4 when isNegative is true.
     */
    public double getPreSum4Bar(int seriesIndex, int categoryIndex, boolean isNegative) {
        Integer[] stackList = getStackedSeriesList(seriesIndex);
        double pre_sum = 0;
        double seriesValue;
        double pre_sum_neg = 0;
        int preIndex;
        for (int i = 0; i < stackList.length; i++) {
            preIndex = stackList[i];
            if (seriesIndex == preIndex) {
                break;
            }
            if (IFChartPaintStateType.notCalculateLayout(getSeries(preIndex).getPaintState())) {
                continue;
            }
            seriesValue = getDataPointPercentValue(preIndex, categoryIndex);
            if (seriesValue > 0) {
                pre_sum += seriesValue;
            } else {
                pre_sum_neg += seriesValue;
            }
        }
        if (isNegative) {
            return pre_sum_neg;
        } else {
            return pre_sum;
        }
    }

    /**
     * Builds a series order for hit testing in findOnMoveGlyph. Each series is keyed by its
     * largest absolute non-null value; Double.MIN_VALUE marks a series with no nonzero value,
     * since a 0 never exceeds it. Stacked series then share one key each (see reDealValue). Lines
     * move to the end, then the leading area block and the bar block after it are each sorted by
     * key, largest first.
     */
    public int[] getDrawSequence() {
        Integer[] order = new Integer[getSeriesSize()];
        double[] value = new double[getSeriesSize()];
        int[] renders = new int[getSeriesSize()];
        double areaStackValue = 0;
        double barStackValue = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            order[i] = i;
            value[i] = Double.MIN_VALUE;
            IFDataSeries dataSeries = getSeries(i);
            renders[i] = getRenderer(getSeries(i));
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                if (!dataSeries.getDataPoint(j).isValueIsNull()) {
                    if (Math.abs(dataSeries.getDataPoint(j).getValue()) > value[i]) {
                        value[i] = Math.abs(dataSeries.getDataPoint(j).getValue());
                    }
                }
            }
            // Only series that found a nonzero value add to the totals; a series still at the
            // sentinel neither adds nor later receives the shared key.
            if ((renders[i] == 6 || renders[i] == 5) && value[i] != Double.MIN_VALUE) {
                areaStackValue += value[i];
            }
            if (renders[i] == 3 && value[i] != Double.MIN_VALUE) {
                barStackValue += value[i];
            }
        }

        // Example: renderers [6,3,1,3,2] with maxima [4,3,8,2,1] give area total 4 and stacked
        // total 3 + 2 = 5, so the keys become [4,5,8,5,1].
        reDealValue(renders, value, areaStackValue, barStackValue);

        order4LineBar(order, renders);
        int barIndex = -1;
        int areaIndex = -1;

        // areaIndex ends at the first position not holding renderer 5 or 6, and barIndex at the
        // first later position holding neither 1 nor 3. The bar test runs first, so it cannot fire
        // at the position that sets areaIndex. In the example areaIndex is 1 and barIndex is 4.
        for (int i = 0; i < order.length; i++) {
            if (isBarIndexCre(areaIndex, barIndex, renders, order, i)) {
                barIndex = i;
            }
            if (isAreaIndexCre(areaIndex, i, renders, order)) {
                areaIndex = i;
            }
        }

        // An unset bound becomes the array length, so the sorts below reach the end of the order.
        if (areaIndex < 0) {
            areaIndex = order.length;
        }
        if (barIndex < 0) {
            barIndex = order.length;
        }

        //根据数值大小比较
        order4Area(areaIndex, value, order);
        // Arrays.sort on objects is stable, so equal keys, such as two stacked bars, keep their
        // prior order. The example sorts positions 1 to 3 by keys 5, 8, 5 and returns [0,2,1,3,4].
        order4Bar(areaIndex, barIndex, order, value);

        int[] seq = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            seq[i] = order[i];
        }
        return seq;
    }


    /**
     * Fraction of a category one bar takes, chosen so that n bars, n - 1 gaps of
     * -seriesOverlapPercent bar widths and the category interval add up to 1. With the defaults
     * and 2 series: 1 / (2 + 0.25 + 1) = 1 / 3.25 ≈ 0.3077.
     */
    public double getBarPercent(int seriesCount) {
        return 1.0 / (seriesCount - (seriesCount - 1) * seriesOverlapPercent + categoryIntervalPercent);
    }

    /**
     * Left edge of the bar in slot data.barIndex: half the interval, plus barPercent * (1 -
     * seriesOverlapPercent) per earlier slot, offset by the category's tick position. Defaults
     * with 2 series, slot 1: 0.1538 + 0.3846 = 0.5385 past the tick.
     */
    public double getBarStartPercent(double barPercent, int categoryIndex, IFBarDataWithAxisGlyph data) {
        return barPercent * (1 - seriesOverlapPercent) * data.barIndex +
                0.5 * categoryIntervalPercent * barPercent +
                data.xAxisGlyph.getTickIndex4Value(categoryIndex);
    }

    /**
     * Sorts positions [0, areaIndex) by key, largest first; with areaIndex 0 the range is empty
     * and nothing moves.
     */
    private void order4Area(int areaIndex, double[] value, Integer[] order) {
        Arrays.sort(order, 0, areaIndex, new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;

                return value[i1] > value[i2] ? -1 : (value[i1] < value[i2] ? 1 : 0);
            }
        });
    }

    /**
     * Sorts the bar block [areaIndex, barIndex) the same way; when both bounds are equal the range
     * is empty.
     */
    private void order4Bar(int areaIndex, int barIndex, Integer[] order, final double[] value) {
        Arrays.sort(order, areaIndex, barIndex, new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;

                return value[i1] > value[i2] ? -1 : (value[i1] < value[i2] ? 1 : 0);
            }
        });
    }

    /**
     * Gives every series with renderer 5 or 6 the summed area key and every renderer-3 series the
     * summed stacked key, so each stack sorts as one unit by the sum of its members' maxima rather
     * than by each member's own maximum.
     */
    private void reDealValue(int[] renders, double[] value, double areaStackValue, double barStackValue) {

        for (int i = 0; i < getSeriesSize(); i++) {//统一面积和堆积柱图的值
            if ((renders[i] == 6 || renders[i] == 5) && value[i] != Double.MIN_VALUE) {
                value[i] = areaStackValue;
            }

            if (renders[i] == 3 && value[i] != Double.MIN_VALUE) {
                value[i] = barStackValue;
            }
        }
    }

    /**
     * True until the first position without an area renderer is reached.
     */
    private boolean isAreaIndexCre(int areaIndex, int i, int[] renders, Integer[] order) {
        return areaIndex < 0
                && renders[order[i]] != 5 && renders[order[i]] != 6;
    }

    /**
     * True only after areaIndex is set and before barIndex is, at a position without a bar
     * renderer.
     */
    private boolean isBarIndexCre(int areaIndex, int barIndex, int[] renders, Integer[] order, int i) {
        return areaIndex >= 0 && barIndex < 0 &&
                renders[order[i]] != 1 && renders[order[i]] != 3;
    }

    // 渲染方式为 2、4 的序列排在最后
    private void order4LineBar(Integer[] order, final int[] renders) {
        // Lines compare greater than every other series, and the stable sort leaves equal elements
        // in place, so lines move to the end while both groups keep index order.
        Arrays.sort(order, new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                // Two lines compare as equal. Only the placement of non-line series relative to
                // lines is meant to matter.
                if (renders[i1] == 2 || renders[i1] == 4) {
                    return (renders[i2] == 2 || renders[i2] == 4) ? 0 : 1;
                } else {
                    return (renders[i2] == 2 || renders[i2] == 4) ? -1 : 0;
                }
            }
        });
    }


    /**
     * Only AXIS_RIGHT selects the second axis; null or any other position uses the primary y axis.
     */
    public IFAxisGlyph getSeriesAxisGlyph(int seriesIndex) {
        IFChartAxisPosition axisPosition = getAxisPosition(getSeries(seriesIndex));
        if (axisPosition == null) {
            return getyAxisGlyph();
        }
        return IFComparatorUtils.equals(axisPosition, IFChartAxisPosition.AXIS_RIGHT) ? getSecondAxisGlyph() : getyAxisGlyph();
    }

    /**
     * Starts from the tallest positive stack on this side, then raises it to any larger single
     * value of a visible series on that side, so the result is never below 0. Example: stacked
     * values 3 and 4 in one category with a line value of 9 give 9; with the line at 5 the result
     * is 7.
     */
    public double getMaxValueFromData(IFChartAxisPosition leftOrRight) {

        double maxValue = 0;
        // 根据堆积部分计算最大值
        maxValue = getMaxValueFromData4Stack(leftOrRight);

        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                continue;
            }
            IFChartAxisPosition pos = getAxisPosition(dataSeries);
            if (IFComparatorUtils.equals(leftOrRight, pos)) {
                for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                    IFDataPoint number = dataSeries.getDataPoint(j);
                    if (!number.isValueIsNull()) {

                        double value = number.getValue();
                        maxValue = value > maxValue ? value : maxValue;
                    }
                }
            }
        }

        if (maxValue == getMinValueFromData(false, IFChartAxisPosition.AXIS_LEFT)) {
            return maxValue + 10; // 防止出现 最大值和最小值相等的情况
        }
        return maxValue;


    }

    /**
     * Without isLog the scan starts at 0, so the result is 0 or the most negative value on that
     * side. With isLog only values strictly between 0 and 1 count, and 1 is returned when none is
     * found: values 0.5 and 3 give 0.5, values 2 and 3 give 1. getDataPoint(i) is read for every
     * category index and isValueIsNull is called on it without a null check.
     */
    public double getMinValueFromData(boolean isLog, IFChartAxisPosition leftOrRight) {
        double minValue = 0; // 最小值最大能取到0.
        if (isLog) {
            minValue = Double.MAX_VALUE;
        }

        int len = getCategoryCount();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);

                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }
                IFChartAxisPosition pos = getAxisPosition(dataSeries);
                if (IFComparatorUtils.equals(leftOrRight, pos)) {
                    IFDataPoint number = dataSeries.getDataPoint(i);
                    if (!number.isValueIsNull()) {

                        double value = number.getValue();
                        if(isLog) {
                            minValue = value < minValue && value < 1 && value > 0 ? value : minValue;
                        }else{
                            minValue = value < minValue ? value : minValue;
                        }

                    }
                }
            }
        }

        if (minValue == Double.MAX_VALUE) {
            return 1; // 认为最小值的最大值为1.
        } else {
            return minValue;
        }
    }

    /**
     * 取得堆积部分的最大值
     * @param leftOrRight 坐标轴的位置
     * @return 最大值
     */
    public double getMaxValueFromData4Stack(IFChartAxisPosition leftOrRight){
        // Example: one category with stacked values 3, 4 and -2 and another with 5 give totals 7
        // and 5, so 7 is returned; with no stackable series on this side the result is 0.
        double maxValue = 0;
        double[] vl = new double[getCategoryCount()];
        int len = getCategoryCount();
        for(int i = 0;i < len; i++){
            vl[i] = 0;
            for(int j = 0; j < getSeriesSize();j++){
                IFDataSeries dataSeries = getSeries(j);
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }
                //坐标轴位置不同的略过
                IFChartAxisPosition pos = getAxisPosition(dataSeries);
                if (!IFComparatorUtils.equals(leftOrRight, pos)) {
                    continue;
                }
                int render = getRenderer(dataSeries);
                // Every stackable renderer on this axis (areas 6 and 5, stacked bar 3) adds into
                // one total per category. Only positive values count, as bars stack them apart
                // from negative ones.
                if(render == 6 || render == 5 || render == 3){
                    IFDataPoint number = dataSeries.getDataPoint(i);
                    if (!number.isValueIsNull()) {
                        double value = number.getValue();
                        if (value > 0) {
                            vl[i] += value;
                        }
                    }
                }
            }
        }
        for(int i = 0; i < getCategoryCount();i++){
            maxValue = maxValue > vl[i]?maxValue : vl[i];
        }
        return maxValue;
    }

    /**
     * Moves the selection to the next series after a tap on the series tip. Inside a stacked group
     * it steps to the member after the current one; otherwise, or from the group's last member, it
     * searches the following series for a visible one outside that group. The result is stored in
     * seriesIndex, which getSeriesNum reads inside dealDataTip.
     */
    public void onDataTipSeriesClick(int seriesNum, int categoryNum, IFChartGlyph event) {
        int size = getSeriesSize();

        // size counts only the visible series. A value of 0 means there is nothing to select.
        for (int i = 0; i < getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                size--;
            }
        }

        if (size <= 0) {
            return;
        }
        int render = getRenderer(getSeries(seriesNum));

        boolean found = false;
        int i = 0;
        Integer[] singleBar = new Integer[0];
        // Subtracting normalBarCount turns the bar slot back into the group's position in
        // stackedList.
        if (render == 3) {
            int barIndex = getStackedBarIndex(seriesNum) - normalBarCount;
            singleBar = stackedList[barIndex];
            int len = singleBar.length;
            // Stops at the current series or at an earlier hidden member, whichever comes first in
            // group order.
            for (; i < len; i++) {

                int inIndex = singleBar[i];
                if (seriesNum == inIndex || IFChartPaintStateType.notCalculateLayout(getSeries(inIndex).getPaintState())) {
                    break;
                }
            }

            // Only a position before the last member can advance; from the last member the wider
            // search below runs instead.
            if (i < len - 1) {
                i++;
                found = true;
            }
        }

        if (!found) {

            // The search wraps through the following series with a modulo, skipping members of the
            // current stack and hidden series. It stops within one pass over all series.
            for (i = seriesNum + 1; i < seriesNum + getSeriesSize(); i++) {
                int target = i % getSeriesSize();
                boolean inStack = false;
                for (int j = 0; j < singleBar.length; j++) {
                    if (singleBar[j] == target) {
                        inStack = true;
                        break;
                    }
                }
                if (!inStack && !IFChartPaintStateType.notCalculateLayout(getSeries(target).getPaintState())) {
                    seriesNum = target;
                    break;
                }
            }
        } else {
            seriesNum = singleBar[i];
        }

        // Stored before dealDataTip so that getSeriesNum resolves to this same series.
        this.seriesIndex = seriesNum;

        dealDataTip(seriesNum, categoryNum, event);
    }

    /**
     * Moves the data tip along x while dragging. For a plain bar (renderer 1) the scan covers
     * every visible plain-bar series, otherwise only this series. A point is chosen when the mouse
     * x lies strictly inside its shape's horizontal bounds, and all other scanned points reset to
     * DEFAULT; with several matches the last one scanned wins. The button shifts by the x distance
     * from mouseStart and 0 in y.
     */
    public void onDataTipButtonDrag(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        double stepX = mouseNow.getX() - mouseStart.getX();
        IFDataSeries dataSeries = getSeries(seriesNum);
        IFDataPoint dataPoint;
        IFChartRect rect;
        int render = getRenderer(dataSeries);
        if(render == 1){
            dealBarSeriesDrag(mouseNow);
        }else {
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                dataPoint = dataSeries.getDataPoint(j);
                if (dataPoint != null && dataPoint.getShape() != null) {
                    rect = dataPoint.getShape().getBounds2D();
                    if (rect.getX() < mouseNow.getX() && mouseNow.getX() < (rect.getX() + rect.getWidth())) {
                        if (dataPoint.getAnimationType() != IFAnimationType.CHOSEN) {
                            dataPoint.setAnimationType(IFAnimationType.CHOSEN);
                        }
                        chooseDataPoint = dataPoint;
                        dataTip.setSeriesNum(seriesNum);
                        dataTip.setCategoryNum(j);
                    }else {
                        dataPoint.setAnimationType(IFAnimationType.DEFAULT);
                    }
                }
            }
        }

        draggingTipButton.makeSure4Drag(stepX, 0);
    }

    /**
     * Hidden series and series with other renderers are passed over, so their points keep their
     * animation state.
     */
    private void dealBarSeriesDrag(IFPoint2D mouseNow){
        IFDataSeries dataSeries;
        IFDataPoint dataPoint;
        IFChartRect rect;
        int render;
        for(int i = 0; i < getSeriesSize(); i++){
            dataSeries = getSeries(i);
            render = getRenderer(dataSeries);
            if(!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState()) && render == 1) {
                for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                    dataPoint = dataSeries.getDataPoint(j);
                    if (dataPoint != null && dataPoint.getShape() != null) {
                        rect = dataPoint.getShape().getBounds2D();
                        if (rect.getX() < mouseNow.getX() && mouseNow.getX() < (rect.getX() + rect.getWidth())) {
                            if (dataPoint.getAnimationType() != IFAnimationType.CHOSEN) {
                                dataPoint.setAnimationType(IFAnimationType.CHOSEN);
                            }
                            chooseDataPoint = dataPoint;
                            dataTip.setSeriesNum(i);
                            dataTip.setCategoryNum(j);
                        }else {
                            dataPoint.setAnimationType(IFAnimationType.DEFAULT);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hit tests in priority order and returns at the first glyph that reports found: the tip
     * button, the chosen point's tips, then each series in draw-sequence order with the translated
     * point, and last the plot area, where the nearest data point is looked up with the
     * untranslated position.
     */
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        int[] seq = getDrawSequence();
        if (dataTip != null) {
            dataTip.getDataTipButton().findOnMoveGlyph(mousePos, event);
            if (chooseDataPoint != null) {
                chooseDataPoint.findOnMoveDataTips(mousePos, event, chooseTipRect, SERIES_TIP_HANDLER, CATE_TIP_HANDLER);
            }
            if (event.isHasFound()) {
                return;
            }
        }
        // 经过排序的
        IFPoint2D newMouse = getTranslatePoint(mousePos);
        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            IFDataSeries dataSeries = getSeries(seq[i]);
            if (dataSeries == null) {
                continue;
            }
            dataSeries.findOnMoveGlyph(newMouse, event);
            if (event.isHasFound()) {
                return;
            }
        }

        if (bounds.isContains(mousePos)) {
            event.findWithGlyph(this);
            findNearestDataPoint(mousePos, event);
            return;
        }
    }

    /**
     * Moves the chosen animation from the series of the previously chosen point to this series'
     * draw impl; it returns first when the target series is null or hidden. When both are the same
     * series, it is reset to normalType and then set to chosenType again.
     */
    protected void dealDataTip4Series(int seriesNum, IFAnimationType chosenType, IFAnimationType normalType) {
        IFDataSeries dataSeries = getSeries(seriesNum);

        if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
            return;
        }

        IFGlyph drawImpl = null;
        if (chooseDataPoint != null) {
            drawImpl = getSeries(chooseDataPoint.getSeriesIndex()).getDrawImpl();
            if (drawImpl != null && drawImpl.getAnimationType() == chosenType) {
                drawImpl.setAnimationType(normalType);
            }
        }
        drawImpl = getSeries(seriesNum).getDrawImpl();
        if (drawImpl != null && drawImpl.getAnimationType() != chosenType) {
            drawImpl.setAnimationType(chosenType);
        }
    }
    /**
     * Resets the previous point to normalType with its animation factor at 1, copies button
     * attributes from the new point, then marks the new point chosen; a renderer-3 point gets
     * CHOSEN_STACK instead. Animation shapes are cleared so only the new point's animation object
     * remains.
     */
    protected void dealDataTip4Point(int seriesNum, int categoryNum, IFAnimationType chosenType, IFAnimationType normalType) {
        if (dataTip == null) {
            return;
        }
        IFDataPoint dataPoint = getSeries(seriesNum).getDataPoint(categoryNum);
        IFDataTipButton dataTipButton = dataTip.getDataTipButton();
        IFDataSeries dataSeries = getSeries(seriesNum);
        int render = getRenderer(dataSeries);

        // 不再选中时
        if (dataPoint == null || dataTipButton == null) {
            return;
        }

        if (chooseDataPoint != null && chooseDataPoint.getDrawImpl() != null) {
            chooseDataPoint.setAnimationType(normalType);
            if (chooseDataPoint.getAnimationObject() != null) {
                chooseDataPoint.getAnimationObject().setFactor(1);
            }
        }


        setDataTipButtonAttr(dataPoint, dataTipButton);

        chooseDataPoint = dataPoint;
        dataPoint.setAnimationType(chosenType);

        if (render == 3) {
            dataPoint.setAnimationType(IFAnimationType.CHOSEN_STACK);
        }

        getAnimationsShapes().clearShapes();
        if (dataPoint.getAnimationObject() != null) {
            getAnimationsShapes().addShapes(dataPoint.getAnimationObject());
        }

        dataTipButton.reset();
    }

    /**
     * getSeriesNum may replace seriesNum before anything is set, so the tip, the series highlight
     * and the point highlight all use the resolved index. dataTip is used here without a null
     * check.
     */
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph event) {
        seriesNum = getSeriesNum(seriesNum);

        dataTip.setSeriesNum(seriesNum);
        dataTip.setCategoryNum(categoryNum);

        dealDataTip4Series(seriesNum, IFAnimationType.CHOSEN, IFAnimationType.DEFAULT);
        dealDataTip4Point(seriesNum, categoryNum, IFAnimationType.CHOSEN, IFAnimationType.DEFAULT);
    }

    /**
     * Decides which series a tap selects given the stored seriesIndex. If the stored series is not
     * a plain bar (renderer 1), or the tapped one is not, the stored index wins; only when both
     * are plain bars does the tapped index pass through. With a negative stored index, the tapped
     * index is stored and returned.
     */
    private int getSeriesNum(int seriesNum) {
        int render;
        IFDataSeries dataSeries;
        if (this.seriesIndex >= 0) {
            dataSeries = getSeries(this.seriesIndex);
            render = getRenderer(dataSeries);
            if (render != 1) {
                seriesNum = this.seriesIndex;
            } else {
                dataSeries = getSeries(seriesNum);
                render = getRenderer(dataSeries);
                if (render != 1) {
                    seriesNum = this.seriesIndex;
                }
            }
        } else {
            this.seriesIndex = seriesNum;
        }
        return seriesNum;

    }

    /**
     * Appends an attribute with the given renderer to the general condition collection.
     * getRenderer reads customTypeCondition, so the attribute affects rendering only once it is
     * copied there, as doCompatibleWith711Before does.
     */
    public void addCustomAttr(int i, int type){
        IFCustomAttr seriesAttr = new IFCustomAttr();
        seriesAttr.setRenderer(type);
        getConditionCollection().add(seriesAttr);
    }

}
