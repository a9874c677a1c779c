/*
 * Abstract base for one chart axis. It holds the axis style and range settings, which come from
 * setters or from a JSON options object. It shrinks the plot rectangle to leave room for the axis
 * labels and title. It then lays out the axis for its position: origin, length along the axis,
 * grid length across the plot, and a label band. It also maps values to pixels for ticks, labels,
 * grid lines and the arrow. The dealPlotBounds* methods run first and set axisLabelWidth.
 * calculateAxisGlyph then builds the geometry from that width, and the draw methods read the
 * result.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartAxisTitleGlyph;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFTickMark;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFCubic;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;
import com.fr.android.utils.IFNetworkHelper;

import java.math.BigDecimal;
import java.text.Format;

import org.json.JSONObject;

/**
 * Subclasses supply the value range, label measurement, the unit length, ticks and grid. This
 * class turns a value into a point with getPoint2D, measured from getCrossValue() and scaled by
 * unitLength.
 */
public abstract class IFAxisGlyph extends IFSpecialGlyph {
    /**
     * Pixel lengths for main and secondary ticks. getTickLengthShow uses them to find how far
     * ticks reach past the axis line, and that distance is added to the label band.
     */
    protected static final float TICK_WIDTH = 1f;
    protected static final int MAIN_TICK_LENGTH = 5;
    protected static final int SEC_TICK_LENGTH = 3;

    /**
     * Caps label space as a share of the plot. Horizontal axes use the height cap and vertical
     * axes the width cap, so a 400 px tall plot allows at most 112 px of bottom-axis labels.
     */
    protected static final double MAX_AXIS_LABEL_HEIGHT = 0.28;
    protected static final double MAX_AXIS_LABEL_WIDTH = 0.28;
    /**
     * Updated only by calculateTitleDimension when a visible title exists, so it stays 0 x 0 for
     * an axis without a title.
     */
    protected IFChartDimension titleDim = new IFChartDimension(0, 0);
    /**
     * Pixel at which getCrossValue() sits. The init cases set it, and getPoint2D returns a default
     * point while it is null.
     */
    protected transient IFPoint2D originPoint;
    /**
     * Pixels per value unit. getPoint2D multiplies the value's distance from the cross value by
     * this.
     */
    protected transient double unitLength;
    /**
     * Pixel length along the axis. It is also used to centre the title in getTopBottomX and
     * getLeftRightY.
     */
    protected transient double axisLength;
    /**
     * Pixel length across the plot that getGridLine gives each grid line.
     */
    protected transient double axisGridLength;
    /**
     * Smallest pixel spacing between sampled labels that getTickSamplingTime accepts.
     */
    public final static double MIN_TICK_LENGTH = 15;

    /**
     * Both the start value and the step of the sampling count in getTickSamplingTime.
     */
    public final static int DEFAULT_SAMPLING_TIME = 1;
    //plot区域自动缩小至0值点的区域
    protected transient IFChartRect plotZeroBounds;
    //计算好刻度或则最大值和最小值后，缩小对应差值的区域
    protected transient IFChartRect plotLastBounds;
    // 位置、宽、高
    protected transient IFChartRect bounds;
    // 轴标签宽
    protected transient double axisLabelWidth = 8;
    //起点标签尺寸
    protected transient IFChartDimension startLabelDim = new IFChartDimension(0, 0);
    //结束点标签的尺寸
    protected transient IFChartDimension endLabelDim = new IFChartDimension(0, 0);
    // 轴刻度类型。
    protected IFTickMark tickMarkType = IFTickMark.OUTSIDE;
    // 轴刻度类型，次要。
    protected IFTickMark secTickMarkType = IFTickMark.INSIDE;
    // 轴位置。TOP: 上, BOTTOM: 下, LEFT: 左, RIGHT: 右
    protected IFPosition position = IFPosition.BOTTOM;
    // 是否是倒置的坐标轴。
    protected boolean axisReversed = false;
    // 主要网格线样式。
    protected IFLine mainGridStyle = IFLine.NONE;
    // 主要网格线颜色。
    protected int mainGridColor = 0;
    // 外观线颜色。
    protected int lineColor = Color.rgb(176, 176, 176);
    // 轴外观线样式。
    protected IFLine lineStyle = IFLine.THIN;

    // 轴标签文字属性。
    protected IFChartTextAttr textAttr = new IFChartTextAttr();
    // 轴上的数字格式化
    protected Format format;
    // 坐标标签数
    protected int labelNumber = 0;
    // 是否显示标签
    protected boolean isShowAxisLabel = true;
    // 轴箭头是否显示
    protected boolean isArrowShow = false;
    // 是否自定义最小值
    protected boolean isCustomMinValue = false;
    // 最小值
    protected double minValue = 0;
    // 是否自定义最大值
    protected boolean isCustomMaxValue = false;
    // 最大值
    protected double maxValue = 0;
    // 主要刻度单位
    protected BigDecimal mainUnit = new BigDecimal("0");

    private boolean isCustomMainUnit = false;

    private boolean isCustomSecUnit = false;

    // 次要刻度单位
    private double secUnit = 0;
    // 轴类型
    private String axisType = "";

    private boolean drawBetweenTick = false;

    private boolean isZoom = false;
    // 默认是没有标题的
    protected IFChartAxisTitleGlyph titleGlyph = null;

    /**
     * When set on a value axis, leftCase and bottomCase take lengths from this cubic instead of
     * from the plot rectangle.
     */
    private transient IFCubic cubic;
    protected transient IFCubic threeDBase;
    //刻度长度
    public double tickLength = 0;
    //刻度线长度
    public double smallTickLength = 0;

    /**
     * oldMin, oldMax and oldTick are snapshots written by resetOldMinMax.
     */
    private double oldMin = 0;

    private double oldMax = 0;

    private double oldTick = 0;

    /**
     * Turns on the extra label offset in dealLabelBounds that makes room for a data-tip button.
     */
    protected boolean isSupportDataTip = false;

    protected boolean showLabel = true;

    /**
     * Last shortfall worked out in dealLabelBounds. The title bounds methods add it so the title
     * sits beyond the shifted labels. It is not reset when there is no shortfall.
     */
    protected double dataTipGap = 0d;


    /**
     * Gives the grid a colour but keeps its style at NONE.
     */
    public IFAxisGlyph() {
        mainGridColor = Color.rgb(192, 192, 192);
        mainGridStyle = IFLine.NONE;
    }

