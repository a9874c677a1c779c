/*
 * Lays out, draws and rotates pie charts, one pie per category placed side by side across the plot
 * width, with one slice per visible series. layoutDataSeriesGlyph walks the categories. For each
 * one, initLabelData sets the shared radius and label width and sorts slice center angles into
 * four quadrant lists, then dealWithDataSeries builds each slice arc, applies the plot style and
 * fits the slice label along its bisector. Lead lines and the data tip are built only after every
 * category is done. Angles are degrees counter-clockwise from the positive x axis with screen y
 * flipped, and every start angle is offset so the selected series (the inherited seriesIndex
 * field) is centered at the top. A touch drag turns the canvas and picks the slice under the top,
 * and on release that slice becomes the selection and the pie is laid out again around it.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFArcPlane3DStyle;
import com.fr.android.chart.core.IFArcTopDownShadeStyle;
import com.fr.android.chart.core.IFArcTransparentChartStyle;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Pie;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Pie;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饼图图形逻辑实体图形
 */
public class IFPiePlotGlyph extends IFPlotGlyph {

    /**
     * Ninety degrees is straight up, because y offsets are subtracted from the center;
     * adjustStartAngle centers the selected slice on this angle.
     */
    public static final double START_ANGLE = 90.0;
    /**
     * Used only as a multiple: 8, 10, 26 and 28 times it give the 80, 100, 260 and 280 degree
     * bands for lead lines.
     */
    private static final double LABEL_ANGLE = 10.0;
    /**
     * Fraction of the plot height used as the lead line tick length, and of a column's width as
     * the fallback left label offset.
     */
    private static final double MARGIN_WIDTH = 0.01;
    private static final double FIRST_QUA = 90.0;
    private static final double SECOND_QUA = 180.0;
    private static final double THRID_QUA = 270.0;
    private static final double FOUTH_QUA = 360.0;
    /**
     * The pie diameter is 90% of the smaller of column width and plot height, and a further 80% of
     * that when there is more than one category.
     */
    private static final double BEST_RAD = 0.9;
    private static final double WHEN_MORE_RAD = 0.8;
    private static final double MOVE_GAP = 0.1;
    /**
     * Threshold on the inside label loop's final step value; reaching it means the label is
     * dropped.
     */
    private static final double NO_BOUNDS = 0.9;
    /**
     * The 3D and outer styles shrink the slice radius by this divisor, so a radius of 120 becomes
     * 100.
     */
    private static final double RADIO_PERCENT = 1.2;
    private static final double BASE_PERCENT = 1.31;
    /**
     * A separated-out slice moves 5% of the radius along its bisector.
     */
    private static final double SEPARATEOUTPECENT = 0.05;
    /**
     * A quadrant holding this many labels or more gets the stacked column layout instead of radial
     * placement.
     */
    private static final int MAX_SERIES_MODE = 5;

    /**
     * Radius of the pie being laid out, set per category by initLabelData; after layout it holds
     * the last category's value, which the rotation hit test reads.
     */
    protected transient double radius = 0;
    /**
     * Widest label text of the current category, used to center stacked labels in the gutter
     * beside the pie.
     */
    private transient double maxLabelWidth = 0;
    /**
     * Drag angle in degrees, applied to the canvas in draw and subtracted from slice angles when
     * picking the top slice.
     */
    private double rotateAngle = 0.0;

    /**
     * Each quadrant list holds slice center angles rounded to two decimals and sorted ascending;
     * stacked label placement finds a label's slot by indexOf and then overwrites it with
     * Double.MAX_VALUE, so two slices with the same angle get successive slots.
     */
    private transient List leftUp;
    private transient List rightUp;
    private transient List leftDown;
    private transient List rightDown;

    /**
     * Labels are placed against a circle 1.3 times the pie radius, so a radius of 72 gives 93.6.
     */
    protected static final double OUTSIDE_LABEL_RADIUS_COEFFICIENT = 1.3;

    /**
     * Creates empty quadrant lists and turns zoom off; pies support rotation instead.
     */
    public IFPiePlotGlyph() {
        this.leftUp = new ArrayList();
        this.rightUp = new ArrayList();
        this.leftDown = new ArrayList();
        this.rightDown = new ArrayList();
        this.supportZoom = false;
    }

    /**
     * The superclass reads the JSON; the same list and zoom setup as the default constructor
     * follows.
     */
    public IFPiePlotGlyph(JSONObject object, IFChartGlyph event) {
        super(object);
        this.leftUp = new ArrayList();
        this.rightUp = new ArrayList();
        this.leftDown = new ArrayList();
        this.rightDown = new ArrayList();
        this.supportZoom = false;
    }


    /**
     * The base angle comes from adjustStartAngle for the selected series field, not for the
     * seriesIndex argument, so the whole layout pivots on the selection; the sweeps of the visible
     * series before this one are then added. With shares 0.25, 0.5 and 0.25 and series 1 selected,
     * the base is -90, so series 0 starts at -90, series 1 at 0 and series 2 at 180.
     */
    protected double getSeriesStartAngle(int categoryIndex, int seriesIndex) {
        double startAngle = adjustStartAngle(categoryIndex, this.seriesIndex);
        for (int i = 0; i < seriesIndex; i++) {
            if (!IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
                startAngle += this.getPercent(i, categoryIndex) * 360.0;
            }
        }
        return startAngle;
    }

    /**
     * Start plus half the sweep: a slice starting at 0 with a share of 0.5 has its bisector at 90.
     */
    protected double getHalfAngle(double seriesStartAngle, int seriesIndex, int categoryIndex) {
        return seriesStartAngle + this.getPercent(seriesIndex, categoryIndex) * 360.0 / 2;
    }

