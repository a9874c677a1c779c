/*
 * Lays out an XY scatter chart by turning each shown series' non-null points into screen positions
 * through the two value axes, putting a square marker at each one, joining them into a straight or
 * curved path, and fitting a trend line through the collected positions. Axis ranges are widened
 * beyond the data extremes by an amount that grows with marker size. Tapping a data tip moves to
 * the next visible series and selects its point whose x value is nearest the tapped one.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4XY;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Scatter;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFXYScatterPlotGlyph extends IFRectanglePlotGlyph {

    /**
     * Half the side of each marker square, so the marker spans the point plus or minus 5 on both
     * axes and is 10 by 10.
     */
    private static final double MARKER_SIZE = 5;

    private boolean isCurve = false;

    /**
     * Both axes are numeric value axes, x at the bottom and y at the left, because scatter points
     * carry a numeric x rather than a category.
     */
    public IFXYScatterPlotGlyph() {
        this.setxAxisGlyph(new IFValueAxisGlyph(IFPosition.BOTTOM));
        this.setyAxisGlyph(new IFValueAxisGlyph(IFPosition.LEFT));
    }

    public IFXYScatterPlotGlyph(JSONObject option, IFChartGlyph event) {
        super(option);
        // optBoolean gives false when the key is absent, so straight segments are the default.
        isCurve = option.optBoolean("isCurve");
    }

    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    @Override
    public void layoutDataSeriesGlyph() {
        int seriesCount = this.getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
            IFDataSeries dataSeries = this.getSeries(seriesIndex);
            if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                continue;
            }
            // The arrays are sized to the non-null points only; lineDataCount is then reset and
            // reused as the write index, so the loop fills them exactly.
            int lineDataCount = calculateLineDataCount(dataSeries);
            double[] xVal = new double[lineDataCount];
            double[] yVal = new double[lineDataCount];
            lineDataCount = 0;
            IFChartGeneralPath linePaths = new IFChartGeneralPath();
            IFChartGeneralPath curvePaths = new IFChartGeneralPath();
            // The new path gets the series' current shape as its last shape before it is rebuilt.
            linePaths.setLastShape((IFChartGeneralPath) dataSeries.getShape());
            boolean isStartPoint = true;
            for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
                IFDataPoint4XY dataPoint = (IFDataPoint4XY) dataSeries.getDataPoint(categoryIndex);
                if (dataPoint.isValueIsNull()) {
                    // With null-break on, the next valid point starts a new subpath; with it off,
                    // the path joins straight across the gap.
                    if (this.isNullValueBreak()) {
                        isStartPoint = true;
                    }
                    continue;
                }
                float point_x = (float) this.getxAxisGlyph().getPoint2D(dataPoint.getX()).getX();
                float point_y = (float) getStartY(dataPoint);

                // Pixel coordinates, not data values, are stored, so the trend line below is
                // fitted in screen space.
                xVal[lineDataCount] = point_x;
                yVal[lineDataCount] = point_y;
                lineDataCount++;
                //移动当前线条
                isStartPoint = movePathAndMakeSureIsStartPoint(curvePaths, linePaths, isStartPoint, point_x, point_y);
                makeSureGlyph4Draw(dataPoint, point_x, point_y);
                dealDataPointLabel(dataPoint);
            }
            if(isCurve){
                dealCurveLinePath(linePaths, curvePaths, dataSeries);
            }else{
                dealCommonLinePath(linePaths, dataSeries);
            }
            //处理图表的趋势线
            trendLineFitting(xVal, yVal, dataSeries);
        }
        // Labels are resolved only after every series is laid out, and the data tip is refreshed
        // last so it sees the final positions.
        this.dealLabelBoundsInOrder();
        refreshDataTip();
    }

    /**
     * Returns 0 when there is no y axis; otherwise it is the pixel y of the point's value.
     */
    protected double getStartY(IFDataPoint dataPoint) {
        IFAxisGlyph axisGlyph = this.getyAxisGlyph();
        if (axisGlyph == null) {
            return 0;
        }
        return axisGlyph.getPoint2D(dataPoint.getValue()).getY();
    }

    @Override
    protected void dealDataTipLabelSingle() {
        this.isDataTipLableSingle = true;
    }

    @Override
    public void refreshAxisGlyph() {
        refreshAxisGlyph4XY();
    }

    /**
     * Example: x data from 0 to 100 with marker size 10 gives dis = 100 * 10 / 500 = 2, so the x
     * range becomes -2 to 102; the y axis divides by 300 instead, so the same data gets about 3.33
     * of padding.
     */
    protected void refreshAxisGlyph4XY() {
        //X Axis
        getxAxisGlyph().resetOldMinMax();
        double min = getMinValue4XValue(getxAxisGlyph().isLog());
        double max = getMaxValue4XValue();

        double dis = (max - min) * this.getMarkerSize() / 500;

        max += dis;
        min -= dis;

        getxAxisGlyph().initMinMaxValue(min, max);

        //Y Axis
        getyAxisGlyph().resetOldMinMax();
        min = getMinValueFromData(getyAxisGlyph().isLog(), IFChartAxisPosition.AXIS_LEFT);
        max = getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT);

        dis = (max - min) * this.getMarkerSize() / 300;

        max += dis;
        min -= dis;

        getyAxisGlyph().initMinMaxValue(min, max);
    }

    /**
     * Outside log mode the search starts at 0, so the minimum never rises above 0; in log mode
     * only positive x values count, and 1 is returned when there are none.
     */
    private double getMinValue4XValue(boolean isLog) {
        double minValue = 0;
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
                IFDataPoint4XY number = (IFDataPoint4XY) dataSeries.getDataPoint(i);
                double value = number.getX();
                if (isLog) {
                    if (value > 0 && value < minValue) {
                        minValue = value;
                    }
                } else {
                    minValue = minValue < value ? minValue : value;
                }
            }
        }
        if (isLog && minValue == Double.MAX_VALUE) {
            minValue = 1;
        }
        return minValue;
    }

    /**
     * Starting from 0 means the result is never below 0, so all-negative x data yields 0.
     */
    private double getMaxValue4XValue() {
        double maxX = 0;
        int len = getCategoryCount();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }
                IFDataPoint4XY number = (IFDataPoint4XY) dataSeries.getDataPoint(i);
                maxX = Math.max(maxX, number.getX());
            }
        }
        return maxX;
    }

    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect,
                                                              IFPosition position) {
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }

    private int calculateLineDataCount(IFDataSeries dataSeries) {
        int lineDataCount = 0;
        for (int i = 0; i < dataSeries.getDataPointCount(); i++) {
            if (!dataSeries.getDataPoint(i).isValueIsNull()) {
                lineDataCount++;
            }
        }
        return lineDataCount;
    }

    /**
     * Curve mode: a start point first flushes the previous curve run into linePaths through
     * IFChartUtils.curveTo and clears the buffer, then later points collect in curvePaths only.
     * Straight mode uses moveTo for a start point and lineTo otherwise. Both branches return false
     * after any point.
     */
    private boolean movePathAndMakeSureIsStartPoint(IFChartGeneralPath curvePaths, IFChartGeneralPath linePaths, boolean isStart, float point_x, float point_y) {
        if (isCurve) {
            if (isStart) {
                IFChartUtils.curveTo(linePaths, curvePaths);
                curvePaths.reset();
                curvePaths.moveTo(point_x, point_y);
                linePaths.moveTo(point_x, point_y);
                isStart = false;
            } else {
                curvePaths.lineTo(point_x, point_y);
            }
        } else {
            if(isStart) {
                linePaths.moveTo(point_x, point_y);
                isStart = false;
            }else{
                linePaths.lineTo(point_x,point_y);
            }
        }
        return isStart;
    }

    /**
     * The marker takes its look from the condition collection and series colours, is a 10 by 10
     * square centred on the point, is registered for random-order animation starting from the
     * point's old shape, and becomes the point's drawing implementation.
     */
    private void makeSureGlyph4Draw(IFDataPoint dataPoint, float point_x, float point_y) {
        IFMarkerGlyph markerGlyph = new IFMarkerGlyph();
        markerGlyph.dealCondition4Line(this.getConditionCollection(), dataPoint, this.createColors4Series());
        markerGlyph.setShape(new IFChartRect(point_x - MARKER_SIZE, point_y - MARKER_SIZE, MARKER_SIZE * 2,
                MARKER_SIZE * 2));
        markerGlyph.getMarker().setLastShape(dataPoint.getShape());
        this.getAnimationsShapes().addShapes(markerGlyph.getMarker());
        markerGlyph.getMarker().setAnimationType(IFAnimationType.RANDOM);
        markerGlyph.getMarker().setRandom(Math.random());
        dataPoint.setDrawImpl(markerGlyph);
    }

    @Override
    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        return getDataPointBackgroundColor4Line(dataPoint);
    }

    @Override
    public void createDataTip() {
        dataTip = new IFDataTip4Scatter();
    }

    @Override
    public void onDataTipSeriesClick(int seriesNum, int categoryNum,IFChartGlyph event) {
        // Counts the series that are laid out; returning when none are stops the do-while below
        // from cycling forever.
        int size = this.getSeriesSize();
        for(int i = 0;i < this.getSeriesSize();i++){
            if(IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())){
                size -- ;
            }
        }
        if(size <= 0){
            return;
        }

        double x = this.getSeries(seriesNum).getDataPoint(categoryNum).getX();

        // Steps cyclically to the next visible series; for example with 3 series, 2 wraps to 0,
        // and with one visible series it comes back to the same one.
        do{
            seriesNum++;
            seriesNum %= this.getSeriesSize();
        }while(IFChartPaintStateType.notCalculateLayout(this.getSeries(seriesNum).getPaintState()));
        //找到最接近的点
        double minLen = Double.MAX_VALUE;
        // Picks the point with the smallest absolute x distance; strict less-than keeps the
        // earliest index on ties, and if every point is null categoryNum keeps its incoming value.
        for(int i = 0;i < this.getSeries(seriesNum).getDataPointCount();i++){
            IFDataPoint dataPoint = this.getSeries(seriesNum).getDataPoint(i);
            if(dataPoint  == null){
                continue;
            }
            double len = Math.abs(dataPoint.getX() - x);
            if(len < minLen){
                minLen = len;
                categoryNum = i;
            }
        }
        dealDataTip(seriesNum,categoryNum);
    }

    @Override
    public boolean isSupportDataTip() {
        // Data tip support follows the showDataTip flag alone.
        return showDataTip;
    }
}
