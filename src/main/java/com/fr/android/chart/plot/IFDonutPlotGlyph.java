/*
 * Base class for ring plots split from a pie, where each category index gets its own concentric
 * ring and each series takes a slice of that ring in proportion to the absolute value of its
 * point. initArcValues derives the radius, inner radius, ring width and center from the current
 * bounds. The ring radius helpers read those fields, so initArcValues must run after the bounds
 * are final and before any radius is read. Series whose paint state is excluded from layout do not
 * count toward totals or data tip navigation. When the data tip is shown, layout gives up a strip
 * at the top of the bounds, and clicking the tip cycles through the visible series of the current
 * category.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Donut;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 由饼图发散圆环图
 */
public abstract class IFDonutPlotGlyph extends IFPlotGlyph {
    /**
     * 开始绘制角度
     */
    protected static final double START_ANGLE = 90d;
    /**
     * 全圆角度
     */
    protected static final double CIRCLE = 360d;
    //半圆
    protected static final double PIE = 180d;
    /**
     * Subtracted from half the shorter side of the bounds to get the radius; HALF is the divisor
     * used for every halving in this class.
     */
    protected static final double MARGIN_GAP = 3d;
    protected static final double HALF = 2d;
    /**
     * 环的宽度
     */
    protected double arcWidth = 0;
    /**
     * 内圈半径
     */
    protected double innerRadius = 0;
    /**
     * 半径
     */
    protected double radius = 0;
    /**
     * 中心点
     */
    protected IFPoint2D centerPoint = new IFPoint2D();
    /**
     * 饼图中间内圈的半径占外圈半径比例
     */
    protected double innerRadiusPercent;
    /**
     * 外圈半径，只在宣传饼图的样式生效
     */
    protected double outerArcRadius = 0;
    /**
     * With the outer style, the computed radius becomes the outer arc radius and the ring radius
     * is that value divided by this factor, e.g. 110 gives 100.
     */
    private static double OUTER_PERCENT = 1.1d;
    /**
     * 标签的Bounds
     */
    protected ArrayList<IFChartRect> labelBounds = new ArrayList<IFChartRect>();
    protected int outerCategory = 0;
    protected double rotateAngle = 0;

    /**
     * Defaults used when no options are given: the inner hole is half the radius, with a 5% series
     * gap and a 20% gap between rings.
     */
    public IFDonutPlotGlyph() {
        innerRadiusPercent = 0.5D;
        seriesGap = 0.05D;
        categoryGap = 0.2D;
    }

    public IFDonutPlotGlyph(JSONObject options) {
        super(options);
        if (options == null) {
            return;
        }
        // org.json's optDouble returns NaN for a missing key, so absent options leave NaN here
        // rather than the no-argument constructor's defaults.
        innerRadiusPercent = options.optDouble("innerRadiusPercent");
        seriesGap = options.optDouble("seriesGap");
        categoryGap = options.optDouble("categoryGap");
    }

    @Override
    public boolean isSupportZoom() {
        return false;
    }

    @Override
    public void layoutAxisGlyph() {
        // The bounds rectangle is moved down by the scaled tip height of 46 and shrunk by the same
        // amount, so the plot sits below the data tip strip.
        IFChartRect bounds = this.getBounds();
        //饼图的handle需要根据饼图Bounds进行偏移
        if(isSupportDataTip()){
            float dataTipTopHeight = IFHelper.calculateSize(46f);
            bounds.setRect(bounds.getX(),
                    bounds.getY() + dataTipTopHeight,
                    bounds.getWidth(),
                    bounds.getHeight() - dataTipTopHeight);
        }
    }

    @Override
    public void layoutDataSeriesGlyph() {
    }

    /**
     * 计算某序列中某扇形占相应饼图的百分比
     *
     * @param seriesIndex 序列位置
     * @param index       所在环的位置
     * @return 百分比
     */
    protected double getPercent(int seriesIndex, int index) {
        // The share is the point's absolute value over the sum of absolute values, e.g. 30, -10
        // and 60 give the second series 10/100 = 0.1. Since the total is a sum of absolute values
        // it is never negative, so 0 is returned only when that sum is zero.
        double total = getTotalValue(index);
        //如果是负数加起来小于0的话，百分比设置为0
        if (total <= 0) {
            return 0;
        }
        IFDataSeries dataSeries = getSeries(seriesIndex);
        return Math.abs(dataSeries.getDataPoint(index).getValue()) / total;
    }

    /**
     * 计算总值
     *
     * @param index 所在环的位置
     */
    protected double getTotalValue(int index) {
        double total = 0;
        int size = getSeriesSize();
        for (int i = 0; i < size; i++) {
            IFDataSeries dataSeries = getSeries(i);
            // Hidden series are skipped, so the shares of the visible slices of a ring add up to
            // 1.
            if (IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                continue;
            }
            total += Math.abs(dataSeries.getDataPoint(index).getValue());
        }
        return total;
    }

    /**
     * 获取相应位置的环的内半径
     *
     * @param index 所在环的位置
     */
    protected double getArcInnerRadius(int index) {
        //加上环间距的一半
        double actualGap = arcWidth * categoryGap / HALF;
        // Each ring loses half a gap on each side, e.g. innerRadius 50, arcWidth 25 and
        // categoryGap 0.2 give a gap of 2.5, so ring 1 spans from 77.5 (50+25+2.5) to 97.5
        // (50+50-2.5).
        return innerRadius + arcWidth * index + actualGap;
    }

