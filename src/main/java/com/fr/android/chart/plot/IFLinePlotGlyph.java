/*
 * Lays out line charts. Each series becomes a path through its points' axis positions, with a
 * marker glyph on every non-null point. layoutDataSeriesGlyph runs this for every series, then
 * places labels and refreshes the tips. A combined plot can call dealLine4PlotGlyph with itself as
 * plot, so conditions, colours, animations and labels then go to that plot while the axes are
 * passed in.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFChartAttrLineSeries;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPathMoveType;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * Line chart: each series is a fold line through its points (at the middle of their category when
 * labels sit between ticks), straight or curved, broken at null values or joined across them as
 * the series' line attributes say, with a marker on every point. The line series of a combined
 * chart are laid out here too (dealLine4PlotGlyph with the combined plot).
 */
public class IFLinePlotGlyph extends IFCategoryPlotGlyph {
    /**
     * Half the side of a point's marker box.
     */
    private static final double MARKER_SIZE = 5;
    /**
     * Half a category width: the offset that puts a point at the centre of its category.
     */
    private static final double HALF = 0.5;

    public IFLinePlotGlyph() {
        super();
    }

    public IFLinePlotGlyph(JSONObject options, IFChartGlyph event) {
        super(options);
    }

    @Override
    public void layoutDataSeriesGlyph() {
        for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
            // Each series is measured against its own value axis, so series on a second axis use
            // that scale.
            dealLine4PlotGlyph(getSeries(seriesIndex), this, getxAxisGlyph(), getSeriesAxisGlyph(seriesIndex));
        }
        // Label bounds are placed only after every series has its markers, so that labels from all
        // lines are handled together.
        dealLabelBoundsInOrder();
        refreshDataTip();
    }

    /**
     * Builds the line of one series of plot (this chart or a combined one, whose conditions,
     * colours and animation the line takes) on the given axes.
     */
    public void dealLine4PlotGlyph(IFDataSeries dataSeries, IFCategoryPlotGlyph plot, IFAxisGlyph xAxisGlyph, IFAxisGlyph yAxisGlyph) {
        // Series whose paint state says to skip layout keep their previous shapes.
        if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
            return;
        }
        // With null colours, the factory returns the blank prototype when no condition holds a
        // line attribute, so the cast always holds and such a series gets the default line
        // settings.
        IFChartAttrLineSeries lineAttr = (IFChartAttrLineSeries) plot.getConditionCollection()
                .getDataSeriesCondition(new IFChartAttrLineSeries(), dataSeries, null);
        boolean isCurve = lineAttr.isCurve();
        // Either the series' own attribute or the plot's setting is enough to break lines at
        // nulls.
        boolean nullBreak = lineAttr.isNullValueBreak() || plot.isNullValueBreak();
        // For example, category 2 sits at tick position 2.5 when labels are drawn between ticks,
        // and at 2 otherwise.
        double offset = xAxisGlyph.isDrawBetweenTick() ? HALF : 0;

        IFChartGeneralPath linePaths = new IFChartGeneralPath();
        IFChartGeneralPath curvePaths = new IFChartGeneralPath();
        // The series' current shape is handed to the new path when it is a path, and null
        // otherwise.
        linePaths.setLastShape(dataSeries.getShape() instanceof IFChartGeneralPath ? (IFChartGeneralPath) dataSeries.getShape() : null);
        boolean isStart = true;
        for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
            // A null point loses its drawing. With breaking on, the next point starts a new
            // sub-path. With it off, the line joins straight across to the next value.
            if (dataPoint.isValueIsNull()) {
                dataPoint.setDrawImpl(null);
                if (nullBreak) {
                    isStart = true;
                }
                continue;
            }
            // The value comes from the plot, so a combined or percent plot can supply its own
            // value here rather than the raw one.
            double value = plot.getDataPointPercentValue(dataSeries, categoryIndex);
            float pointX = (float) xAxisGlyph.getPoint2D(xAxisGlyph.getTickIndex4Value(categoryIndex) + offset).getX();
            float pointY = (float) yAxisGlyph.getPoint2D(value).getY();
            // The first point, and the first after a break, moves the pen. Later points join by
            // curve or line segments, collected into the two paths.
            IFPathMoveType moveType = isStart ? IFPathMoveType.MOVE_TO : isCurve ? IFPathMoveType.CURVE_TO : IFPathMoveType.LINE_TO;
            IFPathMoveType.dealPathType(linePaths, curvePaths, moveType, pointX, pointY);
            isStart = false;
            IFMarkerGlyph markerGlyph = new IFMarkerGlyph();
            markerGlyph.dealCondition4Line(plot.getConditionCollection(), dataPoint, plot.createColors4Series());
            // The marker box is centred on the point. A point at (100, 50) gets the rect (95, 45,
            // 10, 10).
            markerGlyph.setShape(new IFChartRect(pointX - MARKER_SIZE, pointY - MARKER_SIZE, MARKER_SIZE * 2, MARKER_SIZE * 2));
            plot.getAnimationsShapes().addShapes(markerGlyph.getAnimationObject());
            dataPoint.setDrawImpl(markerGlyph);
            plot.dealDataPointLabel(dataPoint);
        }
        // The two paths only become the series' line here, after every point is added.
        if (isCurve) {
            plot.dealCurveLinePath(linePaths, curvePaths, dataSeries);
        } else {
            plot.dealCommonLinePath(linePaths, dataSeries);
        }
    }

    @Override
    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        return getDataPointBackgroundColor4Line(dataPoint);
    }

    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }
}
