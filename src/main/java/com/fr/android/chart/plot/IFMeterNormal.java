/*
 * Draws one classic dial gauge: a coloured ring split into value intervals, white tick marks
 * across the ring, tick labels just inside it, the current value and units text, and a pointer
 * with a central hub. The inherited draw runs first; everything after it is drawn in coordinates
 * relative to the meter bounds and translated back at the end. All geometry scales with the
 * inherited radius and centre (meterMiddleX, meterMiddleY). The arcs are drawn before the ticks
 * because drawTickLine reads the arcWidth field that drawArcForInterval sets, and the pointer is
 * drawn last so it sits on top.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;

import java.math.BigDecimal;

/**
 * 普通仪表盘
 */
public class IFMeterNormal extends IFMeter {

    private static final double ARC_WIDTH = 0.24; // 仪表盘宽度0.24 * radius
    private static final double SHORT_TICK_LEN = 0.1; // 短刻度长度为0.1 * radius
    private static final double LONG_TICK_LEN = 0.18; // 长刻度长度为0.18 * radius
    private static final double TICK_GAP = 0.02; // 刻度与仪表盘的间隙
    private static final double ARROW_OUTER_R = 0.06; // 箭头外半径,0.06 * radius
    private static final double ARROW_INNER_R = 0.04; // 箭头内半径,0.04 * radius
    private static final double ARROW_LENGTH = 0.74; // 箭头长度,0.74 * radius
    private static final double INNER_RADIUS = 0.14; // 最内圆半径 0.14 * radius

    /**
     * Ring thickness in pixels, set to radius * ARC_WIDTH by drawArcForInterval and read by
     * drawTickLine; until an interval arc has been drawn it keeps its last value, starting at 0.
     */
    private transient double arcWidth = 0;

    public IFMeterNormal(IFChartTextGlyph title, double value, IFMeterStyle meterStyle) {
        super(title, value, meterStyle);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        resetBeforeDraw();
        super.draw(canvas, paint);

        // Shifts the origin to the meter's top-left corner so all later coordinates are local; the
        // matching negative translate below must stay paired with this one.
        canvas.translate((float)bounds.getX(), (float)bounds.getY());
        int len = meterStyle.getIntervalCount();
        for (int i = 0; i < len; i++) {
            drawArcForInterval(canvas, paint, meterStyle.getInterval(i), i);
        }
        // Must follow the interval loop: tick positions depend on arcWidth, which that loop
        // computes.
        drawTicks(canvas, paint);
        drawDisplay(canvas, paint);
        drawArrow(canvas, paint);
        canvas.translate((float)-bounds.getX(), (float)-bounds.getY());
    }

    /**
     * 绘制转盘箭头
     *
     * @param paint 画笔
     */
    private void drawArrow(Canvas canvas, Paint paint) {
        int previousColor = paint.getColor();
        IFChartArc2D arc = new IFChartArc2D(meterMiddleX, meterMiddleY, radius * ARROW_INNER_R,
                0, 360, false);
        // The pointer and hub are drawn only when the value lies within the inclusive start..end
        // range of the style; out-of-range values show no pointer.
        if (this.getValue() >= meterStyle.getStartValueResult() && this.getValue() <= meterStyle.getEndValueFormula()) {
            drawArrowAngle(canvas, paint, arc);
        }
        paint.setColor(previousColor);
    }

    private static final int NINGHTY = 90;