    /**
     * 获取相应位置的环的外半径
     *
     * @param index 所在环的位置
     */
    protected double getActOuterRadius(int index) {
        //减去环间距的一半
        double actualGap = arcWidth * categoryGap / HALF;
        return innerRadius + arcWidth * (index + 1) - actualGap;
    }

    /**
     * 圆环分裂间距(百分比)
     */
    protected double seriesGap;
    /**
     * 作用于同一个环扇形
     */
    protected double categoryGap;

    public void setCategoryGap(double categoryGap) {
        this.categoryGap = categoryGap;
    }

    public double getSeriesGap() {
        return seriesGap;
    }

    public void setSeriesGap(double seriesGap) {
        this.seriesGap = seriesGap;
    }

    public double getCategoryGap() {
        return this.categoryGap;
    }


    public double getInnerRadiusPercent() {
        return this.innerRadiusPercent;
    }

    public void setInnerRadiusPercent(double innerRadiusPercent) {
        this.innerRadiusPercent = innerRadiusPercent;
    }


    /**
     * 初始化图形参数
     */
    protected void initArcValues() {
        IFChartRect bounds = this.getBounds();
        // Bounds of 200 by 300 give 100 - 3 = 97. With the outer style, outerArcRadius becomes 97
        // and the ring radius becomes 97 / 1.1, about 88.2.
        radius = Math.min(bounds.getWidth(), bounds.getHeight()) / (HALF) - MARGIN_GAP;
        if (this.plotStyle == IFPlotStyleType.STYLE_OUTER) {
            outerArcRadius = radius;
            radius = outerArcRadius / OUTER_PERCENT;
        }
        //每一圈的宽度
        double totalAcrWidth = (1 - this.getInnerRadiusPercent()) * radius;
        // The band outside the hole is split evenly among categories, e.g. radius 100,
        // innerRadiusPercent 0.5 and two categories give bands 25 wide and an inner radius of 50.
        arcWidth = totalAcrWidth / this.getCategoryCount();
        //内圈半径
        innerRadius = radius * this.getInnerRadiusPercent();
        centerPoint.setLocation(bounds.getX() + bounds.getWidth() / HALF, bounds.getY() + bounds.getHeight() / HALF);
    }

    /**
     * Creates the tip if needed, then centers its button 31 scaled units above the top of the
     * circle, so radius must already be set by initArcValues.
     */
    public void refreshDataTip() {
        if (this.dataTip == null) {
            this.initDataTip();
        }
        this.dataTip.getDataTipButton().setCenter(
                new IFPoint2D(
                        this.getBounds().getCenterX(),
                        this.getBounds().getCenterY() - this.radius - IFHelper.calculateSize((float)31)
                )
        );
        setChooseTipRect();
    }

    @Override
    public boolean isSupportDataTip() {
        return this.showDataTip;
    }

    public void initDataTip() {
        if (this.dataTip == null) {
            this.dataTip = new IFDataTip4Donut();
        }
        //寻找第一个valueShape不为空的数据
        int findSeries = 0;
        int findCategory = 0;
        boolean isFound = false;
        // Picks the first visible series that has a non-null point and that point's category. If
        // no visible series has one, findSeries ends on the last visible series and the category
        // stays 0. With no visible series at all, both stay 0.
        for(int i = 0; i < this.getSeriesSize(); i++){
            if (!IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
                findSeries = i;
                for(int j = 0; j < this.getSeries(i).getDataPointCount(); j++){
                    if(this.getSeries(i).getDataPoint(j) != null) {
                        findCategory = j;
                        isFound = true;
                        break;
                    }
                }
                if(isFound){
                    break;
                }
            }
        }
        this.dealDataTip(findSeries, findCategory);
    }

    @Override
    public void dealDataTip(int index, int categoryIndex, IFChartGlyph owner) {
        // The category is always stored. The owner relayouts only when the selected series
        // changes, because each series selection can need a different layout.
        this.categoryIndex=categoryIndex;
        if(this.seriesIndex != index) {
            this.seriesIndex = index;
            if (owner!=null) {
                owner.refreshLayoutAndChangeAxis();
            }
        }
        super.dealDataTip(index,categoryIndex,owner);
    }

    @Override
    public void onDataTipSeriesClick(int index, int categoryIndex, IFChartGlyph owner){
        //无序列时无效
        int validateSeriesSize = this.getSeriesSize();
        for(int i =0 ; i < this.getSeriesSize();i++){
            if(IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())){
                validateSeriesSize--;
            }
        }
        if(validateSeriesSize <= 0){
            return;
        }

        // 移到下一个值不为空的对象
        int listIndex = index;
        // Walks forward from index, wrapping modulo the series count. It ends on the next visible
        // series that has a shape at categoryIndex, which may be index itself. The click is ignored
        // when no such series exists.
        do{
            listIndex++;
            listIndex = listIndex%this.getSeriesSize();
        }while(listIndex != index && !hasShownShape(listIndex, categoryIndex));
        // Checked again because the loop can stop back at index, whose own shape may not be shown.
        if (!hasShownShape(listIndex, categoryIndex)) {
            return;
        }
        this.dealDataTip(listIndex, categoryIndex, owner);
        // owner is dereferenced here, so unlike dealDataTip this path needs a non-null owner.
        owner.setNeedRefreshNoAnimate(true);
    }
}
