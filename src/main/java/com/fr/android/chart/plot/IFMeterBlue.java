/*
 * Draws a round dial gauge onto an Android Canvas in layers. The layers are a grey sweep-gradient
 * rim with a blue radial face, one coloured band segment per style interval, white ticks and
 * labels, a two-tone pointer with a gradient hub, and the value and units text. draw shifts the
 * canvas to the bounds origin and paints the layers in that order, so each layer covers the ones
 * before it. It then shifts the canvas back. Every size is a fraction of the inherited radius
 * around meterMiddleX/meterMiddleY. The arc pass stores the band width in arcWidth, and the tick
 * pass reads it to place ticks just inside the band, so arcs must be drawn before ticks.
 */
package com.fr.android.chart.plot;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;

import java.math.BigDecimal;

public class IFMeterBlue extends IFMeter {
    /**
     * The sizes below are fractions of radius. For example, with radius 100 the band runs from 78
     * to 85 and the pointer tip reaches 72.
     */
    private static final double ARC_WIDTH = 0.07;

    private static final double ARC_RADIUS = 0.85;

    private static final double SHORT_TICK_LEN = 0.08;

    private static final double LONG_TICK_LEN = 0.12;

    private static final double TICK_GAP = 0.03;

    private static final double ARROW_OUTER_R = 0.36;

    private static final double ARROW_BACK_R = 0.44;

    private static final double ARROW_INNER_R = 0.12;

    private static final double ARROW_LENGTH = 0.72;

    private static final double BACK_CIRCLE = 0.9;


    private static final double TICK_LABEL_LENGTH = 0.55;


    /**
     * Band width in pixels, written by drawArcForInterval and read by drawTickLine. When there are
     * no intervals it keeps its earlier value, which starts at zero.
     */
    private transient double arcWidth = 0.0D;

    /**
     * Total sweep of the dial in degrees, applied to the style in initTransientValue.
     */
    private static final int MAX_ANGLE = 300;
    /**
     * A quarter turn, used by getPointerPath to place the pointer's two base corners on either
     * side of its direction.
     */
    private static final int ANGLE = 90;

    public IFMeterBlue(IFChartTextGlyph title, double value, IFMeterStyle meterStyle) {
        super(title, value, meterStyle);
    }

    @Override
    protected void initTransientValue() {
        // The sweep is set on the style before the parent's initialisation, so anything the parent
        // derives from the style during that call sees 300 degrees.
        meterStyle.setMaxArrowAngle(MAX_ANGLE);
        super.initTransientValue();
    }

    public void draw(Canvas canvas, Paint paint) {
        resetBeforeDraw();
        super.draw(canvas, paint);
        // Everything below draws in bounds-relative coordinates. The matching negative translate
        // at the end restores the canvas for the caller.
        canvas.translate((float) bounds.getX(), (float) bounds.getY());

        drawBackground(canvas, paint);

        int iCount = meterStyle.getIntervalCount();
        for (int i = 0; i < iCount; i++) {
            IFMeterInterval tempInterval = meterStyle.getInterval(i);
            drawArcForInterval(canvas, paint, tempInterval, i);
        }

        drawTicks(canvas, paint);

        drawArrow(canvas, paint);

        drawDisplay(canvas, paint);

        canvas.translate((float) -bounds.getX(), (float) -bounds.getY());
    }


    //画指针
    private void drawArrow(Canvas canvas, Paint paint) {
        int originalColor = paint.getColor();
        // The pointer is drawn only when the value lies between start and end inclusive. Outside
        // that range the dial shows no pointer.
        if (getValue() >= meterStyle.getStartValueResult() && getValue() <= meterStyle.getEndValueFormula()) {
            drawArrowAngle(canvas, paint);
        }
        paint.setColor(originalColor);
    }

