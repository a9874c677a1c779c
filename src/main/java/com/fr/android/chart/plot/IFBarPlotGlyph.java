/*
 * Lays out bars for category charts, as vertical columns or horizontal bars, stacked or side by
 * side, and drives the data tip interactions on them. getBarShape combines a position along the
 * category axis (from getBarPercent, getBarStartPercent and calculateCateStart) with a start and
 * length along the value axis (stacked or unstacked path) into an IFChartRect whose orientation
 * follows isHorizontal. The Gantt layout reuses the same percent arithmetic, converts dates to
 * axis values and then clamps the bar's thickness. The drag, align, click and nearest-point
 * handlers share the inherited dataTip, seriesIndex and chooseDataPoint state. In stacked mode,
 * selection stays within one series and uses the CHOSEN_STACK animation instead of CHOSEN.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFDateAxisGlyph;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import java.util.Date;

import org.json.JSONObject;

public abstract class IFBarPlotGlyph extends IFCategoryPlotGlyph {


	/**
	 * When true, categories run along y and values extend along x, so every layout and hit test
	 * below swaps which coordinate it reads.
	 */
	protected boolean isHorizontal = false;

    /**
     * 这是系列之间的重叠部分占 每个分类区域的百分比
     * <p/>
     * 因为，类区域本身，占用了 1/(系列个数+每个组合直接的空白部分）的长度
     * <p/>
     * 因此，系列的总宽度=  1/(系列个数+每个组合直接的空白部分）的长度 + (系列个数-1）* 重叠比例 * 分类区域的总长度
     */
    protected double seriesOverlapPercent = -0.2;

    /**
     * 这是每个分类中间的空白比例
     * <p/>
     * 因为，类区域本身，占用了 1/(系列个数+每个组合直接的空白部分）的长度
     * <p/>
     * 因此，系列的总宽度=  1/(系列个数+每个组合直接的空白部分）的长得 + (系列个数-1）* 重叠比例 * 分类区域的总长度
     */
    protected double categoryIntervalPercent = 2;

    /**
     * Used only by the Gantt layout: a bar thicker than this is shrunk to it and re-centred in its
     * slot.
     */
    private static final double MAX_WIDTH = 40D;//最大宽度

    private static final double GAP = 0.13;//留两边gap

    /**
     * These defaults differ from the field initialisers. With them, two series give
     * getBarPercent(2) = 1/(2 + 0.25 + 1) ≈ 0.308 of a category per bar.
     */
    public IFBarPlotGlyph() {
        this.seriesOverlapPercent = -0.25d;
        this.categoryIntervalPercent = 1d;
        this.isHorizontal = false;
    }

    public IFBarPlotGlyph(JSONObject json) {
        super(json);

		// With a null json the field initialisers stay in force: overlap -0.2, interval 2,
		// vertical. The no-arg constructor's values are not used.
		if (json == null) {
            return;
        }

		// optBoolean yields false when the key is absent, so the chart is vertical unless the JSON
		// says otherwise.
		this.isHorizontal = json.optBoolean("isHorizontal");
        this.seriesOverlapPercent = json.optDouble("seriesOverlapPercent");
        this.categoryIntervalPercent = json.optDouble("categoryIntervalPercent");

	}


    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }


    public boolean isHorizontal() {
        return isHorizontal;
    }


    public void setSeriesOverlapPercent(double seriesOverlapPercent) {
        this.seriesOverlapPercent = seriesOverlapPercent;
    }

    public void setCategoryIntervalPercent(double categoryIntervalPercent) {
        this.categoryIntervalPercent = categoryIntervalPercent;
    }

    /**
     * 获取这个指标的对应的布局
     *
     * @param series             数据系列
     * @param categoryPlotGlyph  CategoryPlot
     * @param categoryIndex      对应分类
     * @param data               数据
     * @return 对应的shape
     */
    protected IFChartRect getBarShape(IFDataSeries series, IFCategoryPlotGlyph categoryPlotGlyph, int categoryIndex,
    									   IFBarDataWithAxisGlyph data) {
        // Fraction of one category unit taken by each bar, based on how many bars share a
        // category.
        double bar_percent = categoryPlotGlyph.getBarPercent(data.barNumber);//（点/分类）
        // Offset in category-axis units where this bar begins, including the category's own tick
        // index.
        double bar_begin_percent = categoryPlotGlyph.getBarStartPercent(bar_percent, categoryIndex, data);

        double value = getDataPointPercentValue(series, categoryIndex);//对应的位置
        double crossValue = data.yAxisGlyph.getCrossValueInPlot();//原点在plot中的位置

        // Bar thickness in drawing units: one category's unit length scaled by the bar's fraction.
        double cateLength = data.xAxisGlyph.getUnitLen() * bar_percent;//分类的长度
        double cateStart = calculateCateStart(data, bar_percent, bar_begin_percent);//判断是否反转

        double[] valueStartAndLength = calculateValueStartAndLength(series, categoryPlotGlyph, data, value,
                crossValue, categoryIndex);

        IFChartRect bounds = new IFChartRect();

        bounds.setAxisReversed(data.yAxisGlyph.isAxisReversed());
        bounds.setHorizontal4Bounds(isHorizontal);
        // Stacked bars are negative by the sign of the value; unstacked bars are compared with the
        // cross value, so a bar exactly at crossValue is flagged negative.
        bounds.setNegativeValue((isStacked() && value < 0) || (!isStacked() && value <= crossValue));
        // setRect takes origin then size, so the value span goes into x and width for horizontal
        // bars and into y and height for vertical ones.
        if (isHorizontal()) {

            bounds.setRect(valueStartAndLength[0], cateStart, valueStartAndLength[1], cateLength);

        } else {

            bounds.setRect(cateStart, valueStartAndLength[0], cateLength, valueStartAndLength[1]);

        }

        return bounds;
    }

    /**
     * Returns the rect's origin coordinate along the category axis. Of the two ends of [begin,
     * begin + bar_percent], it picks the one matching the orientation: the far end for horizontal
     * and the near end for vertical. Axis reversal swaps the choice. The reversal flag comes from
     * getxAxisGlyph(), while positions come from data.xAxisGlyph.
     */
    private double calculateCateStart(IFBarDataWithAxisGlyph data, double bar_percent, double bar_begin_percent) {
        if (isHorizontal()) {

            if (getxAxisGlyph().isAxisReversed()) {
                return data.xAxisGlyph.getPointInBounds(bar_begin_percent).getY();
            } else {
                return data.xAxisGlyph.getPointInBounds(bar_begin_percent + bar_percent).getY();
            }

        } else {

            if (getxAxisGlyph().isAxisReversed()) {
                return data.xAxisGlyph.getPointInBounds(bar_begin_percent + bar_percent).getX();
            } else {
                return data.xAxisGlyph.getPointInBounds(bar_begin_percent).getX();
            }
        }
    }

    private double[] calculateValueStartAndLength(IFDataSeries series, IFCategoryPlotGlyph categoryPlotGlyph,
                                                     IFBarDataWithAxisGlyph data, double value, double crossValue, int categoryIndex) {

        // Stacked bars start from the running total of earlier series; unstacked bars start from
        // the cross value.
        if (isStacked()) {//如果是stack属性

            return valueStartAndLength4Stacked(series, categoryPlotGlyph, data, value, categoryIndex);

        } else {

            return valueStartAndLength4Unstacked(series, data, value, crossValue, categoryIndex);

        }
    }


    /**
     * Positive values stack on the positive running total and negative values on the negative one,
     * so the two sides never overlap. For example, with pre_sum 10 and value 5 the bar spans
     * 10..15; a vertical bar on an unreversed axis takes its origin from the 15 end.
     */
    private double[] valueStartAndLength4Stacked(IFDataSeries series, IFCategoryPlotGlyph categoryPlotGlyph,
                                                    IFBarDataWithAxisGlyph data, double value, int categoryIndex) {

        double valueStart;
        double valueLength;
        boolean valueAxisReversed = getyAxisGlyph().isAxisReversed();

        // A zero value takes this branch and gets a zero-length bar on top of the positive total.
        if (value >= 0) {

            double pre_sum = categoryPlotGlyph.getPreSum4Bar(series.getSeriesIndex(), categoryIndex, false);

            if (isHorizontal()) {

                if (valueAxisReversed) {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum + value).getX();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum).getX();
                }

            } else {

                if (valueAxisReversed) {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum).getY();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum + value).getY();
                }

            }
            valueLength = data.yAxisGlyph.get2ValueLength(pre_sum, pre_sum + value);

        } else {

            // Running total of earlier negative values in this category, requested with the final
            // true argument.
            double pre_sum_negative = categoryPlotGlyph.getPreSum4Bar(series.getSeriesIndex(), categoryIndex, true);

            if (isHorizontal()) {

                if (valueAxisReversed) {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum_negative).getX();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum_negative + value).getX();
                }

            } else {

                if (valueAxisReversed) {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum_negative + value).getY();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum_negative).getY();

                }
            }

            // The span runs from pre_sum_negative + value up to pre_sum_negative. For example, a
            // total of -4 and a value of -3 give a bar spanning -7..-4.
            valueLength = data.yAxisGlyph.get2ValueLength(pre_sum_negative + value, pre_sum_negative);

        }

        return new double[]{
                valueStart,
                valueLength
        };

    }

    /**
     * The bar spans between value and crossValue. The origin is taken from whichever end sits at
     * the rect's origin for the given orientation and reversal.
     */
    private double[] valueStartAndLength4Unstacked(IFDataSeries series, IFBarDataWithAxisGlyph data,
                                                      double value, double crossValue, int categoryIndex) {

        double valueStart;
        // A value equal to crossValue falls into the else branch.
        if (value > crossValue) {

            if (isHorizontal()) {

                if (getyAxisGlyph().isAxisReversed()) {
                    valueStart = data.yAxisGlyph.getPointInBounds(value).getX();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(crossValue).getX();
                }

            } else {

                if (getyAxisGlyph().isAxisReversed()) {
                    valueStart = data.yAxisGlyph.getPointInBounds(crossValue).getY();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(value).getY();
                }
            }

        } else {

            if (isHorizontal()) {

                if (getyAxisGlyph().isAxisReversed()) {
                    valueStart = data.yAxisGlyph.getPointInBounds(crossValue).getX();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(value).getX();
                }

            } else {

                if (getyAxisGlyph().isAxisReversed()) {
                    valueStart = data.yAxisGlyph.getPointInBounds(value).getY();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(crossValue).getY();
                }
            }
        }

        // Length covers the span between value and crossValue whichever side of the cross value
        // the bar lies.
        double valueLength = data.yAxisGlyph.get2ValueLength(value, crossValue);

        return new double[]{
                valueStart,
                valueLength
        };


    }


    /**
     * 获取每个柱子宽度占每个类别宽度的比例
     *
     * @param seriesCount  系列数
     * @return 比例
     */
	@Override
    public double getBarPercent(final int seriesCount) {
        // Each category holds n bars, (n-1) overlaps of -overlap times bar width and an interval
        // of interval times bar width, all summing to 1. For example, 3 series with overlap -0.25
        // and interval 1 give 1/(3 + 0.5 + 1) ≈ 0.222.
        return 1D / (seriesCount - (seriesCount - 1) * seriesOverlapPercent + categoryIntervalPercent);
    }

    /**
     * 获取柱子开始位置的比例
     *
     * @param barPercent  柱子的比例
     * @param categoryIndex    对应的分类
     * @param data        当前系列的一些跟轴相关的属性、以及当前系列的序号
     * @return   开始位置
     */
	@Override
    public double getBarStartPercent(double barPercent, int categoryIndex, IFBarDataWithAxisGlyph data) {
        // Half the interval goes before the first bar, and each later bar moves by its width times
        // (1 - overlap). For example, with width 0.222 and overlap -0.25, bar 1 starts 0.222*1.25
        // + 0.111 ≈ 0.389 past the category's tick.
        return barPercent * (1 - seriesOverlapPercent) * data.barIndex + 0.5 * categoryIntervalPercent * barPercent
                + data.xAxisGlyph.getTickIndex4Value(categoryIndex);
    }

    /**
     * Lays a Gantt bar across a horizontal date axis (x) within a category slot on y.
     * dateAxisGlyph must be an IFDateAxisGlyph, or the casts throw ClassCastException.
     */
    protected IFChartRect getBarShape4GanttPlot(double start, double end, int categoryIndex, IFAxisGlyph categoryAxisGlyph,
			IFAxisGlyph dateAxisGlyph, int barNumber, int barIndex) {
		double bar_percent = getBarPercent(barNumber);
		// Same formula as getBarStartPercent, with the bar index and category tick given directly.
		double bar_begin_percent = bar_percent * (1 - seriesOverlapPercent)
				* barIndex
				+ categoryAxisGlyph.getTickIndex4Value(categoryIndex)
				+ 0.5 * categoryIntervalPercent * bar_percent;

		// start and end are truncated to long, turned into Dates, then into numbers in the date
		// axis's main unit so getPointInBounds can place them.
		Date startDate = IFChartBaseUtils.long2Date((long)start, 6);
		double axisStart = IFChartBaseUtils.date2Int(startDate, ((IFDateAxisGlyph)dateAxisGlyph).getMainType());

		Date endDate = IFChartBaseUtils.long2Date((long)end, 6);
		double axisEnd = IFChartBaseUtils.date2Int(endDate, ((IFDateAxisGlyph)dateAxisGlyph).getMainType());

		double x = dateAxisGlyph.getPointInBounds(axisStart).getX();
		double y = categoryAxisGlyph.getPointInBounds(bar_begin_percent).getY();
		double width = dateAxisGlyph.getPointInBounds(axisEnd).getX() - x;
		double height = categoryAxisGlyph.getUnitLen() * bar_percent;

		// The category's slot spans one unit length on y, starting at the category index.
		double startY = categoryAxisGlyph.getPointInBounds(categoryIndex).getY();
		double endY = startY + categoryAxisGlyph.getUnitLen();

		// Keeps a margin of 3 from the slot's start and shrinks the height by twice the overshoot,
		// which keeps the bar centred. For example, with startY 100 and y 101, the overshoot is 2,
		// so y becomes 103 and the height drops by 4.
		if (y < startY + 3) {
			height -= (startY + 3 - y) * 2;
			y = startY + 3;
		}
		// The same margin at the slot's end: the height shrinks by twice the overshoot and y is
		// recomputed, again preserving the centre.
		if (y + height > endY - 3) {
			height -= (y + height - endY + 3) * 2;
			y = endY - 3 - height;
		}

		//甘特图的条子要调整一下
		if (height > MAX_WIDTH) {
			y = y + (height - MAX_WIDTH) / 2;
			height = MAX_WIDTH;
		}

		return new IFChartRect(x, y, width, height);
	}

	@Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        if (isHorizontal()) {
            return getLabelBoundsInHorizontal(labelPreDim, dataPointRect, position);
        }
        return getLabelBoundsInVertical(labelPreDim, dataPointRect, position);
    }

    protected abstract IFChartRect getLabelBoundsInVertical(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position);

    protected abstract IFChartRect getLabelBoundsInHorizontal(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position);

	@Override
    public void onDataTipButtonDrag(final IFPoint2D mouseStart, final IFPoint2D mouseNow,
    									 final IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        // Stacked drags touch only the dragged series, because the bars of a stack share one
        // category position.
        if(isStacked()) {
            onDataTipButtonDrag4Stack(mouseStart,mouseNow,draggingTipButton, seriesNum, event);
            return;
        }

        // Steps are taken before any point is updated, then passed to makeSure4Drag once all
        // points are processed.
        final double stepX = mouseNow.getX() - mouseStart.getX();
        final double stepY = mouseNow.getY() - mouseStart.getY();
        for (int i = 0; i < getSeriesSize();i++) {
            final IFDataSeries dataSeries = getSeries(i);
            // Series that are not laid out have no usable shapes and are skipped.
            if(IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())){
                continue;
            }
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                final IFDataPoint dataPoint = dataSeries.getDataPoint(j);
                if(dataPoint == null || dataPoint.getShape() == null) {
                    continue;
                }
                // Each point whose span covers the pointer becomes chosen, so with several matches
                // the last one wins chooseDataPoint and the dataTip indices.
                if (isHorizontal) {
                    dealHorizontalDrag(dataPoint, mouseNow, i, event, j, IFAnimationType.CHOSEN);
                } else {
                    dealVerticalDrag(dataPoint, mouseNow, i, event, j, IFAnimationType.CHOSEN);
                }
            }// end for
        }// end for
        draggingTipButton.makeSure4Drag(stepX, stepY);
    }



    private void onDataTipButtonDrag4Stack(final IFPoint2D mouseStart, final IFPoint2D mouseNow,
    									   final IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        final double stepX = mouseNow.getX() - mouseStart.getX();
        final double stepY = mouseNow.getY() - mouseStart.getY();
        //遍历该系列的数据点

        final IFDataSeries dataSeries = getSeries(seriesNum);
        for (int j = 0; j < dataSeries.getDataPointCount(); j++) {

            final IFDataPoint dataPoint = dataSeries.getDataPoint(j);
            if(dataPoint == null || dataPoint.getShape() == null){
                continue;
            }
            if (isHorizontal) {
                dealHorizontalDrag(dataPoint,mouseNow,seriesNum,event,j, IFAnimationType.CHOSEN_STACK);
            } else {
                dealVerticalDrag(dataPoint,mouseNow,seriesNum,event,j, IFAnimationType.CHOSEN_STACK);
            }
        }

        draggingTipButton.makeSure4Drag(stepX, stepY);
    }

    /**
     * Hit test along x only, with strict bounds: a pointer exactly on a bar edge resets the point
     * to DEFAULT. j is the category index written to the data tip.
     */
    private void dealVerticalDrag(IFDataPoint dataPoint, IFPoint2D mouseNow, int seriesNum, IFChartGlyph event, int j, IFAnimationType animationType){
        final IFChartRect rect = dataPoint.getShape().getBounds2D();
        if (rect.getX() < mouseNow.getX() && mouseNow.getX() < rect.getX() + rect.getWidth()) { //在chosen柱顶上，扩大它
            if(dataPoint.getAnimationType() != animationType){
                dataPoint.setAnimationType(animationType);
            }
            this.chooseDataPoint = dataPoint;

            dataTip.setSeriesNum(seriesNum);
            dataTip.setCategoryNum(j);

        } else {
            dataPoint.setAnimationType(IFAnimationType.DEFAULT);
        }
    }

    /**
     * Same as dealVerticalDrag but tests the pointer's y against the bar's vertical span.
     */
    private void dealHorizontalDrag(IFDataPoint dataPoint,IFPoint2D mouseNow, int seriesNum, IFChartGlyph event, int j, IFAnimationType animationType){
        final IFChartRect rect = dataPoint.getShape().getBounds2D();
        if (rect.getY() < mouseNow.getY() && mouseNow.getY() < rect.getY() + rect.getHeight()) { //在chosen柱顶上，扩大它
            if(dataPoint.getAnimationType() != animationType){
                dataPoint.setAnimationType(animationType);
            }
            this.chooseDataPoint = dataPoint;

            dataTip.setSeriesNum(seriesNum);
            dataTip.setCategoryNum(j);

        } else {
            dataPoint.setAnimationType(IFAnimationType.DEFAULT);
        }
    }

	/**
	 * Finds the bar whose centre is closest along the category axis only: x for vertical charts, y
	 * for horizontal ones. Ties keep the first match. If no bar qualifies, indices stay at 0, 0.
	 */
	@Override
    public void alignDataTip(int series, int category) {
        // 找出离数据提示按钮最近的数据点
        double minLength = Double.MAX_VALUE;
        int m = 0;
        int n = 0;
        for(int i = 0; i < getSeriesSize(); i++) {
	        if(IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())){
                continue;
	        }
            for(int j = 0; j < getSeries(i).getDataPointCount(); j++) {
                IFDataPoint dataPoint = getSeries(i).getDataPoint(j);
				if(dataPoint == null || dataPoint.getShape() == null){
                    continue;
				}
                IFChartRect rect = dataPoint.getShape().getBounds2D();
                double x = rect.getCenterX();
                // Distance along x is computed first and replaced by the y distance for horizontal
                // charts.
                double len = Math.abs(dataTip.getDataTipButton().getCenterX() - x);
                if(isHorizontal) {
                    double y = rect.getCenterY();
                    len = Math.abs(dataTip.getDataTipButton().getCenterY() - y);
                }
                if(len < minLength) {
                    minLength = len;
                    m = i;
                    n = j;
                }
            }
        }

        // Stacked charts keep the caller's series and only take the nearest category.
        if(isStacked()){
            dealDataTip(series, n);
        } else {
            dealDataTip(m, n);
        }
    }

	@Override
    public void createDataTip() {
        // Horizontal charts move the button to the left, or to the right when the value axis is
        // reversed; vertical charts keep the parent's placement.
        super.createDataTip();
        if(isHorizontal) {
            dataTip.getDataTipButton().setPosition(IFPosition.LEFT);
            if(getyAxisGlyph().isAxisReversed()) {
                dataTip.getDataTipButton().setPosition(IFPosition.RIGHT);
            }
        }
    }

    @Override
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph event) {
        // In stacked mode the current seriesIndex wins over the requested series when that series
        // is laid out, keeping the tip on one stack layer.
        if(isStacked() && !IFChartPaintStateType.notCalculateLayout(getSeries(seriesIndex).getPaintState())){
            seriesNum = seriesIndex;
        }
        dataTip.setSeriesNum(seriesNum);
        // Stored so that later stacked calls and findNearestDataPoint keep using this series.
        seriesIndex = seriesNum;
		dataTip.setCategoryNum(categoryNum);
        IFAnimationType chosen = IFAnimationType.CHOSEN;
        if(isStacked()) {
            chosen = IFAnimationType.CHOSEN_STACK;
        }
        // The series state is applied before the point state, both using CHOSEN or CHOSEN_STACK
        // for the selection and DEFAULT otherwise.
        dealDataTip4Series(seriesNum, chosen, IFAnimationType.DEFAULT);
        dealDataTip4Point(seriesNum, categoryNum, chosen, IFAnimationType.DEFAULT);
	}

    /**
     * Empty, so calls to it here do nothing; the chosen animation is set through dealDataTip and
     * the drag handlers instead.
     */
    @Override
    protected void setChosenAnimation() {
    }

    @Override
    protected void setDataTipButtonAttr(IFDataPoint point, IFDataTipButton dataTipButton) {
        // Only the coordinate along the category axis is moved, to the bar's centre. The colour is
        // set even when the point has no shape.
        if(point.getShape() != null) {
            if (isHorizontal()) {
                dataTipButton.setCenterY(point.getShape().getBounds2D().getCenterY());
            } else {
                dataTipButton.setCenterX(point.getShape().getBounds2D().getCenterX());
            }
        }
        dataTipButton.setColor(getDataPointBackgroundColor(point));
    }

    @Override
    protected void findNearestDataPoint(IFPoint2D mousePos, IFChartGlyph event) {
        if(isStacked()){
            double minLength = Double.MAX_VALUE;
            int n = -1;
            seriesIndex = seriesIndex == -1? 0 : seriesIndex;
            IFDataSeries series = getSeries(seriesIndex);
            int cateCount = series.getDataPointCount();
            for(int categoryIndex = 0; categoryIndex < cateCount; categoryIndex++) {
                IFDataPoint dataPoint = series.getDataPoint(categoryIndex);
                if(dataPoint == null || dataPoint.getShape() == null) {
                    continue;
                }

                double x = dataPoint.getShape().getBounds2D().getCenterX();
                double y = dataPoint.getShape().getBounds2D().getCenterY();
                // Squared distance orders points the same as true distance, so no square root is
                // needed.
                double len = Math.abs(Math.pow(mousePos.getX() - x, 2) + Math.pow(mousePos.getY() - y, 2));
                if(len < minLength){
                    minLength = len;
                    n = categoryIndex;
                }
            }
            // n stays -1 when no point in the series has a shape, and then nothing is reported to
            // event.
            if(n >= 0) {
                event.findWithGlyph(getSeries(seriesIndex).getDataPoint(n));
            }
        } else {
            super.findNearestDataPoint(mousePos, event);
        }
    }

    @Override
    public void onDataTipSeriesClick(int seriesNum, int categoryNum, IFChartGlyph event) {
        // Counts only laid-out series; with none, a click cannot move the tip anywhere.
        int size = this.getSeriesSize();
        for(int i = 0; i < this.getSeriesSize(); i++){
            if(IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())){
                size--;
            }
        }
        if(size <= 0) {
            return;
        }

        // Steps to the next laid-out series, wrapping round, that has a shape at this category. If
        // every laid-out series lacks a shape at this category, the click is ignored.
        int startNum = seriesNum;
        do {
            seriesNum++;
            // Wraps past the last series; for example, with 3 series a click on series 2 moves to
            // series 0.
            seriesNum %= this.getSeriesSize();
        }while(seriesNum != startNum && !hasShownShape(seriesNum, categoryNum));
        if (!hasShownShape(seriesNum, categoryNum)) {
            return;
        }
        // Set before dealDataTip because in stacked mode that method would otherwise replace
        // seriesNum with the old seriesIndex.
        seriesIndex = seriesNum;
        this.dealDataTip(seriesNum, categoryNum, event);
    }

    @Override
    protected boolean isCloseToOrigin(double x, double y, double minX, double minY) {
        if(isHorizontal()) {
            return (y < minY) || (y == minY && x < minX);
        } else {
            return (x < minX) || (x == minX && y < minY);
        }
    }
}
