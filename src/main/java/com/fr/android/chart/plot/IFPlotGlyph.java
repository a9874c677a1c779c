/*
 * Abstract base for a chart's plot area: it owns the ordered data series, paints them inside a
 * clip, and handles zoom, pan and hit-testing. It also manages the data-point tip with its button
 * and top info bar, lays out data labels so they do not overlap, and handles series
 * drag-and-merge. draw() applies the committed pan plus the in-progress pan as a canvas
 * translation, so touch points are shifted back by the committed pan before series hit-testing.
 * Zoom factors hasScaleX/hasScaleY (kept within 1..5) grow the bounds from the bottom-left of
 * plotZeroBounds and limit how far a drag may pan. Label layout sorts labels, registers them in an
 * IFBoundsManager and nudges them one pixel at a time until they fit.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFFont;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFAnimationValueSetter;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFChartAttrTrendLine;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.datasheet.IFDataSheetGlyph;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.chart.shape.IFDataTipLabel4Category;
import com.fr.android.chart.shape.IFDataTipLabel4Link;
import com.fr.android.chart.shape.IFDataTipLabel4Series;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.chart.shape.IFTrendLineGlyph;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有plot的父类
 */
public abstract class IFPlotGlyph extends IFRectangleGlyph implements IFAnimationSetter, IFChartHandler {

    /**
     * Shared handlers passed to the chosen point's findOnMoveDataTips for the series and category
     * parts of the info bar.
     */
    protected static final IFChartHandler SERIES_TIP_HANDLER = new IFDataTipLabel4Series();
    protected static final IFChartHandler CATE_TIP_HANDLER = new IFDataTipLabel4Category();
    protected static final IFChartHandler LINK_TIP_HANDLER = new IFDataTipLabel4Link();

    /**
     * Cap on how many data labels take part in overlap layout; calculateOrderList thins the list
     * when it is longer.
     */
    private static final int MAX_LABEL_NUM = 50;
    /**
     * In the last layout pass, a label whose x or y is below this (three pixels left of or above
     * the origin) is hidden.
     */
    private static final double OUT_BOUNDS = -3.0;

    /**
     * Both the accumulated zoom (hasScaleX/Y) and the scale used for the bounds are clamped to
     * this range, so 1 means unzoomed and 5 is the deepest zoom.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 5.0f;

    /**
     * Corner radius, thickness, alpha (of 255) and gap from the axis for the two scroll bars that
     * drawDragBar paints while panning.
     */
    private static final float ROUND_RECT = 3;
    private static final float BAR_WIDTH = 6;
    private static final int BAR_ALPHA = 125;
    private static final float BAR_GAP = 10;


    protected static final double RESET_JAVA_FONT_X = 3;
    private static final double DATA_TIP_HEIGHT = 0.3;//标签信息栏高度和整个图表高度的最大比例

    /**
     * Series in index order; a series' position in this list is the number that change4SeriesIndex
     * writes back into it and its points.
     */
    private List<IFDataSeries> seriesArray = new ArrayList<IFDataSeries>();
    private IFConditionCollection conditionCollection;
    private IFChartAttrFillStyle plotFillStyle;
    protected boolean isNullValueBreak;
    protected IFPlotStyleType plotStyle;
    private IFChartAttrContents hotTooltipStyle;
    /**
     * Lazily created by getAnimationsShapes; after a tip is chosen it holds only the chosen
     * point's animation object.
     */
    protected IFAnimationValueSetter shapeSetter;

    protected float factor = 1.0f;//动画因子
    protected IFDataTip dataTip = null;// 数据点标签，记录哪个数据系列的哪个数据点的标签被撑开了
    protected IFDataPoint chooseDataPoint = null;// 当前标签绑定的数据点
    protected IFChartRect chooseTipRect = new IFChartRect(); //标签信息栏的大小和位置

    /**
     * Unzoomed plot rectangle; zoom scales it from its bottom-left corner and it bounds the pan
     * range. While it is null, changePlotBoundsWhenScale does nothing.
     */
    private IFChartRect plotZeroBounds = null;
    /**
     * Pan offset committed by finished drags; it is added to the canvas translation and subtracted
     * from touch points in getTranslatePoint.
     */
    protected transient float hasTransX = 0;
    protected transient float hasTransY = 0;
    /**
     * Pan offset of the drag in progress, relative to its start; onDragEnd folds it into
     * hasTransX/Y and clears it.
     */
    protected transient float translateX = 0;
    protected transient float translateY = 0;
    private boolean isDragging = false;

    protected boolean isRotating = false;

    /**
     * Accumulated zoom per axis, changed by changeHasScale; any value above 1 enables panning and
     * makes this plot the drag target.
     */
    private float hasScaleX = 1.0f;
    private float hasScaleY = 1.0f;

    protected static final int MAX_LENGTH = 10;//文字的最大长度
    private static final double GAP_PER = 0.1; //系列拖拽结束时判定范围的边距比例

    protected boolean showDataTip = true;//是否显示数据点标签
    protected boolean showDataTipInfo = true;//是否悬浮显示标签信息栏

    protected boolean supportZoom = true;

    /**
     * Index of the series the tip follows; -1 means none, and changeCurrentSeries then moves to
     * the first visible series.
     */
    protected int seriesIndex = -1;
    protected int categoryIndex = 0;

    protected boolean isDataTipLableSingle = false; //是否显示在数据点上的标签（数据点、系列）中是否只有单行（即只有系列）

    /**
     * Leaves plotFillStyle, plotStyle and the series list empty or null; only the condition
     * collection and tooltip style get defaults.
     */
    public IFPlotGlyph() {
        conditionCollection = new IFConditionCollection();
        hotTooltipStyle = new IFChartAttrContents();
    }

    /**
     * 构造函数
     *
     * @param options 用于确定plot所具有的属性的json对象
     */
    public IFPlotGlyph(JSONObject options) {
        super(options);
        // With null options the fields set below stay null, including hotTooltipStyle, which
        // hasTooltipInfo checks.
        if (options == null) {
            return;
        }

        this.conditionCollection = new IFConditionCollection(options.optJSONObject("conditionCollection"));
        this.plotFillStyle = new IFChartAttrFillStyle(options.optJSONObject("plotFillStyle"));
        this.isNullValueBreak = options.optBoolean("isNullValueBreak", false);
        this.plotStyle = IFPlotStyleType.parse(options.optInt("plotStyle"));
        this.hotTooltipStyle = new IFChartAttrContents(options.optJSONObject("hotTooltipStyle"));
        // A tooltip style with an empty series label turns off the on-point tips from the start.
        if (hotTooltipStyle.getSeriesLabel().isEmpty()) {
            this.showDataTip = false;
        }

        JSONArray seriesList = options.optJSONArray("seriesList");
        if (seriesList != null) {
            int len = seriesList.length();
            for (int i = 0; i < len; i++) {
                // Series are appended in JSON order, so their list index matches their position in
                // seriesList.
                seriesArray.add(IFChartDataSeriesFactory.createDataSeries(seriesList.optJSONObject(i)));
            }
        }

        // Runs after every series is built, so each non-null series gets its tooltip from the same
        // style.
        createHotTooltip(hotTooltipStyle);
    }

    /**
     * Hands the shared tooltip style to each non-null series; onSeriesDragEnd calls it again after
     * a merge so the merged series is rebuilt.
     */
    private void createHotTooltip(IFChartAttrContents hotTooltipStyle) {
        for (int i = 0; i < seriesArray.size(); i++) {
            if (seriesArray.get(i) != null) {
                seriesArray.get(i).createHotTooltip(hotTooltipStyle);
            }
        }
    }

    /**
     * 数据点是否有标签提示信息
     *
     * @return 有返回true
     */
    public boolean hasTooltipInfo() {
        // True only when a style exists and its series label is non-blank; null options leave the
        // style null and give false.
        if (hotTooltipStyle != null)
            return IFStringUtils.isNotBlank(hotTooltipStyle.getSeriesLabel());
        return false;
    }

    public IFDataSeries getSeries(int index) {
        // An index outside 0..size-1 (including -1) yields a new empty series, not an exception,
        // so callers can chain calls on the result without a bounds check.
        return index > -1 && index < getSeriesSize() ? seriesArray.get(index) : new IFDataSeries();
    }

    public int getSeriesSize() {
        return seriesArray.size();
    }

    public void clearSeries() {
        seriesArray.clear();
    }

    public void addSeries(IFDataSeries series) {
        seriesArray.add(series);
    }

    public void removeSeries(IFDataSeries dataSeries) {
        if (seriesArray.contains(dataSeries)) {
            seriesArray.remove(dataSeries);
        }
    }

