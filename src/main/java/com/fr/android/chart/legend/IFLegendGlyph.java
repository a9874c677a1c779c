/*
 * Lays out, draws and scrolls a chart legend built from a JSON description.
 * layoutLegendAndRefreshChartBounds sizes the legend against the chart area, places every item,
 * clamps the saved scroll offset and then shrinks the chart area by the legend plus a gap, so it
 * has to run before draw. At the top or bottom the items form one row: it is spread across the
 * full width when it fits, or packed and scrolled horizontally when it does not. At the sides they
 * form a column at most 0.18 of the chart width wide, which scrolls vertically. Drag callbacks
 * keep a live offset that draw adds to the committed offsets, and onDragEnd folds it into them.
 */
package com.fr.android.chart.legend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFArrayUtils;
import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFFont;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.base.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The transient fields hold layout and scroll state that each layout pass recomputes. The touch
 * handler methods let the legend act as the chart's drag target.
 */
public class IFLegendGlyph extends IFRectangleGlyph implements IFChartHandler {
    /**
     * Inset between the legend edge and its first item.
     */
    private static final int PADDING_GAP = 4;
    /**
     * Gap after each item along a row or column, and extra room added to the tallest or widest
     * item.
     */
    private static final int ROW_COL_GAP = 8;
    /**
     * Gap of 8 left between the legend and the chart area it is cut from.
     */
    private static double WIDTH_GAP = 2 * PADDING_GAP;
    private static double HEIGHT_GAP = 2 * PADDING_GAP;

    /**
     * Side legends may take at most this fraction of the chart width, e.g. 90 of 500.
     */
    private static final double MAX_LEFT_WIDTH = 0.18;
    private static final double START_WIDTH = 0;
    private static final double START_HEIGHT = 0;

    //legend的最大宽度
    private transient double maxLegendWidth = START_WIDTH;
    //侧边栏的最大高度
    private transient double maxLegendHeight = START_HEIGHT;
    //legend横向总宽度
    private transient double allItemWidth = START_WIDTH;
    //legend横向全部宽度
    private transient double allLegendWidth = START_WIDTH;
    /**
     * Height of the full side column (item heights plus gaps). It is compared with maxLegendHeight
     * to decide whether vertical scrolling is possible.
     */
    private transient double allLegendHeight = START_HEIGHT;
    //所有的子元素是否能完全放在画板里面
    private transient boolean isEnough = true;
    //滚动偏移量
    private transient double translateXY = START_WIDTH;
    //之前滚动偏移量
    private transient double hasTranslateX = START_WIDTH;
    /**
     * Committed scroll offsets are kept in the range from (visible size minus full size) to 0, so
     * they are zero or negative.
     */
    private transient double hasTranslateY = START_HEIGHT;
    /**
     * Copy of the chart area as it was before the legend was cut out of it.
     */
    private transient IFChartRect legendZeroBounds;

    protected IFFont font;
    protected IFPosition position;
    /**
     * Array index matches the series index assigned in the constructor.
     */
    private IFLegendItem[] items;

    public IFLegendGlyph() {
        this.font = new IFFont();
        this.position = IFPosition.BOTTOM;
    }

    /**
     * A null object returns right after the superclass constructor, before font and position are
     * assigned. Otherwise the position defaults to BOTTOM, and subclasses may replace it.
     */
    public IFLegendGlyph(JSONObject object) {
        super(object);
        if (object == null) {
            return;
        }
        this.font = new IFFont(object.optJSONObject("font"));
        this.position = IFPosition.BOTTOM;

        JSONArray itemsArray = object.optJSONArray("items");
        if (itemsArray != null) {
            // One item per JSON entry, each tagged with its array position as its series index.
            this.items = new IFLegendItem[itemsArray.length()];

            IFLegendItem item;
            for(int i = 0; i < itemsArray.length(); ++i) {
                item = new IFLegendItem(itemsArray.optJSONObject(i));
                items[i] = item;
                item.setSeriesIndex(i);
            }
        }

        this.getGeneralInfo().setAlpha(255);

    }

