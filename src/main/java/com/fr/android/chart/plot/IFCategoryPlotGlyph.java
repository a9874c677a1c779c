/*
 * Base for category charts, with a category x axis and a value y axis. It turns point values into
 * axis percentages when the y axis is a percentage axis. It builds stacking sums: bars keep
 * positive and negative totals apart, and areas add signed values together. It also gives the
 * stacked maximum for the axis range and the pixel width of one category. For 3D,
 * resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph shrinks the plot by the projected depth
 * and creates threeDBase, shared with both axes. layoutAxisGlyph4ThreeD then trims the axis areas
 * and resizes that cube, so it must run afterwards.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFCubic;
import com.fr.android.chart.shape.IFDataTip4Category;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 关于分类图的,柱形，折线，面积图
 */
abstract public class IFCategoryPlotGlyph extends IFRectanglePlotGlyph {

    private boolean isStacked = false;

    /**
     * SCALE makes the 3D depth base one tenth of the plot height.
     */
    private static final int ZP = 100;
    private static final double SCALE = 0.1;

    /**
     * Stays null until the 3D bounds reset runs. draw3DInfo does nothing while it is null.
     */
    protected IFCubic threeDBase = null; //图表的3D Base

    public IFCategoryPlotGlyph() {
        super();
        setxAxisGlyph(new IFCategoryAxisGlyph(IFPosition.BOTTOM));
        setyAxisGlyph(new IFValueAxisGlyph(IFPosition.LEFT));
    }

    /**
     * With null options isStacked stays false, and a missing key also reads as false.
     */
    public IFCategoryPlotGlyph(JSONObject options) {
        super(options);
        if (options == null) {
            return;
        }

        isStacked = options.optBoolean("isStacked");
    }

    public boolean isStacked() {
        return isStacked;
    }

    public void setStacked(boolean isStacked) {
        this.isStacked = isStacked;
    }

    /**
     * 获取对应的百分比值
     *
     * @param seriesIndex
     * @param categoryIndex
     */
    public double getDataPointPercentValue(int seriesIndex, int categoryIndex) {
        return getDataPointPercentValue(getSeries(seriesIndex), categoryIndex);
    }

    /**
     * 获取对应的百分比值, 坐标轴不是百分比时返回原值
     *
     * @param dataSeries
     * @param categoryIndex
     */
    public double getDataPointPercentValue(IFDataSeries dataSeries, int categoryIndex) {
        double dataPointValue = dataSeries.getDataPoint(categoryIndex).getValue();
        if (!getyAxisGlyph().isPercentage()) {
            return dataPointValue;
        }
        double categorySum = 0;
        //加上所有
        for (int series = 0; series < getSeriesSize(); series++) {
            IFDataSeries cDataSeries = getSeries(series);

            if (IFChartPaintStateType.notCalculateLayout(cDataSeries.getPaintState())) {
                continue;
            }

            categorySum += Math.abs(cDataSeries.getDataPoint(categoryIndex).getValue());
        }

        //计算百分比
        if (categorySum == 0) {
            return 0;
        }

        return dataPointValue / categorySum;
    }

    /**
     * 获取seriesIndex之前的dataSeries, 在同一Category时的累加值
     * bar的时候判断正负,正面正, 负面负, Area的时候就统一来加
     *
     * @param seriesIndex
     * @param categoryIndex 要加y的在第几cate上
     * @param isNegative    是否取负值的累加
     * @return 起始y
     */
    public double getPreSum4Bar(int seriesIndex, int categoryIndex, boolean isNegative) {
        double pre_sum = 0;
        double pre_sum_neg = 0;
        //往前加,注意是加这列的此cate
        for (int i = seriesIndex - 1; i >= 0; i--) {
            IFDataSeries dataSeries = getSeries(i);

            if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                continue;
            }

            double seriesValue = getDataPointPercentValue(getSeries(i), categoryIndex);//某个指标的值
            if (seriesValue > 0) {
                pre_sum += seriesValue;
            } else {
                pre_sum_neg += seriesValue;
            }
        }

        if (isNegative) {
            return pre_sum_neg;
        }