    /**
     * Reads each setting with the org.json opt* methods, so a missing key gives false, 0, an empty
     * string or NaN. This constructor does not call the no-arg one, so mainGridColor takes its
     * value from the JSON key, not from the default constructor.
     */
    public IFAxisGlyph(JSONObject options) {
        if (options == null) {
            // A null options object leaves every field at its declared initializer.
            return;
        }

        // A title glyph is always created here, and it is passed null when the key is absent.
        titleGlyph = new IFChartAxisTitleGlyph(options.optJSONObject("titleGlyph"));
        isZoom = options.optBoolean("isZoom");
        axisReversed = options.optBoolean("axisReversed");
        tickMarkType = IFTickMark.parse(options.optInt("tickMarkType"));
        secTickMarkType = IFTickMark.parse(options.optInt("secTickMarkType"));
        position = IFPosition.parse(options.optInt("position"));
        mainGridStyle = IFLine.parse(options.optInt("mainGridStyle"));
        mainGridColor = IFHelper.rgb2Color(options.optString("mainGridColor"));
        lineColor = IFHelper.rgb2Color(options.optString("lineColor"));
        lineStyle = IFLine.parse(options.optInt("lineStyle"));
        textAttr = new IFChartTextAttr(options.optJSONObject("textAttr"));

        // The format is Base64-decoded with the server encoding, then parsed into a Format. If
        // that fails, the error is logged and format stays null, so value2String falls back to the
        // general formatter.
        String pf = options.optString("format");
        try {
            format = IFFormatFactory.string2Format(new String(Base64.decode(pf.getBytes(), Base64.NO_WRAP), IFNetworkHelper.SERVER_ENCODE));
        } catch (Exception ex) {
            IFLogger.error("Error in String Decode");
        }
        labelNumber = options.optInt("labelNumber");
        isShowAxisLabel = options.optBoolean("isShowAxisLabel");
        isArrowShow = options.optBoolean("isArrowShow");
        isCustomMinValue = options.optBoolean("isCustomMinValue");
        // optDouble returns NaN for a missing key, so minValue, maxValue, tickLength and
        // smallTickLength can be NaN when the JSON lacks them.
        minValue = options.optDouble("minValue");
        isCustomMaxValue = options.optBoolean("isCustomMaxValue");
        maxValue = options.optDouble("maxValue");
        isCustomMainUnit = options.optBoolean("isCustomMainUnit");
        tickLength = options.optDouble("tickLength");
        isCustomSecUnit = options.optBoolean("isCustomSecUnit");
        drawBetweenTick = options.optBoolean("drawBetweenTick");
        smallTickLength = options.optDouble("smallTickLength");
    }

    public abstract void initMinMaxValue(double min, double max);

    /**
     * Saves the current range and tick step into the old* fields.
     */
    public void resetOldMinMax() {
        oldMin = minValue;
        oldMax = maxValue;
        oldTick = tickLength;
    }

    public abstract void drawAxisGrid(Canvas g2d, Paint paint);

    /**
     * Empty hook that draw calls after the axis line and title. It does nothing unless a subclass
     * overrides it.
     */
    protected void drawAfterPlot4AlertValues(Canvas g2d, Paint paint) {
    }

    protected abstract void drawAxisLine(Canvas g2d, Paint paint);

    protected abstract void calculateAxisLengthUnit();

    /**
     * Its result is capped by getCateLabelWidth before any layout uses it.
     */
    protected abstract double getMaxLabelWidthAndInitStartEndLabelDim();

    protected abstract void drawTicks(Canvas g2d, Paint paint);

    /**
     * getCrossValue is the value at the origin, and getArrowValue is the value at the far end.
     * getPointInBounds clamps to these two, and getPoint2D measures from the first.
     */
    public abstract double getCrossValue();

    public abstract double getArrowValue();

    /**
     * Label band = capped label size + a 5dp gap (only when labels take space) + tick reach.
     * Example, taking the gap as 5 px: 40 px labels with OUTSIDE main ticks give 40 + 5 + 5 = 50.
     * The band is stored in axisLabelWidth and the title is measured. Then plotBounds is shrunk in
     * place on the axis side. Subclasses can trim further in calBoundsWithMoreLabel4Cate.
     */
    public void dealPlotBoundsWithAxisLabel(IFChartRect plotBounds) {
        //获取轴标签的宽度
        double cateLabelWidth = getCateLabelWidth(plotBounds);
        if (cateLabelWidth > 0) {
            cateLabelWidth += IFHelper.calculateSize(5); // 默认空隙
        }
        cateLabelWidth += getTickLengthShow();
        setAxisLabelWidth(cateLabelWidth);
        calculateTitleDimension();

        // An unset bounds is set to the same plotBounds object, so it follows the in-place shrink
        // until init replaces it.
        if (getBounds() == null) {
            setBounds(plotBounds);
        }

        calculateBoundsWidthOrientationAndTitle(plotBounds, cateLabelWidth, titleDim);
        calBoundsWithMoreLabel4Cate(plotBounds);
    }

    /**
     * Trims the plot so half of the first and last label fits inside plotZeroBounds. Vertical axes
     * trim top and bottom, horizontal axes trim left and right. setPlotZeroBounds and the
     * start/end label sizes must be set first.
     */
    public void dealPlotBoundsWithLabelInHorizontal(IFChartRect lastPlotBounds) {
        if (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) {
            dealPlotBoundsLabelLeftRight(lastPlotBounds);
        } else {
            dealPlotBoundsLabelTopBottom(lastPlotBounds);
        }
    }

    /*
    * 类别轴标题会改变轴线之间的长度
    * */
    public void dealPlotBoundsWithAxisTitle(IFChartRect plotBounds) {
        calculateTitleDimension();

        if (getBounds() == null) {
            setBounds(plotBounds);
        }

        calculateBoundsWidthOrientationAndTitle(plotBounds, 0, titleDim);
    }

    /**
     * 根据label重新调整坐标轴的plotBounds
     */
    public void dealPlotBoundsWithLabel(IFChartRect plotBounds) {
        // 获取label的字串及其最大宽度
        double cateLabelWidth = getCateLabelWidth(plotBounds);
        if (cateLabelWidth > 0) {
            cateLabelWidth += IFHelper.calculateSize(5); // 默认空隙
        }
        cateLabelWidth += getTickLengthShow();
        setAxisLabelWidth(cateLabelWidth);

        IFChartDimension tmpTitle = new IFChartDimension(0, 0);

        calculateBoundsWidthOrientationAndTitle(plotBounds, cateLabelWidth, tmpTitle);
        calBoundsWithMoreLabel4Cate(plotBounds);
    }

    /**
     * Example: a left axis on a 300 px wide plot with 100 px labels gives min(84, 100) = 84.
     */
    protected double getCateLabelWidth(IFChartRect plotBounds) {
        double cateLabelWidth = getMaxLabelWidthAndInitStartEndLabelDim();
        if (shouldBeHeight()) {
            return Math.min(plotBounds.getHeight() * MAX_AXIS_LABEL_HEIGHT, cateLabelWidth);
        } else {
            return Math.min(plotBounds.getWidth() * MAX_AXIS_LABEL_WIDTH, cateLabelWidth);
        }
    }

