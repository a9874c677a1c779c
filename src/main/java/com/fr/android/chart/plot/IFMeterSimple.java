/*
 * Draws a simplified meter dial: a rounded ring track for the whole value range, a coloured ring
 * over it up to the current value, the start and end tick labels, and the value text with its
 * units above it. draw lets the parent lay out first and stops if the radius is not positive.
 * Otherwise it shifts the canvas to the bounds origin, since every helper draws relative to
 * meterMiddleX and meterMiddleY, and shifts it back at the end. initTransientValue forces a
 * 300-degree sweep on the shared meter style before the parent's setup runs.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

public class IFMeterSimple extends IFMeter {

    /**
     * Ring thickness as a fraction of the radius; each rounded end cap uses half of it as its
     * circle radius.
     */
    private static final double ARC_WIDTH = 0.12;
    /**
     * Tick labels are anchored at (ARROW_LENGTH - UNIT_GAP) times the radius, so with a radius of
     * 100 they sit 82 units from the centre, inside the ring.
     */
    private static final double ARROW_LENGTH = 0.88;
    private static final double UNIT_GAP = 0.06;
    private static final int MAX_ANGLE = 300;

    public IFMeterSimple(IFChartTextGlyph title, double value,
                         IFMeterStyle meterStyle) {
        super(title, value, meterStyle);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        resetBeforeDraw();

        super.draw(canvas, paint);
        // The radius is only known after the parent draw, and this return comes before the
        // translate, so there is nothing to undo.
        if (radius <= 0) {
            return;
        }
        canvas.translate((float) (bounds.getX()), (float) (bounds.getY()));
        // The translucent grey track is drawn first so the value arc painted next covers it.
        drawArc(canvas, paint, meterStyle.getEndValueFormula(), Color.argb(127, 214, 214, 214));
        drawArc(canvas, paint, value * factor, chosenColor);
        drawTicks(canvas, paint);
        drawDisplay(canvas, paint);
        canvas.translate((float) (-bounds.getX()), (float) (-bounds.getY()));
    }

    @Override
    protected void initTransientValue() {
        // Set before the parent call so its setup reads the 300-degree sweep; this writes into the
        // meterStyle object the meter shares.
        meterStyle.setMaxArrowAngle(MAX_ANGLE);
        super.initTransientValue();
    }

    /**
     * Fills a ring segment from the style's start value to end, clamping end to the style's end
     * value; an end at or below the start draws nothing but still leaves the paint colour set.
     */
    private void drawArc(Canvas canvas, Paint paint, double end, int i_color) {
        paint.setColor(i_color);
        if (end <= meterStyle.getStartValueResult()) {
            return;
        }
        if (end > meterStyle.getEndValueFormula()) {
            end = meterStyle.getEndValueFormula();
        }
         double begin = meterStyle.getStartValueResult();
        double startAngle = valueToAngle(begin, getMeterStyle().getMaxArrowAngle());
        double endAngle = valueToAngle(end, getMeterStyle().getMaxArrowAngle());

        double arcAngle = endAngle - startAngle;

        // valueToAngle gives counter-clockwise angles with y pointing up, as the minus sign on sin
        // in drawTickLabel shows, while the canvas measures clockwise with y down, so angle a
        // becomes 360 - a and the segment starts at the end value's point. With 240 for begin and
        // 60 for end, arcAngle is -180, the canvas start is 300 and the canvas end is 120, and a
        // sweep of -180 runs back to the begin point.
        startAngle = (360 - endAngle) % 360;
        endAngle = startAngle + arcAngle;
         float rInner = (float) (radius - radius * ARC_WIDTH);
        float rOuter = (float) radius;
         IFChartGeneralPath arc = new IFChartGeneralPath();
        double outStartX = meterMiddleX + rOuter * Math.cos(Math.toRadians(startAngle));
        double inStartX = meterMiddleX + rInner * Math.cos(Math.toRadians(startAngle));
        double outEndX = meterMiddleX + rOuter * Math.cos(Math.toRadians(endAngle));
        double inEndX = meterMiddleX + rInner * Math.cos(Math.toRadians(endAngle));
        double outStartY = meterMiddleY + rOuter * Math.sin(Math.toRadians(startAngle));
        double inStartY = meterMiddleY + rInner * Math.sin(Math.toRadians(startAngle));
        double outEndY = meterMiddleY + rOuter * Math.sin(Math.toRadians(endAngle));
        double inEndY = meterMiddleY + rInner * Math.sin(Math.toRadians(endAngle));
         // The outline follows the outer circle, crosses to the inner circle at the far end,
         // returns along the inner circle with the opposite sweep, then closes.
         arc.moveTo((float) outStartX, (float) outStartY);
        IFChartRect outRect = new IFChartRect(meterMiddleX - rOuter, meterMiddleY - rOuter, 2 * rOuter, 2 * rOuter);
        arc.getPath().arcTo(outRect.getRectF(), (float) startAngle, (float) arcAngle);
         arc.lineTo((float) inEndX, (float) inEndY);
         IFChartRect innerRect = new IFChartRect(meterMiddleX - rInner, meterMiddleY - rInner, 2 * rInner, 2 * rInner);
        arc.getPath().arcTo(innerRect.getRectF(), (float) endAngle, (float) -arcAngle);
        arc.closePath();
         // Circles as wide as the ring, centred midway between the inner and outer points at each
         // end, give the segment rounded caps.
         arc.getPath().addCircle((float) (outStartX + inStartX) / 2, (float) (outStartY + inStartY) / 2,
                (float) (radius * ARC_WIDTH / 2), Path.Direction.CCW);
        arc.getPath().addCircle((float) (outEndX + inEndX) / 2, (float) (outEndY + inEndY) / 2,
                (float) (radius * ARC_WIDTH / 2), Path.Direction.CCW);
        arc.paint(canvas, paint);
    }

    private void drawTicks(Canvas canvas, Paint paint) {
        // Tick values are shown divided by the order factor; drawTickLabel multiplies them back to
        // find their angle.
        double orderNumber = getOrder();
         double startValue = meterStyle.getStartValueResult() / orderNumber;
        double endValue = meterStyle.getEndValueFormula() / orderNumber;
        if (startValue > endValue) {
            return;
        }
         IFChartGeneralPath labelPath = new IFChartGeneralPath();
         IFChartTextAttr textAttr = new IFChartTextAttr();
        float size = textAttr.getFont().getSize();
         // Both labels are measured as one joined string, and the font shrinks one unit at a time
         // until that width is at most two thirds of the radius, so both labels share one size;
         // with a radius of 90 the limit is 60 pixels.
         String s = String.valueOf(startValue) + String.valueOf(endValue);
         Rect rect = new Rect();
        paint.setTextSize(size);
        paint.getTextBounds(s, 0, s.length(), rect);
        while (rect.width() > radius * 2 / 3) {
            size--;
            paint.setTextSize(size);
            paint.getTextBounds(s, 0, s.length(), rect);
        }
        textAttr.getFont().setSize(size);
        drawTickLabel(canvas, paint, startValue, labelPath, true, textAttr);
        // With a full 360-degree sweep only the start label is drawn.
        if (meterStyle.getMaxArrowAngle() != 360) {
            drawTickLabel(canvas, paint, endValue, labelPath, false, textAttr);
        }
    }

    private void drawTickLabel(Canvas canvas, Paint paint, double value,
                               IFChartGeneralPath labelPath, boolean start, IFChartTextAttr textAttr) {
        // The paint is reset on entry and on exit so colour and text size do not leak into other
        // drawing.
        paint.reset();
        paint.setAntiAlias(true);
        if (meterStyle.isTickLabelsVisible()) {
            double orderNumber = getOrder();
             double valueAngle = valueToAngle(value * orderNumber, getMeterStyle().getMaxArrowAngle());
             String tickLabel;
            // A unitFormat on the style, when set, takes precedence over the default formatting.
            if (meterStyle.getUnitFormat() != null) {
                tickLabel = meterStyle.getUnitFormat().format(value);
            } else {
                 tickLabel = dealWithDisplayValue(value);
            }
            paint.setColor(Color.rgb(51, 51, 51));
            paint.setTextSize(textAttr.getFont().getSize());
            Rect textBounds = new Rect();
            paint.getTextBounds(tickLabel, 0, tickLabel.length(), textBounds);
             double gap = radius * UNIT_GAP;
             double startX = meterMiddleX + (radius * ARROW_LENGTH - gap)
                    * Math.cos(Math.PI * (valueAngle / 180));
             double startY = meterMiddleY - (radius * ARROW_LENGTH - gap)
                    * Math.sin(Math.PI * (valueAngle / 180));
            // The end label is shifted left by its width, so its right edge rather than its left
            // sits on the anchor point.
            if (!start) {
                startX -= textBounds.width();
            }
             IFChartRect resultBounds = new IFChartRect(startX, startY, textBounds.width(), textBounds.height());
            // labelPath collects the bounds of labels already drawn; a label overlapping one of
            // them is skipped, which drops the end label when it would collide with the start
            // label.
            if (labelPath.intersect(resultBounds)) {
                return;
            }
            labelPath.append(resultBounds, false);
            IFGlyphUtils.drawStrings(canvas, paint, tickLabel, textAttr,
                    resultBounds);
        }
        paint.reset();
    }

    private void drawDisplay(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        double value = dealWithDoubleValue(getValue() / getOrder());
         String valueString = dealWithDisplayValue(value);
         IFChartTextAttr textAttr = meterStyle.getValueTextAttr();
        float oldSize = textAttr.getFont().getSize();
         // getValueTextDim receives the radius and the shared value text attribute; the font size
         // is copied into the paint after that call and then the attribute's size is put back, so
         // any size change made there is not kept in the style.
         IFChartDimension dim = getValueTextDim(valueString, textAttr, radius);
        paint.setTextSize(textAttr.getFont().getSize());
        textAttr.getFont().setSize(oldSize);
         // The value's baseline lies half its height below the middle, which centres it
         // vertically; the units baseline lies a full unit height above the middle, which places
         // the units above the value.
         double displayX = meterMiddleX - dim.getWidth() / 2;
         double displayY = meterMiddleY + dim.getHeight() / 2;
        paint.setColor(chosenColor);
        canvas.drawText(valueString, (float) displayX, (float) displayY, paint);
        paint.setColor(Color.rgb(96, 96, 96));
        textAttr = meterStyle.getUnitTextAttr();
        paint.setTextSize(textAttr.getFont().getSize());

        IFChartDimension unitDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(meterStyle.getUnits(), textAttr);
         float unitX = (float) (meterMiddleX - unitDim.getWidth() / 2);
         float unitY = (float) (meterMiddleY - unitDim.getHeight());
        canvas.drawText(meterStyle.getUnits(), unitX, unitY, paint);
    }
}
