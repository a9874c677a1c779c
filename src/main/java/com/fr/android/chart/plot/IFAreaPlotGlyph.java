/*
 * Builds the drawable shapes of an area chart: for each series it traces a top outline and a
 * filled area from its data points, placing them with the category x axis and the series' value
 * axis and stacking each series on the sum of the series below it. layoutDataSeriesGlyph runs
 * dealAreaShape4PlotGlyph for every series. That method prepares the fold line, the fill glyph,
 * its colors and style, then traces the top edge forward and the base edge backward. In curve
 * mode, points are first collected in a scratch path and then turned into curves on both real
 * paths. getDrawSequence sets the series order that findOnMoveGlyph also uses for hit testing.
 */
package com.fr.android.chart.plot;

import android.graphics.Color;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFColorBackground;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrCurveLine;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.base.IFChartAttrMarkerType;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.base.IFDataSeriesCondition;
import com.fr.android.chart.core.IFAreaHighLightChartStyle;
import com.fr.android.chart.core.IFAreaPlane3DStyle;
import com.fr.android.chart.core.IFAreaTopDownShadeStyle;
import com.fr.android.chart.core.IFAreaTransparentChartStyle;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

public class IFAreaPlotGlyph extends IFCategoryPlotGlyph {
    /**
     * Alpha given to every area fill through setAlpha; on Android's 0–255 scale, 127 is about half
     * opaque.
     */
    private final static int ALPHA = 127;
    /**
     * Plot-wide curve default; conditions can override it per series in isCurve(IFDataSeries).
     */
    private boolean isCurve = false;
    /**
     * Half the side of the square marker, so each marker rectangle is 10 by 10 and centred on its
     * point.
     */
    private static final double MARKERRAD = 5;

    public IFAreaPlotGlyph() {
        super();
        getxAxisGlyph().setDrawBetweenTick(false);
    }

    /**
     * When options is null, isCurve stays false; when the key is absent, optBoolean also yields
     * false.
     */
    public IFAreaPlotGlyph(JSONObject options, IFChartGlyph event) {
        super(options);
        if (options == null) {
            return;
        }
        isCurve = options.optBoolean("isCurve");
    }

    public boolean isCurve(IFDataSeries ds) {
        // The lookup starts from an attribute built from the plot flag; a matching series
        // condition, when found, decides the result instead.
        IFDataSeriesCondition attr = getConditionCollection().getDataSeriesCondition(new IFChartAttrCurveLine(isCurve), ds, null);
        if (attr != null) {
            return ((IFChartAttrCurveLine) attr).isCurve();
        }
        return isCurve;
    }

    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    @Override
    public void layoutDataSeriesGlyph() {
        for (int m = 0; m < getSeriesSize(); m++) {
            // If the series is not already an IFDataSeries4Area, the cast throws; the handler
            // wraps it, swaps it into the same index and lays it out again. Any exception thrown
            // by the retry propagates.
            try {
                dealAreaShape4PlotGlyph((IFDataSeries4Area) getSeries(m), this, getxAxisGlyph(), getSeriesAxisGlyph(m));
            } catch (Exception e) {
                IFDataSeries4Area dataSeries4Area = new IFDataSeries4Area(getSeries(m));
                getSeriesArray().remove(m);
                getSeriesArray().add(m, dataSeries4Area);
                dealAreaShape4PlotGlyph(dataSeries4Area, this, getxAxisGlyph(), getSeriesAxisGlyph(m));
            }
        }

        // Runs only after every series has placed its points and labels, so label bounds are
        // resolved across all series together.
        this.dealLabelBoundsInOrder();

    }