    // 处理plotBounds上边界和下边界
    private void dealPlotBoundsLabelLeftRight(IFChartRect lastPlotBounds) {

        double endHeight = endLabelDim.getHeight() / 2;
        // 初始坐标轴轴线距离 plotBouds.y的距离
        double height = lastPlotBounds.getY() - plotZeroBounds.getY();

        if (endHeight > height) {
            // 距离上面的距离不足一点
            lastPlotBounds.setRect(lastPlotBounds.getX(), lastPlotBounds.getY() + endHeight - height,
                    lastPlotBounds.getWidth(), lastPlotBounds.getHeight() - endHeight + height);

        }
        double startHeight = startLabelDim.getHeight() / 2;
        double start = (plotZeroBounds.getY() + plotZeroBounds.getHeight()) -
                (lastPlotBounds.getY() + lastPlotBounds.getHeight());
        // The start label sits at the bottom. It is trimmed only when the bottom gap rounds to a
        // positive number, so a bottom that meets the zero bounds is left alone.
        if (startHeight > start && Math.round(start) > 0) {
            // 距离下面的距离不足一点
            lastPlotBounds.setRect(lastPlotBounds.getX(), lastPlotBounds.getY(), lastPlotBounds.getWidth(), lastPlotBounds.getHeight() - startHeight + start);
        }
    }

    // 处理plotBounds的左右边界
    private void dealPlotBoundsLabelTopBottom(IFChartRect lastPlotBounds) {
        double endWidth = endLabelDim.getWidth() / 2;
        double width = (plotZeroBounds.getX() + plotZeroBounds.getWidth()) -
                (lastPlotBounds.getX() + lastPlotBounds.getWidth());
        if (endWidth > width) {
            // 绘图背景区域距离右面的位置不足以容纳标签
            // 或则正好和最右边重合
            lastPlotBounds.setRect(lastPlotBounds.getX(), lastPlotBounds.getY(),
                    lastPlotBounds.getWidth() - endWidth + width, lastPlotBounds.getHeight());
        }

        double startWidth = startLabelDim.getWidth() / 2;
        double start = lastPlotBounds.getX() - plotZeroBounds.getX();
        if (startWidth > start) {
            lastPlotBounds.setRect(lastPlotBounds.getX() + startWidth - start, lastPlotBounds.getY(),
                    lastPlotBounds.getWidth() - startWidth + start, lastPlotBounds.getHeight());
        }
    }

    /**
     * Example: main OUTSIDE (5) and secondary INSIDE (0) give 5. Main CROSS gives 5 / 2 = 2 by
     * integer division.
     */
    protected double getTickLengthShow() {
        // 取主副刻度中最长的刻度
        return Math.max(getTickLength4Type(tickMarkType, MAIN_TICK_LENGTH), getTickLength4Type(secTickMarkType, SEC_TICK_LENGTH));
    }

    /**
     * Only OUTSIDE and CROSS ticks reach past the line. INSIDE and any other type count 0.
     */
    private double getTickLength4Type(IFTickMark tickType, int tickLength) {

        double resulteShowTickLength = 0;

        switch (tickType) {
            case OUTSIDE:
                resulteShowTickLength = tickLength;
                break;
            case CROSS:
                resulteShowTickLength = tickLength / 2;
                break;
            default:
                break;
        }

        return resulteShowTickLength;
    }

    /**
     * With no visible title, titleDim keeps whatever it held before. It is not reset.
     */
    protected void calculateTitleDimension() {
        if (titleGlyph != null && titleGlyph.isVisible()) {

            titleDim = titleGlyph.preferredDimension();
        }
    }

    /**
     * Empty here, so the base class adds no extra trim.
     */
    protected void calBoundsWithMoreLabel4Cate(IFChartRect plotBounds) {
        // 该方法有类别轴重写
    }

    @SuppressWarnings("Duplicates")
    private void calculateBoundsWidthOrientationAndTitle(IFChartRect plotBounds, double cateLabelWidth, IFChartDimension titleDim) {
        double plotX = plotBounds.getX();
        double plotY = plotBounds.getY();
        double plotW = plotBounds.getWidth();
        double plotH = plotBounds.getHeight();
        double preTitleWidthGap = 0;
        double preTitleHeightGap = 0;
        if (titleDim != null) {
            preTitleWidthGap = (titleDim.getWidth() > 0) ? (titleDim.getWidth() + 5) : 0;
            preTitleHeightGap = (titleDim.getHeight() > 0) ? (titleDim.getHeight() + 5) : 0;
        }
        switch (getPosition()) {
            case LEFT:
                plotX = plotX + preTitleWidthGap + cateLabelWidth;
                plotW = plotW - cateLabelWidth - preTitleWidthGap;
                break;
            case BOTTOM:
                plotH = plotH - cateLabelWidth - preTitleHeightGap;
                break;
            case RIGHT:
                plotW = plotW - cateLabelWidth - preTitleWidthGap;
                break;
            default:
                plotY = plotY + cateLabelWidth + preTitleHeightGap;
                plotH = plotH - cateLabelWidth - preTitleHeightGap;
                break;
        }
        plotBounds.setRect(plotX, plotY, plotW, plotH);
    }

    // 轴计算
    public void calculateAxisGlyph(IFChartRect bounds) {

        init(bounds);

        calculateAxisLengthUnit();

        this.plotLastBounds = bounds;
    }

    /**
     * TOP and any unknown position share the top layout.
     */
    protected void init(IFChartRect plotBounds) {
        switch (getPosition()) {
            case TOP:
                defaultCase(plotBounds);
                break;
            case LEFT:
                leftCase(plotBounds);
                break;
            case BOTTOM:
                bottomCase(plotBounds);
                break;
            case RIGHT:
                rightCase(plotBounds);
                break;
            default:
                defaultCase(plotBounds);
                break;
        }
    }

    /**
     * The label band lies above the plot. The origin is the top-left corner, or the top-right
     * corner when reversed, so values run leftward.
     */
    private void defaultCase(IFChartRect plotBounds) {
        double axisLength = plotBounds.getWidth();
        double axisGridLength = plotBounds.getHeight();
        IFChartRect bounds = new IFChartRect(plotBounds.getX(), plotBounds.getY() - axisLabelWidth, plotBounds.getWidth(), axisLabelWidth);
        IFPoint2D axisZero;
        if (!axisReversed) {
            axisZero = new IFPoint2D(plotBounds.getX(), plotBounds.getY());
        } else {
            axisZero = new IFPoint2D(plotBounds.getX() + plotBounds.getWidth(), plotBounds.getY());
        }

        setAttr(bounds, axisZero, axisLength, axisGridLength);
    }

