/*
 * Implements a numeric value axis for charts. It maps data values to points along the axis, on a
 * linear or logarithmic scale, and shrinks the plot rectangle to make room for tick labels, the
 * unit caption and alert labels. It also draws the background, grid, ticks, tick labels, unit
 * caption and alert lines. The layout methods fill the inherited maxLeftAlert and maxRightAlert
 * before they use them. calculateAxisLengthUnit must run after axisLength, minValue and maxValue
 * are set, because getPoint2D scales by the unitLength it stores and every drawing step positions
 * its output through getPoint2D. getTickSamplingTime thins grid lines, ticks and labels when the
 * axis is too short for every step.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFUtils;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFValueAxisGlyph extends IFNumberAxisGlyph {

    /**
     * Set from the "alignZeroValue" option, which optBoolean reads as false when absent; this
     * class only stores and returns it.
     */
    private boolean alignZeroValue = false;

    /**
     * Pixel gap kept between the unit caption and the plot or axis labels.
     */
    private static final int UNIT_GAP_LABEL = 3;

    private static final int ALERT_LABEL_LINE_GAP = 2;

    /**
     * Alert labels are clamped to 12% of the zero-plot width, so a long alert text cannot take
     * over the plot.
     */
    private static final double ALERT_LABEL_MAX_WIDTH_PERCENT = 0.12;

    /**
     * Lower bound for the measured label extent; an axis with no labels still reserves 8 pixels.
     */
    private static final double LABEL_WIDTH = 8.0;

    private static final double LOG_MIN = 1e-10;

    private static final double BASE_LOG = 10.0;

    /**
     * Safety cap on the sampling loop in getTickSamplingTime; beyond it the count falls back to
     * tickNumber / TICK_NUMBER.
     */
    private static final double MAX_TICK = 1000.0;

    private static final double TICK_NUMBER = 20.0;

    private static final double DEFAULT_WIDTH = 30.0;

    /**
     * In 3D mode the label band may take at most 28% of the plot extent.
     */
    private static final double MAX_LABEL_PERCENT = 0.28;

    private static final double LABEL_GAP = 8.0;

    /**
     * Defaults the range to 0..10. Here tickLength is the value step between main ticks, not a
     * pixel size, so labels fall at 0, 2, 4 … 10 with no minor ticks.
     */
    public IFValueAxisGlyph(IFPosition position) {
        super();
        this.position = position;
        this.setDrawBetweenTick(true);
        this.initMinMaxValue(0, 10);
        tickLength = 2;
        smallTickLength = 0;
    }

    /**
     * With null options the superclass defaults stand and alignZeroValue stays false.
     */
    public IFValueAxisGlyph(JSONObject options) {
        super(options);
        if (options == null) {
            return;
        }
        this.alignZeroValue = options.optBoolean("alignZeroValue");
    }

    public void setAlignZeroValue(boolean alignZeroValue) {
        this.alignZeroValue = alignZeroValue;
    }

    public boolean isAlignZeroValue() {
        return alignZeroValue;
    }

    /**
     * The superclass trims the plot for labels first, and this axis then takes further room for
     * its alert labels and unit caption.
     */
    public void dealPlotBoundsWithAxisLabel(IFChartRect plotBounds) {
        super.dealPlotBoundsWithAxisLabel(plotBounds);
        dealPlotBoundsWithAlert(plotBounds);
    }

    /**
     * For a vertical axis, LEFT alerts take room on the left and all others take room on the
     * right. The unit caption takes room at the top, or at the bottom plus half the label font
     * size when reversed. For a horizontal axis, the alert extents are taken from the height and
     * the caption from the width. Example: plot (0,0,300,200), vertical, not reversed, left alert
     * 40, no right alert, caption 20 gives (42, 20, 258, 177).
     */
    public void dealPlotBoundsWithAlert(IFChartRect plotBounds) {
        dealAlertLabelWidth();

        double x = plotBounds.getX();
        double y = plotBounds.getY();

        // A side without alerts reserves nothing; otherwise it reserves its widest alert plus a
        // 2-pixel gap.
        double preLeftAlert = maxLeftAlert > 0 ? maxLeftAlert + ALERT_LABEL_LINE_GAP : 0;
        double preRightAlert = maxRightAlert > 0 ? maxRightAlert + ALERT_LABEL_LINE_GAP : 0;

        // Caption space is counted only when a unit text is set and axis labels are shown.
        double preUnitLabel = IFStringUtils.isNotEmpty(getShowUnit()) && isShowAxisLabel()
                ? getMaxLabelWidth()
                : 0;
        double labelSize = 0;
        if (getTextAttr() != null && getTextAttr().getFont() != null) {
            labelSize = getTextAttr().getFont().getSize();
        }
        if (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) {
            if (axisReversed) {
                plotBounds.setRect(x + preLeftAlert, y, plotBounds.getWidth() - preRightAlert - preLeftAlert, plotBounds.getHeight() - preUnitLabel - UNIT_GAP_LABEL - labelSize / 2);
            } else {
                plotBounds.setRect(x + preLeftAlert, y + preUnitLabel, plotBounds.getWidth() - preRightAlert - preLeftAlert, plotBounds.getHeight() - preUnitLabel - UNIT_GAP_LABEL);
            }
        } else {
            if (axisReversed) {
                plotBounds.setRect(x + preUnitLabel, y + preRightAlert, plotBounds.getWidth() - preUnitLabel, plotBounds.getHeight() - preLeftAlert - preRightAlert);
            } else {
                plotBounds.setRect(x, y + preRightAlert, plotBounds.getWidth() - preUnitLabel, plotBounds.getHeight() - preLeftAlert - preRightAlert);
            }
        }
    }

    /**
     * Width that a data sheet must reserve left of the plot. A LEFT axis needs labels, alerts,
     * title and tick length. A RIGHT axis needs only its alert strip, and any other position needs
     * nothing. The title dimension and alert widths are recomputed first, because this can run
     * before layout.
     */
    public double getPreLeftWidth4DataSheet() {
        this.calculateTitleDimension();
        dealAlertLabelWidth();
        double preAlert = maxLeftAlert == 0 ? 0 : ALERT_LABEL_LINE_GAP + maxLeftAlert;
        if (position == IFPosition.LEFT) {
            return this.getMaxLabelWidthAndInitStartEndLabelDim() + preAlert + this.titleDim.getWidth()
                    + this.getTickLengthShow();
        } else if (position == IFPosition.RIGHT) {
            return preAlert;
        }
        return 0;
    }

    @Override
    protected double getMaxLabelWidthAndInitStartEndLabelDim() {
        if (this.showLabel == false)
            return 0;
        if (this.isShowAxisLabel == false && !isSupportDataTip()) {
            return 0;
        }
        double labelWidth = LABEL_WIDTH;
        List dimList = this.getAxisLabelDimList();
        if (dimList != null && !dimList.isEmpty()) {
            int size = dimList.size();
            for (int i = 0; i < size; i++) {
                IFChartDimension labelDim = (IFChartDimension) dimList.get(i);
                double tmpWidth = this.shouldBeHeight() ? labelDim.getHeight() : labelDim.getWidth();
                labelWidth = tmpWidth < labelWidth ? labelWidth : tmpWidth;
                if (i == 0) {
                    startLabelDim = labelDim;
                }
                if (i == size - 1) {
                    endLabelDim = labelDim;
                }
            }
            return labelWidth;
        }
        return labelWidth;
    }

    /**
     * Measures one label per step from minValue up to maxValue. A linear axis adds the increment
     * and a log axis multiplies by it. Each shown value is divided by the unit divisor first.
     * Example: min 0, max 10, increment 2 yields six dimensions, for 0, 2, 4, 6, 8 and 10. Returns
     * null when the increment is not positive.
     */
    private List getAxisLabelDimList() {
        BigDecimal increment = this.calculateIncrementValue();
        if (increment.doubleValue() <= 0) {
            return null;
        }
        List dimList = new ArrayList();
        BigDecimal minBig = new BigDecimal(Double.toString(this.minValue));
        BigDecimal incrementBig = increment;
        double divide_unit = 1d;
        String showUnit = this.getShowUnit();
        if (IFStringUtils.isNotEmpty(showUnit)) {
            divide_unit = IFAxisHelper.getDivideUnit(showUnit);
        }

        // Zero cannot be placed on a log scale, so the minimum becomes 1. This writes the field
        // minValue, so the change persists after this call.
        if (isLog() && minValue == 0) {
            minValue = 1;
            minBig = new BigDecimal(Double.toString(this.minValue));
        }

        // The checked increment only drives the loop counter `min`. The label values in minBig
        // still advance by incrementBig.
        increment = checkIncrementNotTooSmall(increment, maxValue - minValue);

        for (double min = minValue; min <= maxValue;) {
            BigDecimal unitValue = minBig.multiply(new BigDecimal(Double.toString((1 / divide_unit))));
            IFChartDimension dim = this.getAxisLabelDim(this.value2String(unitValue.doubleValue()));
            dimList.add(dim);
            // Log example: min 1, max 1000, increment 10 steps 1, 10, 100, 1000, giving four
            // labels.
            min = isLog() ? min * increment.doubleValue() : min + increment.doubleValue();
            minBig = isLog() ? minBig.multiply(incrementBig) : minBig.add(incrementBig);
        }
        return dimList;
    }

    /**
     * 防止坐标抽稀的时候因为计算精度的问题导致increment过小。
     * 提前对increment进行判断，当increment太小的时候进行抽稀处理
     *
     * @param increment increment
     * @param allValue  allValue
     */
    private BigDecimal checkIncrementNotTooSmall(BigDecimal increment, double allValue) {
        if (!isLog()) {
            BigDecimal inValue = increment.multiply(new BigDecimal(1000));
            if (inValue.doubleValue() < allValue) {
                return new BigDecimal(getTickSamplingTime());
            }
        }

        return increment;
    }

    /**
     * Like getMaxLabelWidthAndInitStartEndLabelDim but measures the other dimension (width when
     * shouldBeHeight() holds). It ignores data-tip support and does not touch the start and end
     * label fields. The result sizes the space around the unit caption.
     */
    private double getMaxLabelWidth() {
        if (this.isShowAxisLabel == false)
            return 0;
        double labelWidth = LABEL_WIDTH;
        List dimList = this.getAxisLabelDimList();
        if (dimList != null && !dimList.isEmpty()) {
            int size = dimList.size();
            for (int i = 0; i < size; i++) {
                IFChartDimension labelDim = (IFChartDimension) dimList.get(i);
                double tmpWidth = this.shouldBeHeight() ? labelDim.getWidth() : labelDim.getHeight();
                labelWidth = tmpWidth < labelWidth ? labelWidth : tmpWidth;
            }
            return labelWidth;
        }
        return labelWidth;
    }

    /**
     * Step source, in order: a custom main unit uses tickLength, a log axis uses its base, and
     * otherwise IFAxisHelper derives a step from the current range.
     */
    private BigDecimal calculateIncrementValue() {
        if (this.isCustomMainUnit()) {
            return new BigDecimal(this.tickLength);
        } else if (this.isLog()) {
            return new BigDecimal(Double.toString(this.getBaseLog()));
        } else {
            return IFAxisHelper.calculateIncrement(this.minValue, this.maxValue);
        }
    }

    /**
     * Resets both extents on every call, so repeated layout passes do not keep old maxima. Each
     * alert is measured unrotated in its own font. Its width is capped at 12% of the zero-plot
     * width. A vertical axis then adds 4 to the width, while a horizontal one uses the text
     * height. Example: zero-plot width 500 gives a cap of 60, so an 80-wide alert counts as 64.
     */
    protected void dealAlertLabelWidth() {
        maxLeftAlert = 0;
        maxRightAlert = 0;

        for (int i = 0; i < getAlertValues().length; i++) {
            IFChartAlertValueGlyph chartAlertValue = getAlertValues()[i];
            IFChartTextAttr alertTextAttr = new IFChartTextAttr();
            alertTextAttr.setFont(chartAlertValue.getAlertFont());
            String alertString = chartAlertValue.getAlertContent();
            if (isNeedAutoWrap()) {
            }

            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(alertString, alertTextAttr);
            double width = getPlotZeroBounds().getWidth() * ALERT_LABEL_MAX_WIDTH_PERCENT;
            dim.setWidth(dim.getWidth() > width ? width : dim.getWidth());
            double alertLength = (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) ? (dim.getWidth() + 4) : (dim.getHeight());
            if (chartAlertValue.getAlertPosition() == IFPosition.LEFT) {
                maxLeftAlert = Math.max(alertLength, maxLeftAlert);
            } else {
                maxRightAlert = Math.max(alertLength, maxRightAlert);
            }
        }
    }

    /**
     * True only for vertical axes once plotZeroBounds has been set.
     */
    public boolean isNeedAutoWrap() {
        return (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) && plotZeroBounds != null;
    }

    /**
     * Without a 3D cube the superclass rule applies. With one, the band is the widest label plus 8
     * on each side, at least 30, and at most 28% of the plot. Example: a 50-wide label gives 66;
     * with a plot width of 200 the cap is 56, so 56 is returned.
     */
    protected double getCateLabelWidth(IFChartRect plotBounds) {
        if (this.getCubic() == null) {
            return super.getCateLabelWidth(plotBounds);
        } else {
            double cateLabelWidth = this.getMaxLabelWidthAndInitStartEndLabelDim();
            cateLabelWidth += LABEL_GAP * 2;
            cateLabelWidth = Math.max(DEFAULT_WIDTH, cateLabelWidth);
            if (this.shouldBeHeight()) {
                return Math.min(plotBounds.getHeight() * MAX_LABEL_PERCENT, cateLabelWidth);
            } else {
                return Math.min(plotBounds.getWidth() * MAX_LABEL_PERCENT, cateLabelWidth);
            }
        }
    }

    /**
     * Stores pixels per value unit, or per power of the main unit on a log axis. Example:
     * axisLength 300 over 0..10 gives 30. Log base 10 over 1..1000 spans 3 powers, giving 100 per
     * power. A linear range of zero or less leaves the previous unitLength in place.
     */
    public void calculateAxisLengthUnit() {
        if (isLog()) {
            unitLength = axisLength / (Math.log(maxValue) / Math.log(this.getMainUnit()) - Math.log(minValue) / Math.log(this.getMainUnit()));
        } else if (maxValue - minValue > 0) {
            unitLength = axisLength / (maxValue - minValue);
        }
    }

    /**
     * The origin point corresponds to minValue, so every offset in getPoint2D is measured from it.
     */
    public double getCrossValue() {
        return minValue;
    }

    /**
     * A log axis reports 1 in this role and a linear axis reports 0.
     */
    public double getCrossValueInPlot() {
        if (isLog()) {
            return 1;
        } else {
            return 0;
        }
    }

    public double getArrowValue() {
        return maxValue;
    }

    /**
     * Clamps the value into [minValue, maxValue] before mapping, except on a log axis with a
     * positive minimum. Example: on 0..10, 12 maps as 10 and -3 maps as 0.
     */
    public IFPoint2D getPointInBounds(double value) {
        if (!isLog() || !(getCrossValue() > 0)) {
            if (value < getCrossValue()) {
                value = getCrossValue();
            }
            if (value > getArrowValue()) {
                value = getArrowValue();
            }
        }
        return getPoint2D(value);
    }

    /**
     * The offset from the origin is log base mainUnit of value/minValue on a positive log axis,
     * otherwise value − minValue. It is then scaled by unitLength. Log values ≤ 1e-10 are moved
     * onto the origin, because their logarithm would be unusable. Unless reversed, vertical axes
     * grow upward (screen y decreases) and horizontal ones grow rightward. Example: unitLength 30,
     * min 0, value 4 on a LEFT axis lands 120 pixels above the origin.
     */
    public IFPoint2D getPoint2D(double value) {
        if (isLog() && getCrossValue() > 0) {
            if (value <= LOG_MIN) {
                value = getCrossValue();
            }
            value = (Math.log(value) - Math.log(getCrossValue())) / Math.log(this.getMainUnit());
        } else {
            value = value - getCrossValue();
        }
        double det = unitLength * value;
        double detY = isAxisReversed() ? det : -det;
        double detX = isAxisReversed() ? -det : det;

        if (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) {
            return new IFPoint2D(originPoint.getX(), originPoint.getY() + detY);
        }

        return new IFPoint2D(originPoint.getX() + detX, originPoint.getY());
    }

    /**
     * Finds how many steps to merge so that drawn ticks stay at least MIN_TICK_LENGTH apart. The
     * loop raises count until axisLength / ceil(tickNumber / count) meets that spacing. Example:
     * axisLength 200, 50 steps and a spacing of 20 need ceil(50 / count) ≤ 10, so count stops at
     * 5. Axes no longer than MIN_TICK_LENGTH keep count 1.
     */
    public int getTickSamplingTime() {
        int count = 1;

        double tickNumber = (getMaxValue() - getMinValue()) / this.tickLength;
        // On a log axis the tick count becomes the exponent x with 10^x < range < 10^(x+1).
        // Example: range 999 gives 2. A range that is an exact power of ten keeps the linear
        // estimate.
        if (this.isLog()) {
            double mainValue = Math.abs(getMaxValue() - getMinValue());
            double unitM = BASE_LOG;
            for (int x = 0; Math.pow(unitM, x) < mainValue; x++) {
                if (Math.pow(unitM, x + 1) > mainValue) {
                    tickNumber = x;
                    break;
                }
            }
        }
        while (axisLength > MIN_TICK_LENGTH && axisLength / Math.ceil(tickNumber / count) < MIN_TICK_LENGTH) {
            count++;
            // After 1000 attempts the count is taken directly as tickNumber / 20, truncated.
            if (count > MAX_TICK) {
                count = (int) (tickNumber / TICK_NUMBER);
                break;
            }
        }

        return count;
    }

    @Override
    public void draw4ThreeD(Canvas canvas, Paint paint) {
        canvas.save();
        IFPoint2D p = this.getCubic().getPoints()[4];
        canvas.translate((float) p.getX(), (float) p.getY());
        drawValueAxisBackground(canvas, paint);
        drawAxisGrid(canvas, paint);
        paint.reset();
        drawTickLabel(canvas, paint);
        drawAxisTitle(canvas, paint);
        drawAfterPlot4AlertValues(canvas, paint);
        canvas.translate((float) -p.getX(), (float) -p.getY());
        canvas.restore();
    }

    /**
     * Paints a grey gradient from 212 to 247 across the axis bounds: bottom-to-top for LEFT and
     * left-to-right for BOTTOM. Other positions paint nothing. The final reset removes the shader,
     * so later strokes are not gradient-filled.
     */
    private void drawValueAxisBackground(Canvas canvas, Paint paint) {
        int startColor = Color.rgb(212, 212, 212);
        int endColor = Color.rgb(247, 247, 247);
        IFChartRect bounds = getBounds();
        if (this.position == IFPosition.LEFT) {
            IFPoint2D startPoint = new IFPoint2D(bounds.getX(), bounds.getY() + bounds.getHeight());
            IFPoint2D endPoint = new IFPoint2D(bounds.getX(), bounds.getY());
            LinearGradient linearGradient = new LinearGradient((float) startPoint.getX(), (float) startPoint.getY(), (float) endPoint.getX(), (float) endPoint.getY(), startColor, endColor, Shader.TileMode.REPEAT);
            paint.setShader(linearGradient);
            bounds.paint(canvas, paint);
        } else if (this.position == IFPosition.BOTTOM) {
            IFPoint2D startPoint = new IFPoint2D(bounds.getX(), bounds.getY());
            IFPoint2D endPoint = new IFPoint2D(bounds.getX() + bounds.getWidth(), bounds.getY());
            LinearGradient linearGradient = new LinearGradient((float) startPoint.getX(), (float) startPoint.getY(), (float) endPoint.getX(), (float) endPoint.getY(), startColor, endColor, Shader.TileMode.REPEAT);
            paint.setShader(linearGradient);
            bounds.paint(canvas, paint);
        }
        paint.reset();
    }

    /**
     * Axes of 15 pixels or less get no grid. Main grid lines need a visible style, a positive main
     * unit and a non-transparent colour.
     */
    public void drawAxisGrid(Canvas canvas, Paint paint) {
        if (axisLength <= 15.0) {
            return;
        }
        int tickSamplingTime = this.getTickSamplingTime();
        if (this.getMainGridStyle() != IFLine.NONE && this.getMainUnit() > 0 && this.getMainGridColor() != Color.TRANSPARENT) {
            drawMainGridLine(canvas, paint, tickSamplingTime);
        }
    }

    /**
     * Each alert recomputes its line geometry before drawing, so it follows the current scale. A
     * null alert array draws nothing.
     */
    protected void drawAfterPlot4AlertValues(Canvas canvas, Paint paint) {
        if (getAlertValues() != null) {
            this.dealWithAlertLinesLabel();
            for (int alertIndex = 0; alertIndex < getAlertValues().length; alertIndex++) {
                IFChartAlertValueGlyph alertValueGlyph = getAlertValues()[alertIndex];
                alertValueGlyph.dealWithAlertLine();
                alertValueGlyph.draw(canvas, paint);
            }
        }
    }

    /**
     * Canvas save/restore surrounds the grid drawing. The paint keeps the grid colour and stroke
     * width afterwards.
     */
    private void drawMainGridLine(Canvas canvas, Paint paint, int tickSamplingTime) {
        canvas.save();
        paint.setColor(this.getMainGridColor());
        paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(this.getMainGridStyle()));
        if (this.isLog()) {
            drawMainGridLineWithLog(canvas, paint);
        } else {
            drawMainGridLineWithGeneral(canvas, paint, tickSamplingTime);
        }
        canvas.restore();
    }

    /**
     * Grid lines fall at successive powers of the main unit, starting from minValue's own
     * exponent. Example: base 10, min 5, max 1000 gives lines near 5, 50 and 500. A main unit of 1
     * or less draws nothing.
     */
    private void drawMainGridLineWithLog(Canvas canvas, Paint paint) {
        if (this.getMainUnit() > 1) {
            double value = getCrossValue();
            double i = Math.log(value) / Math.log(this.getMainUnit());
            while (value <= maxValue) {
                IFChartLine2D[] lines = this.getGridLine(value);
                for (int k = 0; k < lines.length; k++) {
                    if (lines[k] != null) {
                        lines[k].draw(canvas, paint);
                    }
                }
                value = Math.exp((++i) * Math.log(this.getMainUnit()));
            }
        }
    }

    /**
     * Lines are spaced mainUnit × sampling apart from minValue. Example: min 0, unit 2, sampling 3
     * gives lines at 0, 6, 12 … up to maxValue.
     */
    private void drawMainGridLineWithGeneral(Canvas canvas, Paint paint, int tickSamplingTime) {
        BigDecimal valueBig = new BigDecimal(Double.toString(minValue));
        BigDecimal unitBig = new BigDecimal(Double.toString(this.getMainUnit() * tickSamplingTime));
        double value = minValue;
        while (value <= maxValue) {
            IFChartLine2D[] lines = this.getGridLine(value);
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] != null) {
                    lines[i].draw(canvas, paint);
                }
            }
            //用BigDecimal累加，避免浮点误差导致的值不对等问题
            valueBig = valueBig.add(unitBig);
            value = valueBig.doubleValue();
        }
    }

    private void drawAlertValueLines(Canvas canvas, Paint paint) {
        if (getAlertValues() != null) {
            for (int alertIndex = 0; alertIndex < getAlertValues().length; alertIndex++) {
                getAlertValues()[alertIndex].draw(canvas, paint);
            }
        }
    }

    /**
     * A zero-length range draws nothing, not even ticks. Otherwise the line runs from the point of
     * minValue to the point of maxValue with an arrow. Ticks and labels are drawn even when the
     * line style or colour hides the line.
     */
    protected void drawAxisLine(Canvas canvas, Paint paint) {
        if (minValue == maxValue) {
            return;
        }
        canvas.save();

        IFLine lineStyle = this.getLineStyle();
        if (this.getLineColor() != Color.TRANSPARENT && lineStyle != IFLine.NONE) {
            paint.setColor(this.getLineColor());
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));

            IFChartLine2D line = new IFChartLine2D(getPoint2D(minValue), getPoint2D(maxValue));
            line.draw(canvas, paint);
            this.drawArrow(canvas, paint, getPoint2D(minValue), getPoint2D(maxValue));
        }
        drawTicks(canvas, paint);
        canvas.restore();
    }

    /**
     * Ticks, then labels, come from this one call, so the axis-line pass also draws the tick
     * labels.
     */
    protected void drawTicks(Canvas canvas, Paint paint) {
        if (axisLength <= 15.0) {
            return;
        }
        paint.reset();
        paint.setStrokeWidth(1);

        int tickSamplingTime = this.getTickSamplingTime();
        if (this.isLog()) {
            drawTicks4Log(canvas, paint);
        } else if (maxValue > minValue) {
            drawTicks4General(canvas, paint, tickSamplingTime);
        }
        paint.reset();
        drawTickLabel(canvas, paint);
    }

    /**
     * With a unit text and visible labels, it draws the caption and divides each label value by
     * the unit divisor. Labels are spaced by the configured label number when positive, otherwise
     * by the tick sampling count.
     */
    private void drawTickLabel(Canvas canvas, Paint paint) {
        if (axisLength <= 15.0) {
            return;
        }

        double divide_unit = 1d;
        String showUnit = this.getShowUnit();
        if (IFStringUtils.isNotEmpty(showUnit) && this.isShowAxisLabel()) {
            divide_unit = IFAxisHelper.getDivideUnit(showUnit);
            drawUnitGlyph(canvas, paint, IFChartConstants.getUnitKey2Value(showUnit));
        }

        int labelCrement = this.getLabelNumber() > 0 ? this.getLabelNumber() : this.getTickSamplingTime();
        BigDecimal tickLengthBig = new BigDecimal(Double.toString(tickLength));
        BigDecimal labelCrementBig = new BigDecimal(Double.toString(labelCrement));

        if (isLog()) {
            drawLabel4Log(canvas, paint, divide_unit, tickLengthBig, labelCrementBig);
        } else if (maxValue > minValue && tickLength > 0) {
            drawLabel4General(canvas, paint, divide_unit, tickLengthBig, labelCrementBig);
        }
    }

    /**
     * Main log ticks step through powers of the main unit, starting at minValue's exponent, as in
     * the log grid.
     */
    private void drawTicks4Log(Canvas canvas, Paint paint) {
        if (this.getMainUnit() > 1) {
            double value = getCrossValue();
            double i = Math.log(value) / Math.log(this.getMainUnit());
            while (value <= maxValue) {
                IFChartLine2D line = this.getTickLine(value, 5, this.getTickMarkType());
                drawTickLine(canvas, paint, line);
                value = Math.exp((++i) * Math.log(this.getMainUnit()));
            }
        }

        if (this.getSecUnit() > 1) {
            double value = getCrossValue();
            int k = 0;
            while (value <= maxValue) {
                IFChartLine2D line = this.getTickLine(value, 3, this.getSecTickMarkType());
                drawTickLine(canvas, paint, line);
                value = value + k;
                k++;
            }
        }
    }

    /**
     * Main ticks start one step above minValue, because the axis start needs no tick, and
     * accumulate in double. Minor ticks appear only when no sampling is in effect and a minor step
     * is set. Example: step 2, sampling 2, range 0..10 gives ticks at 4 and 8.
     */
    private void drawTicks4General(Canvas canvas, Paint paint, int tickSamplingTime) {
        if (tickLength > 0) {
            double tmp = tickLength * tickSamplingTime;
            for (double value = minValue + tmp; value <= maxValue; value += tmp) {
                IFChartLine2D line = this.getTickLine(value, 5, this.getTickMarkType());
                drawTickLine(canvas, paint, line);
            }
        }

        if (tickSamplingTime <= 1 && smallTickLength > 0) {
            for (double value = minValue + smallTickLength; value <= maxValue; value += smallTickLength) {
                IFChartLine2D line = this.getTickLine(value, 3, this.getSecTickMarkType());
                drawTickLine(canvas, paint, line);
            }
        }
    }

    /**
     * Places the unit caption, in default text attributes, past the high end of the axis. For TOP
     * and BOTTOM it sits right of the bounds, or left when reversed. For LEFT and RIGHT it sits
     * above the bounds, or below when reversed. Spacing uses the label font size, so getTextAttr()
     * and its font are expected to be set.
     */
    private void drawUnitGlyph(Canvas canvas, Paint paint, String showUnit) {
        //默认的字体颜色和大小
        IFChartTextGlyph unitGlyph = new IFChartTextGlyph(showUnit, new IFChartTextAttr());
        IFChartDimension dim = unitGlyph.preferredDimension();
        double maxLabelWidth = this.getMaxLabelWidth();
        IFChartTextAttr labelAttr = this.getTextAttr();
        double labelSize = labelAttr.getFont().getSize();
        IFChartRect chartBounds = null;
        if (this.getPosition() == IFPosition.TOP) {
            if (axisReversed) {
                chartBounds = new IFChartRect(this.getBounds().getX() - dim.getWidth() - UNIT_GAP_LABEL - maxLabelWidth / 2 + UNIT_GAP_LABEL, this.getBounds().getY() + dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
            } else {
                chartBounds = new IFChartRect(this.getBounds().getX() + this.getBounds().getWidth() + maxLabelWidth / 2 + UNIT_GAP_LABEL, this.getBounds().getY() + dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
            }
        } else if (this.getPosition() == IFPosition.LEFT) {
            if (axisReversed) {
                chartBounds = new IFChartRect(this.getBounds().getX(), this.getBounds().getY() + this.getBounds().getHeight() + UNIT_GAP_LABEL + labelSize / 2, dim.getWidth(), dim.getHeight());
            } else {
                chartBounds = new IFChartRect(this.getBounds().getX(), this.getBounds().getY() - dim.getHeight() - labelSize / 2, dim.getWidth(), dim.getHeight());
            }
        } else if (this.getPosition() == IFPosition.BOTTOM) {
            if (axisReversed) {
                chartBounds = new IFChartRect(this.getBounds().getX() - dim.getWidth() - UNIT_GAP_LABEL - labelSize / 2, this.getBounds().getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
            } else {
                chartBounds = new IFChartRect(this.getBounds().getX() + this.getBounds().getWidth() + maxLabelWidth / 2 + UNIT_GAP_LABEL, this.getBounds().getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
            }

        } else if (this.getPosition() == IFPosition.RIGHT) {
            if (axisReversed) {
                chartBounds = new IFChartRect(this.getBounds().getX() + maxLabelWidth - dim.getWidth() / 2, this.getBounds().getY() + this.getBounds().getHeight() + UNIT_GAP_LABEL + labelSize / 2, dim.getWidth(), dim.getHeight());
            } else {
                chartBounds = new IFChartRect(this.getBounds().getX() + maxLabelWidth - dim.getWidth() / 2, this.getBounds().getY() - dim.getHeight() - labelSize / 2, dim.getWidth(), dim.getHeight());
            }
        }

        unitGlyph.setBounds(chartBounds);
        unitGlyph.draw(canvas, paint);
    }

    /**
     * Each label's value is the previous one multiplied by tickLength^labelCrement. Example:
     * tickLength 10 with crement 1 labels 1, 10, 100; with crement 2 it labels 1, 100, 10000 as
     * range allows. The shown text is the value divided by the unit divisor.
     */
    private void drawLabel4Log(Canvas canvas, Paint paint, double divide_unit, BigDecimal tickLengthBig, BigDecimal labelCrementBig) {
        if (this.getMainUnit() > 1) {
            BigDecimal valueBig = new BigDecimal(Double.toString(getCrossValue()));
            BigDecimal creBig = new BigDecimal(Math.pow(tickLengthBig.doubleValue(), labelCrementBig.doubleValue()));
            double value = getCrossValue();
            while (value <= maxValue) {
                BigDecimal unitValue = valueBig.multiply(new BigDecimal(Double.toString(1 / divide_unit)));
                drawLabel(canvas, paint, value, 0d, value2String(unitValue.doubleValue()));
                valueBig = creBig.multiply(valueBig);
                value = valueBig.doubleValue();
            }
        }
    }

    /**
     * Labels advance by tickLength × labelCrement from minValue. Example: min 0, tickLength 2,
     * crement 3 labels 0, 6, 12. One IFBoundsManager is shared by every label in the pass.
     */
    private void drawLabel4General(Canvas canvas, Paint paint, double divide_unit, BigDecimal tickLengthBig, BigDecimal labelCrementBig) {
        BigDecimal bigValue = new BigDecimal(Double.toString(minValue));
        IFBoundsManager labelPath = new IFBoundsManager();
        double value = minValue;
        while (value <= maxValue) {
            BigDecimal unitValue = bigValue.multiply(new BigDecimal(Double.toString(1 / divide_unit)));
            String labelString = value2String(unitValue.doubleValue());
            drawLabel(canvas, paint, value, 0d, labelString, labelPath);
            //用BigDecimal累加，避免浮点误差导致的值不对等问题
            bigValue = bigValue.add(tickLengthBig.multiply(labelCrementBig));
            value = bigValue.doubleValue();
        }
    }

    private void dealWithAlertLinesLabel() {
        List alertOrderList = new ArrayList();
    }

    /**
     * 3D label placement: text is measured with rotation and centred on the point for value +
     * offset. On a LEFT axis it is moved left by half the axis bounds width. On a BOTTOM axis it
     * is moved down by half the bounds height. Other positions, or a missing plotLastBounds, yield
     * null.
     */
    protected IFChartRect getLabelBounds(double value, double offset, String labelString) {
        if (this.getCubic() == null) {
            return super.getLabelBounds(value, offset, labelString);
        } else {
            if (plotLastBounds == null) {
                return null;
            }
            IFChartRect labelBounds = null;
            IFPoint2D centerP = getPoint2D((value + offset));
            IFChartTextAttr textAttr = this.getTextAttr();
            if (textAttr == null) {
                textAttr = new IFChartTextAttr();
            }
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelString, textAttr);
            IFPosition position = this.getPosition();
            double height = dim.getHeight();
            double width = dim.getWidth();

            if (position == IFPosition.LEFT) {
                labelBounds = new IFChartRect(centerP.getX() - this.getBounds().getWidth() / 2 - width / 2, centerP.getY() - height / 2, width, height);
            } else if (position == IFPosition.BOTTOM) {
                labelBounds = new IFChartRect(centerP.getX() - width / 2, centerP.getY() + bounds.getHeight() / 2 - height / 2, width, height);
            }

            return labelBounds;
        }
    }


    /**
     * Null alert values and values outside [min, max] are skipped.
     */
    private void addSingleAlertValueInOrder(Number num, List alertOrderList, IFChartAlertValueGlyph chartAlertValue) {
        if (num != null) {
            double alertValue = num.doubleValue();
            if (alertValue >= getMinValue() && alertValue <= getMaxValue()) {
                addAlertValueInOrder(alertOrderList, alertValue, chartAlertValue);
            }
        }
    }


    /**
     * Stores each alert as a two-item list [value, glyph] and inserts it before the first stored
     * entry with a larger value. The list stays ascending, and equal values keep their arrival
     * order. Example: inserting 5 into 3, 7 gives 3, 5, 7.
     */
    private void addAlertValueInOrder(List alertOrderList, double alertValue, IFChartAlertValueGlyph chartAlertValue) {
        List valueList = new ArrayList();
        valueList.add(new Double(alertValue));
        valueList.add(chartAlertValue);
        for (int alertIndex = 0; alertIndex < alertOrderList.size(); alertIndex++) {
            List alertIndexList = (List) alertOrderList.get(alertIndex);
            double alertIndexValue = IFUtils.string2Number(alertIndexList.get(0).toString()).doubleValue();
            if (alertIndexValue > alertValue) {
                alertOrderList.add(alertIndex, valueList);
                return;
            }
        }
        alertOrderList.add(valueList);
    }

    /**
     * Spreads alerts evenly across the range as fractions of (max − min), not offset by minValue.
     * Example: range 0..100 with 3 alerts gives 20, 40 and 60.
     */
    public double getModelAlertValue(IFChartAlertValueGlyph chartAlertValue, int alertIndex) {
        return (maxValue - minValue) * (alertIndex + 1) / (getAlertValues().length + 2);
    }

    /**
     * 多类目轴多个label需要实时刷新轴属性的的一些信息
     */
    @Override
    protected void calBoundsWithMoreLabel4Cate(IFChartRect plotBounds) {
        // The data-tip button is 40 units scaled by IFHelper. Only the part taller than the label
        // width is taken from the plot. Example: a 60-high button beside 45 of labels removes 15
        // from the axis side.
        float dataTipButtonHeight = IFHelper.calculateSize(40);
        double labelWidth = getAxisLabelWidth();

        double height = dataTipButtonHeight > labelWidth ? dataTipButtonHeight - labelWidth : 0;
        double width = dataTipButtonHeight > labelWidth ? dataTipButtonHeight - labelWidth : 0;

        if (isSupportDataTip()) {
            switch (this.getPosition()) {
                case BOTTOM:
                    plotBounds.setRect(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight() - height);
                    break;
                case TOP:
                    plotBounds.setRect(plotBounds.getX(), plotBounds.getY() + height, plotBounds.getWidth(), plotBounds.getHeight() - height);
                    break;
                case LEFT:
                    plotBounds.setRect(plotBounds.getX() + width, plotBounds.getY(), plotBounds.getWidth() - width, plotBounds.getHeight());
                    break;
                case RIGHT:
                    plotBounds.setRect(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth() - width, plotBounds.getHeight());
                    break;
            }
        }

    }
}
