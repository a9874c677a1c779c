/*
 * Lays out a bubble chart on two value axes. Each visible data point becomes a bubble placed at
 * its x value and y value. Its size is scaled from the point's size value against the largest size
 * in the series that count for layout. refreshAxisGlyph4XY pads both axis ranges in proportion to
 * maxBubblePixel so that edge bubbles have room. layoutDataSeriesGlyph does the per-point work,
 * then computes label bounds and refreshes the data tip. isShowNegativeBubble decides whether
 * negative sizes are skipped or drawn gray, and whether getMaxSize compares absolute values.
 */
package com.fr.android.chart.plot;

import android.graphics.Color;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Bubble;
import com.fr.android.chart.shape.IFBubble;
import com.fr.android.chart.shape.IFBubbleDisappear;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Bubble;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFBubblePlotGlyph extends IFRectanglePlotGlyph {
    /**
     * The size, in the same scale as getRadius, given to the largest size value. getMarkerSize
     * also returns it as the factor for axis padding.
     */
    private double maxBubblePixel = 30;
    /**
     * Any value other than 8 selects area mode in getRadius, where the square root is taken.
     */
    private int seriesEqualsBubbleInWidthOrArea = 8;//以宽度(8)还是面积为准
    /**
     * When true, negative sizes are drawn gray with an absolute-value size. When false they are
     * skipped in layout, and getMaxSize compares signed values.
     */
    private boolean isShowNegativeBubble = true;

    public IFBubblePlotGlyph() {
        super();
        setxAxisGlyph(new IFValueAxisGlyph(IFPosition.BOTTOM));
        setyAxisGlyph(new IFValueAxisGlyph(IFPosition.LEFT));
        maxBubblePixel = 30;
        seriesEqualsBubbleInWidthOrArea = 8;//以宽度(8)还是面积为准
        isShowNegativeBubble = true;
    }

    /**
     * The event argument is not read. With null options the field defaults stay in force (30, 8,
     * true).
     */
    public IFBubblePlotGlyph(JSONObject options, IFChartGlyph event) {
        super(options);
        if (options == null) {
            return;
        }
        maxBubblePixel = options.optDouble("maxBubblePixel", 30);
        seriesEqualsBubbleInWidthOrArea = options.optInt("seriesEqualsBubbleInWidthOrArea", 8);
        isShowNegativeBubble = options.optBoolean("isShowNegativeBubble", true);
    }

    public void setMaxBubblePixel(double maxBubblePixel) {
        this.maxBubblePixel = maxBubblePixel;
    }

    public void setShowNegativeBubble(boolean showNegativeBubble) {
        isShowNegativeBubble = showNegativeBubble;
    }

    public void setSeriesEqualsBubbleType(int seriesEqualsBubbleInWidthOrArea) {
        this.seriesEqualsBubbleInWidthOrArea = seriesEqualsBubbleInWidthOrArea;
    }

    /**
     * Series in UNENABLE state are skipped entirely. Disappearing series are switched to
     * DISAPPEARING before their points are handled, so their bubbles fade out from the last shape.
     * Label bounds and the data tip are handled only after every point has its draw
     * implementation.
     */
    public void layoutDataSeriesGlyph() {
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);

            if (dataSeries == null || dataSeries.getPaintState() == IFChartPaintStateType.UNENABLE) {
                continue;
            }

            boolean isDisappear = IFChartPaintStateType.isDisappear(dataSeries.getPaintState());
            if (isDisappear) {
                dataSeries.setPaintState(IFChartPaintStateType.DISAPPEARING);
            }
            //添加图形
            for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
                // Every point in this plot is cast to IFDataPoint4Bubble, so any other point type
                // throws ClassCastException.
                IFDataPoint4Bubble dataPoint = (IFDataPoint4Bubble) dataSeries.getDataPoint(categoryIndex);
                if (dataPoint.isValueIsNull()) {
                    continue;//null数据暂时不画
                } else if (dataPoint.getSizeValue() < 0 && !isShowNegativeBubble) {
                    continue;// 不画负泡
                }
                dealWithEveryDataPoint(dataPoint, isDisappear);
            }
        }
        dealLabelBoundsInOrder();
        refreshDataTip();
    }

    protected void dealDataTipLabelSingle() {
        isDataTipLableSingle = true;
    }


    /**
     * Builds the shape for one point from its x, its y value and its size value. getMaxSize
     * rescans all series on each call. A disappearing point reuses its previous shape, and any
     * other point gets a fresh bubble that is also remembered as its last shape.
     */
    private void dealWithEveryDataPoint(IFDataPoint4Bubble dataPoint, boolean isDisappear) {
        double value = dataPoint.getSizeValue();
        double bubbleX = getxAxisGlyph().getPoint2D(dataPoint.getX()).getX();
        double bubbleY = getStartY(dataPoint);
        // The shape is built with half of getRadius. For example, with maxBubblePixel 30, size 5
        // and max 10 in width mode, getRadius gives 15 and IFBubble receives 7.5.
        double radius = getRadius(value, getMaxSize());

        IFBubble bubble = new IFBubble(bubbleX, bubbleY, radius / 2);

        // The previous layout's shape is carried over so the new bubble can animate from it.
        bubble.setLastShape(dataPoint.getLastShape());

        if (isDisappear) {

            // With no previous shape there is nothing to fade, so the point gets no draw
            // implementation.
            if (bubble.getLastShape() == null) {
                dataPoint.setDrawImpl(null);
            } else {
                IFBubbleDisappear bubbleInfo = new IFBubbleDisappear(bubble.getLastShape());

                bubbleInfo.getColorInfo().dealCondition(getConditionCollection(), dataPoint, createColors4Series());
                dataPoint.setDrawImpl(bubbleInfo);
                getAnimationsShapes().addShapes(bubbleInfo);

                // Clearing the last shape means a later layout of this point starts with no
                // previous shape.
                dataPoint.setLastShape(null);
            }
        } else {
            getAnimationsShapes().addShapes(bubble);
            bubble.getColorInfo().dealCondition(getConditionCollection(), dataPoint, createColors4Series());
            dataPoint.setDrawImpl(bubble);
            dataPoint.setLastShape(bubble);
        }

        // This runs after dealCondition, so gray replaces the series or condition color.
        if (isShowNegativeBubble && value < 0) {
            bubble.getColorInfo().setSeriesAttrColor(new IFChartAttrColor(Color.GRAY));
        }

        dealDataPointLabel(dataPoint);
    }

    /**
     * Returns the pixel y of the point's value on the y axis. If there is no y axis, it falls back
     * to the top of the plot bounds.
     */
    protected double getStartY(IFDataPoint dataPoint) {
        IFAxisGlyph axisGlyph = getyAxisGlyph();
        if (axisGlyph == null) {
            return getBounds().getY();
        }
        return axisGlyph.getPoint2D(dataPoint.getValue()).getY();
    }

    /**
     * Centers the label horizontally on the bubble rect. For example, rect x 100, width 40 and
     * label width 20 give labelX 110. OUTSIDE puts the label above the rect with a 3-pixel gap,
     * and any other position centers it vertically.
     */
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect,
                                                              IFPosition position) {

        double labelX = dataPointRect.getX() + dataPointRect.getWidth() / 2 - labelPreDim.getWidth() / 2;
        double gap4Bubble = 3;
        double labelY;

        if (position == IFPosition.OUTSIDE) {
            labelY = dataPointRect.getY() - labelPreDim.getHeight() - gap4Bubble;
        } else {
            labelY = dataPointRect.getY() + dataPointRect.getHeight() / 2 - labelPreDim.getHeight() / 2;
        }

        return new IFChartRect(labelX, labelY, labelPreDim.getWidth(), labelPreDim.getHeight());
    }

    public void refreshAxisGlyph() {
        refreshAxisGlyph4XY();
    }

    /**
     * The x range comes from the bubbles' x values and the y range from left-axis data. The x
     * range is padded on each side by (max-min)*markerSize/500, and the y range by
     * (max-min)*markerSize/300. For example, x 0..100 with markerSize 30 gives dis 6 and a range
     * of -6..106. Y 0..100 gives dis 10 and a range of -10..110.
     */
    protected void refreshAxisGlyph4XY() {
        //X属性
        getxAxisGlyph().resetOldMinMax();
        double min = getMinValue4XValue(getxAxisGlyph().isLog());
        double max = getMaxValue4XValue();

        // 按气泡大小向两端留出余量
        double dis = (max - min) * getMarkerSize() / 500;
        max += dis;
        min -= dis;

        //给坐标轴传值
        getxAxisGlyph().initMinMaxValue(min, max);

        //Y属性
        getyAxisGlyph().resetOldMinMax();
        min = getMinValueFromData(getyAxisGlyph().isLog(), IFChartAxisPosition.AXIS_LEFT);
        max = getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT);

        dis = (max - min) * getMarkerSize() / 300;
        max += dis;
        min -= dis;

        //给坐标轴传值
        getyAxisGlyph().initMinMaxValue(min, max);
    }

    public double getMarkerSize() {
        return maxBubblePixel;
    }

    /**
     * In linear mode the minimum starts at 0, so the result is never above 0. In log mode only
     * positive x values count, and 1 is returned if none exist. Each visible series is read at
     * every category index, so it needs at least getCategoryCount points.
     */
    private double getMinValue4XValue(boolean isLog) {
        double min = 0;
        if (isLog) {
            min = Double.MAX_VALUE;
        }
        int len = getCategoryCount();
        for (int i = 0; i < len; i++) {//确定范围
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                //找出隐藏的 被移除的 不进行计算
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }

                IFDataPoint4Bubble number = (IFDataPoint4Bubble) dataSeries.getDataPoint(i);

                double value = number.getX();

                if (isLog) {
                    if (value > 0 && value < min) {
                        min = value;
                    }
                } else {
                    min = min < value ? min : value;
                }
            }
        }
        if (isLog) {
            if (min == Double.MAX_VALUE) {
                min = 1;
            }
        }
        return min;
    }

    /**
     * The maximum starts at 0, so the result is never below 0, even when all x values are
     * negative.
     */
    private double getMaxValue4XValue() {
        double maxX = 0;
        int len = getCategoryCount();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                // 找出隐藏的 被移除的 不进行计算
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }
                IFDataPoint4Bubble number = (IFDataPoint4Bubble) dataSeries.getDataPoint(i);
                maxX = Math.max(maxX, number.getX());
            }
        }
        return maxX;
    }

    /**
     * Scans every point of the series that count for layout. It uses absolute sizes when negative
     * bubbles are shown, otherwise signed sizes. The result is 0 when no size is above zero, and
     * getRadius then returns 0 for every point.
     */
    private double getMaxSize() {
        double maxValue = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                continue;
            }
            for (int j = 0; dataSeries != null && j < dataSeries.getDataPointCount(); j++) {
                IFDataPoint4Bubble dataPoint = (IFDataPoint4Bubble) dataSeries.getDataPoint(j);
                double value = dataPoint.getSizeValue();

                if (isShowNegativeBubble) {
                    maxValue = Math.max(maxValue, Math.abs(value));
                } else {
                    maxValue = Math.max(maxValue, value);
                }
            }
        }
        return maxValue;
    }

    /**
     * A non-positive maximum gives radius 0. Width mode is linear: 30*5/10 = 15. Area mode keeps
     * the square of the radius proportional to the value: sqrt(30*30*5/10) ≈ 21.2.
     */
    private double getRadius(double value, double maxValue) {
        if (maxValue <= 0) {
            return 0;
        }
        double radius = 0;
        if (seriesEqualsBubbleInWidthOrArea == 8) {
            radius = maxBubblePixel * Math.abs(value) / maxValue;
        } else {
            radius = Math.sqrt(maxBubblePixel * maxBubblePixel * Math.abs(value) / maxValue);
        }
        return radius;
    }

    public void createDataTip() {
        dataTip = new IFDataTip4Bubble();
    }

    /**
     * Support follows only the showDataTip flag.
     */
    public boolean isSupportDataTip() {
        return showDataTip;
    }
}