    /**
     * The band lies right of the plot. The origin is the bottom-right corner so values rise
     * upward. When reversed it is the top-right corner.
     */
    private void rightCase(IFChartRect plotBounds) {
        double axisLength = plotBounds.getHeight();
        double axisGridLength = plotBounds.getWidth();
        IFChartRect bounds = new IFChartRect(plotBounds.getX() + plotBounds.getWidth(), plotBounds.getY(),
                axisLabelWidth, plotBounds.getHeight());
        IFPoint2D axisZero;
        if (!axisReversed) {
            axisZero = new IFPoint2D(plotBounds.getX() + plotBounds.getWidth(), plotBounds.getY() + plotBounds.getHeight());
        } else {
            axisZero = new IFPoint2D(plotBounds.getX() + plotBounds.getWidth(), plotBounds.getY());
        }
        setAttr(bounds, axisZero, axisLength, axisGridLength);
    }

    /**
     * A value axis with a cubic uses cubic-local coordinates: the origin is (0, cubic height minus
     * band) and axisReversed is not consulted. Otherwise the band lies below the plot, with the
     * origin at the bottom-left corner, or the bottom-right corner when reversed.
     */
    private void bottomCase(IFChartRect plotBounds) {
        boolean isValueAxis = this instanceof IFValueAxisGlyph;


        double axisLength;
        double axisGridLength;
        IFChartRect bounds;
        IFPoint2D axisZero;
        if (getCubic() != null && isValueAxis) {
            axisLength = getCubic().getWidth();
            axisGridLength = getCubic().getHeight() - axisLabelWidth;
            bounds = new IFChartRect(0, axisGridLength, axisLength, axisLabelWidth);
            axisZero = new IFPoint2D(0, axisGridLength);
        } else {
            axisLength = plotBounds.getWidth();
            axisGridLength = plotBounds.getHeight();
            bounds = new IFChartRect(plotBounds.getX(), plotBounds.getY() + plotBounds.getHeight(), plotBounds.getWidth(), axisLabelWidth);

            if (!axisReversed) {
                axisZero = new IFPoint2D(plotBounds.getX(), plotBounds.getY() + plotBounds.getHeight());
            } else {
                axisZero = new IFPoint2D(plotBounds.getX() + plotBounds.getWidth(), plotBounds.getY() + plotBounds.getHeight());
            }
        }


        setAttr(bounds, axisZero, axisLength, axisGridLength);
    }

    /**
     * With a cubic on a value axis, the origin is (band width, cubic height) and the band starts
     * at (0, 0). Otherwise the band lies left of the plot, with the origin at the bottom-left
     * corner, or the top-left corner when reversed.
     */
    private void leftCase(IFChartRect plotBounds) {
        boolean isValueAxis = this instanceof IFValueAxisGlyph;

        double axisLength;
        double axisGridLength;
        IFChartRect bounds;
        IFPoint2D axisZero;
        if (getCubic() != null && isValueAxis) {
            axisLength = getCubic().getHeight();
            axisGridLength = getCubic().getWidth() - axisLabelWidth;
            bounds = new IFChartRect(0, 0, axisLabelWidth, axisLength);
            axisZero = new IFPoint2D(axisLabelWidth, axisLength);
        } else {
            axisLength = plotBounds.getHeight();// 轴长度
            axisGridLength = plotBounds.getWidth();// 网格线长度
            bounds = new IFChartRect(plotBounds.getX() - axisLabelWidth, plotBounds.getY(), axisLabelWidth, plotBounds.getHeight());
            if (!axisReversed) {
                axisZero = new IFPoint2D(plotBounds.getX(), plotBounds.getY() + plotBounds.getHeight());
            } else {
                axisZero = new IFPoint2D(plotBounds.getX(), plotBounds.getY());
            }
        }
        setAttr(bounds, axisZero, axisLength, axisGridLength);
    }

    private void setAttr(IFChartRect bounds, IFPoint2D axisZero, double axisLength, double axisGridLength) {
        setBounds(bounds);
        setOrigin(axisZero);
        setAxisLength(axisLength);
        setAxisGridLength(axisGridLength);
    }

    /**
     * Label thickness across the axis: height for horizontal axes and width for vertical ones,
     * measured after rotation.
     */
    protected double getAxisLabelWidth(String label) {
        IFChartDimension dim = getAxisLabelDim(label);
        return shouldBeHeight() ? dim.getHeight() : dim.getWidth();
    }

    /**
     * A null label measures 0 x 0. A null text style falls back to a default style.
     */
    protected IFChartDimension getAxisLabelDim(String label) {
        if (label == null) {
            return new IFChartDimension(0, 0);
        }
        IFChartTextAttr textAttr = getTextAttr();
        if (textAttr == null) {
            textAttr = new IFChartTextAttr();
        }
        return IFGlyphUtils.calculateTextDimensionWithRotation(label, textAttr);
    }

    /**
     * True for horizontal axes, whose label band grows in height. Label sizing and truncation use
     * this to pick which dimension to measure.
     */
    protected boolean shouldBeHeight() {
        return getPosition() == IFPosition.TOP || getPosition() == IFPosition.BOTTOM;
    }

    /**
     * Uses the configured Format on a boxed Double when there is one, otherwise the general
     * formatter.
     */
    protected String value2String(double value) {
        String string;
        Format format = getFormat();
        if (format != null) {
            string = format.format(new Double(value));
        } else {
            string = IFChartBaseUtils.generalFormat(value);
        }

        return string;
    }

    public IFPoint2D getOrigin() {
        return originPoint;
    }

    protected void setOrigin(IFPoint2D zero) {
        this.originPoint = zero;
    }

    /**
     * Returns 0 here, and subclasses may override it.
     */
    public double getCrossValueInPlot() {
        return 0;
    }

    // 获得坐标轴长度
    public double getAxisLength() {
        return axisLength;
    }

    public void setAxisLength(double helperLength) {
        this.axisLength = helperLength;
    }

    //是否为自定义用户刻度（非算法进行刻度）
    public void setCustomSecUnit(boolean isCustomSecUnit) {
        this.isCustomSecUnit = isCustomSecUnit;
    }

    protected boolean isCustomSecUnit() {
        return isCustomSecUnit;
    }

    /**
     * unitLength:坐标轴上1个单位的长度
     */

    public double getUnitLen() {
        return unitLength;
    }

    public void setUnitLen(double unitLen) {

        this.unitLength = unitLen;
    }

    protected double getAxisGridLength() {
        return axisGridLength;
    }

    protected void setAxisGridLength(double axisGridLength) {
        this.axisGridLength = axisGridLength;
    }