    /**
     * Order matters here: the fold line and topInfo must exist before dealLineStyle fills topInfo
     * and before addChartStyle4DataSeries replaces the fold line's style. dealCondition must
     * resolve the background before setAlpha, dealLineStyle and the style code read its color.
     */
    public void dealAreaShape4PlotGlyph(IFDataSeries4Area ds, IFCategoryPlotGlyph categoryPlotGlyph,
                                        IFAxisGlyph xAxisGlyph, IFAxisGlyph yAxisGlyph) {
        if (ds == null || IFChartPaintStateType.notCalculateLayout(ds.getPaintState())) {
            return;
        }
        IFChartGeneralPath toPPathLine = new IFChartGeneralPath();
        toPPathLine.setActionPlot(IFChartActionPlot.TOPFOLDLINE);
        IFLineStyleInfo topInfo = new IFLineStyleInfo();
        fillLineStyleInfo(ds, toPPathLine, topInfo);
        getAnimationsShapes().addShapes(toPPathLine);

        IFChartGeneralPath areaPaths = new IFChartGeneralPath();
        IFChartGeneralPath curvePaths = new IFChartGeneralPath();
        areaPaths.setActionPlot(IFChartActionPlot.AREA);
        curvePaths.setActionPlot(IFChartActionPlot.AREA);
        // The series' earlier shape, if any, is attached to the new area path as its last shape
        // before the series is given a new drawer.
        areaPaths.setLastShape(ds.getShape() == null ? null : (IFChartGeneralPath) ds.getShape());
        IFShapeGlyph sg = new IFShapeGlyph(areaPaths);
        shapeSetter.addShapes(areaPaths);
        ds.setDrawImpl(sg);

        // Resolves the fill background from the series conditions and the series color list; both
        // following steps take their line color from this background.
        sg.getGeneralInfo().dealCondition(getConditionCollection(), ds, createColors4Series());
        sg.setAlpha(ALPHA);
        dealLineStyle(sg, topInfo);
        addChartStyle4DataSeries(plotStyle, ds, sg, areaPaths);
        dealPath4DataSeries(ds, categoryPlotGlyph, xAxisGlyph, yAxisGlyph, toPPathLine, curvePaths, areaPaths);

        refreshDataTip();
    }