    /**
     * 返回箭头的Path
     */
    private IFChartGeneralPath getPointerPath() {
        // -90 degrees in radians; subtracting it adds 90 degrees, adding it subtracts 90, which
        // gives the two base corners perpendicular to the pointer direction.
        double offsetAngle = Math.toRadians(-NINGHTY);
        // Pointer direction in degrees, measured counter-clockwise with y pointing up, which is
        // why the y offsets below are subtracted from the centre.
        double valueAngle = valueToAngle(value * factor, this.meterStyle.getMaxArrowAngle());
        // Base corner A sits on the ARROW_OUTER_R circle at valueAngle + 90 degrees; corner B
        // below sits at valueAngle - 90 degrees.
        double aPointX = meterMiddleX + radius * ARROW_OUTER_R * Math.cos(Math.PI * (valueAngle / 180) - offsetAngle);
        double aPointY = meterMiddleY - radius * ARROW_OUTER_R * Math.sin(Math.PI * (valueAngle / 180) - offsetAngle);
        double bPointX = meterMiddleX + radius *  ARROW_OUTER_R * Math.cos(Math.PI * (valueAngle / 180) + offsetAngle);
        double bPointY = meterMiddleY - radius *  ARROW_OUTER_R * Math.sin(Math.PI * (valueAngle / 180) + offsetAngle);
        // Tip of the pointer, ARROW_LENGTH * radius from the centre along valueAngle.
        double startX = meterMiddleX + ARROW_LENGTH * radius * Math.cos(Math.PI * valueAngle / 180);
        double startY = meterMiddleY - ARROW_LENGTH * radius * Math.sin(Math.PI * valueAngle / 180);
        // For a half-circle dial, depending on valueAngle, one base corner collapses to the centre
        // and the other moves to the INNER_RADIUS circle at valueAngle + 180 degrees (valueAngle -
        // 2 * offsetAngle and valueAngle + 2 * offsetAngle both point opposite the tip).
        if (meterStyle.getMeterAngle() == 180) {
            // 处理180度仪表盘指针超出范围问题
            if (180 - offsetAngle * 360 < valueAngle) {
                aPointX = meterMiddleX + radius * INNER_RADIUS * Math.cos(Math.PI * (valueAngle / 180) - 2 * offsetAngle);
                aPointY = meterMiddleY - radius * INNER_RADIUS * Math.sin(Math.PI * (valueAngle / 180) - 2 * offsetAngle);
                bPointX = meterMiddleX;
                bPointY = meterMiddleY;
            }
            if (offsetAngle * 180 > valueAngle) {
                aPointX = meterMiddleX;
                aPointY = meterMiddleY;
                bPointX = meterMiddleX + radius * INNER_RADIUS * Math.cos(Math.PI * (valueAngle / 180) + 2 * offsetAngle);
                bPointY = meterMiddleY - radius * INNER_RADIUS * Math.sin(Math.PI * (valueAngle / 180) + 2 * offsetAngle);
            }
            // 处理结束
        }

        // Builds a closed triangle tip -> A -> B, then adds the hub circle to the same path so
        // both are painted in one call.
        IFChartGeneralPath pointer = new IFChartGeneralPath();
        pointer.moveTo((float) startX, (float) startY);
        pointer.lineTo((float) aPointX, (float) aPointY);
        pointer.lineTo((float) bPointX, (float) bPointY);
        pointer.closePath();
        pointer.getPath().addCircle((float) meterMiddleX, (float) meterMiddleY, (float)(radius * ARROW_OUTER_R), Path.Direction.CCW);

        return pointer;
    }

    /**
     * 绘制单个转盘箭头
     *
     * @param paint 画笔
     */
    private void drawArrowAngle(Canvas canvas, Paint paint, IFChartArc2D arc) {
        IFChartGeneralPath pointer = getPointerPath();

        // 绘制转盘箭头
        paint.setColor(chosenColor);
        pointer.paint(canvas, paint);

        // 绘制转盘内的饼状图
        paint.setColor(Color.WHITE);
        arc.paint(canvas, paint);
    }

    /**
     * 根据区间绘制仪表盘的弧
     *
     * @param paint    画刷
     * @param interval 区间
     */
    private void drawArcForInterval(Canvas canvas, Paint paint, IFMeterInterval interval, int i) {
        int previousColor = paint.getColor();
        float previousStrokeWidth = paint.getStrokeWidth();

        paint.setColor(interval.getBackgroundColor());

        // Value range of this interval; an empty or inverted range draws nothing.
        double begin = deal4Begin(i, interval);
        double end = deal4End(i, interval);
        if (begin > end) {
            return;
        }

        double startAngle = valueToAngle(begin, getMeterStyle().getMaxArrowAngle());
        double endAngle = valueToAngle(end, getMeterStyle().getMaxArrowAngle());
        // Sweep of the interval in degrees, kept before the angles are converted.
        double angleExtex = endAngle - startAngle;
        // Converts from counter-clockwise, y-up angles to Android's clockwise, y-down arc angles;
        // e.g. an interval from 30 to 60 degrees gives startAngle 300 and endAngle 330, sweeping
        // clockwise from screen angle 300 to 330.
        startAngle = (360 - endAngle) % 360;
        endAngle = startAngle + angleExtex;

        double borderWidth = 0;

        // The ring spans from radius - arcWidth (inner) to radius (outer), i.e. 0.76 to 1.0 of the
        // radius.
        arcWidth = radius * ARC_WIDTH;
        double startR = (float) (radius - borderWidth - arcWidth);
        double endR = (float) (radius - borderWidth);

        paint.setStrokeWidth(3);
        IFChartGeneralPath path = new IFChartGeneralPath();
        // Outline of the ring segment: start on the outer circle, sweep the outer arc clockwise,
        // line in to the inner circle at the far angle, sweep the inner arc back with a negative
        // sweep, then close.
        path.moveTo((float) (meterMiddleX + endR * Math.cos(Math.toRadians(startAngle))),
                (float) (meterMiddleY + endR * Math.sin(Math.toRadians(startAngle))));
        IFChartRect endRBounds = new IFChartRect(meterMiddleX - endR, meterMiddleY - endR, 2 * endR, 2 * endR);
        path.getPath().arcTo(endRBounds.getRectF(), (float)startAngle, (float)angleExtex);
        path.lineTo((float) (meterMiddleX + startR * Math.cos(Math.toRadians(endAngle))),
                (float) (meterMiddleY + startR * Math.sin(Math.toRadians(endAngle))));
        IFChartRect startRBounds = new IFChartRect(meterMiddleX - startR, meterMiddleY - startR, 2 * startR, 2 * startR);
        path.getPath().arcTo(startRBounds.getRectF(), (float)endAngle, -(float)angleExtex);

        path.closePath();
        path.paint(canvas, paint);

        paint.setStrokeWidth(previousStrokeWidth);
        paint.setColor(previousColor);
    }