    public void setTitleGlyph(IFChartAxisTitleGlyph titleGlyph) {
        this.titleGlyph = titleGlyph;
    }

    public abstract double getPreLeftWidth4DataSheet();

    public IFChartRect getBounds() {
        return bounds;
    }

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public void setPlotZeroBounds(IFChartRect plotZeroBounds) {
        this.plotZeroBounds = plotZeroBounds;
    }

    public IFChartRect getPlotZeroBounds() {
        return plotZeroBounds;
    }

    public IFChartRect getPlotLastBounds() {
        return plotLastBounds;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setCustomMinValue(boolean isCustomMinValue) {
        this.isCustomMinValue = isCustomMinValue;
    }

    protected boolean isCustomMinValue() {
        return isCustomMinValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setCustomMaxValue(boolean isCustomMaxValue) {
        this.isCustomMaxValue = isCustomMaxValue;
    }

    protected boolean isCustomMaxValue() {
        return isCustomMaxValue;
    }

    // for 缩放
    public void setZoom(boolean isZoom) {
        this.isZoom = isZoom;
    }

    public void setTickMarkType(IFTickMark tickMarkType) {
        this.tickMarkType = tickMarkType;
    }

    public IFTickMark getTickMarkType() {
        return tickMarkType;
    }

    public void setSecTickMarkType(IFTickMark secTickMarkType) {
        this.secTickMarkType = secTickMarkType;
    }

    public IFTickMark getSecTickMarkType() {
        return secTickMarkType;
    }

    public void setMainGridStyle(IFLine mainGridStyle) {
        this.mainGridStyle = mainGridStyle;
    }

    public IFLine getMainGridStyle() {
        return mainGridStyle;
    }

    public void setMainGridColor(int mainGridColor) {
        this.mainGridColor = mainGridColor;
    }

    public int getMainGridColor() {
        return mainGridColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineStyle(IFLine lineStyle) {
        this.lineStyle = lineStyle;
    }

    public IFLine getLineStyle() {
        return lineStyle;
    }

    public void setTextAttr(IFChartTextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    public IFPosition getPosition() {
        return position;
    }

    public boolean isAxisReversed() {
        return axisReversed;
    }

    public void setAxisReversed(boolean axisReversed) {
        this.axisReversed = axisReversed;
    }

    public void setLabelNumber(int labelNumber) {
        this.labelNumber = labelNumber;
    }

    public int getLabelNumber() {
        return labelNumber;
    }

    public void setArrowShow(boolean isArrowShow) {
        this.isArrowShow = isArrowShow;
    }

    public boolean isArrowShow() {
        return isArrowShow;
    }

    public void setShowAxisLabel(boolean isShowAxisLabel) {
        this.isShowAxisLabel = isShowAxisLabel;
    }

    public boolean isShowAxisLabel() {
        return isShowAxisLabel;
    }

    // 是否是对数坐标轴。重载。
    public boolean isLog() {
        return false;
    }

    public void setLog(boolean isLog) {
    }

    // 是否是百分比坐标轴。重载。
    public boolean isPercentage() {
        return false;
    }

    public void setAxisType(String axisType) {
        this.axisType = axisType;
    }

    public String getAxisType() {
        return axisType;
    }

    /**
     * The value's double is stored in tickLength, the field getMainUnit returns and
     * getTickSamplingTime divides by.
     */
    public void setMainUnit(BigDecimal mainUnit) {
        this.tickLength = mainUnit.doubleValue();
    }

    public double getMainUnit() {
        return tickLength;
    }

    public BigDecimal getBigDecimalMainUnit() {
        return this.mainUnit;
    }

    public void setCustomMainUnit(boolean isCustomMainUnit) {
        this.isCustomMainUnit = isCustomMainUnit;
    }

    public boolean isCustomMainUnit() {
        return isCustomMainUnit;
    }


    public IFChartDimension getTitleDim() {
        return titleDim;
    }

    /**
     * Clamps to [cross, arrow] before mapping. Example: cross 0 and arrow 100 map 120 to the point
     * for 100. If arrow were below cross, the arrow clamp is applied last and wins.
     */
    public IFPoint2D getPointInBounds(double value) {

        if (value < getCrossValue()) {
            value = getCrossValue();
        }
        if (value > getArrowValue()) {
            value = getArrowValue();
        }
        return getPoint2D(value);

    }


    /*
    *
    * 在需要判断Label会不会出现交错的时候，用来取得两个Label的距离
    * */
    public double get2ValueLength(double start, double end) {
        IFPoint2D startPoint = getPointInBounds(start);
        IFPoint2D endPoint = getPointInBounds(end);

        if (position == IFPosition.LEFT || position == IFPosition.RIGHT) {
            //纵向坐标轴的label排列是上下
            return Math.abs(startPoint.getY() - endPoint.getY());
        } else {
            return Math.abs(startPoint.getX() - endPoint.getX());
        }
    }

    /*
    * 有的tick文本的位置跟实际类别是不一样的，需要重写
    * */
    public int getTickIndex4Value(int value) {
        return value;
    }

    // 根据值获得相对应的坐标值
    public IFPoint2D getPoint2D(double value) {

        if (this.originPoint == null) {
            return new IFPoint2D();
        }
        IFPoint2D point2D = null;
        value -= getCrossValue();
        if (getPosition() == IFPosition.LEFT) {
            double starty = getBounds().getY();
            if (starty != originPoint.getY() && !isAxisReversed()) {
                point2D = new IFPoint2D(originPoint.getX(), originPoint.getY() - unitLength * value);
            } else {
                point2D = new IFPoint2D(originPoint.getX(), originPoint.getY() + unitLength * value);
            }
        } else if (getPosition() == IFPosition.RIGHT) {
            double detY = isAxisReversed() ? unitLength * value : (-unitLength * value);
            point2D = new IFPoint2D(originPoint.getX(), originPoint.getY() + detY);
        } else if ((getPosition() == IFPosition.TOP)
                || (getPosition() == IFPosition.BOTTOM)) {
            double detX = isAxisReversed() ? -unitLength * value : unitLength * value;
            point2D = new IFPoint2D(originPoint.getX() + detX, originPoint.getY());
        }
        return point2D;
    }


    // 输入value值，返回主刻度或者次刻度
    // 主刻度或者次刻度有两种情况，一次主刻度和次刻度相同，一种是主刻度和次刻度不同
    protected IFChartLine2D getTickLine(double value, int tickLength, IFTickMark tickMarkType) {
        //根据值获得tick的中心坐标点
        IFPoint2D centerP = getPoint2D(value);

        return getTickLineByCenterPoint(centerP, tickLength, tickMarkType);
    }

    //返回指定中心点的刻度
    //多条刻度绘制时，不用每条刻度都计算在轴上的中心点
    protected IFChartLine2D getTickLineByCenterPoint(IFPoint2D centerP, int tickLength, IFTickMark tickMarkType) {
        IFPoint2D leftP = new IFPoint2D(centerP.getX() - tickLength, centerP.getY());
        IFPoint2D rightP = new IFPoint2D(centerP.getX() + tickLength, centerP.getY());
        IFPoint2D topP = new IFPoint2D(centerP.getX(), centerP.getY() - tickLength);
        IFPoint2D bottomP = new IFPoint2D(centerP.getX(), centerP.getY() + tickLength);
        if (tickMarkType == IFTickMark.CROSS) {
            IFPoint2D leftCenterP = new IFPoint2D(centerP.getX() - tickLength, centerP.getY());
            IFPoint2D rightCenterP = new IFPoint2D(centerP.getX() + tickLength, centerP.getY());

            IFPoint2D topCenterP = new IFPoint2D(centerP.getX(), centerP.getY() - tickLength);
            IFPoint2D bottomCenterP = new IFPoint2D(centerP.getX(), centerP.getY() + tickLength);

            if (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) {
                return new IFChartLine2D(leftCenterP, rightCenterP);
            } else {
                return new IFChartLine2D(topCenterP, bottomCenterP);
            }
        } else if (tickMarkType == IFTickMark.INSIDE) {
            if (getPosition() == IFPosition.LEFT) {
                return new IFChartLine2D(centerP, rightP);
            } else if (getPosition() == IFPosition.TOP) {
                return new IFChartLine2D(centerP, bottomP);
            } else if (getPosition() == IFPosition.RIGHT) {
                return new IFChartLine2D(centerP, leftP);
            } else {
                return new IFChartLine2D(centerP, topP);
            }
        } else if (tickMarkType == IFTickMark.OUTSIDE) {
            if (getPosition() == IFPosition.LEFT) {
                return new IFChartLine2D(centerP, leftP);
            } else if (getPosition() == IFPosition.TOP) {
                return new IFChartLine2D(centerP, topP);
            } else if (getPosition() == IFPosition.RIGHT) {
                return new IFChartLine2D(centerP, rightP);
            } else {
                return new IFChartLine2D(centerP, bottomP);
            }
        } else {
            return null;
        }

    }

    public void setDrawBetweenTick(boolean drawBetweenTick) {
        this.drawBetweenTick = drawBetweenTick;
    }

    public boolean isDrawBetweenTick() {
        return drawBetweenTick;
    }

    public void setCubic(IFCubic cubic) {
        this.cubic = cubic;
    }

    public IFCubic getCubic() {
        return cubic;
    }

    public IFCubic getThreeDBase() {
        return threeDBase;
    }

    public void setThreeDBase(IFCubic threeDBase) {
        this.threeDBase = threeDBase;
    }

    public void setSecUnit(double secUnit) {
        this.secUnit = secUnit;
    }

    public double getSecUnit() {
        return secUnit;
    }


    public String getShowUnit() {
        return null;
    }


    // 画标签
    protected void drawLabel(Canvas g2d, Paint paint, double value, double offset, String labelString) {
        if (!isShowAxisLabel) {
            return;
        }
        IFChartRect labelBounds = getLabelBounds(value, offset, labelString);
        String finalAxisLabelString = changeAxisLabelStringWithLabelBounds(labelString, labelBounds);

        //绘制最终的结果
        labelBounds = getLabelBounds(value, offset, finalAxisLabelString);
        IFGlyphUtils.drawStrings(g2d, paint, finalAxisLabelString, this.textAttr, labelBounds);
    }

    //将需要绘制的字符串根据bounds 修改为想要的字符串
    protected String changeAxisLabelStringWithLabelBounds(String text, IFChartRect bounds) {
        boolean shouldBeHeight = shouldBeHeight();
        String tmp = "";
        String resultLabelString = "";
        for (int i = 0; i < text.length(); i++) {
            tmp += text.charAt(i);
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(tmp, textAttr);
            if (shouldBeHeight) {
                if (dim.getHeight() > bounds.getHeight()) {
                    if (resultLabelString.length() > 1) {
                        return resultLabelString.substring(0, resultLabelString.length() - 1) + "…";
                    } else {
                        return "…";
                    }
                }
            } else {
                if (dim.getWidth() > bounds.getWidth()) {
                    if (resultLabelString.length() > 1) {
                        return resultLabelString.substring(0, resultLabelString.length() - 1) + "…";
                    } else {
                        return "…";
                    }
                }
            }
            resultLabelString += text.charAt(i);
        }

        return resultLabelString;
    }

    // 画标签
    protected void drawLabel(Canvas g2d, Paint paint, double value, double offset, String labelString, IFBoundsManager labelPath) {
        if (!isShowAxisLabel) {
            return;
        }

        IFChartRect labelBounds = getLabelBounds(value, offset, labelString);

        String finalAxisLabelString = changeAxisLabelStringWithLabelBounds(labelString, labelBounds);

        //绘制最终的结果
        labelBounds = getLabelBounds(value, offset, finalAxisLabelString);

        if (getLabelNumber() != 0) {
            IFGlyphUtils.drawStrings(g2d, paint, finalAxisLabelString, this.textAttr, labelBounds);
        } else if (labelPath.isInteract(labelBounds) == false) {
            labelPath.addBounds(labelBounds);
            IFGlyphUtils.drawStrings(g2d, paint, finalAxisLabelString, this.textAttr, labelBounds);
        }

    }

    public int getTickSamplingTime() {
        int count = DEFAULT_SAMPLING_TIME;
        // A NaN tickNumber, as from a zero range with a zero tickLength, makes the spacing test
        // false, so the loop ends at once with 1.
        double tickNumber = (getMaxValue() - getMinValue()) / tickLength;
        // The sampling step grows until labels are at least MIN_TICK_LENGTH apart. tickNumber is
        // the tick count, so the denominator ceil(tickNumber / count) is the number of labels
        // drawn. Example: range 0..100, tickLength 2, axisLength 200 gives count 4, because
        // ceil(12.5) = 13 and 200 / 13 is about 15.4. With tickLength 0 the tick count is not
        // finite, and 1 is returned. An axis of 15 or shorter always returns 1.
        while (axisLength > MIN_TICK_LENGTH && !Double.isInfinite(tickNumber) && (axisLength / Math.ceil(tickNumber / count)) < MIN_TICK_LENGTH) {
            count += DEFAULT_SAMPLING_TIME;
        }
        return count;
    }

    // 根据相对应的值获得label的Bounds
    protected IFChartRect getLabelBounds(double value, double offset, String labelString) {
        if (plotLastBounds == null) {
            return null;
        }
        //标签的中心坐标点
        IFPoint2D centerP = getPoint2D(value + offset);

        //文字尺寸
        IFChartTextAttr textAttr = getTextAttr();
        if (textAttr == null) {
            textAttr = new IFChartTextAttr();
        }
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelString, textAttr);

        //坐标位置
        IFPosition position = getPosition();

        //文字与轴线之间的距离
        double margin = IFHelper.calculateSize(5) + getTickLengthShow();

        double height = dim.getHeight();
        double width = dim.getWidth();

        // 标签尺寸不超过轴标签区域
        if (shouldBeHeight()) {
            height = Math.min(height, axisLabelWidth - margin);
        } else {
            width = Math.min(width, axisLabelWidth - margin);
        }

        return dealLabelBounds(centerP, position, width, height, margin);

    }

    /**
     * Places the box beside the axis point. Left and right labels are centred vertically, and top
     * and bottom labels horizontally. With data tips on, a label plus margin shorter than the 40dp
     * button is pushed outward by half the shortfall, and the full shortfall is kept in
     * dataTipGap. Example, BOTTOM: taking the button as 40 px, with height 20 and margin 10, gives
     * a 5 px shift and a gap of 10. Unknown positions get no shift.
     */
    protected IFChartRect dealLabelBounds(IFPoint2D centerP, IFPosition position, double width, double height, double margin) {
        double labelX = 0d;
        double labelY = 0d;

        float dataTipButtonHeight = IFHelper.calculateSize(40);
        if (isSupportDataTip()) {
            switch (position) {
                case LEFT:
                    if (dataTipButtonHeight > width + margin) {
                        labelX -= (dataTipButtonHeight - width - margin) / 2;
                        dataTipGap = dataTipButtonHeight - width - margin;
                    }
                    break;
                case BOTTOM:
                    if (dataTipButtonHeight > height + margin) {
                        labelY += (dataTipButtonHeight - height - margin) / 2;
                        dataTipGap = dataTipButtonHeight - height - margin;
                    }
                    break;
                case RIGHT:
                    if (dataTipButtonHeight > width + margin) {
                        labelX += (dataTipButtonHeight - width - margin) / 2;
                        dataTipGap = dataTipButtonHeight - width - margin;
                    }
                    break;
                case TOP:
                    if (dataTipButtonHeight > height + margin) {
                        labelY -= (dataTipButtonHeight - height - margin) / 2;
                        dataTipGap = dataTipButtonHeight - height - margin;
                    }
                    break;
            }
        }

        IFChartRect labelBounds;

        if (position == IFPosition.LEFT) {
            labelBounds = new IFChartRect(centerP.getX() - width - margin + labelX, centerP.getY() - height / 2,
                    width, height);
        } else if (position == IFPosition.TOP) {
            labelBounds = new IFChartRect(centerP.getX() - width / 2, centerP.getY() - height - margin + labelY,
                    width, height);
        } else if (position == IFPosition.RIGHT) {
            labelBounds = new IFChartRect(centerP.getX() + margin + labelX, centerP.getY() - height / 2, width, height);
        } else {// in default: position == IFPosition.BOTTOM
            labelBounds = new IFChartRect(centerP.getX() - width / 2, centerP.getY() + margin + labelY, width, height);
        }
        return labelBounds;
    }

    //绘制刻度线
    protected void drawTickLine(Canvas g2d, Paint paint, IFChartLine2D line) {
        if (!shouldDrawTickLine(line)) {
            return;
        }

        paint.setColor(lineColor);
        line.draw(g2d, paint);
    }

    private boolean shouldDrawTickLine(IFChartLine2D line) {
        return line != null && lineColor != 0 && lineStyle != IFLine.NONE;
    }

    @Override
    public void draw(Canvas g2d, Paint paint) {
        if (getBounds() == null) {
            return;
        }

        g2d.save();
        paint.reset();

        drawAxisLine(g2d, paint);

        drawAxisTitle(g2d, paint);

        drawAfterPlot4AlertValues(g2d, paint);


        paint.reset();
        g2d.restore();
    }

    /**
     * Draws the line and title without the save/reset wrapper and without the alert hook.
     */
    public void drawWithOutAlert(Canvas g2d, Paint paint) {
        drawAxisLine(g2d, paint);

        drawAxisTitle(g2d, paint);
    }

    public void draw4ThreeD(Canvas g2d, Paint paint) {
    }

    @SuppressWarnings("Duplicates")
    protected void drawAxisTitle(Canvas g2d, Paint paint) {
        if (titleGlyph == null) {
            return;
        }

        IFChartRect chartBounds = calculatorTitleBounds();
        titleGlyph.setBounds(chartBounds);
        titleGlyph.draw(g2d, paint);
    }

    /**
     * 在轴线终点沿轴线方向绘制箭头
     *
     * @param g2d   画布
     * @param paint 画笔
     * @param start 轴线起点
     * @param end   轴线终点
     */
    public void drawArrow(Canvas g2d, Paint paint, IFPoint2D start, IFPoint2D end) {
        if (!isArrowShow()) {
            return;
        }
        //计算箭头
        final IFPoint2D s = new IFPoint2D(end.getX() - start.getX(), end.getY() - start.getY());

        final IFPoint2D t = new IFPoint2D();
        double length = start.distance(end);

        final double arrowLen = 9;
        final double arrowTipLen = 15;
        final double arrowBaseLen = 7;
        final double arrowHalfWidth = 3;

        t.setLocation(arrowLen * s.getX() / length, arrowLen * s.getY() / length);
        IFPoint2D nearPoint = new IFPoint2D(end.getX() + t.getX(), end.getY() + t.getY());

        t.setLocation(arrowTipLen * s.getX() / length, arrowTipLen * s.getY() / length);
        IFPoint2D tipPoint = new IFPoint2D(end.getX() + t.getX(), end.getY() + t.getY());

        t.setLocation(arrowBaseLen * s.getX() / length, arrowBaseLen * s.getY() / length);
        IFPoint2D basePoint = new IFPoint2D(end.getX() + t.getX(), end.getY() + t.getY());

        IFPoint2D leftWing = new IFPoint2D(basePoint.getX() + (s.getY() / length) * arrowHalfWidth,
                basePoint.getY() - (s.getX() / length) * arrowHalfWidth);
        IFPoint2D rightWing = new IFPoint2D(basePoint.getX() - (s.getY() / length) * arrowHalfWidth,
                basePoint.getY() + (s.getX() / length) * arrowHalfWidth);

        Path arrow = new Path();
        arrow.moveTo((float) nearPoint.getX(), (float) nearPoint.getY());
        arrow.lineTo((float) leftWing.getX(), (float) leftWing.getY());
        arrow.lineTo((float) tipPoint.getX(), (float) tipPoint.getY());
        arrow.lineTo((float) rightWing.getX(), (float) rightWing.getY());
        arrow.close();

        //箭头连线
        paint.setColor(lineColor);
        new IFChartLine2D(end, nearPoint).draw(g2d, paint);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        g2d.drawPath(arrow, paint);
    }

    /**
     * for 网格线
     *
     * @param value 网点值。
     * @return 返回网点网格线。重载
     */
    public IFChartLine2D[] getGridLine(double value) {
        IFPoint2D centerP = getPoint2D(value);
        IFChartLine2D line;

        if (getPosition() == IFPosition.LEFT) {
            line = new IFChartLine2D(centerP.getX(), centerP.getY(), centerP.getX() + getAxisGridLength(),
                    centerP.getY());
        } else if (getPosition() == IFPosition.RIGHT) {
            line = new IFChartLine2D(centerP.getX() - getAxisGridLength(), centerP.getY(), centerP.getX(),
                    centerP.getY());
        } else if (getPosition() == IFPosition.TOP) {
            line = new IFChartLine2D(centerP.getX(), centerP.getY() + getAxisGridLength(), centerP.getX(),
                    centerP.getY());
        } else {
            line = new IFChartLine2D(centerP.getX(), centerP.getY() - getAxisGridLength(), centerP.getX(),
                    centerP.getY());
        }

        return new IFChartLine2D[]{line};
    }

    @Override
    public IFShape getShape() {
        IFChartRect rectShape = getBounds();
        if (rectShape == null) {
            return new IFChartRect();
        }
        if (getPosition() == IFPosition.RIGHT || getPosition() == IFPosition.LEFT) {
            return getVerticalShapeWithLabel(rectShape);
        } else {
            return getHorizontalShapeWithLabel(rectShape);
        }
    }

    /**
     * The top grows by half the end label height and the bottom by half the start label height.
     */
    private IFShape getVerticalShapeWithLabel(IFChartRect rectShape) {
        return new IFChartRect(rectShape.getX(), rectShape.getY() - endLabelDim.getHeight() / 2
                , rectShape.getWidth(), rectShape.getHeight() + endLabelDim.getHeight() / 2 + startLabelDim.getHeight() / 2);
    }

    /**
     * The left grows by half the start label width and the right by half the end label width.
     */
    private IFShape getHorizontalShapeWithLabel(IFChartRect rectShape) {
        return new IFChartRect(rectShape.getX() - startLabelDim.getWidth() / 2,
                rectShape.getY(), rectShape.getWidth() + startLabelDim.getWidth() / 2 + endLabelDim.getWidth() / 2, rectShape.getHeight());
    }

    public void setAxisLabelWidth(double axisLabelWidth) {
        this.axisLabelWidth = axisLabelWidth;
    }

    public double getAxisLabelWidth() {
        return axisLabelWidth;
    }

    /**
     * Picks a layout by axis position. Any position other than the four sides yields null bounds.
     */
    private IFChartRect calculatorTitleBounds() {
        IFChartRect titleBounds = null;
        IFChartDimension dim = titleGlyph.preferredDimension();
        IFPosition titlePosition = titleGlyph.getPosition();

        if (getPosition() == IFPosition.TOP) {
            titleBounds = getTopTitleBounds(dim, titlePosition);
        } else if (getPosition() == IFPosition.LEFT) {
            titleBounds = getLeftTitleBounds(dim, titlePosition);
        } else if (getPosition() == IFPosition.BOTTOM) {
            titleBounds = getBottomTitleBounds(dim, titlePosition);
        } else if (getPosition() == IFPosition.RIGHT) {
            titleBounds = getRightTitleBounds(dim, titlePosition);
        }
        return titleBounds;
    }

    @SuppressWarnings("Duplicates")
    private IFChartRect getTopTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        return new IFChartRect(getTopBottomX(titlePosition), getBounds().getY() - 5 - titleDim.getHeight() - dataTipGap,
                titleDim.getWidth(), titleDim.getHeight());
    }

    /**
     * Centres the title on the axis using the titleDim field. Example: axis 300 px and title 60 px
     * give 120 plus the bounds X. Title position LEFT starts 8 px before the bounds. RIGHT moves 8
     * px past the centred end.
     */
    protected double getTopBottomX(IFPosition titlePosition) {
        double startX = (this.axisLength - titleDim.getWidth()) / 2;//居中
        if (titlePosition == IFPosition.LEFT) {
            startX = -8;
        } else if (titlePosition == IFPosition.RIGHT) {
            startX = (this.axisLength - titleDim.getWidth() + 8);
        }
        return startX + getBounds().getX();
    }

    @SuppressWarnings("Duplicates")
    protected IFChartRect getBottomTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        return new IFChartRect(getTopBottomX(titlePosition), getAxisLabelWidth() + 5 + getBounds().getY() + dataTipGap,
                titleDim.getWidth(), titleDim.getHeight());
    }

    /**
     * Sits left of the bounds by the title width plus 5 plus dataTipGap.
     */
    private IFChartRect getLeftTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        return new IFChartRect(getBounds().getX() - titleDim.getWidth() - 5 - dataTipGap, getLeftRightY(titlePosition),
                titleDim.getWidth(), titleDim.getHeight());
    }