    /**
     * Acts only when the fill is a solid color. For 3D, outer, shade and transparent styles it
     * gives the top fold line a fresh style in the series color, with no line for 3D and a thick
     * line otherwise, and sets the matching chart style on both series and glyph. Any other
     * plotStyle leaves the earlier styling unchanged.
     */
    private void addChartStyle4DataSeries(IFPlotStyleType plotStyle, IFDataSeries4Area ds, IFShapeGlyph sg, IFChartGeneralPath generalPath) {
        if (sg.getBackground() instanceof IFColorBackground) {
            int seriesColor = ((IFColorBackground) sg.getBackground()).getColor();

            IFChartStyle chartStyle = null;

            // The reversed-axis flag goes to the 3D, highlight and shade styles; the transparent
            // style's constructor does not take it.
            boolean isReverse = getyAxisGlyph().isAxisReversed();
            if (plotStyle == IFPlotStyleType.STYLE_3D) {
                IFLineStyleInfo info = new IFLineStyleInfo();
                info.setAttrLineColor(new IFChartAttrColor(seriesColor));
                info.setAttrLineStyle(new IFChartAttrLineStyle(IFLine.NONE));
                ds.getTopFoldLine().setLineStyleInfo(info);
                chartStyle = new IFAreaPlane3DStyle(seriesColor, true, generalPath, isReverse);
            } else if (plotStyle == IFPlotStyleType.STYLE_OUTER) {
                IFLineStyleInfo info = new IFLineStyleInfo();
                info.setAttrLineColor(new IFChartAttrColor(seriesColor));
                info.setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THICK));
                ds.getTopFoldLine().setLineStyleInfo(info);
                chartStyle = new IFAreaHighLightChartStyle(seriesColor, true, generalPath, isReverse);
            } else if (plotStyle == IFPlotStyleType.STYLE_SHADE) {
                IFLineStyleInfo info = new IFLineStyleInfo();
                info.setAttrLineColor(new IFChartAttrColor(seriesColor));
                info.setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THICK));
                ds.getTopFoldLine().setLineStyleInfo(info);
                chartStyle = new IFAreaTopDownShadeStyle(seriesColor, true, generalPath, isReverse);
            } else if (plotStyle == IFPlotStyleType.STYLE_TRANSPARENT) {
                IFLineStyleInfo info = new IFLineStyleInfo();
                info.setAttrLineColor(new IFChartAttrColor(seriesColor));
                info.setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THICK));
                ds.getTopFoldLine().setLineStyleInfo(info);
                chartStyle = new IFAreaTransparentChartStyle(seriesColor, true, generalPath);

            }

            if (chartStyle != null) {
                ds.setDataSeriesStyle(chartStyle);
                sg.setStyle(ds.getDataSeriesStyle());
            }
        }

    }

    /**
     * topInfo is attached while still empty; dealLineStyle fills the same object later, so the
     * fold line sees those values.
     */
    private void fillLineStyleInfo(IFDataSeries4Area ds, IFChartGeneralPath toPPathLine, IFLineStyleInfo topInfo) {
        IFChartFoldLine foldLine = new IFChartFoldLine(toPPathLine);
        ds.setTopFoldLine(foldLine);
        foldLine.setLineStyleInfo(topInfo);
    }


    private void dealLineStyle(IFShapeGlyph sg, IFLineStyleInfo topInfo) {
        // Falls back to blue when the background is not a single color, for example an image or
        // gradient background.
        int lineColor = Color.BLUE;
        IFBackground commonBg = sg.getBackground();
        if (commonBg instanceof IFColorBackground) {
            lineColor = ((IFColorBackground) commonBg).getColor();
        }
        topInfo.setAttrLineColor(new IFChartAttrColor(lineColor));
        topInfo.setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THICK));
    }

    /**
     * Traces one series. Each visible point adds a top vertex, a marker and a label. pre_value
     * stores the base's pixel y per point index. Points skipped for lying outside the plot keep 0
     * there, but pathMoveWithStacked skips the same indices, so those zeros are never drawn.
     */
    private void dealPath4DataSeries(IFDataSeries ds, IFCategoryPlotGlyph categoryPlotGlyph,
                                     IFAxisGlyph xAxisGlyph, IFAxisGlyph yAxisGlyph, IFChartGeneralPath toPPathLine, IFChartGeneralPath curvePaths, IFChartGeneralPath areaPaths) {
        IFDataPoint dp;
        float point_x, point_y, zeroPointY;
        double value, pre_sum;
        double pre_value[] = new double[ds.getDataPointCount()];
        double crossValue = yAxisGlyph.getCrossValue();
        zeroPointY = (float) (yAxisGlyph.getPoint2D(crossValue).getY());
        for (int n = 0; n < ds.getDataPointCount(); n++) {
            dp = ds.getDataPoint(n);
            // For example, if the series below sum to 30 and this value is 20, the top lands at
            // axis value 50 and the base at 30.
            value = categoryPlotGlyph.getDataPointPercentValue(ds.getSeriesIndex(), n);
            // Category n is turned into its tick index and then into a pixel x on the category
            // axis.
            point_x = (float) xAxisGlyph.getPoint2D(xAxisGlyph.getTickIndex4Value(n)).getX();
            // An off-plot point gets no path vertex, no marker and no label.
            if (isDataPointXNotInPlotBounds(point_x)) {
                continue;
            }
            pre_sum = categoryPlotGlyph.getPreSum4Area(ds.getSeriesIndex(), n);
            // Top edge of this series: the stacked sum below it plus its own percent value.
            point_y = (float) yAxisGlyph.getPoint2D(pre_sum + value).getY();
            // Bottom edge: the sum of the series below, so it meets the top edge of the series
            // beneath.
            pre_value[n] = (float) yAxisGlyph.getPoint2D(pre_sum).getY();

            movePathWithEveryDataPoint(curvePaths, toPPathLine, areaPaths, n, point_x, point_y, ds);

            dp.setShape(new IFChartArc2D(point_x - 3.0F, point_y - 3.0F, 6.0F, 0.0F, 360.0F, true));
            // Done once per point, so every visible point gets its own marker glyph registered for
            // animation.
            initMarkerGlyph(dp, point_x, point_y);
            //添加数据标签
            dealDataPointLabel(dp);
        }
        // Runs before the base is traced, because the base pass reuses curvePaths after this
        // reset.
        completionCurve(curvePaths, toPPathLine, areaPaths, ds);
        areaAndCurvePathMove(ds, curvePaths, toPPathLine, areaPaths, xAxisGlyph, pre_value, zeroPointY);
    }

    /**
     * Makes sure a default marker type exists, then builds a marker square centred on the point,
     * styled by the point's line conditions.
     */
    private void initMarkerGlyph(IFDataPoint dp, float point_x, float point_y) {
        checkComMarker();
        IFMarkerGlyph shape = new IFMarkerGlyph();
        shape.dealCondition4Line(getConditionCollection(), dp, this.createColors4Series());
        shape.setShape(new IFChartRect(point_x - MARKERRAD, point_y - MARKERRAD, MARKERRAD * 2, MARKERRAD * 2));
        getAnimationsShapes().addShapes(shape.getAnimationObject());
        dp.setDrawImpl(shape);
    }

    @Override
    protected int getDataPointBackgroundColor(IFDataPoint dp) {
        return getDataPointBackgroundColor4Line(dp);
    }


    private void checkComMarker() {
        IFConditionCollection cc = this.getConditionCollection();
        IFConditionAttr attrList = cc.getDefaultAttr();
        // The default attribute set is changed only when it holds no marker type; later calls find
        // the one added here and do nothing.
        IFDataSeriesCondition attr = attrList.isContains(new IFChartAttrMarkerType());
        if (attr == null) {
            attrList.addDataSeriesCondition(new IFChartAttrMarkerType("NullMarker"));
        }
    }

    private void movePathWithEveryDataPoint(IFChartGeneralPath curvePaths, IFChartGeneralPath ToPPathLine, IFChartGeneralPath areaPaths, int n, float point_x, float point_y, IFDataSeries ds) {
        // In curve mode only the scratch path receives points; the top line and area receive
        // curves later from completionCurve.
        if (isCurve(ds)) {
            // n == 0 starts a new subpath. The isEmpty test also starts one when point 0 was
            // skipped as off-plot.
            if (curvePaths.isEmpty() || n == 0) {
                curvePaths.moveTo(point_x, point_y);
            } else {
                curvePaths.lineTo(point_x, point_y);
            }
        } else {
            if (ToPPathLine.isEmpty() || n == 0) {
                ToPPathLine.moveTo(point_x, point_y);
            } else {
                ToPPathLine.lineTo(point_x, point_y);
            }
            if (areaPaths.isEmpty() || n == 0) {
                areaPaths.moveTo(point_x, point_y);
            } else {
                areaPaths.lineTo(point_x, point_y);
            }
        }
    }

    private void completionCurve(IFChartGeneralPath curvePaths, IFChartGeneralPath ToPPathLine, IFChartGeneralPath areaPaths, IFDataSeries ds) {
        if (isCurve(ds)) {
            // The same collected points are curved onto both paths, so the outline and the fill
            // edge match.
            IFChartUtils.curveTo(ToPPathLine, curvePaths);
            IFChartUtils.curveTo(areaPaths, curvePaths);
            curvePaths.reset();
        }
    }

    /**
     * 移动绘制的path
     */
    private void areaAndCurvePathMove(IFDataSeries ds, IFChartGeneralPath curvePaths, IFChartGeneralPath topPathLine,
                                      IFChartGeneralPath areaPaths, IFAxisGlyph xAxisGlyph, double[] pre_value, float zeroPointY) {
        // Together with the forward top edge, this gives a polygon going right along the top and
        // back left along the base. Closing both paths makes the top line outline the whole band.
        pathMoveWithStacked(curvePaths, topPathLine, areaPaths, xAxisGlyph, pre_value, ds);
        areaPaths.closePath();
        topPathLine.closePath();
    }

    /**
     * Walks the indices from last to first, e.g. 2, 1, 0 for three points. In straight mode, the
     * first lineTo drops from the last top vertex to its base point.
     */
    private void pathMoveWithStacked(IFChartGeneralPath curvePaths, IFChartGeneralPath topPathLine, IFChartGeneralPath areaPaths,
                                     IFAxisGlyph xAxisGlyph, double[] pre_value, IFDataSeries ds) {
        float point_x;
        boolean isCurveLine = isCurve(ds);
        for (int i = pre_value.length - 1; i >= 0; i--) {
            point_x = (float) xAxisGlyph.getPoint2D(xAxisGlyph.getTickIndex4Value(i)).getX();
            if(isDataPointXNotInPlotBounds(point_x)) {
                continue;
            }

            if (isCurveLine) {
                // Only the last index opens the scratch subpath; every later, lower index extends
                // it.
                if (i == pre_value.length - 1) {
                    curvePaths.moveTo(point_x, (float) pre_value[i]);
                } else {
                    curvePaths.lineTo(point_x, (float) pre_value[i]);
                }
            } else {
                areaPaths.lineTo(point_x, (float) pre_value[i]);
                topPathLine.lineTo(point_x, (float) pre_value[i]);
            }

        }
        if (isCurveLine) {
            // Appends the curved base to the area and to the top line after the backward walk has
            // finished.
            IFChartUtils.curveTo(areaPaths, curvePaths);
            IFChartUtils.curveTo(topPathLine, curvePaths);
            curvePaths.reset();
        }
    }


    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dpRect, IFPosition position) {
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dpRect, position);
    }

    /**
     * Stacked charts use reverse index order, e.g. three series give [2, 1, 0]. Otherwise series
     * are ordered by their largest absolute non-null value, biggest first.
     */
    @Override
    public int[] getDrawSequence() {
        if (isStacked()) {
            int seriesSize = getSeriesSize();
            int[] seq = new int[seriesSize];
            for (int i = 0; i < getSeriesSize(); i++) {
                seq[i] = seriesSize - i - 1;
            }
            return seq;
        }

        Integer[] order = new Integer[getSeriesSize()];
        final double[] value = new double[getSeriesSize()];
        for (int i = 0; i < getSeriesSize(); i++) {
            order[i] = new Integer(i);
            // A series with no non-null values keeps -1 and sorts after any series that has one,
            // even an all-zero series.
            value[i] = -1;
            IFDataSeries ds = getSeries(i);
            for (int j = 0; j < ds.getDataPointCount(); j++) {
                if (!ds.getDataPoint(j).isValueIsNull() && Math.abs(ds.getDataPoint(j).getValue()) > value[i]) {
                    value[i] = Math.abs(ds.getDataPoint(j).getValue());
                }
            }
        }
        // Sorting Integer objects is stable, so ties keep index order; peaks 4, 9 and 4 give [1,
        // 0, 2].
        Arrays.sort(order, new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;

                return value[i1] > value[i2] ? -1 : (value[i1] < value[i2]) ? 1 : 0;
            }
        });
        int[] seq = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            seq[i] = order[i];
        }
        return seq;
    }

    @Override
    protected void dealDataTip4Series(int seriesNum, IFAnimationType chosen, IFAnimationType normal) {
        IFDataSeries ds = getSeries(seriesNum);
        if (seriesNum < 0 || IFChartPaintStateType.notCalculateLayout(ds.getPaintState())) {
            return;
        }

        //chosendataPoint没有的话，出现问题
        if (chooseDataPoint != null) {
            IFChartFoldLine foldLine = ((IFDataSeries4Area) getSeries(chooseDataPoint.getSeriesIndex())).getTopFoldLine();
            if (foldLine != null && foldLine.getAnimationType() == chosen) {
                foldLine.setAnimationType(normal);
            }
        }
        IFChartFoldLine foldLine = ((IFDataSeries4Area) ds).getTopFoldLine();
        if (foldLine != null && foldLine.getAnimationType() != chosen) {
            foldLine.setAnimationType(chosen);
        }
    }

    @Override
    public void createDataTip() {
        super.createDataTip();

        dataTip.getDataTipButton().setHasLine(true);
        // The tip button's line is as long as the plot bounds are tall.
        dataTip.getDataTipButton().setLineLength(getBounds().getHeight()); //for line
    }

    @Override
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        int[] seq = getDrawSequence();

        IFPoint2D newMouse = getTranslatePoint(mousePos);

        // The bounds test and nearest-point search use the raw position, while series hit tests
        // use the translated point.
        if (this.bounds.isContains(mousePos)) {
            findNearestDataPoint(mousePos, event);
            if (event.isHasFound()) {
                return;
            }
        }

        int len = this.getSeriesSize();
        for (int i = 0; i < len; i++) {
            IFDataSeries ds = getSeries(seq[i]);
            if (ds != null) {
                ds.findOnMoveGlyph(newMouse, event);
                if (event.isHasFound()) {
                    return;
                }
            }
        }
        if (dataTip != null) {
            dataTip.getDataTipButton().findOnMoveGlyph(mousePos, event);
            chooseDataPoint.findOnMoveDataTips(mousePos, event, chooseTipRect, SERIES_TIP_HANDLER,CATE_TIP_HANDLER);
            if (event.isHasFound()) {
                return;
            }
        }
        // Reached only when nothing more specific was hit; the plot becomes the found glyph only
        // while the mouse is inside its bounds.
        if (this.bounds.isContains(mousePos)) {
            event.findWithGlyph(this);
        }
    }

}
