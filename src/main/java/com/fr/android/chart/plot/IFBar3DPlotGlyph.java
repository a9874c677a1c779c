/*
 * Lays out and draws a bar chart whose bars are 3D cubes (IFCubic) viewed through an IFProjection.
 * Axis layout runs first: it shrinks the plot bounds for depth and projection, places the axes and
 * sizes the inherited threeDBase box. Data-series layout then reads that box to place one cube per
 * data point, splitting the total depth into one z slot per series. Drawing paints the 3D
 * backdrop, then both axes, then the cubes in an order set by stacking and orientation, then the
 * labels. The fields deep, deepBase, seriesIntervalPercent and horizontalDrawBar decide each
 * cube's depth and z offset.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFCubic;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFBar3DPlotGlyph extends IFBarPlotGlyph implements IFPlot3DGlyph {

    
    /**
     * Fixed cube depth used when bars are stacked or horizontalDrawBar is set.
     */
    private static final int ZP = 70;
    
    /**
     * Gap between a label and the bar edge, used only for INSIDE label positions.
     */
    private static final double LABEL_BAR_GAP = 8;

    /**
     * Fraction of each series' depth slot left empty as spacing; 0 packs the series' cubes side by
     * side in z.
     */
    private double seriesIntervalPercent = 0;
    
    /**
     * 图形的深度
     */
    private int deep = -1;
    
    /**
     * Base value that the projection turns into a depth when deep is -1; set through
     * set3DDeepBase.
     */
    private int deepBase = -1;

    /**
     * When true, each cube gets the fixed ZP depth at z 0, the same as stacked bars.
     */
    private boolean horizontalDrawBar = false;

    private IFProjection projection = null;
    
    /**
     * optInt gives 0 for a missing "deep", not -1, so initDeep derives a depth only after
     * setDeep(-1) is called.
     */
    public IFBar3DPlotGlyph(JSONObject options, IFChartGlyph event) {
        super(options);
        this.deep = options.optInt("deep");
        this.projection = new IFProjection(options.optJSONObject("projection"));
        this.horizontalDrawBar = options.optBoolean("horizontalDrawBar");
        this.seriesIntervalPercent = options.optDouble("seriesIntervalPercent", 0);
    }
    
    /**
     * Must run before layoutDataSeriesGlyph, because the cube positions there read threeDBase,
     * which this sizes and places.
     */
    @Override
    public void layoutAxisGlyph() {
        resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph();
        layoutAxisGlyph4ThreeD(getxAxisGlyph(), getyAxisGlyph());

        if( isHorizontal){
            threeDBase.setCovers(new byte[]{2});
        } else {
            threeDBase.setCovers(new byte[]{1});
        }
        
        threeDBase.setHorizontal(isHorizontal);
    }

    /**
     * The depth is resolved first because every cube's z slot is derived from it. Points of a
     * series whose paint state skips layout keep their earlier draw shape.
     */
    @Override
    public void layoutDataSeriesGlyph() {
        initDeep();
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries ser = getSeries(i);

            // 如果不需要进行图形的组装，则直接continue
            if (IFChartPaintStateType.notCalculateLayout(ser.getPaintState())) {
                continue;
            }

            // 每个点依次绘制
            for (int j = 0; j < ser.getDataPointCount(); j++) {
                IFDataPoint dp = ser.getDataPoint(j);
                dealWithDataPoint(ser, dp, i, j);
            }
        }

        this.dealLabelBoundsInOrder();
    }
    
    /**
     * Builds the cube for one point, registers it for animation and places its label. Example
     * without stacking: deep 60, seriesIntervalPercent 0.5 and 2 series give a per-series depth of
     * 60/(1.5*2) = 20. Series 0 then sits at zp = -0.5*20*0.5 = -5, and series 1 at -0.5*20*1.5 -
     * 20 = -35.
     */
    private void dealWithDataPoint(IFDataSeries ser, IFDataPoint dp, int serIndex, int catIndex){
        
        IFCubic shape = new IFCubic();
        shape.setProjection(getProjection());
        // 判断颜色
        shape.dealCondition(this.getConditionCollection(), dp, createColors4Series());
        dp.setDrawImpl(shape);
        
        getAnimationsShapes().addShapes(shape);

        // 获取Bar图形
        IFBarDataWithAxisGlyph dwdg = new IFBarDataWithAxisGlyph(getxAxisGlyph(), getSeriesAxisGlyph(serIndex),
                getSeriesSize(), serIndex);
        IFChartRect r = this.getBarShape(ser, this, catIndex, dwdg);
        
        // This local depth is per cube; this.deep is the plot's total depth.
        double deep = 0;
        double zp = 0;
        
        if(!isStacked()){
            deep = this.deep / ((1 + this.seriesIntervalPercent) * getSeriesSize());
            zp = -seriesIntervalPercent * deep * (0.5 + serIndex) - deep * serIndex;
        } else {
        	deep = this.deep / (1 + this.seriesIntervalPercent);
        	zp = -seriesIntervalPercent * deep / 2;
        }
        
        // Stacked or horizontalDrawBar plots use depth ZP at z 0, whatever the branch above
        // computed.
        if( this.horizontalDrawBar || isStacked()){
            zp = 0;
            deep = ZP;
        }
        
        // The bar rectangle is offset along the value direction by the first point of the 3D base:
        // x for horizontal bars, y for vertical bars.
        if(isHorizontal){
            shape.setCubic(r.getX() + threeDBase.getPoints()[0].getX(), r.getY(), zp,
                    r.getWidth(), r.getHeight(), deep);
            
        } else {
            shape.setCubic(r.getX(), r.getY() + threeDBase.getPoints()[0].getY(), zp,
               r.getWidth(), r.getHeight(), deep);
        }
        
        shape.setHorizontal(isHorizontal);
        // Stacked bars are negative below 0. Unstacked bars compare with the category axis cross
        // value, and a value equal to it also counts as negative.
        shape.setNegativeValue(((isStacked() && dp.getValue() < 0) || (!isStacked() && dp.getValue() <= getxAxisGlyph().getCrossValue())));
        shape.setAxisReversed(getyAxisGlyph().isAxisReversed());
        
        dealDataPointLabel(dp);
    }
    
    /**
     * 处理三维图形的深度
     */
    private void initDeep() {
        // Resolved only once; after this, deep is no longer -1, so later layouts keep the derived
        // value.
        if (deep == -1) {// 普通2D转3D的情况，deep还没来得及赋值
            deep = getProjection().projecteeDeep(this.getDeepBase());
        }
    }
    
    public void setSeriesIntervalPercent(double seriesIntervalPercent) {
        this.seriesIntervalPercent = seriesIntervalPercent;
    }

    /**
     * 设置3D柱状图的深度
     * 
     * @param i
     *            深度
     * 
     */
    public void setDeep(int i) {
        deep = i;
    }

    /**
     * 获取图形的深度
     * 
     * @return 深度
     * 
     */
    public int getDeep() {
        return deep;
    }

    /**
     * 普通二维转厚度为-1的3维中的暂时缓存，主要用在deep未赋值的时候
     * 
     * @param i
     *            缓存的deep
     */
    public void set3DDeepBase(int i) {
        deepBase = i;
    }

    public int getDeepBase() {
        return deepBase;
    }

    public void setHorizontalDrawBar(boolean b){
        horizontalDrawBar = b;
    }
    
    public boolean isHorizontalDrawBar() {
        return horizontalDrawBar;
    }

    /**
     * 透视
     * 
     * @return 透视
     */
    public IFProjection getProjection() {
        return projection;
    }

    public void setProjection(IFProjection iProjection) {
        projection = iProjection;
    }
    
    /**
     * 获取dw对应图形的深度，若没有，则给其set一次。
     * @param dw 图形
     * @return  获取dw对应图形的深度
     */
    protected int get3DDeep(IFPlot3DGlyph dw) {
        // Uses the same -1 rule as initDeep, but for any 3D plot glyph. The ZP override checks
        // this plot's flags, not dw's.
        int pro = dw.getDeep();
        // 默认处理如果没有厚度进行转3d操作,只和旋转角度有关系
        if (pro == -1) {
            pro = dw.getProjection().projecteeDeep(dw.getDeepBase());
        }
        
        if(this.isHorizontalDrawBar() || isStacked()){
            pro = ZP;
        }

        return pro;
    }
    

    
    /**
     * The rectangle shrinks step by step: first for category axis bounds, then for the value axis
     * title, labels and alerts, then for the before/after adjustments. It finally becomes the plot
     * bounds.
     */
    protected void layoutAxisGlyph4ThreeD(IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph) {
        IFChartRect plotZeroRect = getBounds();
    	IFChartRect plotRectWithOutAxisGlyph = getBounds();

    	initAxisGlyphBoundsAndZeroBounds(categoryAxisGlyph, plotZeroRect);
    	initAxisGlyphBoundsAndZeroBounds(valueAxisGlyph, plotZeroRect);
    	dealPlotBoundsWithAxisGlyph(categoryAxisGlyph, plotRectWithOutAxisGlyph);
        // The category axis is used without a null check, but the value axis may be null.
        // dealValueAxisBounds below is called under the same check.
        if (valueAxisGlyph != null) {
            valueAxisGlyph.dealPlotBoundsWithAxisTitle(plotRectWithOutAxisGlyph);
        }

        // The 3D base box is taken after the axis titles are removed but before the value axis
        // labels, alerts and later adjustments shrink the rectangle.
        threeDBase.setCubicWidthHeight(plotRectWithOutAxisGlyph.getWidth(), plotRectWithOutAxisGlyph.getHeight());
        threeDBase.setCubicPosition(plotRectWithOutAxisGlyph.getX(), plotRectWithOutAxisGlyph.getY());

        if (valueAxisGlyph != null) {
            // Within this branch the value axis is cast to IFValueAxisGlyph, so any other axis
            // type fails here.
            valueAxisGlyph.dealPlotBoundsWithLabel(plotRectWithOutAxisGlyph);
            ((IFValueAxisGlyph)valueAxisGlyph).dealPlotBoundsWithAlert(plotRectWithOutAxisGlyph);
        }
        
        dealPlotBoundsBefore(plotRectWithOutAxisGlyph, isHorizontal);

        calculateAxisGlyphAttr(categoryAxisGlyph, plotRectWithOutAxisGlyph);
        calculateAxisGlyphAttr(valueAxisGlyph, plotRectWithOutAxisGlyph);
        
        dealPlotBoundsAfter(plotRectWithOutAxisGlyph, isHorizontal);
        if (valueAxisGlyph != null) {
            dealValueAxisBounds(valueAxisGlyph);
        }
        
        this.setBounds(plotRectWithOutAxisGlyph);
    }

    /**
     * Horizontal plots anchor the value axis origin at the top-left of its bounds; vertical plots
     * anchor it at the bottom-right.
     */
    private void dealValueAxisBounds(IFAxisGlyph glyph){
        IFChartRect r = glyph.getBounds();

        if(isHorizontal){
            glyph.setOriginPoint(new IFPoint2D(r.getX(), r.getY() ));
        } else {
            glyph.setOriginPoint(new IFPoint2D(r.getX() + r.getWidth(), r.getY() + r.getHeight()));
        }
    }

    /**
     * The backdrop and axes come first, so the bars paint over them.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        this.draw3DInfo(canvas, paint);
        drawAxisGlyph4ThreeD(this.getyAxisGlyph(), canvas, paint);
        drawAxisGlyph4ThreeD(this.getxAxisGlyph(), canvas, paint);

        if(!isStacked()){
            drawWhenUnStacked(canvas, paint);
        } else {
            drawWhenStacked(canvas, paint);
        }

    }

    /**
     * Horizontal plots draw category by category, each through all series. Vertical plots draw
     * from the last series to the first, so lower-index series end up on top. Labels are drawn
     * after all bars so no cube covers them.
     */
    private void drawWhenUnStacked(Canvas canvas, Paint paint){
        if (isHorizontal) {
            int cateCount = getCategoryCount();
            int seriesCount = getSeriesSize();

            // 按分类逐个绘制各系列的数据点
            for (int i = 0; i < cateCount; i++){
                for (int j = 0; j < seriesCount; j++){
                    if (this.getSeries(j) != null && this.getSeries(j).getDataPoint(i) != null) {
                        this.getSeries(j).getDataPoint(i).draw(canvas, paint);
                    }
                }
            }
        } else{
            // 根据深度优先级绘制系列
            for (int i = this.getSeriesSize() - 1; i >= 0; i--){
                if(this.getSeries(i) != null){
                    this.getSeries(i).draw(canvas, paint);
                }
            }
        }

        // 按索引逆序绘制标签
        for(int i = this.getSeriesSize() - 1; i >= 0; i--){
            if(this.getSeries(i) != null){
                this.getSeries(i).drawLabel(canvas, paint);
            }
        }
    }

    /**
     * For each category, the points are reordered so negative values are drawn first. Example:
     * values [5, -3, 4, -2] become [-2, -3, 5, 4]. Points whose value is null are never moved
     * forward. Labels follow once every category is drawn.
     */
    private void drawWhenStacked(Canvas canvas, Paint paint){

        int cateCount = getCategoryCount();
        int seriesCount = getSeriesSize();

        for (int i = 0; i < cateCount; i++) {
            IFDataPoint[] dps = new IFDataPoint[seriesCount];

            for (int j = 0; j < seriesCount; j++) {
                if (getSeries(j) != null) {
                    dps[j] = getSeries(j).getDataPoint(i);
                }
            }

            for (int m = 0; m < seriesCount; m++) {

                for (int n = seriesCount - 1; n > m; n--) {
                    if (dps[n] != null && !dps[n].isValueIsNull()) {
                        if (dps[n].getValue() < 0) {
                            IFDataPoint dp = dps[n];
                            dps[n] = dps[n - 1];
                            dps[n - 1] = dp;
                        }
                    }
                }
            }

            for (int k = 0; k < seriesCount; k++) {
                if (dps[k] != null) {
                    dps[k].draw(canvas, paint);
                }
            }
        }

        for (int i = 0; i < seriesCount; i++) {
            if(this.getSeries(i) != null) {
                this.getSeries(i).drawLabel(canvas, paint);
            }
        }
    }
    
    /**
     * Horizontal plots fill the 3D base box minus the height of the y axis bounds; vertical plots
     * use the parent outline.
     */
    public IFShape getOutline4Fill() {

        if(isHorizontal){
            IFPoint2D pt =  threeDBase.getBasePoint();
            double w = threeDBase.getWidth();
            double h = threeDBase.getHeight() - this.getyAxisGlyph().getBounds().getHeight();
            return new IFChartRect(pt.getX(), pt.getY(), w, h);
        } else {
            return super.getOutline4Fill();
        }

    }

    /**
     * Example with bar x 100, width 50 and label width 20: INSIDE gives 100+50-20-8 = 122, OUTSIDE
     * gives 150 (just past the bar end), and any other position centres at 115. The label is
     * always centred vertically on the bar.
     */
    protected IFChartRect getLabelBoundsInHorizontal(IFChartDimension dimension, IFChartRect b, IFPosition pos) {
        double dx = 0;
        switch (pos) {
            case INSIDE: {
                dx = b.getX() + b.getWidth() - dimension.getWidth() - LABEL_BAR_GAP;
                break;
            }
            case OUTSIDE: {
                dx = b.getX() + b.getWidth();
                break;
            }
            default: {
                dx = b.getX() + (b.getWidth() - dimension.getWidth()) / 2;
                break;
            }
        }

        return new IFChartRect(dx, b.getY() + (b.getHeight() - dimension.getHeight()) / 2, dimension.getWidth(),
                dimension.getHeight());
    }

    /**
     * INSIDE puts the label 8 below the bar top, OUTSIDE puts it just above the top, and any other
     * position centres it. The label is always centred horizontally on the bar.
     */
    protected IFChartRect getLabelBoundsInVertical(IFChartDimension dimension, IFChartRect b, IFPosition pos) {
        double dy = 0;
        switch (pos) {
            case INSIDE: {
                dy = b.getY() + LABEL_BAR_GAP;
                break;
            }
            case OUTSIDE: {
                dy = b.getY() - dimension.getHeight();
                break;
            }
            default: {
                dy = b.getY() + (b.getHeight() - dimension.getHeight()) / 2;
                break;
            }
        }

        return new IFChartRect(b.getX() + (b.getWidth() - dimension.getWidth()) / 2, dy, dimension.getWidth(), dimension.getHeight());
    }

    @Override
    public boolean isSupportDataTip() {
        return false;
    }
}