    /**
     * 绘制刻度
     *
     * @param paint 画刷
     */
    private void drawTicks(Canvas canvas, Paint paint) {
        // Tick step in divided units; a zero or negative step draws no ticks or labels at all.
        double tick = dealWithDoubleValue(meterStyle.getTickSizeFormula());
        double orderNumber = getOrder();
        IFBoundsManager labelPath;
        if (tick > 0) {
            // Start and end are divided by the order factor so labels show scaled numbers;
            // positions are multiplied back when drawing.
            double start = meterStyle.getStartValueResult() / orderNumber;
            double end = meterStyle.getEndValueFormula() / orderNumber;

            if (start > end) {
                return;
            }

            int previousColor = paint.getColor();
            paint.setColor(Color.BLACK);

            labelPath = new IFBoundsManager();

            int index = 0;
            double tickValue = start;
            // Starts one step below start because the loop adds the step before using it, so the
            // first label equals start.
            BigDecimal displayValue = new BigDecimal(Double.toString(start)).subtract(new BigDecimal(Double.toString(tick)));
            while (tickValue <= end) {
                displayValue = displayValue.add(new BigDecimal(Double.toString(tick)));
                // The first and last ticks are flagged as end ticks; since every tick here is a
                // main tick, all of them get the long length.
                if (index != 0 && tickValue != end) {
                    drawTickLine(canvas, paint, tickValue * orderNumber, false, true);
                } else {
                    drawTickLine(canvas, paint, tickValue * orderNumber, true, true);
                }
                // 绘制360度时，坐标轴末尾不显示标签
                if (!(meterStyle.getMaxArrowAngle() == 360 && tickValue == end)) {
                    drawTickLabel(canvas, paint, displayValue.doubleValue(), labelPath);
                }
                // Steps through BigDecimal so repeated addition of e.g. 0.1 lands exactly on end
                // instead of drifting past it and losing the last tick.
                tickValue = BigDecimal.valueOf(tickValue).add(BigDecimal.valueOf(tick)).doubleValue();
                index++;
            }

            // 一个大刻度的额外画出en等分的小刻度
            int en = 5;
            // Minor ticks every fifth of a step; with start 0 and tick 20 they fall at 4, 8, 12,
            // 16, 24 and so on, skipping positions where (value - start) is a whole multiple of
            // tick.
            for (double value = start; value <= end; value += (tick / en)) {
                // 与大刻度重合的位置不画小刻度
                if (!((value - start) % tick == 0)) {
                    drawTickLine(canvas, paint, value * orderNumber, false, false);
                }
            }

            paint.setColor(previousColor);
        }
    }

    private double getMaxLabelWidth(Paint paint) {
        double orderNumber = getOrder();
        double start = meterStyle.getStartValueResult() / orderNumber;
        double end = meterStyle.getEndValueFormula() / orderNumber;
        double tick = meterStyle.getTickSizeFormula();

        double result = 0;
        while (start <= end) {
            String displayValue;
            if (meterStyle.getUnitFormat() != null) {
                displayValue = meterStyle.getUnitFormat().format(start);
            } else {
                displayValue = dealWithDisplayValue(value);
            }
            Rect bounds = new Rect();
            paint.getTextBounds(displayValue, 0, displayValue.length(), bounds);
            if (bounds.width() > result) {
                result = bounds.width();
            }

            start += tick;
        }
        return result;
    }