    public void initLegendItems(IFDataSeries dataSeries) {

    }

    /**
     * Drops the item at the series' index by copying the parts before and after it into an array
     * one shorter. Indexes out of range leave items unchanged. items must be non-null. Later items
     * keep their old series indexes until synchronizeLegendColorWithSeries renumbers them.
     */
    public void removeSeries(IFDataSeries series) {
        int removeIndex = series.getSeriesIndex();
        if (removeIndex >= 0 && removeIndex < items.length) {

            int itemLength = items.length;
            IFLegendItem[] removeItems = new IFLegendItem[itemLength - 1];
            System.arraycopy(items, 0, removeItems, 0, removeIndex);
            // When the removed item was last there is no tail to copy.
            if (removeIndex < itemLength - 1) {
                System.arraycopy(items, removeIndex + 1, removeItems, removeIndex, itemLength - removeIndex - 1);
            }

            items = removeItems;
        }
    }

    /**
     * Pairs item i with plot series i and copies the series name into its label, skipping either
     * side when null.
     */
    public void change4SeriesName(IFPlotGlyph plotGlyph) {
        for (int i = 0; items != null && i < items.length; i++) {
            IFLegendItem item = items[i];
            IFDataSeries series = plotGlyph.getSeries(i);

            if (item == null || series == null) {
                continue;
            }

            item.setLabel(series.getSeriesName());
        }
    }

    /**
     * Builds one fill color per series and gives item i color i, also renumbering its series index
     * to i.
     */
    public void synchronizeLegendColorWithSeries(IFChartAttrFillStyle plotFillStyle, int seriesCount) {
        int[] fillColors = IFChartBaseUtils.createFillColorArray(plotFillStyle, seriesCount);

        // seriesCount must not exceed items.length, since items is indexed directly.
        for (int i = 0; i < seriesCount; i++) {
            IFLegendItem item = items[i];
            if (item == null) {
                continue;
            }

            item.setSeriesIndex(i);
            item.synchronizeLegendColorWithSeries(fillColors[i]);
        }
    }

