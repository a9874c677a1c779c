/*
 * Lays out a two-dimensional bar plot. For each series that needs layout it builds one rectangle
 * per non-null data point, colours it from the condition rules, attaches a visual style matching
 * plotStyle, and places the value labels. layoutDataSeriesGlyph drives the flow. It hands each
 * visible series to dealShape4Bar, which counts the non-null points to size the trend-line arrays
 * and then calls dealShape4DataSeries. The label-bounds overrides choose a side of the bar from
 * the label position and whether the y axis is reversed. The negative-value variants apply the
 * same formulas with the reversed and normal cases swapped.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.core.IFBarHighLightStyle;
import com.fr.android.chart.core.IFBarHorizontal3DStyle;
import com.fr.android.chart.core.IFBarHorizontalHighLightStyle;
import com.fr.android.chart.core.IFBarTopDownShadeStyle;
import com.fr.android.chart.core.IFBarTransparentChartStyle;
import com.fr.android.chart.core.IFBarVertical3DStyle;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.core.IFStackedBar3DStyle;
import com.fr.android.chart.core.IFStackedBarHighLightStyle;
import com.fr.android.chart.core.IFStackedBarTopDownShadeStyle;
import com.fr.android.chart.core.IFStackedBarTransparentChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFBar2DPlotGlyph extends IFBarPlotGlyph {

    /**
     * Space left between a bar edge and its label, in the same units as the bar rectangles.
     */
    private final static double LABEL_BAR_GAP = 3d;

    public IFBar2DPlotGlyph() {
    }

    public IFBar2DPlotGlyph(JSONObject options, IFChartGlyph glyph) {
        super(options);
    }

    /**
     * Builds the bar shapes for every series and then the labels and data tips that depend on
     * those shapes.
     */
    public void layoutDataSeriesGlyph() {

        int seriesViewCount = getSeriesViewCount();
        // Starts at -1 so the first laid-out series gets slot 0. Only laid-out series advance it,
        // so with three series and the middle one skipped, the slots are 0 and 1.
        int seriesViewIndex = -1;

        int len = getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < len; seriesIndex++) {
            IFDataSeries dataSeries = getSeries(seriesIndex);

            if (dataSeries != null && !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                seriesViewIndex++;
                // Bundles the shared x axis, this series' own value axis and its slot among
                // seriesViewCount, and passes them through to getBarShape.
                dealShape4Bar(dataSeries, this, new IFBarDataWithAxisGlyph(getxAxisGlyph(), getSeriesAxisGlyph(seriesIndex), seriesViewCount, seriesViewIndex));
            } else if (dataSeries != null) {
                int cateLength = dataSeries.getDataPointCount();
                for (int categoryIndex = 0; categoryIndex < cateLength; categoryIndex++) {
                    IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                    // A series that skips layout gets no shape glyph on any of its points, so
                    // nothing from an earlier layout stays attached.
                    dataPoint.setDrawImpl(null);
                }
            }
        }
        // Runs after the loop because label placement needs the bar rectangles of all series.
        dealLabelBoundsInOrder();

        refreshDataTip();

        if (plotStyle == IFPlotStyleType.STYLE_OUTER) {
        }
    }

    /**
     * Counts the non-null points first, because dealShape4DataSeries sizes its fitting arrays from
     * that count and fills one slot per non-null point.
     */
    public void dealShape4Bar(IFDataSeries dataSeries, IFCategoryPlotGlyph categoryPlotGlyph, IFBarDataWithAxisGlyph data) {

        int lineDataCount = 0;
        int count = dataSeries.getDataPointCount();

        for (int i = 0; i < count; i++) {

            if (!dataSeries.getDataPoint(i).isValueIsNull()) {
                lineDataCount++;
            }
        }

        dealShape4DataSeries(dataSeries, categoryPlotGlyph, data, lineDataCount);
    }

    /**
     * Truncates the point bounds to int and tests them against the plot bounds, allowing 1 unit of
     * overhang on the right and bottom. With plot x=0 and width=100, a rect at x=10 with width 91
     * ends at 101 and still counts as inside.
     */
    private boolean _isOutPlotBounds(IFChartRect pointBounds) {
        IFChartRect plotBounds = this.getBounds();
        int px = (int) pointBounds.getX();
        int pxwidth = (int) (px + pointBounds.getWidth());
        int py = (int) pointBounds.getY();
        int pyheight = (int) (py + pointBounds.getHeight());

        if (px < plotBounds.getX() || pxwidth > plotBounds.getX() + plotBounds.getWidth() + 1) {
            return true;
        }

        if (py < plotBounds.getY() || pyheight > plotBounds.getY() + plotBounds.getHeight() + 1) {
            return true;
        }

        return false;
    }

    /**
     * dataCount must equal the number of non-null points in the series. lineDataCount advances
     * only for those points and indexes xVal and yVal, so a smaller count would overflow the
     * arrays.
     */
    private void dealShape4DataSeries(IFDataSeries dataSeries, IFCategoryPlotGlyph categoryPlotGlyph, IFBarDataWithAxisGlyph data, int dataCount) {

        double[] xVal = new double[dataCount];
        double[] yVal = new double[dataCount];
        int lineDataCount = 0;

        int cateLength = dataSeries.getDataPointCount();

        for (int categoryIndex = 0; categoryIndex < cateLength; categoryIndex++) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);

            if (!dataPoint.isValueIsNull() && !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                // Read before the new glyph is attached so the new rectangle can be linked to the
                // shape from the previous layout.
                IFShape lastShape = dataPoint.getShape();

                IFShapeGlyph shapeGlyph = new IFShapeGlyph();
                dataPoint.setDrawImpl(shapeGlyph);

                IFChartRect shape = getBarShape(dataSeries, categoryPlotGlyph, categoryIndex, data);
                shape.setLastShape(lastShape);

                shapeGlyph.setShape(shape);

                // Registers the rectangle with the plot's animation shapes.
                this.getAnimationsShapes().addShapes(shape);

                //算条颜色
                if (this.getSeriesSize() == 1) {
                    shapeGlyph.getGeneralInfo().dealConditionWithSeriesColor(this.getConditionCollection(), dataPoint, this.createColors4Cate());
                } else {
                    shapeGlyph.getGeneralInfo().dealCondition(this.getConditionCollection(), dataPoint, this.createColors4Series());
                }
                // Must follow the colour step, because the style reads the bar colour back from
                // the glyph background.
                addChartStyle4DataPoint(plotStyle, dataPoint, shapeGlyph, shape);

                //是否拟合
                double value = getDataPointPercentValue(dataSeries.getSeriesIndex(), categoryIndex);
                calculateFittingData(value, xVal, yVal, lineDataCount, shape);

                lineDataCount++;

                dealDataPointLabel(dataPoint);
            } else {
                dataPoint.setDrawImpl(null);
            }
        }

        // The trend line is fitted only for plain vertical bars, never for stacked or horizontal
        // ones.
        if (!isStacked() && !isHorizontal) {
            trendLineFitting(xVal, yVal, dataSeries);
        }
    }

    /**
     * Records the fitting point in slot lineDataCount: the bar's centre x, plus the y of one
     * horizontal edge. flag is true when exactly one of "value is positive" and "axis reversed"
     * holds. For example, value 5 on a normal axis gives flag true and y = getY(). Value -3 on a
     * normal axis gives getY() + getHeight().
     */
    private void calculateFittingData(double value, double[] xVal, double[] yVal, int lineDataCount, IFShape shape) {

        IFChartRect bar = (IFChartRect) shape;
        boolean flag = (value > 0) != this.getyAxisGlyph().isAxisReversed();

        if(flag) {
            xVal[lineDataCount] = bar.getCenterX();
            yVal[lineDataCount] = bar.getY();
        } else {
            xVal[lineDataCount] = bar.getCenterX();
            yVal[lineDataCount] = bar.getY() + bar.getHeight();
        }
    }

    /**
     * Only bars with a plain colour background get a style. Each plot style picks a stacked,
     * horizontal or vertical variant. A plot style not listed here leaves the data point's style
     * untouched.
     */
    private void addChartStyle4DataPoint(IFPlotStyleType plotStyle, IFDataPoint dataPoint, IFShapeGlyph shapeGlyph, IFChartRect shape) {

        if (shapeGlyph.getBackground() instanceof IFColorBackground) {

            int seriesColor = ((IFColorBackground) shapeGlyph.getBackground()).getColor();

            IFChartStyle dataPointStyle = null;

            boolean axisReversed = getyAxisGlyph().isAxisReversed();

            if (plotStyle == IFPlotStyleType.STYLE_3D) {
                if (isStacked()) {
                    dataPointStyle = new IFStackedBar3DStyle(seriesColor, shape, isHorizontal, true, axisReversed);
                } else if (isHorizontal) {
                    dataPointStyle = new IFBarHorizontal3DStyle(seriesColor, shape, true, axisReversed);
                } else {
                    dataPointStyle = new IFBarVertical3DStyle(seriesColor, shape, true, axisReversed);
                }
            } else if (plotStyle == IFPlotStyleType.STYLE_OUTER) {
                if (isStacked()) {
                    dataPointStyle = new IFStackedBarHighLightStyle(seriesColor, shape, isHorizontal, true, axisReversed);
                    // The last series is flagged as the top of the stack and series 0 as the first
                    // drawn. With a single series, index 0 is also the last, so only setIsTop
                    // applies.
                    if (dataPoint.getSeriesIndex() == getSeriesSize() - 1) {
                        ((IFStackedBarHighLightStyle) dataPointStyle).setIsTop(true);
                    } else if (dataPoint.getSeriesIndex() == 0) {
                        ((IFStackedBarHighLightStyle) dataPointStyle).setFirstDraw(true);
                    }
                } else if (isHorizontal) {
                    dataPointStyle = new IFBarHorizontalHighLightStyle(seriesColor, shape, true, axisReversed);
                } else {
                    dataPointStyle = new IFBarHighLightStyle(seriesColor, shape, true, axisReversed);
                }
            } else if (plotStyle == IFPlotStyleType.STYLE_SHADE) {
                if (isStacked()) {
                    dataPointStyle = new IFStackedBarTopDownShadeStyle(seriesColor, shape, isHorizontal, false, axisReversed);
                    if (dataPoint.getSeriesIndex() == getSeriesSize() - 1) {
                        // Only the last series receives the rectangle covering the whole stack for
                        // this category.
                        dataPointStyle.setTotalRect(getTotalRectWhenStacked(dataPoint.getCategoryIndex()));
                    }
                } else {
                    dataPointStyle = new IFBarTopDownShadeStyle(seriesColor, shape, isHorizontal, true, axisReversed);
                }
            } else if (plotStyle == IFPlotStyleType.STYLE_TRANSPARENT) {
                if (isStacked()) {
                    dataPointStyle = new IFStackedBarTransparentChartStyle(seriesColor, shape, isHorizontal, true, axisReversed);
                    if (dataPoint.getSeriesIndex() == getSeriesSize() - 1) {
                        dataPointStyle.setTotalRect(getTotalRectWhenStacked(dataPoint.getCategoryIndex()));
                    }
                } else {
                    dataPointStyle = new IFBarTransparentChartStyle(seriesColor, shape, isHorizontal, true, axisReversed);
                }
            }

            if (dataPointStyle != null) {
                dataPoint.setDataPointStyle(dataPointStyle);
            }
        }
    }

    /**
     * Merges the rectangles of every series at one category into one box. It takes the smallest x
     * and y, sums extents along the stacking direction and keeps the cross extent of the last
     * non-null shape. For vertical bars at y=40 h=20 and y=60 h=30, width 10, the result is (x,
     * 40, 10, 50). It returns null when no series has a shape there.
     */
    private IFChartRect getTotalRectWhenStacked(int categoryIndex) {
        double x = Double.MAX_VALUE;
        double y = Double.MAX_VALUE;
        double width = 0;
        double height = 0;

        int seriesCount = getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
            IFDataPoint dataPoint = getSeries(seriesIndex).getDataPoint(categoryIndex);

            IFChartRect shape = (IFChartRect) dataPoint.getShape();

            if (shape != null) {
                x = Math.min(x, shape.getX());
                y = Math.min(y, shape.getY());
                if (isHorizontal) {
                    width += shape.getWidth();
                    height = shape.getHeight();
                } else {
                    width = shape.getWidth();
                    height += shape.getHeight();
                }
            }
        }

        if (width != 0 && height != 0) {
            return new IFChartRect(x, y, width, height);
        } else {
            return null;
        }
    }

    /**
     * Places a label for a horizontal bar and centres it vertically on the bar. Take rect x=10,
     * width 100 and label width 20 on a normal axis. INSIDE gives 10+100-20-3 = 87, hugging the
     * bar's right end. OUTSIDE gives 113, just past that end. Any other position centres it at 50.
     * On a reversed axis the bar's far end is its left edge, so INSIDE and OUTSIDE work from x
     * instead.
     */
    @Override
    protected IFChartRect getLabelBoundsInHorizontal(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double labelX = 0;
        if (!getyAxisGlyph().isAxisReversed()) {
            switch (position) {
                case INSIDE:
                    labelX = rect.getX() + rect.getWidth() - dim.getWidth() - LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelX = rect.getX() + rect.getWidth() + LABEL_BAR_GAP;
                    break;
                default:
                    labelX = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
                    break;
            }
        } else {
            switch (position) {
                case INSIDE:
                    labelX = rect.getX() + LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelX = rect.getX() - dim.getWidth() - LABEL_BAR_GAP;
                    break;
                default:
                    labelX = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
                    break;
            }
        }
        return new IFChartRect(labelX, rect.getY() + (rect.getHeight() - dim.getHeight()) / 2, dim.getWidth(), dim.getHeight());
    }

    /**
     * Places a label for a vertical bar and centres it horizontally. On a normal axis, INSIDE sits
     * 3 below the top edge and OUTSIDE sits 3 above it. On a reversed axis the same offsets are
     * measured from the bottom edge, y + height. Any other position centres it on the bar.
     */
    @Override
    protected IFChartRect getLabelBoundsInVertical(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double labelY = 0;
        if (!getyAxisGlyph().isAxisReversed()) {
            switch (position) {
                case INSIDE:
                    labelY = rect.getY() + LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelY = rect.getY() - dim.getHeight() - LABEL_BAR_GAP;
                    break;
                default:
                    labelY = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
                    break;
            }
        } else {
            switch (position) {
                case INSIDE:
                    labelY = rect.getY() + rect.getHeight() - LABEL_BAR_GAP - dim.getHeight();
                    break;
                case OUTSIDE:
                    labelY = rect.getY() + rect.getHeight() + LABEL_BAR_GAP;
                    break;
                default:
                    labelY = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
                    break;
            }
        }
        return new IFChartRect(rect.getX() + (rect.getWidth() - dim.getWidth()) / 2, labelY, dim.getWidth(), dim.getHeight());
    }

    /**
     * Routes negative-value labels by bar orientation; bounds is not consulted.
     */
    @Override
    protected IFChartRect dealDataPointLabelBoundsWithNegative(IFChartDimension dim, IFChartRect rect, IFPosition position, IFChartRect bounds) {
        if (isHorizontal) {
            return getLabelBoundsInHorizontalWithNegative(dim, rect, position);
        } else {
            return getLabelBoundsInVerticalWithNegative(dim, rect, position);
        }
    }

    /**
     * Uses the same three formulas as getLabelBoundsInHorizontal with the reversed and normal
     * branches exchanged. A negative bar grows the other way, so its far end is the left edge on a
     * normal axis and the right edge on a reversed one.
     */
    protected IFChartRect getLabelBoundsInHorizontalWithNegative(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double labelX;
        if (getyAxisGlyph().isAxisReversed()) {
            switch (position) {
                case INSIDE:
                    labelX = rect.getX() + rect.getWidth() - dim.getWidth() - LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelX = rect.getX() + rect.getWidth() + LABEL_BAR_GAP;
                    break;
                default:
                    labelX = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
                    break;
            }
        } else {
            switch (position) {
                case INSIDE:
                    labelX = rect.getX() + LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelX = rect.getX() - dim.getWidth() - LABEL_BAR_GAP;
                    break;
                default:
                    labelX = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
                    break;
            }
        }
        return new IFChartRect(labelX, rect.getY() + (rect.getHeight() - dim.getHeight()) / 2, dim.getWidth(), dim.getHeight());
    }

    /**
     * Mirrors getLabelBoundsInVertical. On a normal axis a negative bar's far end is its bottom
     * edge, so INSIDE and OUTSIDE are measured from y + height. On a reversed axis they are
     * measured from y.
     */
    protected IFChartRect getLabelBoundsInVerticalWithNegative(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double labelY;
        if (!getyAxisGlyph().isAxisReversed()) {
            switch (position) {
                case INSIDE:
                    labelY = rect.getY() + rect.getHeight() - LABEL_BAR_GAP - dim.getHeight();
                    break;
                case OUTSIDE:
                    labelY = rect.getY() + rect.getHeight() + LABEL_BAR_GAP;
                    break;
                default:
                    labelY = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
                    break;
            }
        } else {
            switch (position) {
                case INSIDE:
                    labelY = rect.getY() + LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelY = rect.getY() - dim.getHeight() - LABEL_BAR_GAP;
                    break;
                default:
                    labelY = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
                    break;
            }
        }
        return new IFChartRect(rect.getX() + (rect.getWidth() - dim.getWidth()) / 2, labelY, dim.getWidth(), dim.getHeight());
    }
}
