/*
 * Lays out and draws the axes of a radar chart: one spoke per category, radiating from the centre
 * of the domain bounds, plus value rings, alternating background bands, tick marks, tick labels
 * and category labels. init must run first, because it fixes the origin, the radius (half the
 * shorter side) and the angle between spokes. getIFPoint2D then maps a category index and a value
 * onto that category's spoke, using the category's own minimum and maximum. drawAxisLine draws the
 * spokes and category labels, then the ticks, passing one IFBoundsManager through so that a label
 * overlapping an earlier one is dropped. While isRotating is true, text is not drawn.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFFont;
import com.fr.android.base.IFShape;
import com.fr.android.base.IFUtils;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFTickMark;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFRadarAxisGlyph extends IFNumberAxisGlyph {

    /**
     * Smallest width, in pixels, assumed for any label when sizing margins and tick-label widths.
     */
    private static final double LABEL_WIDTH = 8;
    // 刻度数字的标签
    private static final double HEIGHT = 12;
    /**
     * Degrees in a full turn; divided by categoryCount to get the spacing between spokes.
     */
    private static final double CIR_ANGLE = 360;
    /**
     * Degrees added so that the spoke of categoryNum points straight up on screen.
     */
    private static final double ANGLE = 90;
    /**
     * Prefix of the unit caption drawn by checkDivUnit, joined to the unit name with a colon.
     */
    private static final String UNIT = "单位";
    /**
     * Half a spoke step; getStartAngle uses it so a sector begins midway between two spokes.
     */
    private static final double HALF = 0.5;

    public static final int ANGLE_90 = 90;
    public static final int ANGLE_270 = 270;

    // 整个雷达图的直径
    private double diameter = 0;
    // 每条轴之间的弧度
    private double radian = 0;
    // 类别数
    private int categoryCount;
    // 主类别，默认在第0项开始画
    private int categoryNum = 0;
    // 是否正在旋转，旋转时不画标签
    private boolean isRotating = false;
    // 类别标签
    private List labelList = new ArrayList();
    // 主副轴正负最大值最小值是否一样
    private boolean isAllMaxMin = true;
    // 各类型内部自定的主次轴最大值域
    private double[] radarMax;
    // 各类型内部自定的主次轴最小值域
    private double[] radarMin;

    public IFRadarAxisGlyph() {
        super();
    }

    /**
     * Reads the category count, the shared-range flag, the category labels and the per-category
     * limits from JSON. Each element of the labelList array is stored as it stands and converted
     * to a string only when drawn or measured.
     */
    public IFRadarAxisGlyph(JSONObject jo) {
        super(jo);

        categoryCount = jo.optInt("categoryCount");
        isAllMaxMin = jo.optBoolean("isAllMaxMin");
        JSONArray labelListarr = jo.optJSONArray("labelList");
        for (int i = 0; i < labelListarr.length(); i++) {
            labelList.add(labelListarr.opt(i));
        }

        JSONArray radarMinArr = jo.optJSONArray("radarMin");
        JSONArray radarMaxrr = jo.optJSONArray("radarMax");
        // The limit arrays get categoryCount slots and are filled once per label index; optDouble
        // yields NaN for an absent entry.
        radarMax = new double[categoryCount];
        radarMin = new double[categoryCount];
        for (int i = 0; i < labelListarr.length(); i++) {
            radarMin[i] = radarMinArr.optDouble(i);
            radarMax[i] = radarMaxrr.optDouble(i);
        }
    }

    public void setD(double d) {
        this.diameter = d;
    }

    public void setRadian(double r) {
        this.radian = r;
    }

    @Override
    public IFShape getShape() {
        // The shape is just the union of the spoke lines, without rings or labels.
        IFChartGeneralPath path = new IFChartGeneralPath();
        IFChartLine2D[] lines = this.getAxisLines();
        for (int i = 0; i < lines.length; i++) {
            path.append(lines[i].getPath());
        }
        return path;
    }

    /**
     * 设置类别的列表
     */
    public void setCategoryLabelList(ArrayList<String> labelList) {
        this.labelList = labelList;
    }

    /**
     * 设置雷达图有多少个类别
     */
    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    // 最小值，即为交叉点的坐标值
    @Override
    public double getCrossValue() {
        return minValue;
    }

    // 箭头处的值即为最大值
    @Override
    public double getArrowValue() {
        return maxValue;
    }

    /**
     * Example: bounds 300×200 centred at (150,100) give a diameter of 200 and an axis length of
     * 100, and 5 categories give a spoke spacing of 72 degrees, stored in radians. categoryCount
     * must already be set, or the spacing becomes infinite.
     */
    @Override
    public void init(IFChartRect domainBounds) {
        this.setBounds(domainBounds);
        this.setOrigin(new IFPoint2D(domainBounds.getCenterX(), domainBounds.getCenterY()));
        // 直径为两边的最小值，保证雷达图是完整的一个园
        setD(Math.min(domainBounds.getWidth(), domainBounds.getHeight()));
        setRadian(Math.toRadians(CIR_ANGLE / categoryCount));
        setAxisLength(diameter / 2);
    }

    /**
     * 根据类别标签的宽度收缩绘图区域
     */
    @Override
    public void dealPlotBoundsWithAxisLabel(IFChartRect plotBounds) {
        // Labels in the first half of labelList widen the left margin and the rest widen the right
        // margin, each starting from the 8-pixel minimum. With 5 labels, indices 0 and 1 count as
        // left and 2 to 4 as right.
        double leftWidth = LABEL_WIDTH;
        double rightWidth = LABEL_WIDTH;

        int labelLength = labelList.size();
        for (int i = 0; i < labelLength; i++) {
            String label = IFUtils.objectToString(labelList.get(i));
            double tmpWidth = IFGlyphUtils.calculateTextDimensionWithRotation(label, new IFChartTextAttr()).getWidth();
            if (i < labelLength / 2) {
                leftWidth = Math.max(tmpWidth, leftWidth);
            } else {
                rightWidth = Math.max(tmpWidth, rightWidth);
            }
        }

        // 至少要高度这么多空间
        leftWidth = Math.max(leftWidth, HEIGHT);
        rightWidth = Math.max(rightWidth, HEIGHT);

        // Both sides get the larger margin so the plot stays centred horizontally.
        double margin = Math.max(leftWidth, rightWidth);

        // 最大不能超过width*0.28
        margin = Math.min(margin, plotBounds.getWidth() * 0.28);

        // Shrinks the rectangle in place: the margin is removed from both sides and HEIGHT from
        // the top only. Example: width 400 with a 150-pixel label gives a margin capped at 112,
        // leaving a 176-pixel-wide plot.
        plotBounds.setRect(plotBounds.getX() + margin, plotBounds.getY() + HEIGHT,
                plotBounds.getWidth() - 2 * margin, plotBounds.getHeight() - HEIGHT);

    }

    // 计算轴长度对应数据区间的单位值
    @Override
    public void calculateAxisLengthUnit() {
        // Pixels per data unit, using the shared range; e.g. axis length 100 over the range 0 to
        // 50 gives 2. getIFPoint2D computes its own per-category value instead.
        this.unitLength = (axisLength) / (getMaxValue() - getMinValue());
    }

    /**
     * Falls back to the shared cross value (the overall minimum) when no per-category minimum
     * exists for this index.
     */
    private double getCateMin(int number) {
        if (number >= 0 && this.radarMin != null && this.radarMin.length > number) {
            return this.radarMin[number];
        }

        return getCrossValue();
    }

    /**
     * Returns the per-category maximum when an entry exists for this index, otherwise the shared
     * maximum.
     */
    private double getCateMax(int number) {
        if (number >= 0 && this.radarMin != null && this.radarMax.length > number) {
            return this.radarMax[number];
        }

        return getMaxValue();
    }

    /**
     * 得到刻度线上最大标签的长度
     */
    @Override
    protected double getMaxLabelWidthAndInitStartEndLabelDim() {
        // Hidden labels take no width, so callers reserve nothing for them.
        if (!isShowAxisLabel) {
            return 0;
        }

        double maxAxisLabelWidth = LABEL_WIDTH;// 标签最小长度为8
        double minValue, maxValue;
        double unit;
        BigDecimal unitDecimal;
        // Every category is scanned because with separate ranges each spoke carries its own
        // numbers.
        for (int i = 0; i < categoryCount; i++) {
            minValue = getCateMin(i); // 可以为负数
            maxValue = getCateMax(i);

            unitDecimal = IFAxisHelper.calculateIncrement(minValue, maxValue);
            unit = unitDecimal.doubleValue(); // 区间步长
            // A non-positive step would never advance the loop below, so the category is skipped.
            if (unit <= 0) {
                continue;
            }

            double temptWidth;
            // The printed value is accumulated in BigDecimal from the string form of the minimum,
            // so repeated additions of a step like 0.1 do not drift; the double k only counts the
            // passes. Example: min 0, max 10, step 2 gives six passes, and the measured values
            // start at 2 and rise by 2 each pass.
            BigDecimal numDecimal = new BigDecimal(Double.toString(minValue));// 保证精度
            BigDecimal unitadd = unitDecimal;

            for (double k = minValue; k <= maxValue; k += unit) {
                numDecimal = numDecimal.add(unitadd);

                temptWidth = getAxisLabelWidth(value2String(numDecimal.doubleValue()));
                maxAxisLabelWidth = temptWidth < maxAxisLabelWidth ? maxAxisLabelWidth : temptWidth;
            }
        }
        return maxAxisLabelWidth;
    }

    @Override
    protected boolean shouldBeHeight() {
        // Only an alignText value of 1 counts; a missing text attribute means false.
        IFChartTextAttr textAttr = this.getTextAttr();
        if (textAttr == null) {
            return false;
        }
        return textAttr.getAlignText() == 1;
    }

    /**
     * Clamps the value into the category's range before mapping it, so out-of-range data stays on
     * the spoke between the centre and the tip. Example: range 0 to 50 and value 80 gives the tip
     * point.
     */
    public IFPoint2D getPointInBounds(int categoryNum, double dataValue) {
        double min = getCateMin(categoryNum);
        double max = getCateMax(categoryNum);
        dataValue = dataValue < min ? min : dataValue;
        dataValue = dataValue > max ? max : dataValue;
        return getIFPoint2D(categoryNum, dataValue);
    }

    // 根据属于类别里显示的数值点坐标
    private IFPoint2D getIFPoint2D(int cateNumber, double dataValue) {
        double min = getCateMin(cateNumber);
        double max = getCateMax(cateNumber);
        // 该类型该点距离轴起始点的值
        double baseValue = dataValue - min;
        double unitLength = this.axisLength / (max - min);
        double number = radian * (cateNumber - categoryNum);
        return new IFPoint2D(originPoint.getX() + Math.cos(number + Math.PI / 2) * baseValue * unitLength,
                (originPoint.getY() - Math.sin(number + Math.PI / 2) * baseValue * unitLength));
    }

    @Override
    public void drawAxisGrid(Canvas g, Paint paint) { // 画出网格线
        // Rings only make sense when every spoke shares one scale.
        if (this.isAllMaxMin == false) { // 没有网格线
            return;
        }

        // !(unit > 0) also rejects a NaN unit, which would otherwise keep the loop from advancing
        // properly.
        if (getMainGridStyle() == IFLine.NONE || !(getMainUnit() > 0) || getMainGridColor() == 0) {
            return;
        }
        IFChartLine2D[] line;
        paint.setColor(this.getMainGridColor());
        // Draws one closed polygon per major step, from the cross value up to the maximum
        // inclusive.
        for (double i = getCrossValue(); i <= getMaxValue(); i += getMainUnit()) {
            // 值替换坐标
            line = getGridLine(i);
            for (int j = 0; j < line.length; j++) {
                line[j].draw(g, paint);
            }

        }

    }

    public void paintRadarBackground(Canvas g2d, Paint paint, int backgroundColor) {
        // Background bands, like rings, need a common scale on every spoke.
        if (this.isAllMaxMin == false) { // 没有网格线
            return;
        }

        if (!(getMainUnit() > 0) || backgroundColor == 0) {
            return;
        }
        paint.setColor(backgroundColor);
        IFChartGeneralPath path = null;
        // Fills every other band of one main unit. Stopping at max minus unit keeps a band from
        // passing the outer ring. Example: range 0 to 100 with unit 20 fills 0–20, 40–60 and
        // 80–100.
        for (double i = getCrossValue(); i <= getMaxValue() - getMainUnit(); i += getMainUnit() * 2) {
            path = getRadarPath(i, getMainUnit());
            path.paint(g2d, paint);
        }
    }

    // 根据属于类别里显示的数值点坐标
    @Override
    public IFChartLine2D[] getGridLine(double i) {
        // Builds one segment per category, joining each spoke's point at value i to the next
        // spoke's point; the last segment wraps back to spoke 0 to close the polygon.
        IFChartLine2D[] axis_lines = new IFChartLine2D[categoryCount];
        for (int j = 0; j < categoryCount; j++) {
            if (j == categoryCount - 1) {
                axis_lines[j] = new IFChartLine2D(getIFPoint2D(j, i), (getIFPoint2D(0, i)));
            } else {
                axis_lines[j] = new IFChartLine2D(getIFPoint2D(j, i), (getIFPoint2D(j + 1, i)));
            }
        }
        return axis_lines;
    }

    // 根据属于类别里显示的数值点坐标差
    private IFChartGeneralPath getRadarPath(double i, double length) {
        // Traces the polygon at value i forward, steps out to i + length on spoke 0, then traces
        // the outer polygon backward. The opposite directions make the filled area the band
        // between the two polygons rather than the inner polygon.
        IFChartGeneralPath path = new IFChartGeneralPath();
        for (int j = 0; j < categoryCount; j++) {
            if (j == 0) {
                path.moveTo(
                        (float) getIFPoint2D(j, i).getX(),
                        (float) getIFPoint2D(j, i).getY());
                continue;
            }

            path.lineTo(
                    (float) getIFPoint2D(j, i).getX(),
                    (float) getIFPoint2D(j, i).getY());
        }

        path.lineTo((float) getIFPoint2D(0, i).getX(), (float) getIFPoint2D(0, i).getY());
        path.lineTo((float) getIFPoint2D(0, i + length).getX(), (float) getIFPoint2D(0, i + length).getY());

        for (int j = categoryCount - 1; j >= 0; j--) {
            path.lineTo((float) getIFPoint2D(j, i + length).getX(), (float) getIFPoint2D(j, i + length).getY());
        }

        path.closePath();
        return path;
    }

    @Override
    protected void drawAxisLine(Canvas g, Paint paint) { // 画轴本身的线以及箭头
        // Nothing is drawn, not even labels or ticks, when the line has no colour or no style.
        if (getLineColor() == 0 || getLineStyle() == IFLine.NONE) {
            return;
        }
        // Shared across category labels and tick labels, so category labels claim space first and
        // a later label that would overlap is skipped.
        IFBoundsManager labelBoundsPath = new IFBoundsManager();

        IFChartLine2D lines[] = this.getAxisLines();
        for (int i = 0; i < lines.length; i++) {
            paint.setColor(this.getLineColor());
            lines[i].draw(g, paint);

            drawArrow(g, paint, lines[i].getP1(), lines[i].getP2());

            // When an arrow is shown, the label is pushed 16 pixels further out so the label
            // clears the arrowhead.
            if (this.isArrowShow()) {
                drawCateLabel(g, paint, i, lines[i].getP2(), 16, labelBoundsPath);
            } else {
                drawCateLabel(g, paint, i, lines[i].getP2(), 0, labelBoundsPath);
            }
        }

        drawTicks(g, paint, labelBoundsPath);  // 画刻度线
    }

    @Override
    protected void drawTicks(Canvas g, Paint paint) {
        // 下面这个方法不能删除，因为不能改变父类的访问权限
        // 雷达图中的此方法，只做空画
    }

    protected void drawTicks(Canvas g, Paint paint, IFBoundsManager labelBoundsPath) {
        paint.setColor(lineColor);

        for (int k = 0; k < categoryCount; k++) {
            // A label number of zero or less means every major step gets a tick and label;
            // otherwise only every nx-th step.
            int nx = 0;
            if (getLabelNumber() > 0) {
                nx = getLabelNumber();
            } else {
                nx = 1;
            }
            double minValue = getCateMin(k); // 可以为负数
            double maxValue = getCateMax(k);

            // Custom main and secondary units override the computed steps; the default minor step
            // is a fifth of the major step.
            final BigDecimal athick = this.isCustomMainUnit() ? this.getBigDecimalMainUnit() : IFAxisHelper.calculateIncrement(minValue, maxValue);

            final double miniIncrement = this.isCustomSecUnit() ? this.getSecUnit() : (athick.doubleValue() / 5);

            BigDecimal numDecimal = new BigDecimal(Double.toString(minValue));// 保证精度
            BigDecimal athickadd = athick;
            BigDecimal nxBigDecimal = new BigDecimal(Double.toString(nx));
            // Called once per category, so the unit caption is redrawn at the same corner for each
            // spoke; its returned divisor scales the tick labels.
            double divide_unit = checkDivUnit(g, paint);

            for (double i = minValue; i <= maxValue; i += (athickadd.doubleValue() * nx)) {
                // With a shared scale, only spoke 0 gets ticks and numbers; with separate scales,
                // every spoke does.
                if (k == 0 || this.isAllMaxMin == false) {
                    IFChartLine2D line = getTickLine(k, i, 5, getTickMarkType());
                    drawTickLine(g, paint, line);

                    drawFirstAxisLabel(g, paint, k, numDecimal.doubleValue(), divide_unit, labelBoundsPath);
                }

                // The label value advances in BigDecimal in step with i. Example: min 0, step 20,
                // nx 2 puts labels at 0, 40 and 80 for max 100.
                numDecimal = numDecimal.add(athickadd.multiply(nxBigDecimal));
            }

            double tmpLineUnit = miniIncrement;
            // Minor ticks start one minor step above the minimum, so none sits at the centre.
            double firstLineValue = minValue + tmpLineUnit;// 从第一个间隔开始画

            for (double i = firstLineValue; i <= maxValue; i += tmpLineUnit) {
                if (k == 0 || this.isAllMaxMin == false) {
                    IFChartLine2D line = getTickLine(k, i, 3, getSecTickMarkType());
                    drawTickLine(g, paint, line);
                }
            }
        }
    }

    /**
     * 画单位
     */
    private double checkDivUnit(Canvas g, Paint paint) {
        // The divisor stays 1.0 when no unit is set or while rotating; in those cases no caption
        // is drawn either.
        double divide_unit = 1.0;
        String showUnit = getShowUnit();
        if (showUnit != null && !isRotating) {
            divide_unit = IFAxisHelper.getDivideUnit(showUnit);
            String unit = IFChartConstants.getUnitKey2Value(showUnit);
            IFChartTextGlyph unitGlyph = new IFChartTextGlyph(UNIT + ":" + unit, new IFChartTextAttr());
            paint.setTextSize(unitGlyph.getTextAttr().getFont().getSize());
            Rect rect = new Rect();
            paint.getTextBounds(unitGlyph.getText(), 0, unitGlyph.getText().length(), rect);
            // The caption sits at the top-left corner of the axis bounds, sized from the paint's
            // measured text bounds.
            IFChartRect textBounds = new IFChartRect(this.getBounds().getX(), this.getBounds().getY(), rect.width(), rect.height());
            unitGlyph.setBounds(textBounds);
            unitGlyph.draw(g, paint);
        }
        return divide_unit;
    }

    private void drawCateLabel(Canvas g, Paint paint, int cateNumber, IFPoint2D p1, double length, IFBoundsManager labelBoundsPath) {
        // 类别标签
        String text = labelList.get(cateNumber).toString();
        // 调整了偏离x值需要的
        IFPoint2D newPoint = new IFPoint2D(p1.getX() + Math.cos(radian * cateNumber + Math.PI / 2) * length,
                p1.getY() - Math.sin(radian * cateNumber + Math.PI / 2) * length);
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(text, new IFChartTextAttr());
        // Screen angle of this spoke in degrees, normalised into 0 to 360. Java's % keeps the
        // sign, so the correction below is needed. Example: 6 categories, categoryNum 2, category
        // 0 gives 90 − 120 = −30, corrected to 330.
        double valueAngle = (ANGLE + (cateNumber - categoryNum) * CIR_ANGLE / categoryCount) % CIR_ANGLE;
        if (valueAngle < 0) {
            valueAngle += CIR_ANGLE;
        }
        double y = newPoint.getY();
        double x = newPoint.getX();
        // 判断是否有单位，有的话减去单位长度
        double leftOffset = 2; // 左偏移的距离
        // With separate scales, every spoke prints its own numbers left of its ticks, so the label
        // is pushed further left by the width of the widest number (the scaled maximum) plus 4.
        if (this.isAllMaxMin == false) { // 如果主副轴不同，将主轴的偏移单位也要减去
            double max = this.getCateMax(cateNumber);
            double divide_unit = 1.0;
            String showUnit = getShowUnit();
            if (showUnit != null) {
                divide_unit = IFAxisHelper.getDivideUnit(showUnit);
            }

            String maxString = value2String(max / divide_unit);
            leftOffset = 4 + IFGlyphUtils.calculateTextDimensionWithRotation(maxString, new IFChartTextAttr()).getWidth();
        }
        IFPoint2D labelPoint = initXY(x, y, valueAngle, leftOffset, dim);
        x = labelPoint.getX();
        y = labelPoint.getY();

        // 与plotBound比较，如果超出范围太大就不画出了
        if (x < this.getPlotZeroBounds().getX()) {
            if (dim.getWidth() > this.getPlotZeroBounds().getWidth() * 0.28) {
                return;
            }
            x = this.getPlotZeroBounds().getX();
        }
        if (x + dim.getWidth() > this.getPlotZeroBounds().getX() + this.getPlotZeroBounds().getWidth()) {
            if (dim.getWidth() > this.getPlotZeroBounds().getWidth() * 0.28) {
                return;
            }
            dim.setWidth(this.getPlotZeroBounds().getX() + this.getPlotZeroBounds().getWidth() - x);
        }
        IFChartRect labelBounds = new IFChartRect(x, y,
                dim.getWidth(), dim.getHeight());
        // Labels are skipped while rotating and whenever they overlap a label already placed;
        // placed bounds are recorded for later checks.
        if (isRotating == false && !labelBoundsPath.isInteract(labelBounds)) {
            labelBoundsPath.addBounds(labelBounds);
            paint.reset();
            IFGlyphUtils.drawStrings(g, paint, text, new IFChartTextAttr(), labelBounds);
        }
    }

    // 根据标签所在角度调整标签的绘制位置
    private IFPoint2D initXY(double x, double y, double valueAngle, double leftOffset, IFChartDimension dim) {
        // The returned point is the label's top-left corner. Labels on the left half end
        // leftOffset before the anchor. Labels on the right half start a third of the default font
        // size after it and are centred vertically. The top spoke's label is centred and raised
        // one and a half heights, and the bottom spoke's label is centred. An angle of exactly 0
        // keeps the anchor unchanged.
        double textGap = new IFFont().getSize() / 3.0F;
        if (valueAngle > ANGLE && valueAngle < ANGLE_270) {
            x = x - leftOffset - dim.getWidth();
        } else if (valueAngle > 0 && valueAngle < ANGLE) {
            x = x + textGap;
            y = y - dim.getHeight() / 2;
            // 锐角
        } else if (valueAngle > ANGLE_270 && valueAngle < CIR_ANGLE) {
            x = x + textGap;
            y = y - dim.getHeight() / 2;
        } else if (valueAngle == ANGLE) {
            x = x - dim.getWidth() / 2;
            y = y - 3 * dim.getHeight() / 2;
        } else if (valueAngle == ANGLE_270) {
            x = x - dim.getWidth() / 2;
        }
        return new IFPoint2D(x, y);
    }

    private IFChartLine2D getTickLine(int categoryNumber, double value, int length, IFTickMark tickMark) {
        // The tick runs along the angle categoryNumber × radian, which is perpendicular to the
        // spoke when categoryNum is 0. The length is split evenly around the value's point on the
        // spoke.
        IFPoint2D centerP = getIFPoint2D(categoryNumber, value);
        IFPoint2D leftP = new IFPoint2D(centerP.getX() - length / 2.0 * Math.cos(categoryNumber * radian),
                centerP.getY() + length / 2.0 * Math.sin(categoryNumber * radian));
        IFPoint2D rightP = new IFPoint2D(centerP.getX() + length / 2.0 * Math.cos(categoryNumber * radian),
                centerP.getY() - length / 2.0 * Math.sin(categoryNumber * radian));
        // CROSS spans both halves, INSIDE and OUTSIDE take one half each, and any other mark type
        // yields a zero-length line.
        if (tickMark == IFTickMark.CROSS) {
            return new IFChartLine2D(leftP, rightP);
        } else if (tickMark == IFTickMark.INSIDE) {
            return new IFChartLine2D(leftP, centerP);
        } else if (tickMark == IFTickMark.OUTSIDE) {
            return new IFChartLine2D(centerP, rightP);
        } else {
            return new IFChartLine2D(centerP, centerP);
        }
    }

    /**
     * 画第一个轴的刻度值
     */
    protected void drawFirstAxisLabel(Canvas g, Paint paint, int axisNumber, double value, double divide_unit, IFBoundsManager labelBoundsPath) {
        // Each number sits left of its tick point, separated by a 5-pixel gap and centred
        // vertically on it. The value is divided by the unit divisor before formatting.
        if (!isShowAxisLabel()) {
            return;
        }
        paint.reset();
        IFPoint2D centerP = getIFPoint2D(axisNumber, value);
        String text = value2String(value / divide_unit);
        IFChartTextAttr textAttr = this.getTextAttr();
        if (textAttr == null) {
            textAttr = new IFChartTextAttr();
        }
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(text, textAttr);

        // 与刻度线的距离
        double gap = 5;
        IFChartRect labelBounds = new IFChartRect(centerP.getX() - dim.getWidth() - gap, centerP.getY() - dim.getHeight() / 2,
                dim.getWidth(), dim.getHeight());
        if (isRotating == false) {
            // When a label interval is set, numbers are drawn without the overlap check; otherwise
            // overlapping numbers are dropped.
            if (this.getLabelNumber() != 0) {
                IFGlyphUtils.drawStrings(g, paint, text, textAttr, labelBounds);
            } else if (!labelBoundsPath.isInteract(labelBounds)) {
                labelBoundsPath.addBounds(labelBounds);
                IFGlyphUtils.drawStrings(g, paint, text, textAttr, labelBounds);
            }
        }
    }

    /**
     * Each spoke runs from its minimum point, which is the origin, to its maximum point one axis
     * length out.
     */
    private IFChartLine2D[] getAxisLines() {
        IFChartLine2D[] axis_lines = new IFChartLine2D[categoryCount];
        for (int i = 0; i < categoryCount; i++) {
            axis_lines[i] = new IFChartLine2D(getIFPoint2D(i, getCateMin(i)), getIFPoint2D(i, getCateMax(i)));
        }
        return axis_lines;
    }

    @Override
    protected void drawAxisTitle(Canvas g, Paint paint) {
        // Radar axes have no title.
        return;
    }

    @Override
    public double getPreLeftWidth4DataSheet() {
        return 0;
    }

    // 设置主类别的序号
    public void setCategoryNum(int categoryNum) {
        this.categoryNum = categoryNum;
    }

    /**
     * 雷达图中获取起始位置的角度
     */
    public double getStartAngle(int index) {
        // Degrees, counterclockwise from the positive x axis, where the sector for index begins,
        // half a spoke step before that spoke. Example: 4 categories, categoryNum 0, index 0 gives
        // 90 × (−0.5) + 90 = 45.
        return CIR_ANGLE / categoryCount * (index - categoryNum - HALF) + ANGLE;
    }

    /**
     * 雷达图角度间距
     */
    public double getAngle() {
        // Example: 5 categories give 72 degrees.
        return CIR_ANGLE / categoryCount;
    }

    /**
     * While true, category labels, tick numbers and the unit caption are skipped; lines, ticks,
     * rings and bands are still drawn.
     */
    public void setRotating(boolean isRotating) {
        this.isRotating = isRotating;
    }
}