    private IFChartGeneralPath getPointerPath(IFChartGeneralPath leftPointer, IFChartGeneralPath rightPointer) {
        // theta is -90 degrees in radians, so the angle minus theta is the value direction plus 90
        // degrees, and the angle plus theta is the direction minus 90.
        double theta = Math.toRadians(-ANGLE);

        double actionValue = this.value * factor;
        double valueAngle = valueToAngle(actionValue, meterStyle.getMaxArrowAngle());

        // Points a and b sit on opposite sides of the centre at 0.12 radius, at right angles to
        // the value direction, and y is subtracted because screen y grows downward. Example at
        // value angle 90: tip at (mx, my - 0.72r), a at (mx - 0.12r, my), b at (mx + 0.12r, my).
        double aPointX = this.meterMiddleX + this.radius * ARROW_INNER_R * Math.cos(Math.PI * (valueAngle / 180) - theta);
        double aPointY = this.meterMiddleY - this.radius * ARROW_INNER_R * Math.sin(Math.PI * (valueAngle / 180) - theta);

        double bPointX = this.meterMiddleX + this.radius * ARROW_INNER_R * Math.cos(Math.PI * (valueAngle / 180) + theta);
        double bPointY = this.meterMiddleY - this.radius * ARROW_INNER_R * Math.sin(Math.PI * (valueAngle / 180) + theta);

        double startX = this.meterMiddleX + ARROW_LENGTH * this.radius * Math.cos(Math.PI * valueAngle / 180);
        double startY = this.meterMiddleY - ARROW_LENGTH * this.radius * Math.sin(Math.PI * valueAngle / 180);

        leftPointer.moveTo((float) startX, (float) startY);
        leftPointer.lineTo((float) aPointX, (float) aPointY);
        // The midpoint of a and b is the dial centre, so each half is the triangle from the tip to
        // one base corner and on to the centre. The two halves are filled in different oranges.
        leftPointer.lineTo((float) ((bPointX + aPointX) / 2), (float) ((bPointY + aPointY) / 2));
        leftPointer.closePath();

        rightPointer.moveTo((float) startX, (float) startY);
        rightPointer.lineTo((float) bPointX, (float) bPointY);
        rightPointer.lineTo((float) ((bPointX + aPointX) / 2), (float) ((bPointY + aPointY) / 2));
        rightPointer.closePath();

        // This whole-triangle outline is returned and later stroked over the two halves by
        // drawArrowAngle.
        IFChartGeneralPath pointer = new IFChartGeneralPath();
        pointer.moveTo((float) startX, (float) startY);
        pointer.lineTo((float) aPointX, (float) aPointY);
        pointer.lineTo((float) bPointX, (float) bPointY);
        pointer.closePath();
        return pointer;
    }

    private void drawArrowAngle(Canvas canvas, Paint paint) {
        // 指针背景
        paint.setColor(Color.WHITE);
        // Calling setAlpha after setColor overrides the colour's own alpha, which gives a faint
        // white disc behind the pointer.
        paint.setAlpha(25);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((float) this.meterMiddleX, (float) this.meterMiddleY,
                (float) (ARROW_BACK_R * this.radius), paint);


        IFChartGeneralPath lineA = new IFChartGeneralPath();
        IFChartGeneralPath lineB = new IFChartGeneralPath();
        IFChartGeneralPath general = getPointerPath(lineA, lineB);

        int indicatorColorA = Color.rgb(0xF2, 0x96, 0);
        int indicatorColorB = Color.rgb(0xD8, 0x6E, 0x1E);


        paint.setColor(indicatorColorA);
        lineA.paint(canvas, paint);

        paint.setColor(indicatorColorB);
        lineB.paint(canvas, paint);


        paint.setColor(Color.BLACK);
        paint.setAlpha(127);

        // A blur of radius 1 with SOLID keeps the outline opaque and softens its edge. The reset
        // afterwards removes the filter before the hub is drawn.
        BlurMaskFilter mask = new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID);

        paint.setMaskFilter(mask);

        general.draw(canvas, paint);

        paint.reset();