        return pre_sum;
    }

    /**
     * The same earlier series are summed without splitting by sign. For example, 20, -5 and 10
     * give 25.
     */
    public double getPreSum4Area(int seriesIndex, int categoryIndex) {
        double pre_sum = 0;

        //往前加,注意是加这列的此cate
        for (int i = seriesIndex - 1; i >= 0; i--) {
            IFDataSeries dataSeries = getSeries(i);//加上上面所有

            if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                continue;
            }

            pre_sum += getDataPointPercentValue(getSeries(i), categoryIndex);//面积图单一的,不分正负
        }

        return pre_sum;
    }

    @Override
    public int getUnitLength() {
        IFPosition position = this.getxAxisGlyph().getPosition();
        if (position == IFPosition.TOP || position == IFPosition.BOTTOM) {
            return (int) this.getxAxisGlyph().getBounds().getWidth() / getCategoryCount();
        }
        int beginX = (int) this.getyAxisGlyph().getBounds().getX() + (int) this.getBounds().getX();
        return (int) (bounds.getX() + bounds.getWidth() - beginX) / getCategoryCount();
    }

    /**
     * 获取数据中的最大值
     */
    public double getMaxValueFromData(IFChartAxisPosition leftOrRight) {

        double maxValue = 0;

        if (isStacked) {//若 stack的
            // The stacked maximum is the largest per-category sum of non-null visible positive values; it
            // is never below 0 because maxValue starts at 0.
            double[] vl = new double[getCategoryCount()];
            int len = getCategoryCount();
            for (int i = 0; i < len; i++) {
                vl[i] = 0;
                for (int j = 0; j < getSeriesSize(); j++) {
                    IFDataSeries dataSeries = getSeries(j);

                    // 找出隐藏的 被移除的 不进行计算
                    if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                        continue;
                    }

                    IFDataPoint number = dataSeries.getDataPoint(i);

                    if (number.isValueIsNull()) {// 不考虑null的加减
                        continue;
                    } else {
                        double value = number.getValue();
                        // Positive values stack separately from negative ones, as in getPreSum4Bar
                        if (value > 0) {
                            vl[i] += value;
                        }
                    }
                }
            }

            for (int i = 0; i < getCategoryCount(); i++) {
                maxValue = maxValue > vl[i] ? maxValue : vl[i];
            }

            //最大值与最小值相同时留出范围
            if (maxValue == getMinValueFromData(false, IFChartAxisPosition.AXIS_LEFT)) {
                return maxValue + 10;
            }

            return maxValue;
        }

        return super.getMaxValueFromData(leftOrRight);
    }

    /**
     * A reversed y axis moves the data tip button to the top.
     */
    public void createDataTip() {
        dataTip = new IFDataTip4Category();

        if (getyAxisGlyph().isAxisReversed()) {
            dataTip.getDataTipButton().setPosition(IFPosition.TOP);
        }
    }

    /**
     * The cast requires this object to implement IFPlot3DGlyph, otherwise ClassCastException is
     * thrown. A plot height of 300 gives a depth base of 30. The height lost to projection is
     * removed from the top and the extra projected width from the right.
     */
    protected void resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph() {
        IFPlot3DGlyph plot3D = (IFPlot3DGlyph) this;

        IFChartRect plotBounds = getBounds();
        plot3D.set3DDeepBase((int) (SCALE * plotBounds.getHeight()));

        //计算3D效果的尺寸
        int deep = get3DDeep(plot3D);
        //在原绘图区域中去掉3D效果的尺寸，得到新的绘图区域
        double plotWidth = plotBounds.getWidth();
        double plotHeight = plotBounds.getHeight();

        double dev3DHeight = plotHeight - plot3D.getProjection().projecteeRY(plotWidth, plotHeight, deep);
        double dev3DWidth = plot3D.getProjection().projecteeRX(plotWidth, plotHeight, deep) - plotWidth;

        plotBounds.setRect(plotBounds.getX(), plotBounds.getY() + dev3DHeight, plotWidth - dev3DWidth, plotHeight - dev3DHeight);
        setBounds(plotBounds);

        // The cube is built on the shrunken bounds and given to both axes, so they draw against
        // the same 3D base.
        threeDBase = new IFCubic(plotBounds.getX(), plotBounds.getY(), getBounds().getWidth(), getBounds().getHeight());
        threeDBase.setDeep(deep);
        threeDBase.setProjection(plot3D.getProjection());

        threeDBase.setGeneralInfo(getGeneralInfo());
        threeDBase.setCubicPosition(plotBounds.getX(), plotBounds.getY());

        getxAxisGlyph().setCubic(threeDBase);
        getyAxisGlyph().setCubic(threeDBase);
    }

    /**
     * Axis bounds come from the full plot first. Then the category axis area and the value axis
     * title are trimmed. The cube is resized to that rect before label and alert trimming, so it
     * still covers the label area. The gap shrink happens before axis attributes are computed and
     * the widening after.
     */
    protected void layoutAxisGlyph4ThreeD(IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph) {
        IFChartRect plotZeroBounds = getBounds();

        IFChartRect plotBoundsLeftWithoutAxis = getBounds();

        //设置AxisGlyph的Bounds，及AxisGlyph的绘图起点
        initAxisGlyphBoundsAndZeroBounds(categoryAxisGlyph, plotZeroBounds);
        initAxisGlyphBoundsAndZeroBounds(valueAxisGlyph, plotZeroBounds);

        //在原绘图区域中去掉分类轴轴线及刻度的区域，得到新的绘图区域
        dealPlotBoundsWithAxisGlyph(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        //在原绘图区域中去掉坐标轴标题的区域，得到新的绘图区域
        if (valueAxisGlyph != null) {
            valueAxisGlyph.dealPlotBoundsWithAxisTitle(plotBoundsLeftWithoutAxis);
        }

        //再次设置一次 plotBoundsLeftWithoutAxis -> threeDBase
        threeDBase.setCubicWidthHeight(plotBoundsLeftWithoutAxis.getWidth(), plotBoundsLeftWithoutAxis.getHeight());
        threeDBase.setCubicPosition(plotBoundsLeftWithoutAxis.getX(), plotBoundsLeftWithoutAxis.getY());

        //在原绘图区域中去掉坐标轴标签及警戒线的区域，得到新的绘图区域
        if (valueAxisGlyph != null) {
            valueAxisGlyph.dealPlotBoundsWithLabel(plotBoundsLeftWithoutAxis);
            ((IFValueAxisGlyph) valueAxisGlyph).dealPlotBoundsWithAlert(plotBoundsLeftWithoutAxis);
        }

        boolean isHorizontal = false;//此处暂全部认为是Rectangle

        //再次处理Bounds
        dealPlotBoundsBefore(plotBoundsLeftWithoutAxis, isHorizontal);

        //设置坐标轴属性
        calculateAxisGlyphAttr(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        calculateAxisGlyphAttr(valueAxisGlyph, plotBoundsLeftWithoutAxis);

        dealPlotBoundsAfter(plotBoundsLeftWithoutAxis, isHorizontal);

        //设置绘图区域属性
        setBounds(plotBoundsLeftWithoutAxis);
    }

    /**
     * A depth of -1 means the depth is derived from the projection of the depth base, otherwise it
     * is the fixed value.
     */
    protected int get3DDeep(IFPlot3DGlyph plot3D) {
        int deep = plot3D.getDeep();//固定尺寸模式
        if (deep == -1) {
            //按投影根据深度基数计算
            deep = plot3D.getProjection().projecteeDeep(plot3D.getDeepBase());
        }

        return deep;
    }

    /**
     * The left edge moves right by 2*gapWidth and the width shrinks by the same amount.
     * dealPlotBoundsAfter undoes part of this.
     */
    protected void dealPlotBoundsBefore(IFChartRect plotBounds, boolean isHorizontal) {
        double gapHeight = threeDBase.getGapHeight();
        double gapWidth = threeDBase.getGapWidth();

        if (isHorizontal) {
            // 上边往下走2gapHeight, 高度减2gapHeight
            IFChartRect rect = plotBounds;
            double x = rect.getX();
            double y = rect.getY() + 2 * gapHeight;
            double w = rect.getWidth();
            double h = rect.getHeight() - 2 * gapHeight;
            plotBounds.setRect(x, y, w, h);
        } else {
            // 左边往右走2gapWidth, 宽度减2gapWidth
            IFChartRect rect = plotBounds;
            double x = rect.getX() + 2 * gapWidth;
            double y = rect.getY();
            double w = rect.getWidth() - 2 * gapWidth;
            double h = rect.getHeight();
            plotBounds.setRect(x, y, w, h);
        }
    }

    /**
     * The rect moves back by only one gap but grows by two. With gapWidth 5 and a start of x 100,
     * w 200, the before step gives 110/190 and this step gives 105/200. The final rect is the
     * original width, shifted right by one gap.
     */
    protected void dealPlotBoundsAfter(IFChartRect plotBounds, boolean isHorizontal) {
        double gapHeight = threeDBase.getGapHeight();
        double gapWidth = threeDBase.getGapWidth();
        if (isHorizontal) {
            // 上边往上走gapHeight, 高度加2gapHeight
            IFChartRect rect = plotBounds;
            double x = rect.getX();
            double y = rect.getY() - gapHeight;
            double w = rect.getWidth();
            double h = rect.getHeight() + 2 * gapHeight;
            plotBounds.setRect(x, y, w, h);
        } else {
            // 左边往左走gapWidth, 宽度加2gapWidth
            IFChartRect rect = plotBounds;
            double x = rect.getX() - gapWidth;
            double y = rect.getY();
            double w = rect.getWidth() + 2 * gapWidth;
            double h = rect.getHeight();
            plotBounds.setRect(x, y, w, h);
        }
    }

    /**
     * The plot is painted first, then the 3D base over it.
     */
    public void draw3DInfo(Canvas g2d, Paint paint) {
        if (threeDBase != null) {
            paint(g2d, paint);
            threeDBase.draw3DBase(g2d, paint);
        }
    }

    /**
     * In 3D mode only the category axis is drawn here.
     */
    protected void drawAxisGlyph4ThreeD(IFAxisGlyph categoryAxisGlyph, Canvas g2d, Paint paint) {
        if (categoryAxisGlyph != null) {
            categoryAxisGlyph.draw4ThreeD(g2d, paint);
        }
    }

    /**
     * The base value is 0.
     */
    public double getBarPercent(int categoryCount) {
        return 0;
    }

    /**
     * The base value is 0, and the arguments are not read.
     */
    public double getBarStartPercent(double percent, int categoryIndex, IFBarDataWithAxisGlyph data) {
        return 0;
    }

    public boolean isSupportDataTip() {
        return showDataTip;
    }

    @Override
    protected boolean isCategoryType() {
        return true;
    }
}