    /**
     * Sums absolute values of the visible series for one category, so negative values count by
     * their magnitude and hidden series add nothing.
     */
    protected double getTotalValue(int categoryIndex) {
        double totalValue = 0.0D;
        int seriesSize = this.getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            IFDataSeries dataSeries = this.getSeries(seriesIndex);
            if (!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                IFDataPoint4Pie dataPoint = (IFDataPoint4Pie) dataSeries.getDataPoint(categoryIndex);
                totalValue += Math.abs(dataPoint.getValue());
            }
        }
        return totalValue;
    }

    /**
     * Hidden series get zero sweep, and a category whose visible values total zero gives every
     * slice zero sweep instead of dividing by zero. Values 30, -10 and 60 total 100, so the second
     * slice gets 0.1, or 36 degrees.
     */
    protected double getPercent(int seriesIndex, int categoryIndex) {
        if (IFChartPaintStateType.notCalculateLayout(this.getSeries(seriesIndex).getPaintState())) {
            return 0.0;
        } else {
            double totalValue = this.getTotalValue(categoryIndex);
            if (totalValue > 0.0D) {
                IFDataSeries dataSeries = this.getSeries(seriesIndex);
                return Math.abs(dataSeries.getDataPoint(categoryIndex).getValue()) / totalValue;
            } else {
                return 0.0D;
            }
        }
    }

    /**
     * Emptied before each category is counted so quadrant entries never carry over between pies.
     */
    private void clearList() {
        this.leftUp.clear();
        this.leftDown.clear();
        this.rightUp.clear();
        this.rightDown.clear();
    }

    /**
     * Ascending order makes a label's list index its stacking position inside the quadrant.
     */
    private void sortList() {
        Collections.sort(this.leftUp);
        Collections.sort(this.leftDown);
        Collections.sort(this.rightDown);
        Collections.sort(this.rightUp);
    }

    /**
     * Pie charts have no axes, so there is nothing to lay out.
     */
    public void layoutAxisGlyph() {
    }

    /**
     * Must run before dealWithDataSeries for the same category, because slice shapes and labels
     * read radius, maxLabelWidth and the quadrant lists it sets.
     */
    protected void initLabelData(int categoryIndex) {
        this.radius = this.getPieDimension(categoryIndex) / 2.0D;
        this.maxLabelWidth = this.getMaxLabelWidth(categoryIndex);
        this.getSeriesCountWithQuadrant(categoryIndex);
    }

    /**
     * Categories are processed one at a time because radius and the quadrant lists are
     * per-category state; lead lines come after all label bounds are final since they route to
     * those bounds, and the data tip is refreshed last.
     */
    public void layoutDataSeriesGlyph() {
        for (int categoryIndex = 0; categoryIndex < this.getCategoryCount(); ++categoryIndex) {
            this.initLabelData(categoryIndex);
            this.dealWithDataSeries(categoryIndex);
        }
        this.dealLabelBoundsInOrder();
        this.dealLeadLineSeries();
        this.refreshDataTip();
    }

    @Override
    protected void dealDataTipLabelSingle() {
        isDataTipLableSingle = true;
    }

    /**
     * Builds one arc per series for this category; the path is created fresh for each category and
     * handed to label placement.
     */
    protected void dealWithDataSeries(int categoryIndex) {
        int seriesSize = this.getSeriesSize();
        IFChartGeneralPath boundsPath = new IFChartGeneralPath();
        for (int seriesIndex = 0; seriesIndex < seriesSize; ++seriesIndex) {
            IFDataSeries dataSeries = this.getSeries(seriesIndex);
            // Hidden series lose their drawable so nothing is painted for them.
            if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                dataPoint.setDrawImpl(null);
            } else {
                IFDataPoint4Pie dataPoint = (IFDataPoint4Pie) dataSeries.getDataPoint(categoryIndex);
                // A point with a null value is skipped and keeps whatever drawable it already had.
                if (dataPoint.isValueIsNull()) {
                    continue;
                }
                IFShapeGlyph shapeGlyph = this.calculateShapeGlyph4DifferentSub(dataPoint);
                dataPoint.setDrawImpl(shapeGlyph);
                // Plot styles are applied only for sub type 1, which getSubType returns in this
                // class.
                if (this.getSubType() == 1) {
                    this.dealPlotStyle(plotStyle, dataPoint);
                }
                this.dealLabelBounds(dataPoint, boundsPath);
            }
        }
    }

    /**
     * Does nothing unless the slice glyph has a background, whose color seeds the style. 3D and
     * outer styles also shrink the arc to the radius divided by 1.2 and reframe it at the pie
     * center; shade uses the same style class as outer without resizing; any other style leaves
     * the point unchanged.
     */
    private void dealPlotStyle(IFPlotStyleType plotStyle, IFDataPoint4Pie dataPoint) {
        IFShapeGlyph shapeGlyph = (IFShapeGlyph) dataPoint.getDrawImpl();
        IFChartArc2D shape = (IFChartArc2D) dataPoint.getShape();
        if (shapeGlyph.getBackground() != null) {
            int seriesColor = shapeGlyph.getBackground().getColor();
            IFChartStyle dataPointStyle = null;
            if (plotStyle == IFPlotStyleType.STYLE_3D) {
                int categoryIndex = dataPoint.getCategoryIndex();
                int seriesIndex = dataPoint.getSeriesIndex();
                IFPoint2D centerPoint = this.getCenterPoint(seriesIndex, categoryIndex);
                dataPointStyle = new IFArcPlane3DStyle(seriesColor, shape, shape, true);
                double radius = this.radius / RADIO_PERCENT;
                shape.setFrame(centerPoint.getX(), centerPoint.getY(), radius * 2D, radius * 2D);
            } else if (plotStyle == IFPlotStyleType.STYLE_OUTER) {
                dataPointStyle = new IFArcTopDownShadeStyle(seriesColor, shape, shape, true);
                int categoryIndex = dataPoint.getCategoryIndex();
                int seriesIndex = dataPoint.getSeriesIndex();
                IFPoint2D centerPoint = this.getCenterPoint(seriesIndex, categoryIndex);
                double radius = this.radius / RADIO_PERCENT;
                shape.setFrame(centerPoint.getX(), centerPoint.getY(), radius * 2D, radius * 2D);
            } else if (plotStyle == IFPlotStyleType.STYLE_SHADE) {
                dataPointStyle = new IFArcTopDownShadeStyle(seriesColor, shape, shape, true);
            } else if (plotStyle == IFPlotStyleType.STYLE_TRANSPARENT) {
                dataPointStyle = new IFArcTransparentChartStyle(seriesColor, shape, true);
            }
            if (dataPointStyle != null) {
                dataPoint.setDataPointStyle(dataPointStyle);
            }
        }
    }

    private IFChartArc2D getArcWithRadius(double radius) {
        IFPoint2D centerPoint = getCenterPoint(0, 0);
        return new IFChartArc2D((float) centerPoint.getX(), (float) centerPoint.getY(), radius, 0,
                FOUTH_QUA, true);
    }


    /**
     * Sub type 1 enables plot styles in dealWithDataSeries; overriding this changes that choice.
     */
    public int getSubType() {
        return 1;
    }

    /**
     * The new arc is registered for animation, and the point's previous shape is kept as its last
     * shape so the change can be animated from it.
     */
    private IFShapeGlyph calculateShapeGlyph4DifferentSub(IFDataPoint dataPoint) {
        IFChartArc2D arc2D = (IFChartArc2D) this.getArc2D(dataPoint);
        this.getAnimationsShapes().addShapes(arc2D);
        arc2D.setLastShape((IFChartArc2D) dataPoint.getShape());
        if (((IFDataPoint4Pie) dataPoint).isSeparateOut()) {
            // Negating the angle matches screen y growing downward: for a bisector at 90 and
            // radius 100 the angle is 270 degrees, giving x 0 and y -5, so the slice moves 5
            // pixels up, away from the center.
            double angle = ((360 - arc2D.getAngleHalf()) % 360) * Math.PI / 180;
            double x = radius * SEPARATEOUTPECENT * Math.cos(angle);
            double y = radius * SEPARATEOUTPECENT * Math.sin(angle);
            arc2D.setFrame(arc2D.getCenterX() + x, arc2D.getCenterY() + y, arc2D.getBounds2D().getWidth(), arc2D.getBounds2D().getHeight());
        }
        IFShapeGlyph shapeGlyph = new IFShapeGlyph(arc2D);
        // Conditional formatting and series colors are applied to the glyph after the geometry is
        // final.
        shapeGlyph.getGeneralInfo().dealCondition(this.getConditionCollection(), dataPoint, this.createColors4Series());
        return shapeGlyph;
    }

    /**
     * Splits the plot width into equal columns, one per category, and centers the pie in its
     * column; every series of a category shares this point. A width of 600 with 3 categories gives
     * columns of 200, and category 1 is centered at x 300 past the plot's left edge.
     */
    protected IFPoint2D getCenterPoint(int seriesIndex, int categoryIndex) {
        double eachWidth = this.getBounds().getWidth() / (double) this.getCategoryCount();
        double normalX = (double) categoryIndex * eachWidth + eachWidth / 2 + this.getBounds().getX();
        return new IFPoint2D(normalX, this.getBounds().getY() + this.getBounds().getHeight() / 2);
    }

    /**
     * The start angle is reduced modulo 360 with Java's remainder, so negative starts stay
     * negative.
     */
    protected IFShape getArc2D(IFDataPoint dataPoint) {
        int seriesIndex = dataPoint.getSeriesIndex();
        int categoryIndex = dataPoint.getCategoryIndex();
        double seriesStartAngle = this.getSeriesStartAngle(categoryIndex, seriesIndex) % 360;
        IFPoint2D centerPoint = this.getCenterPoint(seriesIndex, categoryIndex);
        return this.getDataPointShape(centerPoint, seriesStartAngle, this.radius, seriesIndex, categoryIndex);
    }

    /**
     * Visits every visible, non-null point whose drawable is an arc and builds its lead line from
     * the arc actually drawn, so a separated-out slice's line starts on the moved arc.
     */
    public void dealLeadLineSeries() {
        int categorySize = this.getCategoryCount();
        int seriesSize = this.getSeriesSize();
        for (int categoryIndex = 0; categoryIndex < categorySize; ++categoryIndex) {
            for (int seriesIndex = 0; seriesIndex < seriesSize; ++seriesIndex) {
                IFDataSeries dataSeries = this.getSeries(seriesIndex);
                if (!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    IFDataPoint4Pie dataPoint = (IFDataPoint4Pie) dataSeries.getDataPoint(categoryIndex);
                    if (!dataPoint.isValueIsNull()) {
                        IFShapeGlyph shapeGlyph = (IFShapeGlyph) dataPoint.getDrawImpl();
                        double centerAngle = this.getHalfAngle(this.getSeriesStartAngle(categoryIndex, seriesIndex), seriesIndex, categoryIndex);
                        if (shapeGlyph != null && shapeGlyph.getShape() != null && shapeGlyph.getShape() instanceof IFChartArc2D) {
                            this.dealLeadLine((IFChartArc2D) shapeGlyph.getShape(), dataPoint, centerAngle % 360.0D);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the smaller of column width and plot height as the diameter before scaling. Width 600,
     * height 300 and 3 categories give 200, then 180 after the 0.9 factor and 144 after the 0.8
     * factor, so the radius is 72.
     */
    protected double getPieDimension(int categoryIndex) {
        IFChartRect plotBounds = this.getBounds();
        double eachWidth = plotBounds.getWidth() / (double) this.getCategoryCount();
        double resultD = 0;
        if (eachWidth > plotBounds.getHeight()) {
            resultD = plotBounds.getHeight();
        } else {
            resultD = eachWidth;
        }
        resultD = this.deal4BestRad(resultD, categoryIndex);
        return resultD;
    }

    /**
     * categoryIndex is not read here; it is part of the signature subclasses can override.
     */
    protected double deal4BestRad(double resultD, int categoryIndex) {
        resultD *= BEST_RAD;
        if (this.getCategoryCount() > 1) {
            resultD *= WHEN_MORE_RAD;
        }
        return resultD;
    }

    /**
     * The arc spans from the start angle to the start plus the series share of 360 degrees.
     */
    protected IFChartArc2D getDataPointShape(IFPoint2D centerPoint, double seriesStartAngle, double radius, int seriesIndex, int categoryIndex) {
        IFChartArc2D resultShape =  new IFChartArc2D(centerPoint.getX(), centerPoint.getY(), radius, seriesStartAngle, seriesStartAngle +
                this.getPercent(seriesIndex, categoryIndex) * 360.0, true);
        return resultShape;
    }

    /**
     * Rebuilds the four quadrant lists for one category from the center angle of every series
     * whose point has a value. [90,180] goes to leftUp, (180,270] to leftDown and (270,360] to
     * rightDown, and everything else, including negative angles left by the modulo, goes to
     * rightUp.
     */
    protected void getSeriesCountWithQuadrant(int categoryIndex) {
        this.clearList();
        for (int i = 0; i < this.getSeriesSize(); i++) {
            if (!this.getSeries(i).getDataPoint(categoryIndex).isValueIsNull()) {
                double centerAngle = this.getHalfAngle(this.getSeriesStartAngle(categoryIndex, i), i, categoryIndex) % 360.0;
                // Rounding with US symbols keeps a decimal point that Double.valueOf can parse
                // under any default locale, and matches the rounding done before indexOf in
                // stacked placement so equal angles compare equal.
                DecimalFormat decimal = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
                centerAngle = Double.valueOf(decimal.format(centerAngle)).doubleValue();
                if (centerAngle >= FIRST_QUA && centerAngle <= SECOND_QUA) {
                    this.leftUp.add(new Double(centerAngle));
                } else if (centerAngle > SECOND_QUA && centerAngle <= THRID_QUA) {
                    this.leftDown.add(new Double(centerAngle));
                } else if (centerAngle > THRID_QUA && centerAngle <= FOUTH_QUA) {
                    this.rightDown.add(new Double(centerAngle));
                } else {
                    this.rightUp.add(new Double(centerAngle));
                }
            }
        }
        this.sortList();
    }

    /**
     * A lead line is built only when the guide line is enabled for a label with bounds, and the
     * label rectangle does not meet the slice's bounding rectangle; the line starts at the point
     * on the arc at the slice's center angle.
     */
    protected void dealLeadLine(IFChartArc2D arc2D, IFDataPoint4Pie dataPoint, double centerAngle) {
        if (this.isGuideLineShow(dataPoint)) {
            IFChartTextGlyph textGlyph = dataPoint.getDataLabel();
            IFChartRect bounds = textGlyph.getBounds();
            if (!arc2D.getBounds2D().getRectF().intersect(bounds.getRectF())) {
                IFPoint2D startPoint = IFCylinder.getArcPoint(arc2D, centerAngle);
                double startX = startPoint.getX();
                double startY = startPoint.getY();
                this.setDataPointBoundsWithXYWH(dataPoint, centerAngle, bounds, startX, startY);
            }
        }
    }

    /**
     * Picks a control point and an end point on the label rectangle facing the slice; the tick
     * length is 1% of the plot height, so 4 pixels for a height of 400. A start left of the label
     * ends at its left edge midpoint, and a start right of it ends a tick inside its right edge.
     * Near the top or bottom, the line meets the bottom or top edge center, and a start inside the
     * label's vertical span returns with no line. Otherwise the left half of the circle (100 to
     * 260 degrees) uses the right edge, and the rest uses a point two ticks inside the left edge.
     */
    private void setDataPointBoundsWithXYWH(IFDataPoint4Pie dataPoint, double centerAngle, IFChartRect bounds, double startX, double startY) {
        double endx = bounds.getX();
        double endy = bounds.getY();
        double zx = bounds.getX();
        double zy = bounds.getY();
        double tickLength = this.bounds.getHeight() * MARGIN_WIDTH;
        if (startX < endx - tickLength) {
            zx = bounds.getX() - tickLength;
            zy = bounds.getY() + bounds.getHeight() / 2;
            endx = bounds.getX();
            endy = bounds.getY() + bounds.getHeight() / 2;
        } else if (startX > endx + bounds.getWidth() + tickLength) {
            zx = bounds.getX() + bounds.getWidth();
            zy = bounds.getY() + bounds.getHeight() / 2;
            endx = bounds.getX() + bounds.getWidth() - tickLength;
            endy = bounds.getY() + bounds.getHeight() / 2;
        } else if (this.isInTopAreaOrBottomArea(centerAngle)) {
            if (startY > bounds.getY() + bounds.getHeight()) {
                zx = bounds.getX() + bounds.getWidth() / 2;
                zy = bounds.getY() + bounds.getHeight() + tickLength;
                endx = bounds.getX() + bounds.getWidth() / 2;
                endy = bounds.getY() + bounds.getHeight();
            } else {
                if (!(startY < bounds.getY())) {
                    return;
                }
                zx = bounds.getX() + bounds.getWidth() / 2;
                zy = bounds.getY() - tickLength;
                endx = bounds.getX() + bounds.getWidth() / 2;
                endy = bounds.getY();
            }
        } else if (centerAngle >= LABEL_ANGLE * 10 && centerAngle <= LABEL_ANGLE * 26) {
            zx = bounds.getX() + bounds.getWidth();
            zy = bounds.getY() + bounds.getHeight() / 2;
            endx = bounds.getX() + bounds.getWidth() - tickLength;
            endy = bounds.getY() + bounds.getHeight() / 2;
        } else {
            zx = bounds.getX() + tickLength;
            zy = bounds.getY() + bounds.getHeight() / 2;
            endx = bounds.getX() + tickLength * 2;
            endy = bounds.getY() + bounds.getHeight() / 2;
        }

        this.makeSureLeadLinePath(dataPoint, startX, startY, zx, zy, endx, endy);
    }

    /**
     * True within ten degrees of straight up or straight down, with both bands open at their ends.
     */
    private boolean isInTopAreaOrBottomArea(double centerAngle) {
        return (centerAngle > LABEL_ANGLE * 8 && centerAngle < LABEL_ANGLE * 10) ||
                (centerAngle > LABEL_ANGLE * 26 && centerAngle < LABEL_ANGLE * 28);
    }


    /**
     * Builds a cubic curve whose second control point is the midpoint between start and end; the
     * line takes the slice's color and a thin style and is stored on the data point.
     */
    private void makeSureLeadLinePath(IFDataPoint4Pie dataPoint, double startX, double startY, double zx, double zy, double endx, double endy) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) startX, (float) startY);
        path.curveTo((float) zx, (float) zy, (float) (startX + endx) / 2.0F, (float) (startY + endy) / 2.0F, (float) endx, (float) endy);
        IFChartFoldLine foldLine = new IFChartFoldLine(path);
        foldLine.getLineStyleInfo().setAttrLineColor(new IFChartAttrColor(dataPoint.getBackgroundColor()));
        foldLine.getLineStyleInfo().setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THIN));
        dataPoint.setLeadLine(foldLine);
    }

    /**
     * A label that dealInsideLabelBounds dropped has null bounds here, so it never gets a lead
     * line.
     */
    protected boolean isGuideLineShow(IFDataPoint dataPoint) {
        IFChartTextGlyph textGlyph = dataPoint.getDataLabel();
        if (textGlyph == null) {
            return false;
        } else {
            IFChartAttrContents attrContents = (IFChartAttrContents) this.getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
            String pieLabel = textGlyph.getText();
            return pieLabel != null && attrContents.isShowGuildLine() && textGlyph.getBounds() != null;
        }
    }

    /**
     * Slides the label around the circle until it clears the labels already placed. When it
     * clears, a copy 2 pixels wider is added to the path so later labels also avoid it, and that
     * copy is returned; otherwise null is returned.
     */
    private IFChartRect avoidCoverLabelBounds(IFChartGeneralPath path, IFChartRect bounds, double angle, double R, double mx, double my) {
        if (bounds == null) {
            return null;
        } else {
            double tmpAngle = angle;
            this.whileTmp(path, bounds, tmpAngle, mx, my, R);
            if (!path.intersect(bounds)) {
                IFChartRect oldBounds = new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth() + 2, bounds.getHeight());
                path.append(oldBounds.getPath());
                return oldBounds;
            } else {
                return null;
            }
        }
    }

    /**
     * Moves the label in 0.5 degree steps while it overlaps the path. After more than 360 degrees
     * of steps (721 positions tried) the original rectangle is restored and the loop stops.
     */
    private void whileTmp(IFChartGeneralPath path, IFChartRect bounds, double tmpAngle, double mx, double my, double R) {
        IFChartRect backup = new IFChartRect();
        backup.setRect(bounds);
        double tt = 0.0D;
        double incAngle = 0.5D;
        while (path.intersect(bounds)) {
            tmpAngle += incAngle;
            if (tt > FOUTH_QUA) {
                bounds.setRect(backup);
                break;
            }

            // Subtracting the sine flips to screen coordinates, so larger angles up to 180 move
            // the anchor upward.
            double rx = mx + R * Math.cos(Math.PI * tmpAngle / 180.0);
            double ry = my - R * Math.sin(Math.PI * tmpAngle / 180.0);
            double bottomAngle = 45.0;
            // From 90 to 225 degrees the label's right edge sits on the anchor, vertically
            // centered; from 225 to 270 its bottom right corner does; from 270 to 315 its bottom
            // left corner does; other angles put its left edge on the anchor, vertically centered.
            if (tmpAngle > FIRST_QUA && tmpAngle < SECOND_QUA + bottomAngle) {
                bounds.setRect(rx - bounds.getWidth(), ry - bounds.getHeight() / 2, bounds.getWidth(), bounds.getHeight());
            } else if (tmpAngle >= SECOND_QUA + bottomAngle && tmpAngle < THRID_QUA) {
                bounds.setRect(rx - bounds.getWidth(), ry - bounds.getHeight(), bounds.getWidth(), bounds.getHeight());
            } else if (tmpAngle >= THRID_QUA && tmpAngle < THRID_QUA + bottomAngle) {
                bounds.setRect(rx, ry - bounds.getHeight(), bounds.getWidth(), bounds.getHeight());
            } else {
                bounds.setRect(rx, ry - bounds.getHeight() / 2, bounds.getWidth(), bounds.getHeight());
            }

            tt += incAngle;
        }

    }

    /**
     * Subclasses can vary the label circle per slice; here every slice uses 1.3 times the pie
     * radius.
     */
    protected double changeRadius(int categoryIndex, int seriesIndex) {
        return this.radius * OUTSIDE_LABEL_RADIUS_COEFFICIENT;
    }

    /**
     * Only non-empty labels are placed, always with inside placement here; the bounds path is not
     * read by this method.
     */
    protected void dealLabelBounds(IFDataPoint dataPoint, IFChartGeneralPath boundsPath) {
        IFChartTextGlyph textGlyph = dataPoint.getDataLabel();
        if (textGlyph != null) {
            String label = textGlyph.getText();
            if (label != null && label.length() > 0) {
                this.dealInsideLabelBounds(dataPoint);
            }
        }
    }

    /**
     * Reads the series-level condition with no data point, so the answer is the same for every
     * slice; a label counts as outside when its position is OUTSIDE or a guide line is on.
     */
    protected boolean isOutsideLabel(int seriesIndex, int categoryIndex) {
        IFChartAttrContents attrContents = (IFChartAttrContents) this.getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), null, null);
        return attrContents.getPosition() == IFPosition.OUTSIDE || attrContents.isShowGuildLine();
    }


    /**
     * The count of labels in the slice's quadrant selects stacked placement for 5 or more and
     * radial placement otherwise. Both fill labelBounds in place, and that rectangle is what the
     * label receives, whatever the helper returns.
     */
    private void dealOutsideLabelBounds(IFDataPoint dataPoint, IFChartGeneralPath boundsPath) {
        IFChartRect labelBounds = new IFChartRect();
        int categoryIndex = dataPoint.getCategoryIndex();
        int seriesIndex = dataPoint.getSeriesIndex();
        double seriesStartAngle = this.getSeriesStartAngle(categoryIndex, seriesIndex) % 360.0;
        double centerAngle;
        int count;
        centerAngle = this.getHalfAngle(seriesStartAngle, seriesIndex, categoryIndex) % 360.0;
        if (centerAngle >= FIRST_QUA && centerAngle < SECOND_QUA) {
            count = this.leftUp.size();
        } else if (centerAngle >= SECOND_QUA && centerAngle < THRID_QUA) {
            count = this.leftDown.size();
        } else if (centerAngle >= THRID_QUA && centerAngle < FOUTH_QUA) {
            count = this.rightDown.size();
        } else {
            count = this.rightUp.size();
        }

        if (count >= MAX_SERIES_MODE) {
            this.dealOutsideLabelBoundsWithLargeSeriesSize(labelBounds, centerAngle, dataPoint);
        } else {
            this.dealOutsideLabelBoundsWithLittleSeriesSize(labelBounds, centerAngle, dataPoint, boundsPath);
        }

        dataPoint.getDataLabel().setBounds(labelBounds);
    }

    /**
     * Walks the label center along the slice bisector from 0.5 of the label radius in steps of 0.1
     * and keeps the first rectangle that fits. Because the label radius is 1.3 times the pie
     * radius, a radius of 100 starts the label center 65 pixels from the pie center.
     */
    protected void dealInsideLabelBounds(IFDataPoint dataPoint){
        IFChartRect labelBounds = new IFChartRect();
        int seriesIndex = dataPoint.getSeriesIndex();
        int categoryIndex = dataPoint.getCategoryIndex();
        IFPoint2D centerPoint = this.getCenterPoint(seriesIndex, categoryIndex);
        double tg_height = this.getLabelDim(dataPoint).getHeight();
        double tg_width = this.getLabelDim(dataPoint).getWidth();
        double time = 0.5;
        double radius = this.changeRadius(categoryIndex, seriesIndex);
        IFChartTextGlyph textGlyph = dataPoint.getDataLabel();
        double seriesStartAngle = this.getSeriesStartAngle(categoryIndex, seriesIndex) % 360.0;
        double centerAngle = this.getHalfAngle(seriesStartAngle, seriesIndex, categoryIndex) % 360.0;
        // The fit test uses an arc of the enlarged label radius, not the drawn slice.
        IFChartArc2D pie = getDataPointShape(centerPoint, seriesStartAngle, radius, seriesIndex, categoryIndex);
        double tmpX = radius * Math.cos(Math.PI * centerAngle / 180);
        double tmpY = radius * Math.sin(Math.PI * centerAngle / 180);
        // step the label outward from half radius until it fits inside the slice bounds
        for(time = 0.5; time < 1; time += 0.1){
            double rx = centerPoint.getX() + tmpX * time;
            double ry = centerPoint.getY() - tmpY * time;
            double centerLabelx = rx - tg_width / 2;
            double centerLabely = ry - tg_height / 2;
            labelBounds.setRect(centerLabelx, centerLabely, tg_width, tg_height);
            if(this.isNotNeedMoveChangeLabelRadius(pie, labelBounds)){
                textGlyph.setBounds(labelBounds);
                break;
            }
        }

        // When no step fits, the loop ends past 1, and the label bounds are cleared so no label or
        // lead line is drawn.
        if(time >= NO_BOUNDS){
            textGlyph.setBounds(null);
        }
    }

    /**
     * Compares against the arc's bounding rectangle rather than the wedge itself, so a label may
     * stick out of a narrow slice and still pass; a null arc never fits.
     */
    protected boolean isNotNeedMoveChangeLabelRadius(IFShape pie, IFChartRect labelBounds){
        return pie != null && pie.getBounds2D().contains(labelBounds);
    }

    /**
     * Anchors the label on the enlarged circle at the bisector, choosing which corner or edge
     * touches the anchor by angle band, then lets avoidCoverLabelBounds slide it off earlier
     * labels.
     */
    private IFChartRect dealOutsideLabelBoundsWithLittleSeriesSize(IFChartRect labelBounds, double angle, IFDataPoint dataPoint, IFChartGeneralPath boundsPath) {
        int seriesIndex = dataPoint.getSeriesIndex();
        int categoryIndex = dataPoint.getCategoryIndex();
        IFPoint2D centerPoint = this.getCenterPoint(seriesIndex, categoryIndex);
        IFChartDimension dim = this.getLabelDim(dataPoint);
        double tg_height = dim.getHeight();
        double tg_width = dim.getWidth();
        double mx = centerPoint.getX();
        double my = centerPoint.getY();
        double R = this.changeRadius(categoryIndex, seriesIndex);
        double rx = centerPoint.getX() + R * Math.cos(Math.PI * angle / 180);
        double ry = centerPoint.getY() - R * Math.sin(Math.PI * angle / 180);
        if (angle > FIRST_QUA && angle < THRID_QUA - 45){
            labelBounds.setRect(rx - tg_width, ry - tg_height / 2, tg_width, tg_height);
        } else if (angle >= THRID_QUA - 45 && angle < THRID_QUA){
            labelBounds.setRect(rx - tg_width, ry - tg_height, tg_width , tg_height);
        } else if (angle >= THRID_QUA && angle < THRID_QUA + 45) {
            labelBounds.setRect(rx , ry - tg_height, tg_width, tg_height);
        } else{
            labelBounds.setRect(rx, ry , tg_width, tg_height);
        }

        IFChartRect avoidBounds = this.avoidCoverLabelBounds(boundsPath, labelBounds, angle, R, mx, my);
        return avoidBounds;
    }

    /**
     * Spreads the labels evenly over half the plot height and returns the gap, floored at 0.
     * Height 400, five labels and a label height of 20 give (200 - 100) / 6, or about 16.67.
     */
    private double getLabelMargin(int seriesCount, double tg_height) {
        return Math.max((this.bounds.getHeight() / 2.0D - tg_height * (double) seriesCount) / (double) (seriesCount + 1), 0);
    }

    /**
     * Size of the label text without rotation, using the text attributes from the condition that
     * matches this point.
     */
    protected IFChartDimension getLabelDim(IFDataPoint dataPoint) {
        IFChartAttrContents attrContents = (IFChartAttrContents) this.getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
        IFChartTextAttr textAttr = attrContents.getTextAttr();
        return IFGlyphUtils.calculateTextDimensionWithNoRotation(dataPoint.getDataLabel().getText(), textAttr);
    }

    /**
     * Stacks labels in the gutter between the pie and its column edge. tangent is the gutter
     * width, and margin is half of the gutter left after the widest label. Left quadrants
     * right-align labels in the left gutter, or fall back to 1% of the column width when there is
     * no room; right quadrants start past the pie, or align to 99% of the column. Every x is
     * offset by the category's column.
     */
    private IFChartRect dealOutsideLabelBoundsWithLargeSeriesSize(IFChartRect labelBounds, double centerAngle, IFDataPoint dataPoint) {
        int categoryIndex = dataPoint.getCategoryIndex();
        IFChartDimension dim = this.getLabelDim(dataPoint);
        double tg_height = dim.getHeight();
        double tg_width = dim.getWidth();
        double eachWidth = this.getBounds().getWidth() / (double) this.getCategoryCount();
        double tangent = (eachWidth - this.getPieDimension(categoryIndex)) / 2.0D;
        double margin = (tangent - this.maxLabelWidth) / 2.0D;
        // Rounded exactly as in getSeriesCountWithQuadrant so indexOf finds this angle in its
        // list.
        DecimalFormat decimal = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        centerAngle = Double.valueOf(decimal.format(centerAngle)).doubleValue();
        double quadrantMargin = 0.0D;
        double boundsX = 0.0D;
        double boundsY = 0.0D;
        if (centerAngle <= SECOND_QUA && centerAngle >= FIRST_QUA) {
            quadrantMargin = this.getLabelMargin(this.leftUp.size(), tg_height);
            boundsX = (margin > 0 ? tangent - margin - tg_width : eachWidth * MARGIN_WIDTH) + eachWidth * (double) categoryIndex;
            int tmp = this.leftUp.indexOf(new Double(centerAngle));
            // Stacks down from the top: with a gap of 16.67 and height 20, slot 2 lands at y 90.
            boundsY = (double) tmp * (quadrantMargin + tg_height) + quadrantMargin;
            if (tmp >= 0 && tmp < this.leftUp.size()) {
                this.leftUp.set(tmp, new Double(Double.MAX_VALUE));
            }
        } else if (centerAngle <= THRID_QUA && centerAngle > SECOND_QUA) {

            quadrantMargin = this.getLabelMargin(this.leftDown.size(), tg_height);
            boundsX = (margin > 0 ? tangent - margin - tg_width : eachWidth * MARGIN_WIDTH) + eachWidth * (double) categoryIndex;
            int tmp = this.leftDown.indexOf(new Double(centerAngle));
            // Same stacking as leftUp, starting at half the plot height.
            boundsY = (double) tmp * (quadrantMargin + tg_height) + quadrantMargin + this.bounds.getHeight() / 2;
            if (tmp >= 0 && tmp < this.leftDown.size()) {
                this.leftDown.set(tmp, new Double(Double.MAX_VALUE));
            }
        } else if (centerAngle <= FOUTH_QUA && centerAngle > THRID_QUA) {
            quadrantMargin = this.getLabelMargin(this.rightDown.size(), tg_height);
            boundsX = (margin > 0 ? tangent + this.getPieDimension(categoryIndex) + margin : eachWidth * 0.99D - tg_width) + eachWidth * (double) categoryIndex;
            int tmp = this.rightDown.indexOf(new Double(centerAngle));
            // Right-hand stacks run upward, from the plot height for rightDown and from half the
            // height for rightUp, one label height plus gap per slot.
            boundsY = this.bounds.getHeight() - (double) tmp * (tg_height + quadrantMargin);
            if (tmp >= 0 && tmp < this.rightDown.size()) {
                this.rightDown.set(tmp, new Double(Double.MAX_VALUE));
            }
        } else {

            quadrantMargin = this.getLabelMargin(this.rightUp.size(), tg_height);
            boundsX = (margin > 0 ? tangent + this.getPieDimension(categoryIndex) + margin : eachWidth * 0.99D - tg_width) + eachWidth * (double) categoryIndex;
            int tmp = this.rightUp.indexOf(new Double(centerAngle));
            boundsY = this.bounds.getHeight() / 2 - (double) tmp * (tg_height + quadrantMargin);
            if (tmp >= 0 && tmp < this.rightUp.size()) {
                this.rightUp.set(tmp, new Double(Double.MAX_VALUE));
            }
        }
        labelBounds.setRect(boundsX, boundsY, tg_width, tg_height);
        return labelBounds;
    }

    /**
     * Takes the widest unrotated label of one category; points without a label or text attributes
     * are skipped, and the result is 0 when none qualify.
     */
    protected double getMaxLabelWidth(int categoryIndex) {
        double maxLabelWidth = 0.0D;
        int seriesSize = this.getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            IFDataPoint dataPoint = this.getSeries(seriesIndex).getDataPoint(categoryIndex);
            IFChartAttrContents attrContents = (IFChartAttrContents) this.getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
            IFChartTextAttr textAttr = attrContents.getTextAttr();
            if (textAttr != null && dataPoint.getDataLabel() != null) {
                IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(dataPoint.getDataLabel().getText(), textAttr);
                maxLabelWidth = Math.max(maxLabelWidth, dim.getWidth());
            }
        }
        return maxLabelWidth;
    }

    /**
     * During a drag the series are drawn on a canvas rotated about the plot center, and the
     * opposite rotation afterwards puts the canvas back so the data tip is drawn upright. Once
     * isRotating is false, rotateAngle is no longer applied.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        this.paint(canvas, paint);
        if (isRotating) {
            canvas.rotate((float) rotateAngle, (float) getBounds().getCenterX(), (float) getBounds().getCenterY());
        }
        super.draw(canvas, paint);
        if (isRotating) {
            canvas.rotate((float) (-rotateAngle), (float) this.getBounds().getCenterX(), (float) this.getBounds().getCenterY());
        }
        if (isSupportDataTip() && dataTip != null) {
            dataTip.draw(canvas, paint);
        }
    }

    /**
     * Creates the tip on first use, then recenters it on the plot and sizes it to the pie of the
     * selected category.
     */
    public void refreshDataTip() {
        if (dataTip == null) {
            initDataTip();
        }
        dataTip.getDataTipButton().setCenter(new IFPoint2D(this.getBounds().getCenterX(), this.getBounds().getCenterY()));
        setChooseTipRect();
        dataTip.getDataTipButton().setR((float) this.getPieDimension(categoryIndex) / 2.0F);
    }

    /**
     * Starts on category 0, if any, and on the first visible series; if every series is hidden the
     * series number ends equal to the series count.
     */
    private void initDataTip() {
        if (dataTip == null) {
            dataTip = new IFDataTip4Pie();
        }

        IFChartRect arc2D = this.getBounds();
        dataTip.getDataTipButton().setCenter(new IFPoint2D(arc2D.getCenterX(), arc2D.getCenterY()));
        double r = 0;
        int categoryNum = 0;
        if (categoryNum < this.getCategoryCount()) {
            r = this.getPieDimension(categoryNum) / 2;
            dataTip.getDataTipButton().setR( (float)r);
        }
        int seriesNum = 0;
        while (seriesNum < this.getSeriesSize() && IFChartPaintStateType.notCalculateLayout(this.getSeries(seriesNum).getPaintState())) {
            seriesNum++;
        }
        this.dealDataTip(seriesNum, categoryNum);
    }

    /**
     * Updating seriesIndex changes every start angle on the next layout, because
     * getSeriesStartAngle pivots on it; this is what brings the chosen slice to the top.
     */
    @Override
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph event) {
        dataTip.setSeriesNum(seriesNum);
        dataTip.setCategoryNum(categoryNum);
        chooseDataPoint = getSeries(seriesNum).getDataPoint(categoryNum);
        this.seriesIndex = seriesNum;
        this.categoryIndex = categoryNum;
    }

    /**
     * Puts the center of the given series at 90 by subtracting half its sweep and the full sweeps
     * of all earlier series. Shares 0.25 and 0.5 with series 1 give 90 - 90 - 90 = -90.
     */
    private double adjustStartAngle(int categoryIndex, int seriesIndex) {
        double startAngle = START_ANGLE - this.getPercent(seriesIndex, categoryIndex) * 360.0 / 2;
        for (int i = seriesIndex - 1; i >= 0; i--) {
            startAngle -= this.getPercent(i, categoryIndex) * 360.0;
        }
        return startAngle;
    }

    /**
     * Rotation starts only when the touch lands inside a full circle of the current radius around
     * the plot center.
     */
    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {
        if (!isRotating) {
            IFChartArc2D arc = new IFChartArc2D(getBounds().getCenterX(), getBounds().getCenterY(), radius, 0, 360, false);
            isRotating = arc.isContains(mousePos);
        }
    }

    /**
     * The angle between the start and current touch vectors, taken about the plot center, becomes
     * rotateAngle modulo 360. The slice whose rotated span contains 90 degrees is selected, with
     * spans past 360 compared against 450. With shares 0.25, 0.5 and 0.25, series 1 selected and a
     * rotation of 45, series 0 spans 225 to 315 and misses, while series 1 spans 315 to 495 and
     * contains 450, so it stays chosen.
     */
    @Override
    public void onRotate(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event) {

        if (isRotating) {
            if (mouseStartPos == null || mousePos == null) {
                return;
            }
            double x = getBounds().getCenterX();
            double y = getBounds().getCenterY();
            rotateAngle = IFChartUtils.getRotateAngle(mouseStartPos.getX() - x, mouseStartPos.getY() - y, mousePos.getX() - x, mousePos.getY() - y);
            rotateAngle = rotateAngle % 360;
            IFDataPoint currentChoosed = null;
            for (int j = 0; j < this.getSeriesSize(); j++) {
                if (!IFChartPaintStateType.notCalculateLayout(this.getSeries(j).getPaintState())) {
                        double start = (getSeriesStartAngle(categoryIndex, j) - rotateAngle) % 360;
                        double startAngle = START_ANGLE;
                        if (start < 0) {
                            start += 360;
                        }
                        double end = start + getPercent(j, categoryIndex) * 360.0;
                        if (end > 360) {
                            startAngle += 360;
                        }
                        if (start < startAngle && startAngle < end) {
                            currentChoosed = this.getSeries(j).getDataPoint(categoryIndex);
                            break;
                        }
                }
            }
            // A newly chosen point with a hyperlink has that hyperlink parsed as a JSON array and
            // passed on with the widget name; a parse failure is only logged. The view then
            // refreshes without a new layout, and the chart takes over touch moves.
            if (event != null) {
                if (currentChoosed != null && !currentChoosed.isSelf(this.chooseDataPoint) && IFStringUtils.isNotEmpty(currentChoosed.getHyperlink())) {
                    try {
                        JSONArray arrays = new JSONArray(currentChoosed.getHyperlink());
                        IFChartGlyph.dealRelateModule(arrays, event.getWidgetName());
                    } catch (JSONException e) {
                        IFLogger.error("Error in new JSONArray Hyperlink");
                    }
                }
                this.chooseDataPoint = currentChoosed;
                event.refreshNoLayoutNoChangeAxis();
                event.setDisTouchMove(true);
            }
        } else {
            return;
        }
    }

    /**
     * Applies the same top-slice test as onRotate to the final angle, commits that slice through
     * dealDataTip, and runs a full layout so the slice is redrawn centered at the top.
     */
    @Override
    public void onRotateEnd(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event) {
        if (!isRotating) {
            return;
        }
        isRotating = false;
        for (int j = 0; j < this.getSeriesSize(); j++) {
            if (!IFChartPaintStateType.notCalculateLayout(this.getSeries(j).getPaintState())) {
                double start = (getSeriesStartAngle(categoryIndex, j) - rotateAngle) % 360;
                double startAngle = START_ANGLE;
                if (start < 0) {
                    start += 360;
                }
                double end = start + getPercent(j, categoryIndex) * 360.0;
                if (end > 360) {
                    startAngle += 360;
                }
                if (start < startAngle && startAngle < end) {
                    dealDataTip(j, categoryIndex);
                    break;
                }
            }
        }
        event.refreshLayoutAndChangeAxis();
    }

    /**
     * Returns when every series is hidden; otherwise it steps forward with wrap-around to the next
     * visible series. With four series where series 2 is hidden, a click on series 1 skips to 3,
     * and when only one series is visible the selection returns to it.
     */
    @Override
    public void onDataTipSeriesClick(int seriesNum, int categoryNum, IFChartGlyph event) {
        int size = this.getSeriesSize();
        for(int i = 0; i < this.getSeriesSize(); i++){
            if (IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
                size--;
            }
        }
        if(size <= 0) {
            return;
        }
        do{
            seriesNum++;
            seriesNum = seriesNum % this.getSeriesSize();
        }while (IFChartPaintStateType.notCalculateLayout(this.getSeries(seriesNum).getPaintState()));
        dealDataTip(seriesNum, categoryNum, event);
        event.refreshLayoutAndChangeAxis();
    }

    /**
     * Controlled by the showDataTip flag.
     */
    @Override
    public boolean isSupportDataTip() {
        return this.showDataTip;
    }

    /**
     * Always false for pies, matching the constructors turning supportZoom off.
     */
    @Override
    public boolean isSupportZoom() {
        return false;
    }

}