    /**
     * Same rule as getTopBottomX along the vertical axis. LEFT puts the title 8 px above the
     * bounds and RIGHT 8 px lower than the centred end.
     */
    private double getLeftRightY(IFPosition titlePosition) {
        double startY = (this.axisLength - titleDim.getHeight()) / 2;//居中
        if (titlePosition == IFPosition.LEFT) {
            startY = -8;
        } else if (titlePosition == IFPosition.RIGHT) {
            startY = (this.axisLength - titleDim.getHeight() + 8);
        }
        return startY + getBounds().getY();
    }

    /**
     * Sits right of the label band: bounds X + band + 5 + dataTipGap.
     */
    private IFChartRect getRightTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        return new IFChartRect(getBounds().getX() + getAxisLabelWidth() + 5 + dataTipGap, getLeftRightY(titlePosition),
                titleDim.getWidth(), titleDim.getHeight());
    }

    public String getLabelString(int value, boolean isToNumber) {
        return null;
    }


    /**
     * An axis has no animation. These overrides report NONE and keep no setter.
     */
    @Override
    public void setAnimationType(IFAnimationType animationType) {
    }

    @Override
    public IFAnimationType getAnimationType() {
        return IFAnimationType.NONE;
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return null;
    }

    /**
     * Public twin of setOrigin. It replaces the point getPoint2D measures from.
     */
    public void setOriginPoint(IFPoint2D originPoint) {
        this.originPoint = originPoint;
    }

    public void setSupportDataTip(boolean supportDataTip) {
        isSupportDataTip = supportDataTip;
    }

    public boolean isSupportDataTip() {
        return isSupportDataTip;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }
}