        int[] sweepColor = new int[]{Color.rgb(20, 134, 255), Color.rgb(0, 0x5a, 0xee)};
        IFChartArc2D front = new IFChartArc2D(this.meterMiddleX, this.meterMiddleY, ARROW_OUTER_R * this.radius, 0,
                360, false);

        // Android's RadialGradient throws for a radius that is not positive, so the gradient hub
        // is skipped when radius is zero or less.
        if (this.radius > 0) {
            RadialGradient sweepGradient = new RadialGradient((float) this.meterMiddleX,
                    (float) this.meterMiddleY, (float) (ARROW_OUTER_R * this.radius), sweepColor, null, Shader.TileMode.REPEAT);
            paint.setShader(sweepGradient);
            front.paint(canvas, paint);
            paint.setShader(null);
            paint.reset();
        }

        // A dark blue ring, 2 pixels wide, is drawn after the fill so it stays on top of the hub.
        paint.setColor(Color.rgb(0x10, 0x44, 0xa0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawCircle((float) this.meterMiddleX, (float) this.meterMiddleY, (float) (ARROW_OUTER_R * this.radius), paint);
    }

    //画每个区间的圆弧
    private void drawArcForInterval(Canvas canvas, Paint paint, IFMeterInterval interval, int index) {
        int originalColor = paint.getColor();
        float originalStrokeWidth = paint.getStrokeWidth();
        paint.setColor(interval.getBackgroundColor());

        double begin = deal4Begin(index, interval);
        double end = deal4End(index, interval);
        // An inverted interval draws nothing, and the paint is left with the interval's colour.
        if (begin > end) {
            return;
        }
        // 转换为角度
        double a0 = valueToAngle(begin, getMeterStyle().getMaxArrowAngle());
        double a1 = valueToAngle(end, getMeterStyle().getMaxArrowAngle());
        double extend = a1 - a0;

        // Angles from valueToAngle are used elsewhere with y subtracted, meaning counter-clockwise
        // with y up, while Path.arcTo sweeps clockwise on screen. The band's end angle is
        // therefore mirrored into its start. Example: a0 30 and a1 90 give extend 60, then a0 270
        // and a1 330.
        a0 = (360 - a1) % 360;
        a1 = a0 + extend;

        this.arcWidth = this.radius * ARC_WIDTH;
        float arcOuterRadius = (float) (this.radius * ARC_RADIUS);
        float arcInnerRadius = (float) (this.radius * ARC_RADIUS - this.arcWidth);
        paint.setStrokeWidth(3f);
        // The path runs along the outer arc, across to the inner arc's far end, back along the
        // inner arc, and closes. This gives a ring segment between 0.78 and 0.85 radius.
        IFChartGeneralPath path = new IFChartGeneralPath();
        double startX0 = this.meterMiddleX + arcOuterRadius * Math.cos(Math.toRadians(a0));
        double startX1 = this.meterMiddleX + arcInnerRadius * Math.cos(Math.toRadians(a0));
        double endX0 = this.meterMiddleX + arcOuterRadius * Math.cos(Math.toRadians(a1));
        double endX1 = this.meterMiddleX + arcInnerRadius * Math.cos(Math.toRadians(a1));
        // Unlike the pointer and tick code, y is added here because these points must match
        // arcTo's screen-direction angles.
        double startY0 = this.meterMiddleY + arcOuterRadius * Math.sin(Math.toRadians(a0));
        double startY1 = this.meterMiddleY + arcInnerRadius * Math.sin(Math.toRadians(a0));
        double endY0 = this.meterMiddleY + arcOuterRadius * Math.sin(Math.toRadians(a1));
        double endY1 = this.meterMiddleY + arcInnerRadius * Math.sin(Math.toRadians(a1));
        path.moveTo((float) startX0, (float) startY0);
        IFChartRect arcRect0 = new IFChartRect(this.meterMiddleX - arcOuterRadius,
                this.meterMiddleY - arcOuterRadius, 2 * arcOuterRadius, 2 * arcOuterRadius);
        path.getPath().arcTo(arcRect0.getRectF(), (float) a0, (float) extend);
        path.lineTo((float) endX1, (float) endY1);
        IFChartRect arcRect1 = new IFChartRect(this.meterMiddleX - arcInnerRadius,
                this.meterMiddleY - arcInnerRadius, 2 * arcInnerRadius, 2 * arcInnerRadius);
        path.getPath().arcTo(arcRect1.getRectF(), (float) a1, (float) -extend);
        path.closePath();

        // 区间边界的圆弧
        if (index == this.meterStyle.getIntervalCount() - 1) {
            path.getPath().addCircle((float) (startX0 + startX1) / 2, (float) (startY0 + startY1) / 2,
                    (float) this.arcWidth / 2, Path.Direction.CCW);
        }
        if (index == 0) {
            path.getPath().addCircle((float) (endX0 + endX1) / 2, (float) (endY0 + endY1) / 2,
                    (float) this.arcWidth / 2, Path.Direction.CCW);
        }

        path.paint(canvas, paint);

        paint.setStrokeWidth(originalStrokeWidth);
        paint.setColor(originalColor);
    }

    //画刻度
    private void drawTicks(Canvas canvas, Paint paint) {
        // Start, end and step are divided by order so ticks are laid out in display units. Each
        // tick is multiplied back by order before it is turned into an angle.
        double tickInterval = dealWithDoubleValue(getMeterStyle().getTickSizeFormula());
        double order = getOrder();
        if (tickInterval > 0.0) {
            double start = meterStyle.getStartValueResult() / order;
            double end = meterStyle.getEndValueFormula() / order;
            if (start > end) {
                return;
            }
            int originalColor = paint.getColor();
            paint.setColor(Color.BLACK);
            IFChartGeneralPath textPath = new IFChartGeneralPath();
            // startVal starts one step below start and is advanced at the top of each pass, so it
            // holds start plus k steps exactly as a decimal. It supplies the label value, while
            // tickIndex drives the position.
            BigDecimal startVal = new BigDecimal(Double.toString(start)).subtract(new BigDecimal(Double.toString(tickInterval)));
            // Stepping with BigDecimal.valueOf avoids drift. With start 0 and step 0.1 the loop
            // reaches 0.3 rather than 0.30000000000000004, so an end of 0.3 still gets its tick.
            for (double tickIndex = start; tickIndex <= end; tickIndex = BigDecimal.valueOf(tickIndex)
                    .add(BigDecimal.valueOf(tickInterval)).doubleValue()) {
                startVal = startVal.add(new BigDecimal(Double.toString(tickInterval)));
                if (tickIndex == start || tickIndex == end) {
                    drawTickLine(canvas, paint, tickIndex * order, true, true);
                } else {
                    drawTickLine(canvas, paint, tickIndex * order, false, true);
                }
                // On a full 360-degree dial the end tick falls on the start tick, so its label is
                // left out.
                if (!(getMeterStyle().getMaxArrowAngle() == 360 && tickIndex == end)) {
                    drawTickLabel(canvas, paint, startVal.doubleValue() , textPath);
                }
            }

            //紧接着再画小刻度
            for (double tickIndex = start; tickIndex <= end; tickIndex += (tickInterval / 5.0)) {
                if (((tickIndex - start) % tickInterval) == 0.0) {
                    continue;
                }
                drawTickLine(canvas, paint, tickIndex * order, false, false);
            }
            paint.setColor(originalColor);
        }
    }

    private void drawTickLine(Canvas canvas, Paint paint, double tickValue, boolean zeroTick, boolean longTick) {
        int originalColor = paint.getColor();
        float originalStroke = paint.getStrokeWidth();

        double valueAngle = valueToAngle(tickValue, getMeterStyle().getMaxArrowAngle());

        // Ticks begin 0.03 radius inside the band's inner edge and point inward. Example with
        // radius 100 and arcWidth 7: the outer end is at 75, a long tick runs to 63 and a short
        // one to 67.
        double outRadius = this.radius * ARC_RADIUS - this.arcWidth -this.radius * TICK_GAP;

        double insetLen = this.radius * LONG_TICK_LEN;
        // A tick is short only when both flags are false, which only minor ticks pass. For major
        // ticks zeroTick makes no difference.
        if (!longTick && !zeroTick) {
            insetLen = this.radius * SHORT_TICK_LEN;
        }

        double startX = this.meterMiddleX + outRadius * Math.cos(Math.PI * (valueAngle / 180));
        double startY = this.meterMiddleY - outRadius * Math.sin(Math.PI * (valueAngle / 180));

        double endX = this.meterMiddleX + (outRadius - insetLen) * Math.cos(Math.PI * (valueAngle / 180));
        double endY = this.meterMiddleY - (outRadius - insetLen) * Math.sin(Math.PI * (valueAngle / 180));

        // Tick lines are always white, 2 pixels wide when the radius exceeds 100 and 1 pixel
        // otherwise.
        paint.setStrokeWidth(this.radius > 100 ? 2 : 1);
        paint.setColor(Color.WHITE);

        IFChartLine2D tickLine = new IFChartLine2D(endX, endY, startX, startY);
        tickLine.draw(canvas, paint);

        paint.setStrokeWidth(originalStroke);
        paint.setColor(originalColor);
    }

    private void drawTickLabel(Canvas canvas, Paint paint, double labelValue, IFChartGeneralPath textPath) {
        // The reset clears any shader, filter or text size left by earlier layers, so the colour
        // saved on the next line is the reset default.
        paint.reset();
        paint.setAntiAlias(true);
        int originalColor = paint.getColor();
        if (meterStyle.isTickLabelsVisible()) {
            double order = getOrder();
            // labelValue is in display units, so it is multiplied by order to find its dial angle,
            // while the text shows the unscaled figure.
            double labelAngle = valueToAngle(labelValue * order, getMeterStyle().getMaxArrowAngle());
            String str;
            if (this.meterStyle.getUnitFormat() != null) {
                str = this.meterStyle.getUnitFormat().format(Double.valueOf(labelValue));
            } else {
                str = dealWithDisplayValue(labelValue);
            }
            paint.setColor(Color.WHITE);
            IFChartTextAttr ifChartTextAttr = new IFChartTextAttr();
            // The text size comes from a fresh IFChartTextAttr's default font, not from the style.
            paint.setTextSize(ifChartTextAttr.getFont().getSize());

            Rect rectStr = new Rect();
            paint.getTextBounds(str, 0, str.length(), rectStr);

            // Labels sit on a circle of 0.55 radius. Subtracting half the width and adding half
            // the height centres the text box on that point, since drawText takes a baseline.
            double labelX = this.meterMiddleX + this.radius * TICK_LABEL_LENGTH * Math.cos(Math.PI * (labelAngle / 180)) - rectStr.width() / 2;
            double labelY = this.meterMiddleY - this.radius * TICK_LABEL_LENGTH * Math.sin(Math.PI * (labelAngle / 180)) + rectStr.height() / 2;

            IFChartRect childBounds = new IFChartRect(labelX, labelY, rectStr.width(), rectStr.height());
            // textPath collects the boxes of labels already drawn in this pass. A label whose box
            // meets one of them is dropped, so crowded labels thin out instead of overlapping.
            boolean flag = textPath.intersect(childBounds);
            if (flag) {
                return;
            }
            textPath.append(childBounds, false);
            canvas.drawText(str, (float) labelX, (float) labelY, paint);

        }
        paint.setColor(originalColor);
    }
    private void drawDisplay(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        float originalTextSize = paint.getTextSize();
        double aDouble = getValue() / getOrder();
        aDouble = dealWithDoubleValue(aDouble);
        String stValue = dealWithDisplayValue(aDouble);

        IFChartTextAttr tvTextAttr = this.meterStyle.getValueTextAttr();
        // getValueTextDim receives 0.44 radius as its width limit. The font size is copied into
        // the paint and the saved size is then written back, so any change the call makes to the
        // shared style font lasts only for this text.
        float originSize = tvTextAttr.getFont().getSize();
        IFChartDimension dimension = getValueTextDim(stValue, tvTextAttr, this.radius * ARROW_BACK_R);

        paint.setTextSize(tvTextAttr.getFont().getSize());
        tvTextAttr.getFont().setSize(originSize);
        double textX = this.meterMiddleX - dimension.getWidth() / 2;
        // The value's baseline sits one text height below the centre. The units text drawn next is
        // also centred horizontally, with its baseline half a height above the centre.
        double textY = this.meterMiddleY + dimension.getHeight();

        paint.setColor(Color.WHITE);
        canvas.drawText(stValue, (float) textX, (float) textY, paint);

        IFChartTextAttr utTextAttr = this.meterStyle.getUnitTextAttr();
        paint.setTextSize(utTextAttr.getFont().getSize());
        String str = this.meterStyle.getUnits();

        IFChartDimension dimension1 = IFGlyphUtils.calculateTextDimensionWithNoRotation(str, utTextAttr);

        float textX1 = (float) (this.meterMiddleX - dimension1.getWidth() / 2);

        float textY1 = (float) (this.meterMiddleY - dimension1.getHeight() / 2);
        canvas.drawText(str, textX1, textY1, paint);

        paint.setTextSize(originalTextSize);
    }

    //画表盘背景
    private void drawBackground(Canvas canvas, Paint paint)
    {
        // The eleven-stop sweep runs through its five greys twice and ends on the first, so the
        // gradient has no seam where 360 degrees meets 0.
        int color = Color.rgb(0xea, 0xe7, 0xe3);
        int length = 11;
        int[] sweepColor = new int[length];

        sweepColor[0] = color;
        sweepColor[1] = Color.rgb(0x9a, 0x95, 0x9a);
        sweepColor[2] = Color.rgb(255, 255, 255);
        sweepColor[3] = Color.rgb(0x8e, 0x88, 0x8b);
        sweepColor[4] = Color.rgb(0xb5, 0xb5, 0xb6);
        sweepColor[5] = color;
        sweepColor[6] = sweepColor[1];
        sweepColor[7] = sweepColor[2];
        sweepColor[8] = sweepColor[3];
        sweepColor[9] = sweepColor[4];
        sweepColor[10] = sweepColor[0];
        SweepGradient sweepGradient = new SweepGradient((float) this.meterMiddleX, (float) this.meterMiddleY, sweepColor, null);
        paint.setShader(sweepGradient);
        // This full-radius grey disc is then mostly covered by the 0.9-radius blue face, which
        // leaves a rim 0.1 radius wide.
        canvas.drawCircle((float) this.meterMiddleX, (float) this.meterMiddleY, (float) this.radius, paint);

        int[] circleColor = new int[]{Color.rgb(20, 134, 255), Color.rgb(0, 35, 0x40)};
        float[] circlePos = new float[]{0.0F, 1.0F};
        // This check guards RadialGradient against a radius that is not positive. The grey disc
        // above is drawn either way.
        if (this.radius > 0.0D) {

            RadialGradient radialGradient = new RadialGradient((float) this.meterMiddleX, (float) this.meterMiddleY, (float) (BACK_CIRCLE * this.radius), circleColor, circlePos, Shader.TileMode.REPEAT);
            paint.setShader(radialGradient);
            canvas.drawCircle((float) this.meterMiddleX, (float) this.meterMiddleY, (float) (BACK_CIRCLE * this.radius), paint);
        }
        // The shader is cleared and the paint reset so the gradients do not carry into the
        // interval arcs drawn next.
        paint.setShader(null);
        paint.reset();
    }
}