    private void drawTickLine(Canvas canvas, Paint paint, double value, boolean istartOrEndTick, boolean mainTick) {
        int previousColor = paint.getColor();
        float previousStrokeWidth = paint.getStrokeWidth();

        double valueAngle = valueToAngle(value, getMeterStyle().getMaxArrowAngle());
        // Ticks start just inside the ring's inner edge: at 0.78 of the radius, so a long tick
        // ends at 0.96 and a short one at 0.88, both within the coloured band.
        double startLen = radius - arcWidth + radius * TICK_GAP;
        double intervalLen = radius * LONG_TICK_LEN;
        if (!mainTick && !istartOrEndTick) {
            // 小刻度线
            intervalLen = radius * SHORT_TICK_LEN;
        }
        double startX = meterMiddleX + startLen * Math.cos(Math.PI * (valueAngle / 180));
        double startY = meterMiddleY - startLen * Math.sin(Math.PI * (valueAngle / 180));
        double endX = meterMiddleX + (startLen + intervalLen) * Math.cos(Math.PI * (valueAngle / 180));
        double endY = meterMiddleY - (startLen + intervalLen) * Math.sin(Math.PI * (valueAngle / 180));
        // Thicker lines only on larger dials (radius over 100 pixels).
        paint.setStrokeWidth(radius > 100 ? 2 : 1);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Drawn in white so the marks show against the interval colours.
        new IFChartLine2D(endX, endY, startX, startY).draw(canvas, paint);

        paint.setStrokeWidth(previousStrokeWidth);
        paint.setColor(previousColor);
    }

    /**
     * 绘制刻度值
     *
     * @param paint 画刷
     */
    private void drawTickLabel(Canvas canvas, Paint paint, double value, IFBoundsManager labelPath) {
        paint.reset();
        paint.setAntiAlias(true);
        float textSize = paint.getTextSize();
        int previousColor = paint.getColor();
        if (meterStyle.isTickLabelsVisible()) {
            double orderNumber = getOrder();
            // The label value arrives already divided by the order factor, so it is multiplied
            // back to find its angle.
            double valueAngle = valueToAngle(value * orderNumber, getMeterStyle().getMaxArrowAngle());

            String displayValue;
            if (meterStyle.getUnitFormat() != null) {
                displayValue = meterStyle.getUnitFormat().format(value);
            } else {
                displayValue = dealWithDisplayValue(value);
            }

            paint.setColor(Color.rgb(0x33, 0x33, 0x33));

            IFChartTextAttr attr = new IFChartTextAttr();
            paint.setTextSize(attr.getFont().getSize());

            Rect bounds = new Rect();
            paint.getTextBounds(displayValue, 0, displayValue.length(), bounds);
            // Labels sit at 0.74 of the radius, just inside the ring's inner edge at 0.76.
            double tickLabelLen = radius*.74;


            double startX = meterMiddleX + tickLabelLen * Math.cos(Math.PI * (valueAngle / 180));
            double startY = meterMiddleY - tickLabelLen * Math.sin(Math.PI *(valueAngle / 180));
            // On the right half of the dial the text is shifted left by its width so it extends
            // toward the centre rather than over the ring.
            if (valueAngle < 90 || valueAngle > 270) {
                startX -= bounds.width();
            }
            IFChartRect resultBounds = new IFChartRect(startX, startY, bounds.width(), bounds.height());
            // Labels whose box intersects an earlier label in this pass are skipped; the first
            // drawn label wins.
            if (labelPath.isInteract(resultBounds)) {
                return;
            }
            labelPath.addBounds(resultBounds);
            // The text box's top-left is (startX, startY), so the baseline is placed one text
            // height lower.
            canvas.drawText(displayValue, (float)startX, (float)(startY + bounds.height()), paint);
        }
        paint.setTextSize(textSize);
        paint.setColor(previousColor);
    }

    /**
     * 绘制表针所指实际值
     *
     * @param paint 画刷
     */
    private void drawDisplay(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        float oldFont = paint.getTextSize();

        // The shown value uses the same order factor as the tick labels.
        double toDisplayValue = dealWithDoubleValue(this.getValue() / getOrder());
        String displayValue = dealWithDisplayValue(toDisplayValue);

        IFChartTextAttr attr = meterStyle.getValueTextAttr();
        paint.setTextSize(attr.getFont().getSize());
        IFChartDimension pointerValueSize = IFGlyphUtils.calculateTextDimensionWithNoRotation(displayValue, attr);
        IFChartTextAttr unitTextAttr = meterStyle.getUnitTextAttr();

        double startX = meterMiddleX - pointerValueSize.getWidth() / 2;
        // Value text is centred horizontally with its baseline one text height below the hub
        // circle.
        double startY = meterMiddleY + radius * ARROW_OUTER_R + pointerValueSize.getHeight();

        paint.setColor(chosenColor);
        canvas.drawText(displayValue, (int) startX, (int) startY, paint);
        paint.setColor(Color.rgb(0x60, 0x60, 0x60));

        paint.setTextSize(unitTextAttr.getFont().getSize());
        String units = meterStyle.getUnits();
        IFChartDimension unitSize = IFGlyphUtils.calculateTextDimensionWithNoRotation(units, unitTextAttr);
        float startX2 = (float)(meterMiddleX - unitSize.getWidth() / 2);
        // Units text is centred above the hub, a third of the pointer length above the centre.
        float startY2 = (float)(meterMiddleY - radius * (ARROW_LENGTH) / 3);
        canvas.drawText(units, startX2, startY2, paint);
        paint.setTextSize(oldFont);
    }
}
