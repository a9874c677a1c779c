/*
 * Lays out and draws a chart plot that has an x axis, a y value axis and an optional second value
 * axis, and it is built from JSON. layoutDoubleAxisGlyph runs the plot bounds through every axis
 * in three passes, so each axis gives up room for its labels. It then lines up the zero points of
 * the two value axes and keeps what is left as the plot area. draw paints the background, the
 * interval bands and the grid, then the data tip, then the series through the superclass, and the
 * axes last with scroll offsets applied. The data-tip button is placed by initDataTip,
 * refreshDataTip, alignDataTip and onDataTipButtonDrag, which share the chosen point
 * (chooseDataPoint), while findNearestDataPoint reports the point closest to a tap.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFIntervalColorBackground;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartAxisFactory;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAttrAxisPosition;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public abstract class IFRectanglePlotGlyph extends IFPlotGlyph {

    protected static final int THREE_HUNDRED = 300;
    protected static final int FIVE_HUNDRED = 500;
    /**
     * The x axis is the reference for the data-tip button and its origin, and its position decides
     * which axis sets the spacing of each kind of interval band.
     */
    private IFAxisGlyph xAxisGlyph;
    private IFAxisGlyph yAxisGlyph;
    private IFAxisGlyph secondAxisGlyph;//第二值轴
    private boolean interactiveAxisTooltip;
    /**
     * A value of 0 means no band is painted. This colour is used by paintYBackground with bands
     * along LEFT, while verticalIntervalBackgroundColor is used by paintXBackground along BOTTOM.
     */
    private int horizontalIntervalBackgroundColor;
    private int verticalIntervalBackgroundColor;
    /**
     * These are fractions of the primary value axis length used by dealSecondAxisGlyphWithZero.
     * Example: with length 400, a primary zero coordinate strictly between 80 and 320 moves only
     * the second axis; otherwise both axes meet at the midpoint of the two zeros.
     */
    private static final double MIN_SECOND = 0.2;
    private static final double MAX_SECOND = 0.8;

    public IFRectanglePlotGlyph() {

    }

    public IFRectanglePlotGlyph(JSONObject object) {
        super(object);
        // With a null object every field keeps its default, the axes stay null and both band
        // colours stay 0, so no bands are painted.
        if (object == null) {
            return;
        }
        this.interactiveAxisTooltip = object.optBoolean("interactiveAxisTooltip");
        this.horizontalIntervalBackgroundColor = IFHelper.rgb2Color(object.optString("horizontalIntervalBackgroundColor"));
        this.verticalIntervalBackgroundColor = IFHelper.rgb2Color(object.optString("verticalIntervalBackgroundColor"));
        // The factory builds each axis from its JSON block and type string. Only the x axis gets
        // the data-tip flag, which super(object) has already parsed, because the tip button runs
        // along that axis.
        this.xAxisGlyph = IFChartAxisFactory.createAxisGlyph(object.optJSONObject("xAxisGlyph"), object.optString("xAxisGlyphType"));
        this.xAxisGlyph.setSupportDataTip(this.isSupportDataTip());
        this.yAxisGlyph = IFChartAxisFactory.createAxisGlyph(object.optJSONObject("yAxisGlyph"), object.optString("yAxisGlyphType"));
        this.secondAxisGlyph = IFChartAxisFactory.createAxisGlyph(object.optJSONObject("secondAxisGlyph"), object.optString("secondAxisGlyphType"));
    }

    public void setyAxisGlyph(IFAxisGlyph yAxisGlyph) {
        this.yAxisGlyph = yAxisGlyph;
    }

    public IFAxisGlyph getyAxisGlyph() {
        return this.yAxisGlyph;
    }

    public void setSecondAxisGlyph(IFAxisGlyph secondAxisGlyph) {
        this.secondAxisGlyph = secondAxisGlyph;
    }

    public IFAxisGlyph getSecondAxisGlyph() {
        return secondAxisGlyph;
    }

    public void setHorizontalIntervalBackgroundColor(int bgColor) {
        this.horizontalIntervalBackgroundColor = bgColor;
    }

    public void setVerticalIntervalBackgroundColor(int verticalIntervalBackgroundColor) {
        this.verticalIntervalBackgroundColor = verticalIntervalBackgroundColor;
    }

    public void setInteractiveAxisTooltip(boolean interactiveAxisTooltip) {
        this.interactiveAxisTooltip = interactiveAxisTooltip;
    }

    @Override
    public void layoutAxisGlyph() {
        this.layoutDoubleAxisGlyph(this.getxAxisGlyph(), this.getyAxisGlyph(), this.getSecondAxisGlyph());
    }

    /**
     * The left and right value ranges are rebuilt from the series data that belongs to each side.
     * Percentage axes keep their range. The old range is reset before the new minimum and maximum
     * are set, and the y axis is used without a null check while the second axis may be absent.
     */
    @Override
    public void refreshAxisGlyph() {
        if (!this.yAxisGlyph.isPercentage()) {
            this.yAxisGlyph.resetOldMinMax();
            this.yAxisGlyph.initMinMaxValue(getMinValueFromData(yAxisGlyph.isLog(), IFChartAxisPosition.AXIS_LEFT), getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT));
        }
        if (this.secondAxisGlyph != null && !secondAxisGlyph.isPercentage()) {
            this.secondAxisGlyph.resetOldMinMax();
            this.secondAxisGlyph.initMinMaxValue(getMinValueFromData(secondAxisGlyph.isLog(), IFChartAxisPosition.AXIS_RIGHT), getMaxValueFromData(IFChartAxisPosition.AXIS_RIGHT));
        }
    }

    protected double getMarkerSize() {

        return 0;
    }

    /**
     * Each pass runs over all three axes before the next pass starts, so later passes see bounds
     * already shrunk by every axis's labels. The zero bounds are cloned in the first pass, before
     * plotBounds is changed, so each axis keeps the full original rectangle even if getBounds
     * returns the same object twice. Zero alignment comes after calculateAxisGlyph because it
     * reads the pixel positions that step produces.
     */
    protected void layoutDoubleAxisGlyph(IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph, IFAxisGlyph secondValueAxisGlyph) {
        IFChartRect zeroBounds = getBounds(), plotBounds = getBounds();//有双坐标轴的bounds
        initAxisGlyphBoundsAndZeroBounds(categoryAxisGlyph, zeroBounds);
        initAxisGlyphBoundsAndZeroBounds(valueAxisGlyph, zeroBounds);
        initAxisGlyphBoundsAndZeroBounds(secondValueAxisGlyph, zeroBounds);
        dealPlotBoundsWithAxisGlyph(categoryAxisGlyph, plotBounds);
        dealPlotBoundsWithAxisGlyph(valueAxisGlyph, plotBounds);
        dealPlotBoundsWithAxisGlyph(secondValueAxisGlyph, plotBounds);
        dealPlotBoundsWidthAxisInHorizontal(categoryAxisGlyph, plotBounds);
        dealPlotBoundsWidthAxisInHorizontal(valueAxisGlyph, plotBounds);
        dealPlotBoundsWidthAxisInHorizontal(secondValueAxisGlyph, plotBounds);
        calculateAxisGlyphAttr(categoryAxisGlyph, plotBounds);
        calculateAxisGlyphAttr(valueAxisGlyph, plotBounds);
        calculateAxisGlyphAttr(secondValueAxisGlyph, plotBounds);
        dealSecondAxisGlyphWithZero(valueAxisGlyph, secondValueAxisGlyph);
        this.setBounds(plotBounds);
    }

    /**
     * Each axis gets its own copies, so a later change to one axis's bounds cannot move another
     * axis.
     */
    protected void initAxisGlyphBoundsAndZeroBounds(IFAxisGlyph axisGlyph, IFChartRect zeroBounds) {
        if (axisGlyph != null) {
            axisGlyph.setBounds(zeroBounds.clone());
            axisGlyph.setPlotZeroBounds(zeroBounds.clone());
        }
    }

    /**
     * categoryAxisGlyph,valueAxisGlyph,secondValueAxisGlyph
     */
    protected void dealPlotBoundsWithAxisGlyph(IFAxisGlyph axisGlyph, IFChartRect plotLeftBounds) {
        // dealPlotBoundsWithAxisLabel changes the shared plotLeftBounds in place, so the order of
        // the calls decides which axis takes room first.
        if (axisGlyph != null) {
            axisGlyph.dealPlotBoundsWithAxisLabel(plotLeftBounds);
        }
    }

    protected void dealPlotBoundsWidthAxisInHorizontal(IFAxisGlyph axisGlyph, IFChartRect lastPlotBounds) {
        if (axisGlyph != null) {
            axisGlyph.dealPlotBoundsWithLabelInHorizontal(lastPlotBounds);
        }
    }

    protected void calculateAxisGlyphAttr(IFAxisGlyph axisGlyph, IFChartRect endPlotBounds) {
        if (axisGlyph != null) {
            axisGlyph.calculateAxisGlyph(endPlotBounds);
        }
    }

    private void dealSecondAxisGlyphWithZero(IFAxisGlyph valueAxisGlyph, IFAxisGlyph secondValueAxisGlyph) {
        // The second axis is cast to IFValueAxisGlyph, so only a value axis is expected there. The
        // orientation comes from the primary value axis: LEFT or RIGHT means a vertical axis, so Y
        // coordinates are compared, and otherwise X coordinates are.
        if (secondValueAxisGlyph != null && ((IFValueAxisGlyph) secondValueAxisGlyph).isAlignZeroValue()) {
            boolean isVertical = true;
            IFPoint2D valueZeroPoint = valueAxisGlyph.getPointInBounds(0);
            IFPoint2D secondValueZeroPoint = secondValueAxisGlyph.getPointInBounds(0);

            if (valueAxisGlyph.getPosition() == IFPosition.LEFT || valueAxisGlyph.getPosition() == IFPosition.RIGHT) {
                isVertical = true;
            } else {
                isVertical = false;
            }

            double valueY = isVertical ? valueZeroPoint.getY() : valueZeroPoint.getX();
            double secondValueY = isVertical ? secondValueZeroPoint.getY() : secondValueZeroPoint.getX();
            //零点不重合
            if (valueY != secondValueY) {
                IFChartRect bounds = valueAxisGlyph.getBounds();
                double allLength = isVertical ? bounds.getHeight() : bounds.getWidth();
                // valueY is an absolute coordinate compared with a fraction of the length.
                // Example: with length 400 and valueY 200, only the second axis is rescaled to put
                // its zero at 200. With valueY 380 and secondValueY 300, both axes are rescaled so
                // their zeros sit at 340.
                if (valueY > allLength * MIN_SECOND && valueY < allLength * MAX_SECOND) {
                    dealAxisGlyphZeroPoint(secondValueAxisGlyph, isVertical, valueY);
                } else {
                    dealAxisGlyphZeroPoint(valueAxisGlyph, isVertical, (valueY + secondValueY) / 2);
                    dealAxisGlyphZeroPoint(secondValueAxisGlyph, isVertical, (valueY + secondValueY) / 2.0);
                }
            }
        }
    }

    private void dealAxisGlyphZeroPoint(IFAxisGlyph axisGlyph, boolean isVertical, double suitableValue) {
        if (axisGlyph == null) {
            return;
        }
        // The axis is rescaled so its zero lands on suitableValue, and one end of the axis stays
        // fixed. Example (vertical): start 0, length 400, old zero 300, target 240 gives scale
        // 0.8. The origin Y moves to 320 and the axis length becomes 320, so zero sits at 300 ×
        // 0.8 = 240 from the top.
        IFChartRect bounds = axisGlyph.getBounds();
        double allLength = isVertical ? bounds.getHeight() : bounds.getWidth();
        IFPoint2D oldZeroPoint = axisGlyph.getPointInBounds(0);
        double oldY = isVertical ? oldZeroPoint.getY() : oldZeroPoint.getX();
        double scale = 1.0;
        double start = isVertical ? bounds.getY() : bounds.getX();
        // When the zero is already at the target, neither branch runs and scale stays 1, so the
        // length and unit length do not change.
        if (oldY > suitableValue) {//原始零点在下边, 那么下转动
            scale = (suitableValue - start) / (oldY - start);
            if (isVertical) {
                IFPoint2D oPoint = axisGlyph.getOrigin();
                oPoint.setY(start + allLength * scale);
            }
        } else if (oldY < suitableValue) {
            // Divides by the distance from the old zero to the bounds end; a zero at that end
            // would divide by zero. A horizontal axis keeps its right end, so its origin moves
            // right.
            scale = (allLength - (suitableValue - start)) / (allLength - (oldY - start));
            if (!isVertical) {
                IFPoint2D oPoint = axisGlyph.getOrigin();
                oPoint.setLocation(start + allLength * (1 - scale), oPoint.getY());
            }
        }
        // Unit length is scaled by the same factor as the axis length, so values keep mapping to
        // the shortened axis in proportion.
        axisGlyph.setAxisLength(allLength * scale);
        axisGlyph.setUnitLen(axisGlyph.getUnitLen() * scale);
    }

    public IFAxisGlyph getxAxisGlyph() {
        return this.xAxisGlyph;
    }

    /**
     * 获取该序列的对应的值轴glyph
     *
     * @param seriesIndex 序列序号
     */
    public IFAxisGlyph getSeriesAxisGlyph(int seriesIndex) {
        // The series' axis-position condition is resolved through the condition collection.
        // AXIS_RIGHT selects the second axis, which may be null, and any other position selects
        // the y axis.
        IFChartAttrAxisPosition finalTemp = (IFChartAttrAxisPosition) this.getConditionCollection()
                .getDataSeriesCondition(new IFChartAttrAxisPosition(), this.getSeries(seriesIndex), null);
        IFChartAxisPosition position = finalTemp.getAxisPosition();

        return IFComparatorUtils.equals(position, IFChartAxisPosition.AXIS_RIGHT) ? getSecondAxisGlyph() : getyAxisGlyph();
    }

    public double getPreLeft4DataSheet() {
        // A missing axis counts as 0, so the result is the sum of the widths of the axes that
        // exist.
        double xP = this.xAxisGlyph == null ? 0.0d : xAxisGlyph.getPreLeftWidth4DataSheet();
        double yP = this.yAxisGlyph == null ? 0.0d : yAxisGlyph.getPreLeftWidth4DataSheet();
        double sP = this.secondAxisGlyph == null ? 0.0d : secondAxisGlyph.getPreLeftWidth4DataSheet();

        return xP + yP + sP;
    }

    protected void dealCurveLinePath(IFChartGeneralPath linePaths, IFChartGeneralPath curvePaths, IFDataSeries dataSeries) {
        // IFChartUtils.curveTo is run on both paths, and then linePaths is registered the same way
        // dealCommonLinePath does it.
        IFChartUtils.curveTo(linePaths, curvePaths);
        dealLinePath(linePaths, dataSeries);
    }

    protected void dealCommonLinePath(IFChartGeneralPath linePaths, IFDataSeries dataSeries) {
        dealLinePath(linePaths, dataSeries);
    }

    private void dealLinePath(IFChartGeneralPath linePaths, IFDataSeries dataSeries) {
        // The path is wrapped in a fold line that becomes the series' draw implementation, and the
        // path is added to the animation shapes. Its line style is then set from the series'
        // conditions and the plot's series colours.
        IFChartFoldLine foldLine = new IFChartFoldLine(linePaths);
        dataSeries.setDrawImpl(foldLine);
        this.getAnimationsShapes().addShapes(linePaths);
        if (linePaths != null) {
            linePaths.setActionPlot(IFChartActionPlot.LINE);
        }
        initCondition(foldLine.getLineStyleInfo(), dataSeries);
    }

    private void initCondition(IFLineStyleInfo info, IFDataSeries dataSeries) {
        info.dealCondition(this.getConditionCollection(), dataSeries, this.createColors4Series());
    }

    public void setxAxisGlyph(IFAxisGlyph xAxisGlyph) {
        this.xAxisGlyph = xAxisGlyph;
    }

    public double getPreGap4AxisTopUnit() {
        // 18 units are reserved above the plot when either value axis has a unit label to show;
        // otherwise nothing is reserved.
        return (this.isAxisShowUnit(this.yAxisGlyph) || this.isAxisShowUnit(this.secondAxisGlyph)) ? 18D : 0D;
    }

    private boolean isAxisShowUnit(IFAxisGlyph axisGlyph) {
        return axisGlyph != null && axisGlyph.getShowUnit() != null;
    }

    public double getPreGap4AxisRightUnit() {
        return 0D;
    }

    /**
     * Backgrounds, bands and grid go first, then the data tip, then the series through super.draw,
     * and the axes last so they sit on top of the data.
     */
    public void draw(Canvas canvas, Paint paint) {
        this.drawInfo(canvas, paint);
        this.drawDataTip(canvas, paint);
        super.draw(canvas, paint);
        this.drawAxisGlyph(this.xAxisGlyph, canvas, paint);
        this.drawAxisGlyph(this.yAxisGlyph, canvas, paint);
        this.drawAxisGlyph(this.secondAxisGlyph, canvas, paint);

    }

    protected void drawDataTip(Canvas canvas, Paint paint) {
        if (!this.isSupportDataTip()) {
            return;
        }

        // The tip is drawn only when the x axis labels are hidden and a tip exists. If every
        // series is hidden, or the tip's own series is, nothing is drawn.
        if (!this.xAxisGlyph.isShowAxisLabel() && this.dataTip != null) {
            int size = this.getSeriesSize();
            for (int i = 0; i < this.getSeriesSize(); i++) {
                if (IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
                    size--;
                }
            }

            if (size <= 0) {
                return;
            }

            if (!IFChartPaintStateType.notCalculateLayout(this.getSeries(dataTip.getSeriesNum()).getPaintState())) {
                IFDataPoint dataPoint = this.getSeries(dataTip.getSeriesNum()).getDataPoint(dataTip.getCategoryNum());
                IFDataTipButton dataTipButton = dataTip.getDataTipButton();
                if (dataPoint != null && dataPoint.getShape() != null) {
                    // The button is centred on the chosen point's shape, shifted by the
                    // accumulated translation so it stays on the point while the plot scrolls.
                    dataTipButton.setCenterX(dataPoint.getShape().getBounds2D().getCenterX() + hasTransX);
                    dataTipButton.setCenterY(dataPoint.getShape().getBounds2D().getCenterY() + hasTransY);
                    dataTip.draw(canvas, paint);
                }
            }
        }
    }

    private void drawAxisGlyph(IFAxisGlyph glyph, Canvas canvas, Paint paint) {

        if (glyph != null) {
            // A LEFT or RIGHT axis shifts only vertically, and any other axis shifts only
            // horizontally, so each axis scrolls along its own direction. The translation is
            // undone afterwards so later drawing is not offset.
            float transX = hasTransX + translateX;
            float transY = 0F;
            if (glyph.getPosition() == IFPosition.LEFT || glyph.getPosition() == IFPosition.RIGHT) {
                transX = 0;
                transY = hasTransY + translateY;
            }
            canvas.translate(transX, transY);
            glyph.draw(canvas, paint);
            canvas.translate(-transX, -transY);
        }

    }

    public void drawInfo(Canvas canvas, Paint paint) {
        this.paint(canvas, paint);
        this.paintXBackground(canvas, paint);
        this.paintYBackground(canvas, paint);
        this.drawBackgroundGrid(canvas, paint);
    }

    /**
     * The bands are spaced by getVerticalIntervalLength and clipped to the fill outline.
     */
    private void paintXBackground(Canvas canvas, Paint paint) {
        if (verticalIntervalBackgroundColor != 0) {
            IFIntervalColorBackground xBackground = new IFIntervalColorBackground(verticalIntervalBackgroundColor, IFPosition.BOTTOM);
            xBackground.setIntervalLength(this.getVerticalIntervalLength());
            xBackground.paint(canvas, paint, this.getOutline4Fill());
        }
    }

    private void paintYBackground(Canvas canvas, Paint paint) {
        if (horizontalIntervalBackgroundColor != 0) {
            IFIntervalColorBackground yBackground = new IFIntervalColorBackground(horizontalIntervalBackgroundColor, IFPosition.LEFT);
            yBackground.setIntervalLength(this.getHorizontalIntervalLength());
            yBackground.paint(canvas, paint, this.getOutline4Fill());
        }
    }

    /**
     * 获取Y方向间隔线长度
     *
     * @return 获取Y方向间隔线长度
     */
    private double getHorizontalIntervalLength() {
        // The length of one major step in pixels is unit length times main unit, for example 2 px
        // per unit × 50 = 100 px per band. When the x axis lies along BOTTOM or TOP, horizontal
        // bands follow the y axis; otherwise the axes are swapped and they follow the x axis.
        if (xAxisGlyph.getPosition() == IFPosition.BOTTOM || xAxisGlyph.getPosition() == IFPosition.TOP) {
            return this.yAxisGlyph.getUnitLen() * this.yAxisGlyph.getMainUnit();
        }
        return this.xAxisGlyph.getUnitLen() * this.xAxisGlyph.getMainUnit();
    }


    private double getVerticalIntervalLength() {
        if (xAxisGlyph.getPosition() == IFPosition.BOTTOM || xAxisGlyph.getPosition() == IFPosition.TOP) {
            return this.xAxisGlyph.getUnitLen() * this.xAxisGlyph.getMainUnit();
        }
        return this.yAxisGlyph.getUnitLen() * this.yAxisGlyph.getMainUnit();
    }


    public void drawBackgroundGrid(Canvas canvas, Paint paint) {
        this.drawAxisGrid(this.yAxisGlyph, canvas, paint);
        this.drawAxisGrid(this.xAxisGlyph, canvas, paint);
        this.drawAxisGrid(this.secondAxisGlyph, canvas, paint);
    }

    private void drawAxisGrid(IFAxisGlyph axisGlyph, Canvas canvas, Paint paint) {
        if (axisGlyph == null) {
            return;
        }
        // An axis that has no bounds yet has not been laid out, so its grid is skipped.
        IFChartRect bounds = axisGlyph.getBounds();

        if (bounds == null) {
            return;
        }

        axisGlyph.drawAxisGrid(canvas, paint);
    }

    /**
     * initDataTip uses dataTip right after calling this hook, so an override has to assign it.
     */
    public void createDataTip() {

    }

    public void initDataTip() {
        if (dataTip == null) {
            this.createDataTip();
        }

        // The chosen point is the one whose centre is nearest the x axis origin horizontally, with
        // vertical distance breaking ties. Example: with origin x 50 and centres at 60 and 45, the
        // distances are 10 and 5, so the second point wins. Hidden series are skipped. If the
        // origin is null, the loop stops and series 0, category 0 is used.
        int i = 0, j = 0;
        int seriesToSet = 0, categoryToSet = 0;
        double minXDistance = Double.MAX_VALUE, minYDistance = Double.MAX_VALUE;
        for (i = 0; i < this.getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
                continue;
            }
            if (this.getxAxisGlyph().getOrigin() == null) {
                break;
            }
            for (j = 0; j < this.getSeries(i).getDataPointCount(); j++) {
                if (this.getSeries(i).getDataPoint(j) != null && this.getSeries(i).getDataPoint(j).getShape() != null) {
                    IFChartRect rect = this.getSeries(i).getDataPoint(j).getShape().getBounds2D();
                    if (rect != null) {
                        double distanceX = Math.abs(rect.getCenterX() - this.getxAxisGlyph().getOrigin().getX());
                        double distanceY = Math.abs(rect.getCenterY() - this.getxAxisGlyph().getOrigin().getY());
                        if (this.isCloseToOrigin(distanceX, distanceY, minXDistance, minYDistance)) {
                            minXDistance = distanceX;
                            minYDistance = distanceY;
                            seriesToSet = i;
                            categoryToSet = j;
                        }
                        // For category-type plots only the first point with bounds in each series
                        // is compared.
                        if (this.isCategoryType()) {
                            break;
                        }
                    }
                }
            }
        }
        chooseDataPoint = this.getSeries(seriesToSet).getDataPoint(categoryToSet);
        dataTip.setSeriesNum(seriesToSet);
        dataTip.setCategoryNum(categoryToSet);
    }

    protected boolean isCloseToOrigin(double xDistance, double yDistance, double minXDistance, double minYDistance) {
        // Only a strictly smaller distance replaces the current best, so on an exact tie the first
        // point found is kept.
        return xDistance < minXDistance || (xDistance == minXDistance && yDistance < minYDistance);
    }

    protected boolean isCategoryType() {
        return false;
    }

    public void alignDataTip(int seriesNum, int categoryNum) {

        // Within the given series, this snaps to the point whose centre X is closest to the
        // button's centre X. If no point has a shape, category 0 is passed to dealDataTip.
        int j = 0;
        double minXDistance = Double.MAX_VALUE;
        int categoryToSet = 0;

        for (j = 0; j < this.getSeries(seriesNum).getDataPointCount(); j++) {
            IFDataPoint cur = this.getSeries(seriesNum).getDataPoint(j);
            if (cur != null && cur.getShape() != null) {
                double curX = cur.getShape().getBounds2D().getCenterX();
                double distance = Math.abs(dataTip.getDataTipButton().getCenterX() - curX);
                if (distance < minXDistance) {
                    minXDistance = distance;
                    categoryToSet = j;
                }
            }
        }
        this.dealDataTip(seriesNum, categoryToSet);
    }

    public void refreshDataTip() {
        // initDataTip runs only when no tip exists yet, and it also sets chooseDataPoint, which
        // setChosenAnimation relies on below.
        if (!showDataTip) {//数据提示没开启
            return;
        }
        if (dataTip == null) {                //数据提示按钮还未创建
            this.initDataTip();
        }
        IFDataTipButton dataTipButton = dataTip.getDataTipButton();
        if (this.getxAxisGlyph() == null) {
            return;
        }
        IFPoint2D origin = this.getxAxisGlyph().getOrigin();
        // A reversed x axis gives a negative length, so the button runs from the origin in the
        // other direction.
        float length = (float) this.getxAxisGlyph().getAxisLength();
        if (this.getxAxisGlyph().isAxisReversed()) {
            length = 0 - length;
        }

        this.setChosenAnimation();//选中点的动画状态

        // The button is placed 25 scaled pixels from the x axis origin, on the side given by its
        // position. Its guide line, if it has one, is as long as the y axis.
        float dataTipButtonOffset = IFHelper.calculateSize(25);

        if (origin != null) {
            switch (dataTipButton.getPosition()) {
                case BOTTOM:
                    dataTipButton.setAxis(origin.getX(), origin.getY() + dataTipButtonOffset, length);
                    break;
                case TOP:
                    dataTipButton.setAxis(origin.getX(), origin.getY() - dataTipButtonOffset, length);
                    break;
                case LEFT:
                    dataTipButton.setAxis(origin.getX() - dataTipButtonOffset, origin.getY(), length);
                    break;
                case RIGHT:
                    dataTipButton.setAxis(origin.getX() + dataTipButtonOffset, origin.getY(), length);
                    break;
            }

            if (dataTipButton.isHasLine()) {
                dataTipButton.setLineLength(this.getyAxisGlyph().getAxisLength());
            }

            this.setChooseTipRect();
        }
    }

    protected void setChosenAnimation() {
        //选中点的动画状态
        if (chooseDataPoint.getDrawImpl() != null) {
            chooseDataPoint.setAnimationType(IFAnimationType.CHOSEN);
        }
    }

    @Override
    public void onDataTipButtonDrag(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {

        // Any point whose shape's X range strictly contains the pointer's X becomes the chosen
        // point, and the previous point returns to DEFAULT. The button then moves only
        // horizontally, by the distance from the drag start.
        double stepX = mouseNow.getX() - mouseStart.getX();//横坐标改变量
        IFDataSeries dataSeries = this.getSeries(seriesNum);
        for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(j);
            if (dataPoint != null && dataPoint.getShape() != null) {
                IFChartRect rect = dataPoint.getShape().getBounds2D();
                if (rect.getX() < mouseNow.getX() && mouseNow.getX() < rect.getX() + rect.getWidth()) {
                    chooseDataPoint.setAnimationType(IFAnimationType.DEFAULT);
                    chooseDataPoint = dataPoint;
                    chooseDataPoint.setAnimationType(IFAnimationType.CHOSEN);
                }
            }
        }
        draggingTipButton.makeSure4Drag(stepX, 0);
    }

    @Override
    protected void findNearestDataPoint(IFPoint2D mousePos, IFChartGlyph event) {
        //通过矩离求出鼠标点击点距数据点的矩离平方,求出找鼠标点击最近的点
        double minMSquare = Double.MAX_VALUE;
        //初始化
        int minSeriesIndex = -1, minDataIndex = -1;
        int asize = getSeriesSize();
        for (int i = 0; i < asize; i++) {
            IFDataSeries series = getSeries(i);
            if (series != null && !IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                int bsize = series.getDataPointCount();
                for (int j = 0; j < bsize; j++) {
                    IFDataPoint dataPoint = series.getDataPoint(j);
                    if (dataPoint != null && dataPoint.getShape() != null) {
                        double xPoint = dataPoint.getShape().getBounds2D().getCenterX();
                        double yPoint = dataPoint.getShape().getBounds2D().getCenterY();
                        // Squared distance is enough because it ranks points in the same order as
                        // true distance. Example: a tap at (10,10) and a centre at (13,14) give 9
                        // + 16 = 25. Hidden series and points without shapes are skipped, and an
                        // exact tie keeps the earlier point.
                        double mSquare = Math.abs(Math.pow(mousePos.getX() - xPoint, 2)
                                + Math.pow(mousePos.getY() - yPoint, 2));
                        if (mSquare < minMSquare) {
                            minMSquare = mSquare;
                            minSeriesIndex = i;
                            minDataIndex = j;
                        }
                    }
                }
            }
        }
        // The indices stay -1 when no point was found, and then no event or delegate is notified.
        if (minSeriesIndex >= 0 && minDataIndex >= 0) {
            event.findWithGlyph(this.getSeries(minSeriesIndex).getDataPoint(minDataIndex));
            if (event.getChartDelegate() != null) {
                event.getChartDelegate().oneChooseDataPoint(this.getSeries(minSeriesIndex).getDataPoint(minDataIndex));
            }
        }

    }
}