    /**
     * 刷新数字序号，数据系列拖拽后可能打乱序号
     */
    public void change4SeriesIndex() {
        // Renumbers every series and each of its non-null points with the series' current list
        // position, e.g. after series are moved so that old index 2 sits at position 0.
        int seriesCount = getSeriesSize();
        for (int i = 0; i < seriesCount; i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries == null) {
                continue;
            }
            dataSeries.setSeriesIndex(i);
            for (int cate = 0; cate < dataSeries.getDataPointCount(); cate++) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(cate);
                if (dataPoint == null) {
                    continue;
                }
                dataPoint.setSeriesIndex(i);
            }
        }
    }

    public int getCategoryCount() {
        // Series 0 sets the category count for the whole plot; with no series getSeries(0) gives
        // an empty series and the count is 0.
        return getSeries(0) == null ? 0 : getSeries(0).getDataPointCount();
    }

    /**
     * 从可见数据系列中取纵轴最大值，若与最小值相等则加10
     *
     * @param leftOrRight
     * @return plot内的最大值
     */
    public double getMaxValueFromData(IFChartAxisPosition leftOrRight) {
        // Starting at 0 means the result is never negative: values -5 and -2 give 0.
        double maxValue = 0;
        int len = getCategoryCount();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                // Series whose paint state excludes them from layout are skipped, so hidden series
                // do not stretch the axis.
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }
                IFDataPoint number = dataSeries.getDataPoint(i);
                if (number.isValueIsNull()) {
                    continue;
                }
                double value = number.getValue();
                maxValue = value > maxValue ? value : maxValue;
            }
        }
        // Compared with the non-log minimum of the left axis; when the two match, for example when
        // every value is 0 or there is no data (0 and 0), 10 is added so the axis has a non-zero
        // span.
        if (maxValue == getMinValueFromData(false, IFChartAxisPosition.AXIS_LEFT)) {
            return maxValue + 10;
        }
        return maxValue;
    }

    public IFChartAttrFillStyle getPlotFillStyle() {
        return plotFillStyle;
    }

    public void setPlotFillStyle(IFChartAttrFillStyle plotFillStyle) {
        this.plotFillStyle = plotFillStyle;
    }

    public IFPlotStyleType getPlotStyle() {
        return plotStyle;
    }

    public void setPlotStyle(IFPlotStyleType plotStyle) {
        this.plotStyle = plotStyle;
    }

    public boolean isNullValueBreak() {
        return isNullValueBreak;
    }

    public void setNullValueBreak(boolean isNullValueBreak) {
        this.isNullValueBreak = isNullValueBreak;
    }

    public IFConditionCollection getConditionCollection() {
        return conditionCollection;
    }

    public void setConditionCollection(IFConditionCollection conditionCollection) {
        this.conditionCollection = conditionCollection;
    }

    public boolean isSupportDataTip() {
        return false;
    }

    public int[] getDrawSequence() {
        // Default draw order is the plain index order 0..n-1; drawing and both hit-test methods
        // walk series in this same order.
        int[] seq = new int[getSeriesSize()];
        for (int i = 0; i < getSeriesSize(); i++) {
            seq[i] = i;
        }
        return seq;
    }

    protected int getSeriesViewCount() {
        // Counts series that take part in layout, e.g. states [shown, hidden, shown] give 2.
        int seriesCount = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries != null && !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                seriesCount++;
            }
        }

        return seriesCount;
    }

    protected int getLastSeriesViewIndex() {
        // Index of the last series that takes part in layout, or -1 when none does.
        int seriesIndex = -1;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries != null && !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                seriesIndex = i;
            }
        }

        return seriesIndex;
    }


    /**
     * Maps a list index to its position among series that take part in layout: with states [shown,
     * hidden, shown, shown], index 3 maps to 2. An index at or beyond the size gives -1.
     */
    protected int getSeriesViewIndex(int seriesIndex) {
        int seriesViewIndex = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            if (i == seriesIndex) {
                return seriesViewIndex;
            }

            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries != null) {
                if (!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    seriesViewIndex++;
                }
            }
        }

        return -1;
    }

    /**
     * 绘制对象方法
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Two nested saves: the outer one clips to the current (possibly zoomed) bounds, the inner
        // one to the unzoomed plot area, so zoomed content never paints outside the visible plot.
        paint.reset();
        canvas.save();
        if (getBounds() != null) {
            canvas.clipRect(getBounds().toRect());
        }
        canvas.save();
        if (getPlotZeroBounds() != null) {
            canvas.clipRect(getPlotZeroBounds().getRect());
        }
        // Committed plus in-progress pan, so during a drag the content follows the finger without
        // changing hasTransX/Y.
        canvas.translate(hasTransX + translateX, hasTransY + translateY);
        drawShape4Series(canvas, paint);
        // Labels are painted only when the animation factor has reached 1 and no rotation is
        // running, so they do not sit at stale positions during motion.
        if (factor == 1 && !isRotating) {
            drawLabel4Series(canvas, paint);
        }
        drawTendLine(canvas, paint);
        // The translation is undone and both saves are restored before drawDragBar, so the scroll
        // bars are neither clipped nor panned.
        canvas.translate(-(hasTransX + translateX), -(hasTransY + translateY));
        canvas.restore();
        canvas.restore();
        paint.reset();

        drawDragBar(canvas, paint);

    }

    /**
     * Scroll bars appear only during a drag and only when both axes exist; the bar length is the
     * visible share of the track. Example: plot width 300 and hasScaleX 3 give a 100-unit bar, and
     * a total x pan of -150 moves it 50 to the right of the x axis start.
     */
    private void drawDragBar(Canvas canvas, Paint paint) {
        if (isDragging && getxAxisGlyph() != null && getyAxisGlyph() != null) {
            canvas.save();
            //x方向长度
            float xLength = (float) plotZeroBounds.getWidth() / hasScaleX;
            float yLength = (float) plotZeroBounds.getHeight() / hasScaleY;
            float tx = (hasTransX + translateX) / hasScaleX;
            float ty = (hasTransY + translateY) / hasScaleY;

            float startX = (float) getxAxisGlyph().getBounds().getX();
            // The horizontal bar sits BAR_GAP above the top edge of the x axis bounds.
            float startY = (float) getxAxisGlyph().getBounds().getY() - BAR_GAP;

            paint.setColor(Color.BLACK);
            paint.setAlpha(BAR_ALPHA);

            RectF  xf= new RectF(startX - tx, startY, startX - tx + xLength, startY + BAR_WIDTH);
            canvas.drawRoundRect(xf, ROUND_RECT, ROUND_RECT, paint);

            IFChartRect ybounds = getyAxisGlyph().getBounds();
            startX = (float) (ybounds.getX() + ybounds.getWidth() + BAR_GAP);
            // The vertical bar starts at the axis bottom and moves up as the pan shifts the
            // content down (positive y pan), because ty is subtracted.
            startY = (float) (ybounds.getY() + ybounds.getHeight() - yLength);

            RectF  yf = new RectF(startX, startY - ty, startX + BAR_WIDTH, startY - ty + yLength);
            canvas.drawRoundRect(yf, ROUND_RECT, ROUND_RECT, paint);

            canvas.restore();
        }
    }

    /**
     * 拖动数据系列时绘制各系列
     * @param canvas
     * @param paint
     */
    public void drawShape4SeriesWhenDrag(Canvas canvas, Paint paint) {
        // Unlike drawShape4Series, this pass does not repaint the tip's series on top and does no
        // style pass.
        int[] seq = getDrawSequence();
        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            getSeries(seq[i]).drawSeriesWhenDrag(canvas, paint);
        }
    }

    public void drawShape4Series(Canvas canvas, Paint paint) {
        int[] seq = getDrawSequence();
        int len = getSeriesSize();
        // Series are painted in draw-sequence order; the drawChartStyle pass runs only after all
        // of them are painted.
        for (int i = 0; i < len; i++) {
            getSeries(seq[i]).draw(canvas, paint);
        }
        // The series holding the open tip is painted a second time so it sits above the others; an
        // out-of-range number paints an empty series.
        if (dataTip != null) {
            getSeries(dataTip.getSeriesNum()).draw(canvas, paint);
        }

        int len1 = getSeriesSize();
        for (int i = 0; i < len1; i++) {
            getSeries(seq[i]).drawChartStyle(canvas, paint);
        }
    }

    protected void drawLabel4Series(Canvas canvas, Paint paint) {
        paint.reset();
        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            getSeries(i).drawLabel(canvas, paint);
        }
    }

    /**
     * 绘制数据点的标签
     *
     * @param canvas
     * @param paint
     */
    public void drawChooseDataTips(Canvas canvas, Paint paint) {
        // Painted only when the plot supports tips, the info bar is enabled, there is at least one
        // series and a point is chosen.
        if (isSupportDataTip() && showDataTipInfo) {
            if (getSeriesSize() == 0) return;
            if (chooseDataPoint != null) {
                setDataTipInfoAttr();
                // The final flag tells the point whether the plot has a single series.
                chooseDataPoint.drawDataPointTips(canvas, paint, chooseTipRect, hotTooltipStyle, seriesArray.size() == 1);
            }
        }
    }


    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * 绘制趋势线
     *
     * @param canvas
     * @param paint
     */
    private void drawTendLine(Canvas canvas, Paint paint) {
        // Trend lines are painted after shapes and labels and inside the same translation, so they
        // pan with the data.
        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            getSeries(i).drawTrendLine(canvas, paint);
        }
    }

    /**
     * 横轴布局
     */
    public abstract void layoutAxisGlyph();

    /**
     * 刷新坐标轴，由子类实现
     */
    public void refreshAxisGlyph() {
    }

    /**
     * 数据系列布局，由子类实现
     */
    public abstract void layoutDataSeriesGlyph();

    /**
     * 从数据中获得纵轴最小值
     * 如果是对数坐标系，则返回数值要大于0
     *
     * @param isLog
     * @return plot内的最小值
     */
    public double getMinValueFromData(boolean isLog, IFChartAxisPosition leftOrRight) {
        // For log axes the start is Double.MAX_VALUE, and only values strictly between 0 and 1 can
        // lower it.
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
                IFDataPoint number = dataSeries.getDataPoint(i);
                if (number.isValueIsNull()) {
                    continue;
                }
                double value = number.getValue();
                if (isLog) {
                    // Example: log values 0.2, 5 and -3 give 0.2; values 3 and 5 leave MAX_VALUE,
                    // which is returned as 1 below.
                    minValue = value < minValue && value < 1 && value > 0 ? value : minValue;
                } else {
                    // Non-log minimum starts at 0, so it is never positive: values 3 and 5 give 0,
                    // while -4 gives -4.
                    minValue = value < minValue ? value : minValue;
                }
            }
        }
        if (minValue == Double.MAX_VALUE) {
            return 1;
        }
        return minValue;
    }

    public void doLayout(IFDataSheetGlyph glyph) {

    }


    public void dataTipInfoDoLayout(IFChartRect chartBounds) {

        // Reserves a strip at the top of chartBounds for the tip info bar and shrinks chartBounds
        // by that height; with the info bar off, chartBounds is left unchanged.
        if (!showDataTipInfo) {
            return;
        }
        dealDataTipLabelSingle();
        double infoSize;
        if (isDataTipLableSingle) {
            infoSize = getDataTipInfoSingleSize();
        } else {
            infoSize = getDataTipInfoDoubleSize();
        }

        // The bar may take at most 30% of the chart height. Example: if the double size is 51 and
        // the chart is 150 high, 45 < 51, so tips are turned off and no space is taken.
        if (chartBounds.getHeight() * DATA_TIP_HEIGHT < infoSize) {
            setShowDataTip(false);
            return;
        }
        // The info bar takes the top infoSize rows; the chart area then starts infoSize lower and
        // is infoSize shorter.
        chooseTipRect.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), infoSize);
        chartBounds.setRect(chartBounds.getX(), chartBounds.getY() + infoSize, chartBounds.getWidth(), chartBounds.getHeight() - infoSize);
    }

    protected void dealDataTipLabelSingle() {
        // The tip is single-line only when no non-null point in any series has a non-empty
        // category name; the first such name found stops both loops.
        boolean hasCate = false;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(j);
                if (dataPoint != null && !dataPoint.getCategoryName().isEmpty()) {
                    hasCate = true;
                    break;
                }
            }
            if (hasCate) {
                break;
            }
        }
        isDataTipLableSingle = !hasCate;
    }


    /**
     * Resets only the info bar height to match the single- or double-line mode set by
     * dealDataTipLabelSingle; its position and width are kept.
     */
    protected void setChooseTipRect() {
        if (!isDataTipLableSingle) {
            chooseTipRect.setRect(chooseTipRect.getX(), chooseTipRect.getY(), chooseTipRect.getWidth(), getDataTipInfoDoubleSize());
        } else {
            chooseTipRect.setRect(chooseTipRect.getX(), chooseTipRect.getY(), chooseTipRect.getWidth(), getDataTipInfoSingleSize());
        }
    }

    public IFPoint2D getTranslatePoint(IFPoint2D mousePos) {
        // Removes only the committed pan; the in-progress translateX/Y is not subtracted.
        return new IFPoint2D(mousePos.getX() - hasTransX, mousePos.getY() - hasTransY);
    }

    /**
     * 判断长按点（longPress）在哪一个数据系列范围内
     *
     * @param mousePos
     * @param event
     * @return
     */
    public IFDataSeries findLongPressOnGlyph(IFPoint2D mousePos, IFChartGlyph event) {

        // Checks series in draw order on the pan-corrected point; the first series whose search
        // marks the event as found is returned, and if the hit is a data point the chart delegate
        // gets a long-press callback.
        int[] seq = getDrawSequence();

        IFPoint2D newMouse = getTranslatePoint(mousePos);

        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            IFDataSeries dataSeries = getSeries(seq[i]);
            if (dataSeries != null) {
                IFChartHandler chartHandler = dataSeries.findOnMoveGlyph(newMouse, event);
                if (event.isHasFound()) {
                    if (chartHandler instanceof IFDataPoint) {
                        if (event.getChartDelegate() != null) {
                            event.getChartDelegate().onLongPress((IFDataPoint) chartHandler);
                        }
                    }
                    return dataSeries;
                }
            }
        }

        return null;
    }

    /**
     * Search order: series (pan-corrected point), then the tip button and info bar (raw point,
     * since they are drawn outside the pan translation), then the whole plot as a fallback with a
     * nearest-point search. The first step that finds something ends the search.
     */
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        int[] seq = getDrawSequence();
        IFPoint2D newMouse = getTranslatePoint(mousePos);

        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            IFDataSeries dataSeries = getSeries(seq[i]);
            if (dataSeries != null) {
                dataSeries.findOnMoveGlyph(newMouse, event);
                if (event.isHasFound()) {
                    return;
                }
            }
        }

        if (dataTip != null) {
            dataTip.getDataTipButton().findOnMoveGlyph(mousePos, event);
            if (chooseDataPoint != null) {
                chooseDataPoint.findOnMoveDataTips(mousePos, event, chooseTipRect, SERIES_TIP_HANDLER, CATE_TIP_HANDLER);
            }
            if (event.isHasFound()) {
                return;
            }
        }
        if (bounds.isContains(mousePos)) {
            event.findWithGlyph(this);
            findNearestDataPoint(mousePos, event);
        }
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        // Only a zoomed plot takes long-press drags, because a drag then means panning.
        if (hasScaleY > 1 || hasScaleX > 1) {
            event.setDragTarget(this);
        }
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        // When unzoomed, the event object itself becomes the drag target instead of the plot.
        if (hasScaleY > 1 || hasScaleX > 1) {
            event.setDragTarget(this);
        } else {
            event.setDragTarget(event);
        }
    }

    /**
     * findOnMoveGlyph方法中未找到目标节点后调用，用于找到离mousePos最近的DataPoint，在这里为空函数，由子类实现
     *
     * @param mousePos
     * @param event
     */
    protected void findNearestDataPoint(IFPoint2D mousePos, IFChartGlyph event) {
    }

    public IFDataPoint getChooseDataPoint() {
        return chooseDataPoint;
    }

    public int[] createColors4Series() {
        // One fill colour per series, built from the plot fill style.
        return IFChartBaseUtils.createFillColorArray(getPlotFillStyle(), getSeriesSize());
    }

    public int[] createColors4Cate() {
        // One fill colour per category, used when a single series is coloured per point.
        return IFChartBaseUtils.createFillColorArray(getPlotFillStyle(), getCategoryCount());
    }

    public IFAnimationValueSetter getAnimationsShapes() {
        // Created on first use and seeded with this plot as its shape; dealDataTip4Point later
        // clears it and adds only the chosen point's animation.
        if (shapeSetter == null) {
            shapeSetter = new IFAnimationValueSetter();
            shapeSetter.addShapes(this);
        }
        return shapeSetter;
    }

    public void clearShapes() {
        int seriesCount = getSeriesSize();
        for (int i = 0; i < seriesCount; i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries == null) {
                continue;
            }
            dataSeries.clearShapes();
        }
    }

    public IFChartRect getChooseTipRect() {
        return chooseTipRect;
    }

    /**
     * 默认为0 在左侧纵轴以上存在无意义单位，在layout过程中用于调整左侧纵轴的锚点
     *
     * @return 高度间隔
     */
    public double getPreGap4AxisTopUnit() {
        return 0;
    }

    /**
     * 默认为0 在右侧纵轴以上存在无意义单位，在layout过程中用于调整右侧纵轴的锚点
     *
     * @return 高度间隔
     */
    public double getPreGap4AxisRightUnit() {
        return 0;
    }

    /**
     * 数据表左侧的预留宽度，默认为0
     */
    public double getPreLeft4DataSheet() {
        return 0;
    }

    protected boolean isDataPointXNotInPlotBounds(float px) {
        // One pixel of slack on each side, so a point exactly on the edge counts as inside.
        IFChartRect bounds = getBounds();
        return px < bounds.getX() - 1 || px > bounds.getX() + bounds.getWidth() + 1;
    }

    /**
     * Label layout pipeline: collect points with label bounds, sort them by position, then resolve
     * overlaps and clipping. Nothing is done when no label has bounds.
     */
    protected void dealLabelBoundsInOrder() {
        List disOrderList = calculateOrderList();
        if (disOrderList.size() <= 0) {
            return;
        }
        List orderList = dealDataPointOrder(disOrderList);
        calculateDataPointLabelBounds(orderList);
    }

    private List calculateOrderList() {
        List disOrderList = new ArrayList();
        for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
            for (int categoryIndex = 0; categoryIndex < getCategoryCount(); categoryIndex++) {
                IFDataSeries dataSeries = getSeries(seriesIndex);
                if (dataSeries == null) {
                    continue;
                }
                IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                // Only points whose label already has bounds are collected; the order is series by
                // series, category by category.
                if (dataPoint.getDataLabel() == null || dataPoint.getDataLabel().getBounds() == null) {
                    continue;
                }
                disOrderList.add(dataPoint);
            }
        }

        //控制参与布局的数据点标签个数
        int allowMaxSizeLabel = MAX_LABEL_NUM;
        if (disOrderList.size() > allowMaxSizeLabel) {
            List newList = new ArrayList();
            // Sampling step: with 120 labels and a cap of 50, count is 120/50 = 2, so indices 0,
            // 2, 4, … are kept (60 labels). Labels not kept get null bounds and are hidden.
            int count = disOrderList.size() / allowMaxSizeLabel;
            for (int i = 0; i < disOrderList.size(); i++) {
                if (i % count == 0) {
                    newList.add(disOrderList.get(i));
                } else {
                    IFDataPoint point = (IFDataPoint) disOrderList.get(i);
                    point.getDataLabel().setBounds(null);
                }
            }
            return newList;
        } else {
            return disOrderList;
        }
    }


    public void onDataTipCategoryClick(int seriesNum, int categoryNum, IFChartGlyph event) {
        // Does nothing when there are no categories or the series is hidden; otherwise it advances
        // the tip to the next category of the same series.
        if (getCategoryCount() <= 0 || IFChartPaintStateType.notCalculateLayout(getSeries(seriesNum).getPaintState())) {
            return;
        }
        // Moves forward cyclically and skips points that are null or have no shape: with 5 points
        // and category 4, the next checked is 0.
        do {
            categoryNum++;
            categoryNum %= getSeries(seriesNum).getDataPointCount();
        } while (getSeries(seriesNum).getDataPoint(categoryNum) == null || getSeries(seriesNum).getDataPoint(categoryNum).getShape() == null);
        dealDataTip(seriesNum, categoryNum, event);
    }

    /**
     * Whether the series takes part in layout and has a shape at the category.
     */
    protected boolean hasShownShape(int seriesIndex, int categoryIndex) {
        // The series must take part in layout and have a shape at that category.
        return !IFChartPaintStateType.notCalculateLayout(getSeries(seriesIndex).getPaintState())
                && getSeries(seriesIndex).getDataPoint(categoryIndex).getShape() != null;
    }

    public void onDataTipSeriesClick(int seriesNum, int categoryNum, IFChartGlyph event) {
        // Counts the series that take part in layout; with none, the click is ignored.
        int size = getSeriesSize();
        for (int i = 0; i < getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                size--;
            }
        }
        if (size <= 0) {
            return;
        }
        boolean hasFound = false;
        // seriesNum is stepped forward modulo the count of visible series, for at most that many
        // steps, until a visible series is hit. If its point at categoryNum has no shape, the tip
        // moves to that series' first category with a shape.
        for (int i = 0; i < size; i++) {
            seriesNum++;
            seriesNum %= size;
            if (!IFChartPaintStateType.notCalculateLayout(getSeries(seriesNum).getPaintState())) {
                IFDataSeries series = getSeries(seriesNum);
                if (series.getDataPoint(categoryNum).getShape() == null) {
                    for (int cate = 0, cateCount = series.getDataPointCount(); cate < cateCount; cate++) {
                        if (series.getDataPoint(cate).getShape() != null) {
                            categoryNum = cate;
                            hasFound = true;
                            break;
                        }
                    }
                } else {
                    hasFound = true;
                }

            }
            if (hasFound) {
                break;
            }
        }
        dealDataTip(seriesNum, categoryNum, event);
    }

    public void dealDataTip(int seriesNum, int categoryNum) {
        dealDataTip(seriesNum, categoryNum, null);
    }

    /**
     * Sets the tip's series and category, runs the series hook, then moves the chosen point.
     * dataTip must be non-null here, because it is used before the null check in
     * dealDataTip4Point.
     */
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph event) {
        dataTip.setSeriesNum(seriesNum);
        dataTip.setCategoryNum(categoryNum);
        dealDataTip4Series(seriesNum, IFAnimationType.CHOSEN, IFAnimationType.NONE);
        dealDataTip4Point(seriesNum, categoryNum, IFAnimationType.CHOSEN, IFAnimationType.NONE);
    }

    protected void dealDataTip4Series(int seriesNum, IFAnimationType chosenType, IFAnimationType normalType) {

    }

    protected void dealDataTip4Point(int seriesNum, int categoryNum, IFAnimationType chosenType, IFAnimationType normalType) {
        if (dataTip == null) {
            return;
        }
        IFDataPoint dataPoint = getSeries(seriesNum).getDataPoint(categoryNum);
        IFDataTipButton dataTipButton = dataTip.getDataTipButton();
        if (dataPoint == null || dataTipButton == null) {
            return;
        }
        // The old chosen point drops to normalType with its animation factor reset to 1, so it is
        // not left half-animated.
        if (chooseDataPoint != null && chooseDataPoint.getDrawImpl() != null) {
            chooseDataPoint.setAnimationType(normalType);
            if (chooseDataPoint.getAnimationObject() != null) {
                chooseDataPoint.getAnimationObject().setFactor(1);
            }
        }
        // The button is placed and coloured for the new point before chooseDataPoint changes.
        setDataTipButtonAttr(dataPoint, dataTipButton);

        chooseDataPoint = dataPoint;//得到数据点标签的数据点
        dataPoint.setAnimationType(chosenType);
        // Clears the setter before adding, so only the newly chosen point's animation runs.
        getAnimationsShapes().clearShapes();
        if (dataPoint.getAnimationObject() != null) {
            getAnimationsShapes().addShapes(dataPoint.getAnimationObject());
        }
        dataTipButton.reset();
    }


    protected void setDataTipInfoAttr() {
        // Runs before each tip paint, so the info bar text always uses the current x axis font (or
        // the default).
        IFFont hotFont = new IFFont(getDataTipInfoFont());
        hotTooltipStyle.getTextAttr().setFont(hotFont);
    }


    protected void setDataTipButtonAttr(IFDataPoint dataPoint, IFDataTipButton dataTipButton) {
        if (dataPoint.getShape() != null) {
            // The tip button is centred horizontally over the point's shape; a point without a
            // shape keeps the previous centre but still gets the new colour.
            dataTipButton.setCenterX(dataPoint.getShape().getBounds2D().getCenterX());
        }
        dataTipButton.setColor(getDataPointBackgroundColor(dataPoint));
    }

    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        // Falls back to blue when the condition gives no series background.
        int resultColor = Color.BLUE;
        IFChartAttrBackground attrBackground;
        // One series uses per-category colours and conditions; several series use per-series
        // colours.
        if (getSeriesSize() == 1) {
            attrBackground = (IFChartAttrBackground) conditionCollection.getConditionAttrForSingleSeries(new IFChartAttrBackground(), dataPoint, createColors4Cate());
        } else {
            attrBackground = (IFChartAttrBackground) conditionCollection.getDataSeriesCondition(new IFChartAttrBackground(), dataPoint, createColors4Series());

        }
        if (attrBackground.getSeriesBackground() != null) {
            resultColor = attrBackground.getSeriesBackground().getColor();
        }
        return resultColor;
    }


    protected int getDataPointBackgroundColor4Line(IFDataPoint dataPoint) {
        // Line variant: the colour comes from the series colour attribute rather than a
        // background.
        IFChartAttrColor attrBackground = (IFChartAttrColor) getConditionCollection().getDataSeriesCondition(new IFChartAttrColor(), dataPoint, createColors4Series());
        return attrBackground.getSeriesColor();
    }

    protected void dealDataPointLabel(IFDataPoint dataPoint) {
        IFChartTextGlyph labelGlyph = dataPoint.getDataLabel();
        if (labelGlyph == null) {
            return;
        }

        // Labels that are hidden, blank, or whose point has no shape or bounds get null bounds, so
        // they are left out of later layout and painting.
        if (notDealDataPointLabel(dataPoint, labelGlyph)) {
            labelGlyph.setBounds(null);
        } else {
            IFChartDimension labelPreDim = labelGlyph.preferredDimension();
            IFChartRect dataPointRect = dataPoint.getShape().getBounds2D();
            // The label position comes from the point's condition attributes; no default colours
            // are passed.
            IFChartAttrContents attrPosition = (IFChartAttrContents) getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
            IFPosition position = attrPosition.getPosition();
            IFChartRect bounds = getDataPointLabelBoundsWithPosition(labelPreDim, dataPointRect, position);
            // Negative values get a second pass through dealDataPointLabelBoundsWithNegative,
            // which returns the bounds unchanged here.
            if (dataPoint.getValue() < 0) {
                bounds = dealDataPointLabelBoundsWithNegative(labelPreDim, dataPointRect, position, bounds);
            }
            labelGlyph.setBounds(bounds);
        }
    }

    protected IFChartRect dealDataPointLabelBoundsWithNegative(IFChartDimension dim, IFChartRect rect, IFPosition position, IFChartRect bounds) {
        return bounds;
    }

    protected boolean notDealDataPointLabel(IFDataPoint dataPoint, IFChartTextGlyph textGlyph) {
        //标签本身不可见或者标签本身没有文字内容,或者dataPoint本身是不可见的
        return dataPoint.getShape() == null || textGlyph == null || dataPoint.getShape().getBounds2D() == null || !textGlyph.isVisible() || IFStringUtils.isBlank(textGlyph.getText());
    }

    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        // Returns null here, so dealDataPointLabel leaves labels without bounds unless this is
        // overridden.
        return null;
    }

    protected IFChartRect getDataPointLabelBoundsWithPosition4Line(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        double gap2Top = 2;
        // Centres the label 2 px above the point: rect x 100, width 10, y 50 and a 30x12 label
        // give x 90, y 36.
        double labelX = dataPointRect.getX() + (dataPointRect.getWidth() - labelPreDim.getWidth()) / 2;
        double labelY = dataPointRect.getY() - labelPreDim.getHeight() - gap2Top;
        return new IFChartRect(labelX, labelY, labelPreDim.getWidth(), labelPreDim.getHeight());
    }

    /**
     * 趋势线拟合, 计算出x，y后，在通过x，y修改显示的点
     *
     * @param xVal
     * @param yVal
     * @param dataSeries
     */
    protected void trendLineFitting(double[] xVal, double[] yVal, IFDataSeries dataSeries) {
        // Old trend lines are removed first, so repeated layouts do not stack them.
        dataSeries.clearTrendLineGlyph();
        IFChartAttrTrendLine attrTrendLine = (IFChartAttrTrendLine) getConditionCollection().getDataSeriesCondition(new IFChartAttrTrendLine(), dataSeries, null);
        if (attrTrendLine != null) {
            for (int i = 0; i < attrTrendLine.size(); i++) {
                IFTrendLineGlyph newTrendLine = attrTrendLine.get(i).createTrendLineGlyph();
                newTrendLine.fitting(xVal, yVal);
                // Each trend line is fitted to the given x/y values and then laid out inside a
                // copy of the current plot bounds.
                newTrendLine.drawShape(new IFChartRect(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight()));
                dataSeries.addTrendLineGlyph(newTrendLine);
            }
        }
    }

    /**
     * 对数据点按标签位置排序：Y值大的在前，Y值相等时X值大的在前
     *
     * @param disorderList 无序数据集合
     * @return 有序数据集合
     */
    private List dealDataPointOrder(List disorderList) {
        // Selection sort that empties disorderList: each round removes the label with the largest
        // y (lowest on the canvas) and, on a tie, the largest x. Example: (5,10), (1,30), (8,30)
        // come out as (8,30), (1,30), (5,10).
        List resultOrderDataPoint = new ArrayList();
        for (int i = 0, len = disorderList.size(); i < len; i++) {
            IFDataPoint tmp = (IFDataPoint) disorderList.get(0);

            for (int k = 0; k < disorderList.size(); k++) {
                IFDataPoint dataPoint = (IFDataPoint) disorderList.get(k);

                if (dataPoint.getDataLabel() == null || dataPoint.getDataLabel().getBounds() == null) {
                    continue;
                }
                IFChartRect labelBounds = dataPoint.getDataLabel().getBounds();
                if (tmp.getDataLabel() == null || tmp.getDataLabel().getBounds() == null) {
                    continue;
                }
                IFChartRect tmpBounds = tmp.getDataLabel().getBounds();
                double tmpX = tmpBounds.getX();
                double tmpY = tmpBounds.getY();
                double x = labelBounds.getX();
                double y = labelBounds.getY();
                if (y > tmpY) {
                    tmp = dataPoint;
                } else if (tmpY == y && tmpX < x) {
                    tmp = dataPoint;
                }
            }
            disorderList.remove(tmp);
            resultOrderDataPoint.add(tmp);
        }

        return resultOrderDataPoint;
    }

    /**
     * 计算坐标值
     *
     * @param orderList
     */
    private void calculateDataPointLabelBounds(List orderList) {
        // First pass handles labels in sorted order. A label overlapping any earlier one is
        // dropped at once; one inside the plot is kept; one poking out is pushed back inside edge
        // by edge, and earlier labels in the way are pushed aside.
        IFChartRect plotBounds = getBounds();
        IFBoundsManager labelsPath = new IFBoundsManager();
        int size = orderList.size();
        for (int orderListIndex = 0; orderListIndex < size; orderListIndex++) {
            IFDataPoint dataPoint = (IFDataPoint) orderList.get(orderListIndex);
            if (dataPoint.getDataLabel() == null) {
                continue;
            }
            IFChartRect labelBounds = dataPoint.getDataLabel().getBounds();
            // On success the stored bounds become a copy 2 units wider that is already registered
            // in labelsPath; on overlap the result is null and the label is hidden.
            labelBounds = resetCoverLabelBounds(labelsPath, labelBounds);
            if (labelBounds == null || dataPoint.getShape() == null) {
                dataPoint.getDataLabel().setBounds(null);
                continue;
            }
            if (plotBounds.contains(labelBounds)) {
                dataPoint.getDataLabel().setBounds(labelBounds);
                continue;
            }
            // Fixed order: bottom edge, left edge, right edge, top edge. A label taller than the
            // plot ends with its top inside and bottom outside, so it fails the final check.
            reduceY(labelBounds, plotBounds, orderList, orderListIndex, labelsPath);
            increaseX(labelBounds, plotBounds, orderList, orderListIndex, labelsPath);
            reduceX(labelBounds, plotBounds, orderList, orderListIndex, labelsPath);
            increaseY(labelBounds, plotBounds, orderList, orderListIndex, labelsPath);

            // Each shift step rebuilt labelsPath from earlier labels only, so this check compares
            // the label with its predecessors and the plot bounds.
            if (isBoundsInPath(labelsPath, labelBounds, plotBounds)) {
                labelsPath.addBounds(labelBounds);
                dataPoint.getDataLabel().setBounds(labelBounds);
            } else {
                dataPoint.getDataLabel().setBounds(null);
            }
        }

        // Second pass: any label that a push moved more than three units past the left or top edge
        // is hidden.
        for (int orderListIndex = 0; orderListIndex < size; orderListIndex++) {
            IFDataPoint dataPoint = (IFDataPoint) orderList.get(orderListIndex);
            if (dataPoint.getDataLabel() == null) {
                continue;
            }
            IFChartRect labelBounds = dataPoint.getDataLabel().getBounds();
            if (labelBounds == null || labelBounds.getX() < OUT_BOUNDS || labelBounds.getY() < OUT_BOUNDS) {
                dataPoint.getDataLabel().setBounds(null);
            }
        }
    }

    private boolean isBoundsInPath(IFBoundsManager labelsPath, IFChartRect labelBounds, IFChartRect plotBounds) {
        return (!labelsPath.isInteract(labelBounds) && plotBounds.contains(labelBounds));
    }

    private void reduceY(IFChartRect labelBounds, IFChartRect plotBounds, List orderList, int orderListIndex, IFBoundsManager labelsPath) {
        // Moves up one unit at a time until the bottom edge is inside the plot; then earlier
        // labels in the way are pushed up (offset 0, -1).
        while (labelBounds.getY() + labelBounds.getHeight() > plotBounds.getY() + plotBounds.getHeight()) {
            labelBounds.setRect(labelBounds.getX(), labelBounds.getY() - 1, labelBounds.getWidth(), labelBounds.getHeight());
        }
        dealBoundsIntersects(orderList, orderListIndex, labelsPath, labelBounds, 0, -1);
        // Rebuilds the path from the labels before this one, because the push may have moved them.
        reAddLabelPath(labelsPath, orderList, orderListIndex);
    }

    private void increaseX(IFChartRect labelBounds, IFChartRect plotBounds, List orderList, int orderListIndex, IFBoundsManager labelsPath) {
        // Moves right until the left edge is inside, then pushes earlier overlapping labels right.
        while (labelBounds.getX() < plotBounds.getX()) {
            labelBounds.setRect(labelBounds.getX() + 1, labelBounds.getY(), labelBounds.getWidth(), labelBounds.getHeight());
        }
        dealBoundsIntersects(orderList, orderListIndex, labelsPath, labelBounds, 1, 0);
        reAddLabelPath(labelsPath, orderList, orderListIndex);
    }

    private void reduceX(IFChartRect labelBounds, IFChartRect plotBounds, List orderList, int orderListIndex, IFBoundsManager labelsPath) {
        // Moves left until the right edge is inside, then pushes earlier overlapping labels left.
        while (labelBounds.getX() + labelBounds.getWidth() > plotBounds.getX() + plotBounds.getWidth()) {
            labelBounds.setRect(labelBounds.getX() - 1, labelBounds.getY(), labelBounds.getWidth(), labelBounds.getHeight());
        }
        dealBoundsIntersects(orderList, orderListIndex, labelsPath, labelBounds, -1, 0);
        reAddLabelPath(labelsPath, orderList, orderListIndex);
    }

    private void increaseY(IFChartRect labelBounds, IFChartRect plotBounds, List orderList, int orderListIndex, IFBoundsManager labelsPath) {
        // Moves down until the top edge is inside, then pushes earlier overlapping labels down.
        while (labelBounds.getY() < plotBounds.getY()) {
            labelBounds.setRect(labelBounds.getX(), labelBounds.getY() + 1, labelBounds.getWidth(), labelBounds.getHeight());
        }
        dealBoundsIntersects(orderList, orderListIndex, labelsPath, labelBounds, 0, 1);
        reAddLabelPath(labelsPath, orderList, orderListIndex);
    }

    /**
     * 标签和之前的标签有冲突时，把冲突的标签按给定偏移移开
     */
    private void dealBoundsIntersects(List orderList, int orderListIndex, IFBoundsManager path, IFChartRect labelBounds, double leftOffset, double topOffset) {
        List intersectsPointList = new ArrayList();
        // The first label has no predecessors, so there is nothing to push.
        if (orderListIndex <= 0) return;
        int orderIndex = 1;
        // Walks back through earlier labels while the path still overlaps labelBounds. Each
        // overlapping one is pushed clear and recorded, the path is rebuilt, and the pushed labels
        // are then checked against their own predecessors through dealOverlapping.
        while (path.isInteract(labelBounds) && (orderListIndex - orderIndex >= 0)) {
            IFDataPoint tmpDataPoint = (IFDataPoint) orderList.get(orderListIndex - orderIndex);
            orderIndex++;
            if (orderIndex > orderList.size()) {
                break;
            } else if (tmpDataPoint != null && tmpDataPoint.getDataLabel() != null) {
                if (isLabelIntersectWithDataPointLabel(tmpDataPoint, labelBounds, leftOffset, topOffset)) {
                    intersectsPointList.add(tmpDataPoint); // 只记录相交的数据点，防止将其他数据点的Label Bounds修改
                }
                reAddLabelPath(path, orderList, orderListIndex);
                dealOverlapping(intersectsPointList, orderList, path, leftOffset, topOffset);
            }
        }
    }

    private boolean isLabelIntersectWithDataPointLabel(IFDataPoint tmpDataPoint, IFChartRect labelBounds, double leftOffset, double topOffset) {
        // Steps the earlier label by the given offset, one unit per step in one axis as the
        // callers pass it, until it no longer overlaps. Its bounds object is changed in place.
        IFChartRect tmpBounds = tmpDataPoint.getDataLabel().getBounds();
        boolean isIntersect = false;
        if (IFChartBaseUtils.rectangleOverlapped(labelBounds, tmpBounds)) {
            isIntersect = true;
        }
        while (IFChartBaseUtils.rectangleOverlapped(labelBounds, tmpBounds)) {
            tmpBounds.setRect(tmpBounds.getX() + leftOffset, tmpBounds.getY() + topOffset, tmpBounds.getWidth(), tmpBounds.getHeight());
            tmpDataPoint.getDataLabel().setBounds(tmpBounds);
        }

        return isIntersect;
    }


    private void reAddLabelPath(IFBoundsManager labelsPath, List orderList, int orderListIndex) {
        // Path holds exactly the non-null label bounds of entries 0..orderListIndex-1.
        labelsPath.clearBounds();
        for (int tmp = 0; tmp < orderListIndex; tmp++) {
            IFDataPoint nPoint = (IFDataPoint) orderList.get(tmp);
            if (nPoint != null && nPoint.getDataLabel() != null && nPoint.getDataLabel().getBounds() != null) {
                labelsPath.addBounds(nPoint.getDataLabel().getBounds());
            }
        }
    }

    /**
     * 对被移位的标签继续处理与其它标签的重叠
     */
    private void dealOverlapping(List intersectsPointList, List<IFDataPoint> orderList, IFBoundsManager path, double x, double y) {
        // Each pushed label is found in orderList by equality and checked against the labels
        // before it, which can cascade further pushes in the same direction.
        for (int test = 0; test < intersectsPointList.size(); test++) {
            IFDataPoint tmpPoint = (IFDataPoint) intersectsPointList.get(test);
            IFChartRect tBounds = tmpPoint.getDataLabel().getBounds();
            for (int index = 0; index < orderList.size(); index++) {
                if (tmpPoint != null && IFComparatorUtils.equals(tmpPoint, orderList.get(index))) {
                    dealBoundsIntersects(orderList, index, path, tBounds, x, y);
                }
            }
        }
    }

    protected IFChartRect resetCoverLabelBounds(IFBoundsManager path, IFChartRect bounds) {
        // Accepts the bounds only when they overlap nothing in the path; the accepted rectangle is
        // 2 units wider and is both registered and returned.
        if (bounds == null) return null;
        if (!path.isInteract(bounds)) {
            IFChartRect oldBounds = new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth() + 2, bounds.getHeight());
            path.addBounds(oldBounds);
            return oldBounds;
        }

        return null;
    }

    /**
     * Alternative placement: tests a 1x1 probe at each corner against the path, then nudges the
     * label in a direction chosen from which corners are covered. It returns the widened,
     * registered bounds on success and null when overlap remains.
     */
    protected IFChartRect avoidCoverLabelBounds(IFBoundsManager path, IFChartRect bounds) {
        if (bounds == null) return null;
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();

        boolean isLeftTop = checkLeftTop(path, new IFChartRect(x, y, 1, 1));
        boolean isRightTop = checkRightTop(path, new IFChartRect(x + width - 1, y, 1, 1));
        boolean isLeftBottom = checkLeftBottom(path, new IFChartRect(x, y + height - 1, 1, 1));
        boolean isRightBottom = checkRightBottom(path, new IFChartRect(x + width - 1, y + height - 1, 1, 1));

        // Free corners but a covered middle: the label is pushed down by up to height+1 steps,
        // then the checks below run.
        if (withoutAnyCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            if (!path.isInteract(bounds)) {
                IFChartRect oldBounds = new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth() + 2, bounds.getHeight());
                path.addBounds(oldBounds);
                return oldBounds;
            } else {
                whileTmp(path, bounds, 0, 1, height);
            }
        }

        // The sixteen corner predicates each match exactly one of the 16 on/off patterns, so after
        // the no-corner case this chain handles every other pattern.
        if (withoutLeftTopCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //缺少左上角
            whileTmp(path, bounds, -1, -1, width);
        } else if (withoutRightTopCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //缺少右上角
            whileTmp(path, bounds, 1, -1, width);
        } else if (withoutLeftBottomCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //缺少左下角
            whileTmp(path, bounds, -1, 1, width);
        } else if (withoutRightBottomCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //缺少右下角
            whileTmp(path, bounds, 1, 1, width);
        } else if (withLeftAndRightBottom(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //左下角和右下角
            whileTmp(path, bounds, 0, -1, height);
        } else if (withLeftBottomAndTop(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //左下角和左上角
            whileTmp(path, bounds, 1, 0, width);
        } else if (withAllCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {//四个角都有
            whileTmp(path, bounds, 0, 1, height);
        } else if (withLeftAndRightTop(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //左上角和右上角
            whileTmp(path, bounds, 0, 1, height);
        } else if (withRightBottomAndTop(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //右上角和右下角
            whileTmp(path, bounds, -1, 0, width);
        } else if (withLeftTopOnly(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //只有左上角
            // With one covered corner, up to three moves are tried in turn; when a move leaves an
            // overlap, the next one starts again from the original position.
            whileTmp(path, bounds, 1, 0, width);
            if (path.isInteract(bounds)) {
                bounds = new IFChartRect(x, y, width, height);
            }
            whileTmp(path, bounds, 0, 1, height);
            if (path.isInteract(bounds)) {
                bounds = new IFChartRect(x, y, width, height);
            }
            whileTmp(path, bounds, 1, 1, width);
        } else if (withRightTopOnly(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //只有右上角
            whileTmp(path, bounds, -1, 0, width);
            if (path.isInteract(bounds)) {
                bounds = new IFChartRect(x, y, width, height);
            }
            whileTmp(path, bounds, 0, 1, height);
            if (path.isInteract(bounds)) {
                bounds = new IFChartRect(x, y, width, height);
            }
            whileTmp(path, bounds, -1, 1, width);
        } else if (withLeftBottomOnly(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //只有左下角
            whileTmp(path, bounds, 0, -1, height);
            if (path.isInteract(bounds)) {
                bounds = new IFChartRect(x, y, width, height);
            }
            whileTmp(path, bounds, 1, 0, width);
            if (path.isInteract(bounds)) {
                bounds = new IFChartRect(x, y, width, height);
            }
            whileTmp(path, bounds, 1, -1, width);
        } else if (withRightBottomOnly(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //只有右下角
            whileTmp(path, bounds, -1, 0, width);
            if (path.isInteract(bounds)) {
                bounds = new IFChartRect(x, y, width, height);
            }
            whileTmp(path, bounds, 0, -1, height);
            if (path.isInteract(bounds)) {
                bounds = new IFChartRect(x, y, width, height);
            }
            whileTmp(path, bounds, -1, -1, width);
        } else if (withLeftTopRightBottom(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { //左上角和右下角
            whileTmp(path, bounds, -1, 1, width);
            if (path.isInteract(bounds)) {
                bounds = new IFChartRect(x, y, width, height);
            }
            whileTmp(path, bounds, 1, -1, width);
        } else if (withLeftBottomRightTop(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) { // 左下角和右上角
            whileTmp(path, bounds, -1, -1, width);
            if (path.isInteract(bounds)) {
                bounds = new IFChartRect(x, y, width, height);
            }
            whileTmp(path, bounds, 1, 1, width);
        }

        // Final acceptance uses the same widened copy as resetCoverLabelBounds.
        if (!path.isInteract(bounds)) {
            IFChartRect oldBounds = new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth() + 2, bounds.getHeight());
            path.addBounds(oldBounds);
            return oldBounds;
        }
        return null;
    }

    private boolean checkLeftTop(IFBoundsManager path, IFChartRect leftTop) {
        return path.isInteract(leftTop);
    }

    private boolean checkRightTop(IFBoundsManager path, IFChartRect rightTop) {
        return path.isInteract(rightTop);
    }

    private boolean checkLeftBottom(IFBoundsManager path, IFChartRect leftBottom) {
        return path.isInteract(leftBottom);
    }

    private boolean checkRightBottom(IFBoundsManager path, IFChartRect rightBottom) {
        return path.isInteract(rightBottom);
    }

    /**
     * Moves bounds in place by (tmpX, tmpY) while they overlap the path, at most tmpBreak+1 steps:
     * with tmpBreak 20 it gives up after 21 moves even if still overlapping.
     */
    private void whileTmp(IFBoundsManager path, IFChartRect bounds, double tmpX, double tmpY, double tmpBreak) {
        double tmp = 0;
        while (path.isInteract(bounds)) {
            bounds.setRect(bounds.getX() + tmpX, bounds.getY() + tmpY, bounds.getWidth(), bounds.getHeight());
            tmp++;
            if (tmp > tmpBreak) {
                break;
            }
        }
    }

    private boolean withoutAnyCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && !isRightTop && !isLeftBottom && !isRightBottom;
    }

    private boolean withoutLeftTopCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && isRightTop && isLeftBottom && isRightBottom;
    }

    private boolean withoutRightTopCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && !isRightTop && isLeftBottom && isRightBottom;
    }

    private boolean withoutLeftBottomCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && isRightTop && !isLeftBottom && isRightBottom;
    }

    private boolean withoutRightBottomCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && isRightTop && isLeftBottom && !isRightBottom;
    }

    private boolean withLeftAndRightBottom(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && !isRightTop && isLeftBottom && isRightBottom;
    }

    private boolean withLeftBottomAndTop(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && !isRightTop && isLeftBottom && !isRightBottom;
    }

    private boolean withAllCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && isRightTop && isLeftBottom && isRightBottom;
    }

    private boolean withLeftAndRightTop(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && isRightTop && !isLeftBottom && !isRightBottom;
    }

    private boolean withRightBottomAndTop(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && isRightTop && !isLeftBottom && isRightBottom;
    }

    private boolean withLeftTopOnly(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && !isRightTop && !isLeftBottom && !isRightBottom;
    }

    private boolean withRightTopOnly(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && isRightTop && !isLeftBottom && !isRightBottom;
    }

    private boolean withLeftBottomOnly(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && !isRightTop && isLeftBottom && !isRightBottom;
    }

    private boolean withRightBottomOnly(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && !isRightTop && !isLeftBottom && isRightBottom;
    }


    private boolean withLeftTopRightBottom(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && !isRightTop && !isLeftBottom && isRightBottom;
    }

    private boolean withLeftBottomRightTop(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && isRightTop && isLeftBottom && !isRightBottom;
    }

    /**
     * 获取单位长度
     *
     * @return 单位长度
     */
    public int getUnitLength() {
        return 0;
    }

    public IFAxisGlyph getxAxisGlyph() {
        return null;
    }

    public IFAxisGlyph getSecondAxisGlyph() {
        return null;
    }

    public void setxAxisGlyph(IFAxisGlyph xAxisGlyph) {
    }

    public void setyAxisGlyph(IFAxisGlyph yAxisGlyph) {
    }

    public IFAxisGlyph getyAxisGlyph() {
        return null;
    }

    public IFDataTip getDataTip() {
        return dataTip;
    }


    public void setPlotZeroBounds(IFChartRect zeroBounds) {
        this.plotZeroBounds = zeroBounds;
    }

    public IFChartRect getPlotZeroBounds() {
        return plotZeroBounds;
    }

    public void changePlotBoundsWithHasScale() {
        changePlotBoundsWhenScale(hasScaleX, hasScaleY);
    }

    public void changePlotBoundsWhenScale(float xx, float yy) {
        // Turns a pinch step into plot bounds without changing hasScaleX/Y. Growth adds the excess
        // (xx 1.5 with scale 2 gives 2.5); shrinking subtracts 1/xx-1 (xx 0.5 with scale 2 gives
        // 1).
        if (plotZeroBounds == null) return;
        float tmpX = hasScaleX;
        float tmpY = hasScaleY;

        if (xx > 1 || yy > 1) {
            if (xx > 1) {
                tmpX = tmpX + xx - 1;
            }
            if (yy > 1) {
                tmpY = tmpY + yy - 1;
            }
        } else if (xx >= 1 && yy >= 1) {
            // 系数不变
        } else if (xx < 1 || yy < 1) {
            if (xx < 1) {
                tmpX = tmpX - (1 / xx - 1);
            }
            if (yy < 1) {
                tmpY = tmpY - (1 / yy - 1);
            }
        }
        tmpX = Math.max(MIN_SCALE, tmpX);
        tmpX = Math.min(MAX_SCALE, tmpX);
        tmpY = Math.max(MIN_SCALE, tmpY);
        tmpY = Math.min(MAX_SCALE, tmpY);

        // At full zoom-out the committed pan is reset, so the plot snaps back to its origin.
        if (tmpX == 1 && tmpY == 1) {
            hasTransX = 0;
            hasTransY = 0;
        }

        // Grows from the bottom-left corner: zero bounds (10,20,100,50) with tmpY 2 become height
        // 100 and y 70-100 = -30, keeping the bottom at 70.
        double newWidth = plotZeroBounds.getWidth() * tmpX;
        double newHeight = plotZeroBounds.getHeight() * tmpY;
        double ox = plotZeroBounds.getX();
        double oy = plotZeroBounds.getY() + plotZeroBounds.getHeight();
        double newX = ox;
        double newY = oy - newHeight;
        setBounds(new IFChartRect(newX, newY, newWidth, newHeight));
    }

    public void changeHasScale(float xx, float yy) {
        // Same step rule as changePlotBoundsWhenScale, but any factor not equal to 1 is applied
        // inside the branch. For example xx 1.2 and yy 0.8 take the first branch and lower
        // hasScaleY by 0.2.
        if (xx > 1 || yy > 1) {
            if (xx != 1) {
                hasScaleX = hasScaleX + xx - 1;
            }
            if (yy != 1) {
                hasScaleY = hasScaleY + yy - 1;
            }
        } else if (xx < 1 || yy < 1) {
            if (xx != 1) {
                hasScaleX = hasScaleX - (1 / xx - 1);
            }
            if (yy != 1) {
                hasScaleY = hasScaleY - (1 / yy - 1);
            }
        }
        hasScaleX = Math.max(MIN_SCALE, hasScaleX);
        hasScaleX = Math.min(MAX_SCALE, hasScaleX);
        hasScaleY = Math.max(MIN_SCALE, hasScaleY);
        hasScaleY = Math.min(MAX_SCALE, hasScaleY);

        if (hasScaleX == 1 && hasScaleY == 1) {
            hasTransX = 0;
            hasTransY = 0;
        }
    }

    /**
     * 当前系列不可见时切换到下一个可见系列，并刷新数据点标签
     */
    public void changeCurrentSeries() {
        IFDataSeries dataSeries = getSeries(seriesIndex);
        // getSeries(-1) returns an empty series, so the visibility test is safe even before a
        // series is chosen.
        if (seriesIndex < 0 || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
            int size = getSeriesSize();
            for (int i = 0; i < getSeriesSize(); i++) {
                if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                    size--;
                }
            }
            if (size <= 0) {
                return;
            }
            // Steps forward cyclically over the whole list until a visible series is found; the
            // count check above makes sure one exists.
            do {
                seriesIndex++;
                seriesIndex %= getSeriesSize();
            } while (IFChartPaintStateType.notCalculateLayout(getSeries(seriesIndex).getPaintState()));
        }
        // Re-anchors the tip on the (possibly new) series while keeping its category.
        if (isSupportDataTip() && dataTip != null) {
            dealDataTip(seriesIndex, dataTip.getCategoryNum());
        }
    }

    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {

    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    public void onRotate(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event) {

    }

    public void layerToDataPointNext(IFDataPoint4Map dataPoint4Map, IFChartGlyph event) {
    }

    public void returnBackToLayer() {
    }

    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        // The drag offset is clamped so the total x pan stays in [-maxX, 0] and the total y pan in
        // [0, maxY]. Example: width 200 and hasScaleX 2 give maxX 200, so the content can move
        // left by at most its extra 200.
        if (isDragging) {
            double stepX = mouseNow.getX() - mouseStart.getX();
            double stepY = mouseNow.getY() - mouseStart.getY();
            translateX = (float) stepX;
            translateY = (float) stepY;

            if (hasTransX + translateX > 0) {
                translateX = -hasTransX;
            }
            if (hasTransY + translateY < 0) {
                translateY = -hasTransY;
            }
            float maxY = (float) plotZeroBounds.getHeight() * (hasScaleY - 1);
            float maxX = (float) plotZeroBounds.getWidth() * (hasScaleX - 1);
            if (hasTransX + translateX < -maxX) {
                translateX = -maxX - hasTransX;
            }
            if (hasTransY + translateY > maxY) {
                translateY = maxY - hasTransY;
            }
            event.refreshNoLayoutNoChangeAxis();
            // Marks the move as consumed, so the event does not treat it as a plain touch move.
            event.setDisTouchMove(true);
        }
    }

    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        // Commits the finished drag into the lasting pan; rendering stays the same because the sum
        // is unchanged.
        hasTransX += translateX;
        hasTransY += translateY;
        translateX = 0;
        translateY = 0;
        isDragging = false;
        event.refreshNoLayoutNoChangeAxis();
    }

    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
        // Panning starts only when zoomed in on some axis; otherwise isDragging stays false and
        // doOnMove ignores the move.
        if (hasScaleX > 1 || hasScaleY > 1) {
            translateX = 0;
            translateY = 0;
            isDragging = true;
        }
    }

    @Override
    public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {
        if (hasScaleX > 1 || hasScaleY > 1) {
            translateX = 0;
            translateY = 0;
            isDragging = true;
        }
    }

    @Override
    public boolean isDragEnable() {
        return hasScaleX > 1 || hasScaleY > 1;
    }

    /**
     * 数据点标签提示框拖拽事件
     */
    public void onDataTipButtonDrag(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        // Every visible point whose shape spans the finger's x becomes chosen in turn; the last
        // match wins and each one it replaces returns to the DEFAULT animation.
        double stepX = mouseNow.getX() - mouseStart.getX();
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                    IFDataPoint dataPoint = dataSeries.getDataPoint(j);
                    if (dataPoint == null || dataPoint.getShape() == null) {
                        continue;
                    }
                    IFChartRect rect = dataPoint.getShape().getBounds2D();
                    if (rect.getX() < mouseNow.getX() && mouseNow.getX() < rect.getX() + rect.getWidth()) {
                        if (chooseDataPoint != null) {
                            chooseDataPoint.setAnimationType(IFAnimationType.DEFAULT);
                        }
                        chooseDataPoint = dataPoint;
                        chooseDataPoint.setAnimationType(IFAnimationType.CHOSEN);
                    }
                }
            }
        }
        // Moves the button horizontally by the finger's total x offset; y is fixed at 0.
        draggingTipButton.makeSure4Drag(stepX, 0);
    }

    public void alignDataTip(int series, int category) {
    }

    private int combineSeriesIndex(IFPoint2D mousePos) {
        // Skips transparent series and series not in layout. A hit on a data point only ends that
        // series' point scan, so a later series with a point under the finger replaces it. A hit
        // on a series shape, checked only while nothing has been found yet, ends the search.
        int seriesToCombine = -1;
        for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
            IFDataSeries series = getSeries(seriesIndex);
            if (series == null || series.getPaintState() == IFChartPaintStateType.TRANSPARENT || IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            for (int index = 0; index < series.getDataPointCount(); index++) {
                IFDataPoint dataPoint = series.getDataPoint(index);
                IFShape shape = dataPoint.getShape();
                if (shape == null) {
                    continue;
                }
                if (shape.isContains(mousePos)) {
                    seriesToCombine = seriesIndex;
                    break;
                }
            }
            if (series.getShape() != null && seriesToCombine == -1) {
                IFShape seriesShape = series.getShape();
                if(seriesShape.isContains(mousePos)){
                    seriesToCombine = seriesIndex;
                    break;
                }
            }
        }

        return seriesToCombine;
    }

    public void onSeriesDrag(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFDataSeries draggingSeries) {
        // Clears all drop-target marks first, so only the series currently under the finger is
        // marked.
        resetDragTo();
        int seriesIndex = combineSeriesIndex(mousePos);
        if (seriesIndex != -1) {
            IFDataSeries series = getSeries(seriesIndex);
            series.makeSureDragTo();
        }
        double stepX = mousePos.getX() - mouseStartPos.getX();
        double stepY = mousePos.getY() - mouseStartPos.getY();
        // The committed pan is added so the dragged series follows the finger in the same
        // translated space the series are drawn in.
        draggingSeries.makeSure4Drag((float) stepX + hasTransX, (float) stepY + hasTransY);
    }

    /**
     * 数据系列拖拽结束后的处理：合并到其他系列、移出范围或恢复原状
     *
     * @param series
     */
    public void onSeriesDragEnd(IFDataSeries series, IFPoint2D mousePos, IFChartGlyph event) {
        int seriesIndex = combineSeriesIndex(mousePos);
        // Drop zone is the plot inset by 10% on each side: bounds 400x200 give insets 40 and 20
        // and a 320x160 inner rectangle.
        double wGap = bounds.getWidth() * GAP_PER;
        double hGap = bounds.getHeight() * GAP_PER;
        IFChartRect rect = new IFChartRect(bounds.getX() + wGap, bounds.getY() + hGap, bounds.getWidth() - 2 * wGap, bounds.getHeight() - 2 * hGap);
        //位置在其他数据系列上
        if (seriesIndex != -1) {
            // Merging into another series: a tip pointing at the dragged series is dropped and the
            // series is disabled. Tooltips are rebuilt, the legend is refreshed, the restore
            // button goes to the plot's top-right, and the chart is laid out again with the axes
            // recomputed.
            if (dataTip != null && dataTip.getSeriesNum() == series.getSeriesIndex()) {
                dataTip = null;
            }
            getSeries(seriesIndex).addDataSeries(series);
            series.setPaintState(IFChartPaintStateType.UNENABLE);
            createHotTooltip(hotTooltipStyle);
            event.refreshLegendLabelAfterSeriesDrag(series);
            initRestorePosition(event);
            event.refreshLayoutAndChangeAxis();
        } else if (!rect.isContains(mousePos)) { //位置在范围外
            // Dropped outside the inner rectangle: the series is hidden the same way but not
            // merged.
            if (dataTip != null && dataTip.getSeriesNum() == series.getSeriesIndex()) {
                dataTip = null;
            }
            series.setPaintState(IFChartPaintStateType.UNENABLE);
            event.refreshLegendLabelAfterSeriesDrag(series);
            initRestorePosition(event);
            event.refreshLayoutAndChangeAxis();
        } else
        {
            // Dropped inside the plot but not on another series: the series is shown again and
            // only repainted.
            series.setPaintState(IFChartPaintStateType.ENABLE);
            event.refreshNoLayoutNoChangeAxis();
        }
    }

    /**
     * 初始化按钮坐标
     */
    protected void initRestorePosition(IFChartGlyph event) {
        // Restore button anchored at the plot's top-right corner, truncated to whole pixels.
        event.initChartRestoreButton((int) (getBounds().getX() + getBounds().getWidth()), (int) getBounds().getY());
    }

    public void resetEvent() {
        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries != null) {
                dataSeries.resetEvent();
            }
        }
    }

    public void resetDragTo() {
        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries != null) {
                dataSeries.resetDragTo();
            }
        }
    }

    public boolean isShowDataTip() {
        return showDataTip;
    }

    public void setShowDataTip(boolean showDataTip) {
        // Passes the setting to the x axis so the axis matches whether tips are shown.
        this.showDataTip = showDataTip;
        if (getxAxisGlyph() != null) {
            getxAxisGlyph().setSupportDataTip(showDataTip);
        }
    }


    public boolean isSupportZoom() {
        return supportZoom;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

    public boolean isRotating() {
        return isRotating;
    }

    /**
     * 重置数据点标签按钮的状态
     */
    public void resetDataTip() {
        if (dataTip != null) {
            dataTip.getDataTipButton().reset();
        }
    }


    public IFFont getDataTipInfoFont() {
        IFChartTextAttr textAttr = null;
        // The info bar uses the x axis font when there is one, otherwise a default text
        // attribute's font.
        if (getxAxisGlyph() != null && getxAxisGlyph().getTextAttr() != null) {
            textAttr = getxAxisGlyph().getTextAttr();
        }
        if (textAttr == null) {
            textAttr = new IFChartTextAttr();
        }
        return textAttr.getFont();
    }

    public double getDataTipInfoDoubleSize() {
        // Two text lines plus three padding bands of 6 dp each, converted with dip2px4Chart.
        return getDataTipInfoFont().getSize() * 2 + IFHelper.dip2px4Chart(BAR_WIDTH) * 3;
    }

    public double getDataTipInfoSingleSize() {
        // One text line plus two padding bands.
        return getDataTipInfoFont().getSize() + IFHelper.dip2px4Chart(BAR_WIDTH) * 2;
    }

    public List<IFDataSeries> getSeriesArray() {
        return seriesArray;
    }

    public void setShowDataTipInfo(boolean showDataTipInfo) {
        this.showDataTipInfo = showDataTipInfo;
    }

    public void initLegendItems(IFLegendGlyph legendGlyph) {
        int count = getSeriesSize();
        // One black line-marker item per series, tagged with its index; a null series leaves a
        // null slot in the array.
        IFLegendItem[] items = new IFLegendItem[count];
        for (int i = 0; i < count; i++) {
            IFDataSeries series = getSeries(i);
            if (series != null) {
                int color = Color.BLACK;
                IFLegendItem item = new IFLegendItem(series.getSeriesName(), new IFLineMarkerIcon(), color, color);
                items[i] = item;
                item.setSeriesIndex(i);
            }
        }
        legendGlyph.setItems(items);
    }

    public void initLegendItemColors(IFLegendGlyph legendGlyph) {
        if (legendGlyph != null) {
            IFLegendItem[] items = legendGlyph.getItems();
            int count = getSeriesSize();
            for (int i = 0; i < count; i++) {
                IFDataSeries series = getSeries(i);
                // Colours come from the series draw implementation, else from its first point's;
                // items beyond the legend's length are skipped.
                if (series != null && i < items.length) {
                    if (series.getDrawImpl() != null) {
                        items[i].synchronizeLegendColorWithSeries(series.getDrawImpl().getBackgroundColor());
                    } else {
                        IFDataPoint point = series.getDataPoint(0);
                        if (point != null && point.getDrawImpl() != null) {
                            items[i].synchronizeLegendColorWithSeries(point.getDrawImpl().getBackgroundColor());
                        }
                    }
                }
            }
        }
    }
}