    @Override
    public void draw(Canvas g2d, Paint paint) {
        if (!visible) {
            return;
        }
        if (this.bounds == null) {
            return;
        }

        // Drawing is bracketed by save/restore so the clip and the scroll translation do not leak
        // into later chart drawing. The legend background from super.draw is drawn before
        // clipping.
        g2d.save();
        super.draw(g2d, paint);

        g2d.clipRect(bounds.getRect());
        float translateX = (float) hasTranslateX;
        float translateY = (float) hasTranslateY;
        // The live drag offset applies only along the scroll axis. It is horizontal for top/bottom
        // legends and vertical for side legends.
        if (isInTopAndBottom()) {
            translateX += (float) translateXY;
        } else {
            translateY += (float) translateXY;
        }

        g2d.translate(translateX, translateY);
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                items[i].draw(g2d, paint, font);
            }
        }

        g2d.translate(-translateX, -translateY);
        g2d.restore();
    }

    public IFLegendItem[] getItems() {
        return this.items;
    }

    public void setItems(IFLegendItem[] items) {
        this.items = items;
    }

    public void setFont(IFFont font) {
        this.font = font;
    }

    public IFFont getFont() {
        return this.font;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    public IFPosition getPosition() {
        return this.position;
    }

    /**
     * chartBounds is modified in place. On return it holds the area left for the plot.
     */
    public void layoutLegendAndRefreshChartBounds(Paint paint, IFChartRect chartBounds) {
        this.legendZeroBounds = chartBounds.clone();

        //首先要设置legend的大小
        IFChartRect legendBounds = layoutLegendBounds(paint, chartBounds);

        //接下来refresh bounds of  item of legend
        refreshItemBoundsWithLegendBounds(paint, legendBounds);

        // Keep the committed scroll offset within the range allowed by the new layout.
        if (isInTopAndBottom()) {
            // Re-clamps the old offset to the new range. For example, with 300 visible and 420
            // total, -150 becomes -120. If everything now fits, the lower bound is positive and
            // the result becomes 0.
            hasTranslateX = Math.min(START_WIDTH, Math.max(hasTranslateX, maxLegendWidth - allLegendWidth));
            hasTranslateY = START_HEIGHT;
        } else {
            hasTranslateY = Math.min(START_HEIGHT, Math.max(hasTranslateY, maxLegendHeight - allLegendHeight));
            hasTranslateX = START_WIDTH;
        }

        //根据legend的大小，来重置整个图表的大小，x、y、width、height
        refreshChartBoundsWithLegendBounds(chartBounds, legendBounds);
        // The legend's own bounds are set only after the chart area has been cut, using the
        // rounded-border setting.
        setBounds(IFChartBaseUtils.rectangle2RoundRectangle(legendBounds, isRoundBorder()));
    }

    /**
     * 先要设置legend的大小
     */
    private IFChartRect layoutLegendBounds(Paint paint, IFChartRect chartBounds) {
        // Size comes first because the position depends on the legend's width and height.
        Rect prfSize = prefferedLegendSizeWithChartBounds(paint, chartBounds);

        int width = prfSize.width();
        int height = prfSize.height();
        int x = (int) getLegendX(chartBounds, width);
        int y = (int) getLegendY(chartBounds, height);

        return new IFChartRect(x, y, width, height);
    }

    /**
     * Each coordinate is computed from the unchanged chartBounds before setRect replaces all four
     * at once.
     */
    private void refreshChartBoundsWithLegendBounds(IFChartRect chartBounds, IFChartRect legendBounds) {
        int newX = (int) refreshChartBoundsXWithLegendBounds(chartBounds, legendBounds);
        int newY = (int) refreshChartBoundsYWithLegendBounds(chartBounds, legendBounds);
        int newWidth = (int) refreshChartBoundsWidthWithLegendBounds(chartBounds, legendBounds);
        int newHeight = (int) refreshChartBoundsHeightWithLegendBounds(chartBounds, legendBounds);

        chartBounds.setRect(newX, newY, newWidth, newHeight);
    }

    /**
     * For a LEFT legend 90 wide, a chart at x=0 moves to x=98. The width shrinks by the same 98
     * below.
     */
    private double refreshChartBoundsXWithLegendBounds(IFChartRect chartBounds, IFChartRect legendBounds) {
        if (getPosition() == IFPosition.LEFT) {
            return chartBounds.getX() + legendBounds.getWidth() + WIDTH_GAP;
        } else {
            return chartBounds.getX();
        }
    }

    private double refreshChartBoundsYWithLegendBounds(IFChartRect chartBounds, IFChartRect legendBounds) {
        if (getPosition() == IFPosition.TOP) {
            return chartBounds.getY() + legendBounds.getHeight() + HEIGHT_GAP;
        } else {
            return chartBounds.getY();
        }
    }

    /**
     * Any position other than TOP or BOTTOM, including RIGHT_TOP, narrows the chart by legend
     * width plus gap.
     */
    private double refreshChartBoundsWidthWithLegendBounds(IFChartRect chartBounds, IFChartRect legendBounds) {
        if (getPosition() == IFPosition.BOTTOM ||
                getPosition() == IFPosition.TOP) {
            return chartBounds.getWidth();
        } else {
            return chartBounds.getWidth() - legendBounds.getWidth() - WIDTH_GAP;
        }
    }

    private double refreshChartBoundsHeightWithLegendBounds(IFChartRect chartBounds, IFChartRect legendBounds) {
        if (getPosition() == IFPosition.TOP ||
                getPosition() == IFPosition.BOTTOM) {
            return chartBounds.getHeight() - legendBounds.getHeight() - HEIGHT_GAP;
        } else {
            return chartBounds.getHeight();
        }
    }

    /**
     * Top and bottom legends are centered. Since their width equals the chart width, x ends up
     * equal to the chart's x.
     */
    private double getLegendX(IFChartRect chartBounds, double legendWidth) {
        if (getPosition() == IFPosition.LEFT) {
            //left
            return chartBounds.getX();
        } else if (getPosition() == IFPosition.RIGHT || getPosition() == IFPosition.RIGHT_TOP) {
            //right
            return chartBounds.getX() + chartBounds.getWidth() - legendWidth;
        }
        //top bottom
        return chartBounds.getX() + (chartBounds.getWidth() - legendWidth) / 2.0D;
    }

    /**
     * RIGHT_TOP is pinned to the chart's top edge.
     */
    private double getLegendY(IFChartRect chartBounds, double legendHeight) {
        if (getPosition() == IFPosition.TOP) {
            return chartBounds.getY();
        } else if (getPosition() == IFPosition.BOTTOM) {
            return chartBounds.getY() + chartBounds.getHeight() - legendHeight;
        } else if (getPosition() == IFPosition.RIGHT_TOP) {
            return chartBounds.getY();
        }
        // LEFT and RIGHT legends are centered vertically.
        return chartBounds.getY() + (chartBounds.getHeight() - legendHeight) / 2.0D;
    }

    /**
     * 计算Legend的大小
     */
    private Rect prefferedLegendSizeWithChartBounds(Paint paint, IFChartRect chartBounds) {
        // With no items the size is 0×0, yet the chart area still loses the 8-pixel gap on the
        // legend's side.
        if (IFArrayUtils.isEmpty(getItems())) {
            return new Rect();
        }
        if (isInTopAndBottom()) {
            return preLegendDim4TopAndBottom(paint, chartBounds);
        }
        return preLegendDim4LeftAndRight(paint, chartBounds);
    }

    private void refreshItemBoundsWithLegendBounds(Paint paint, IFChartRect legendBounds) {
        // The branch must match the one used for sizing, because each branch reads fields that
        // only its own sizing method sets.
        if (IFArrayUtils.isEmpty(getItems())) {
            return;
        }
        if (isInTopAndBottom()) {
            refreshItem4TopAndBottom(paint, legendBounds);
        } else {
            refreshItem4LeftAndRight(paint, legendBounds);
        }
    }

    /**
     * Relies on isEnough, allItemWidth and maxLegendWidth from preLegendDim4TopAndBottom in the
     * same layout pass.
     */
    private void refreshItem4TopAndBottom(Paint paint, IFChartRect legendBounds) {
        double startX = legendBounds.getX() + PADDING_GAP;
        // When packed, the start shifts left by ROW_COL_GAP because each item is placed
        // ROW_COL_GAP past startX. The first item therefore lands at x+4.
        startX -= (isEnough) ? START_HEIGHT : ROW_COL_GAP;

        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension dim = getItems()[i].preferredSize(paint, font);
            double xStartPoint;
            if (isEnough) {
                //屏幕可以容纳的下. 平分
                double iW = dim.getWidth() / allItemWidth * maxLegendWidth;
                xStartPoint = startX + iW / 2D - dim.getWidth() / 2D;
                refresItemBounds(i, xStartPoint, legendBounds.getY() + PADDING_GAP, dim);
                startX += iW;
            } else {
                //legend排不下。同时所有的子item保持在当前滚动的范围内
                refresItemBounds(i, startX + ROW_COL_GAP, legendBounds.getY() + PADDING_GAP, dim);
                startX += dim.getWidth() + ROW_COL_GAP;
            }
        }
    }

    /**
     * The parameter is the chart area, whose full width becomes maxLegendWidth. The height is the
     * tallest item plus ROW_COL_GAP.
     */
    private Rect preLegendDim4TopAndBottom(Paint paint, IFChartRect legendBounds) {
        initMaxLegendWidth(legendBounds);
        double prefferedHeight = START_WIDTH;
        double maxHeight = START_HEIGHT;
        double prefferedWidth = START_HEIGHT;
        allItemWidth = START_WIDTH;
        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension dim = getItems()[i].preferredSize(paint, font);
            maxHeight = Math.max(maxHeight, dim.getHeight());
            prefferedHeight = maxHeight + ROW_COL_GAP;
            prefferedWidth += (dim.getWidth() + ROW_COL_GAP);
            allItemWidth += dim.getWidth();
        }
        // Full row width including a gap after every item. It sets the horizontal scroll range.
        allLegendWidth = prefferedWidth;

        //有多余的空白, 需要平分
        isEnough = prefferedWidth <= maxLegendWidth;
        return new Rect(0, 0, (int) maxLegendWidth, (int) prefferedHeight);
    }

    /**
     * Width is the widest item plus gap, capped at 0.18 of the chart width. Height is the summed
     * item heights plus gaps, capped at the chart height.
     */
    private Rect preLegendDim4LeftAndRight(Paint paint, IFChartRect legendBounds) {
        initMaxLegendWidth(legendBounds);

        double prefferedWidth = START_HEIGHT;
        double prefferedHeight = START_WIDTH;
        double maxWidth = START_WIDTH;
        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension dim = getItems()[i].preferredSize(paint, font);
            maxWidth = Math.max(maxWidth, dim.getWidth());
            prefferedWidth = maxWidth + ROW_COL_GAP;
            prefferedHeight += (dim.getHeight() + ROW_COL_GAP);
        }

        allLegendHeight = prefferedHeight;

        // The visible height of the column is the whole chart height, which sets the vertical
        // scroll range.
        maxLegendHeight = legendBounds.getHeight();
        prefferedHeight = Math.min(prefferedHeight, maxLegendHeight);
        return new Rect(0, 0, (int) Math.min(maxLegendWidth, prefferedWidth), (int) prefferedHeight);
    }

    /**
     * A null area leaves the previous maxLegendWidth in place.
     */
    private void initMaxLegendWidth(IFChartRect legendBounds) {
        if (legendBounds == null) {
            return;
        }
        if (isInTopAndBottom()) {
            this.maxLegendWidth = legendBounds.getWidth();
        } else {
            //left or right: 侧边栏遮挡住的最大宽度应该是首选画板的0.18
            this.maxLegendWidth = (legendBounds.getWidth() * MAX_LEFT_WIDTH);
        }
    }

    private void refreshItem4LeftAndRight(Paint paint, IFChartRect legendBounds) {
        double startX = legendBounds.getX() + PADDING_GAP;
        double startY = legendBounds.getY() + PADDING_GAP;
        // Pre-subtracts the gap so the first item lands exactly at the padded top.
        startY -= ROW_COL_GAP;
        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension dim = getItems()[i].preferredSize(paint, font);
            // Items wider than the legend are narrowed to its width. Their heights are kept.
            if (dim.getWidth() > legendBounds.getWidth()) {
                dim.setWidth(legendBounds.getWidth());
            }
            refresItemBounds(i, startX, startY + ROW_COL_GAP, dim);
            startY += dim.getHeight() + ROW_COL_GAP;
        }
    }

    /**
     * Null slots are skipped. Coordinates are truncated to int.
     */
    private void refresItemBounds(int itemIndex, double x, double y, IFChartDimension dim) {
        if (getItems()[itemIndex] == null) {
            return;
        }
        getItems()[itemIndex].setBounds(new IFChartRect((int) x, (int) y, dim.getWidth(), dim.getHeight()));
    }

    private boolean isInTopAndBottom() {
        return getPosition() == IFPosition.TOP || getPosition() == IFPosition.BOTTOM;
    }

    /**
     * Hit-tests items with the click shifted by the committed offset only, not by any live drag
     * offset, and stops at the first item that reports a find. If no item matches and the
     * unshifted point lies inside the legend, the legend itself is reported.
     */
    public void findOnMoveGlyph(IFPoint2D clickPoint, IFChartGlyph chartEvent) {
        if (bounds != null) {
            double translateX = 0;
            double translateY = 0;
            if (isInTopAndBottom()) {
                translateX = hasTranslateX;
            } else {
                translateY = hasTranslateY;
            }
            IFPoint2D newClickPoint = new IFPoint2D(clickPoint.getX() - translateX, clickPoint.getY() - translateY);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    IFLegendItem item = items[i];
                    item.findOnMoveGlyph(newClickPoint, chartEvent);
                    if (chartEvent.isHasFound()) {
                        return;
                    }
                }
            }
            if (bounds.isContains(clickPoint)) {
                chartEvent.findWithGlyph(this);
            }
        }
    }

    @Override
    public void onClick(IFPoint2D clickPoint, IFChartGlyph chartEvent) {
    }

    //移动事件
    @Override
    public void doOnMove(IFPoint2D preMovePoint, IFPoint2D nowMovePoint, IFChartGlyph chartEvent) {
        if (nowMovePoint == null || preMovePoint == null || chartEvent == null) {
            return;
        }
        // The live offset is the move delta, clamped so that committed plus live stays between
        // (visible minus full) and 0. For example, with 300 visible, 420 total and -100 committed,
        // a delta of -50 becomes -20.
        if (position == IFPosition.TOP || position == IFPosition.BOTTOM) {
            // When everything fits there is nothing to scroll, so the move is ignored and not
            // consumed.
            if (allLegendWidth < maxLegendWidth) {
                return;
            }
            // Marks the move as handled by the legend before the chart is asked to repaint without
            // relayout.
            chartEvent.setDisTouchMove(true);
            translateXY = (nowMovePoint.getX() - preMovePoint.getX());
            double preTranslateXy = (maxLegendWidth - allLegendWidth);
            if (hasTranslateX + translateXY < preTranslateXy) {
                //超过了负范围
                translateXY = (preTranslateXy - hasTranslateX);
            }
            if (hasTranslateX + translateXY > START_HEIGHT) {
                //超过了正范围
                translateXY = -hasTranslateX;
            }

        } else {
            if (allLegendHeight < maxLegendHeight) {
                return;
            }
            chartEvent.setDisTouchMove(true);
            translateXY = (nowMovePoint.getY() - preMovePoint.getY());
            double preTranslateXy = (maxLegendHeight - allLegendHeight);
            if (hasTranslateY + translateXY < preTranslateXy) {
                //超过了负范围
                translateXY = (preTranslateXy - hasTranslateY);
            }
            if (hasTranslateY + translateXY > START_HEIGHT) {
                //超过了正范围
                translateXY = -hasTranslateY;
            }
        }
        chartEvent.refreshNoLayoutNoChangeAxis();
    }

    @Override
    public void onDragEnd(IFPoint2D preDragPoint, IFPoint2D nowDragPoint, IFChartGlyph chartEvent) {
        // Commits the live offset along the active axis and clears it, so draw shows the same
        // position afterwards.
        if (isInTopAndBottom()) {
            hasTranslateX += translateXY;
        } else {
            hasTranslateY += translateXY;
        }
        translateXY = START_WIDTH;
    }

    /**
     * Both normal and long-press drags select the legend as the target.
     */
    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph chartEvent) {
        chartEvent.setDragTarget(this);
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph chartEvent) {
        chartEvent.setDragTarget(this);
    }

    /**
     * Clears any stale live offset before a new drag begins.
     */
    @Override
    public void onDragStart(IFPoint2D preDragPoint, IFChartGlyph chartEvent) {
        translateXY = START_WIDTH;
    }

    @Override
    public void longDragStart(IFPoint2D dragStartPoint, IFChartGlyph chartEvent) {

    }

    @Override
    public void onRotateStart(IFPoint2D preDragPoint, IFChartGlyph chartEvent) {

    }

    @Override
    public void onRotateEnd(IFPoint2D preDragPoint, IFPoint2D nowDragPoint, IFChartGlyph chartEvent) {

    }

    @Override
    public boolean isDragEnable() {
        return true;
    }

    /**
     * Set on each layout call; the setter can replace it.
     */
    public IFChartRect getLegendZeroBounds() {
        return legendZeroBounds;
    }

    public void setLegendZeroBounds(IFChartRect legendZeroBounds) {
        this.legendZeroBounds = legendZeroBounds;
    }
}
