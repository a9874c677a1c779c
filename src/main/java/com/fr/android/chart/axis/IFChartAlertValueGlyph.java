/*
 * Lays out and paints one alert line on a numeric value axis together with its text label.
 * Settings come either from a JSON option object or from the setters, and the value axis glyph
 * must be set before use. dealWithAlertLine converts the formula, read as a plain number, to a
 * pixel point on the axis. It then branches on the axis side to fill the lines array and
 * labelBounds. draw later reads that state, so dealWithAlertLine must run before it.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFFont;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

/**
 * 预警值与预警线的绘制
 */
public class IFChartAlertValueGlyph {
    /**
     * 预留标签与轴的距离
     */
    public final static double OFFSET = 4;

    /**
     * 反向间隔
     */
    private final static int PRE_GAP_ALERT = 20;
    /**
     * Alert 标签宽的最大比例
     */
    public final static double ALERT_LABEL_MAX_WIDTH_PERCENT = 0.12;
    private final static int ALERT_LABEL_LINE_GAP = 2;
    private String alertValueFormula = "";// 该预警线的公式
    private IFChartAttrColor alertLineColor = new IFChartAttrColor(
            Color.RED);// 线的颜色
    private IFChartAttrLineStyle alertLineStyle = new IFChartAttrLineStyle(
            IFLine.THIN);// 线类型
    private int alertLineAlpha = 255;// 线的透明度，0-255
    private String alertContent = "";
    private IFFont alertFont = new IFFont();
    private IFPosition alertPosition = IFPosition.RIGHT;
    /**
     * Holds exactly one segment; every loop over it runs once, at slot 0.
     */
    private IFChartLine2D[] lines = new IFChartLine2D[1];
    /**
     * Filled by the position handlers below and read by drawAlertValueLabel as the box the label
     * text is laid out in.
     */
    private IFChartRect labelBounds;
    private IFChartGeneralPath alertLabelPaths;
    private String alertNameInPaneSelect = "";

    private double indexValue;

    private int index = 0;

    private IFNumberAxisGlyph axisGlyph;
    /**
     * Created only in the JSON constructor; label drawing reads it and overwrites its font color
     * with the line color on each draw.
     */
    IFChartTextAttr textAttr;


    public IFChartAlertValueGlyph() {
    }

    public IFChartAlertValueGlyph(JSONObject option) {
        this.alertValueFormula = option.optString("formula");
        // The line color string is converted by IFHelper.rgb2Color; the same color later paints
        // both the line and the label text.
        int color = IFHelper.rgb2Color(option.optJSONObject("attrLineColor").optString("seriesColor"));
        alertLineColor.setSeriesColor(color);
        this.alertPosition = IFPosition.parse(option.optInt("alertPosition"));
        // The JSON alpha is a fraction scaled to 0-255 and truncated, so 0.5 gives 127.
        this.alertLineAlpha = (int) (option.optDouble("alertLineAlpha") * 255);
        alertLineStyle.setLineStyle(IFLine.parse(option.optJSONObject("attrLineStyle").optInt("lineStyle")));
        this.alertContent = option.optString("alertContent");
        // The shown label carries the formula in parentheses: content "Limit" with formula "80"
        // gives "Limit(80)". Calling setAlertContent later replaces this whole text.
        this.alertContent = this.alertContent + "(" + this.alertValueFormula + ")";
        this.alertFont = new IFFont(option.optJSONObject("alertFont"));
        textAttr = new IFChartTextAttr(this.alertFont);
    }

    /**
     * 设定Alert游标的Index
     *
     * @param index index
     */
    public void setIndexValue(double index) {
        this.indexValue = index;
    }

    /**
     * 设置预警标签的路径
     *
     * @param paths 标签路径
     */
    public void setAlertLabelPaths(IFChartGeneralPath paths) {
        this.alertLabelPaths = paths;
    }

    /**
     * 索引值，在数组中是第几个值
     *
     * @param i i
     */
    public void setIndex(int i) {
        this.index = i;
    }

    public void setValueAxisGlyph(IFNumberAxisGlyph _axisGlyph) {
        this.axisGlyph = _axisGlyph;
    }

    public IFNumberAxisGlyph getValueAxisGlyph() {
        return this.axisGlyph;
    }


    public void setAlertValueFormula(String alertValueFormula) {
        this.alertValueFormula = alertValueFormula;
    }

    public String getAlertValueFormula() {
        return this.alertValueFormula;
    }

    public void setAlertPosition(IFPosition alertPosition) {
        this.alertPosition = alertPosition;
    }

    public IFPosition getAlertPosition() {
        return this.alertPosition;
    }

    /**
     * 该预警线展示的内容
     *
     * @param content 预警线展示的内容
     */
    public void setAlertContent(String content) {
        this.alertContent = content;
    }

    /**
     * 返回展示的内容
     */
    public String getAlertContent() {
        return this.alertContent;
    }

    /**
     * 设置预警线的颜色
     */
    public void setLineColor(IFChartAttrColor color) {
        this.alertLineColor = color;
    }

    /**
     * 得到预警线的颜色
     *
     * @return 预警线颜色
     */
    public IFChartAttrColor getLineColor() {
        return this.alertLineColor;
    }

    public void setLineStyle(IFChartAttrLineStyle lineStyle) {
        this.alertLineStyle = lineStyle;
    }

    public IFChartAttrLineStyle getLineStyle() {
        return this.alertLineStyle;
    }

    public void setAlertFont(IFFont font) {
        alertFont = font;
    }

    /**
     * 预警线的字体
     */
    public IFFont getAlertFont() {
        return alertFont;
    }

    /**
     * 设置预警线的透明度(数值越大越不透明)
     *
     * @param alertLineAlpha 预警线的透明度int
     */
    public void setAlertLineAlpha(int alertLineAlpha) {
        this.alertLineAlpha = alertLineAlpha;
    }

    /**
     * 返回预警线的透明度(数值越大越不透明)
     *
     * @return 预警线的透明度
     */
    public float getAlertLineAlpha() {
        // The stored value is an int and is widened to float here.
        return this.alertLineAlpha;
    }

    public void setAlertPaneSelectName(String name) {
        this.alertNameInPaneSelect = name;
    }

    /**
     * 在面板上选择的名字
     *
     * @return 面板上选择的名字
     */
    public String getAlertPaneSelectName() {
        return this.alertNameInPaneSelect;
    }

    public IFChartRect getLabelBounds() {
        return labelBounds;
    }

    /**
     * 预警值在轴的范围内时，绘制预警线与标签
     *
     * @param canvas canvas
     * @param paint  paint
     */
    public void draw(Canvas canvas, Paint paint) {
        // A blank formula means this glyph has no alert, so nothing is drawn.
        if (IFStringUtils.isBlank(this.alertValueFormula)) {
            return;
        }

        // Both range ends are inclusive, so a value equal to the axis minimum or maximum is still
        // drawn.
        double value = Double.valueOf(this.alertValueFormula);
        if (value > this.axisGlyph.getMaxValue() || value < this.axisGlyph.getMinValue()) {
            return;
        }

        drawAlertLine(canvas, paint);
        //绘制预警说明的正确位置
        drawAlertValueLabel(canvas, paint);
    }

    /**
     * 绘制预警线
     *
     * @param canvas canvas
     * @param paint  paint
     */
    public void drawAlertLine(Canvas canvas, Paint paint) {
        paint.setColor(alertLineColor.getSeriesColor());
        // Set after setColor so the configured alpha replaces the alpha carried in the color.
        paint.setAlpha(alertLineAlpha);
        paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(alertLineStyle.getLineStyle()));

        // Each slot must already have been filled by dealWithAlertLine.
        for (int i = 0; i < lines.length; i++) {
            lines[i].draw(canvas, paint);
        }
    }

    /**
     * 绘制预警值标签
     *
     * @param canvas canvas
     * @param paint  paint
     */
    public void drawAlertValueLabel(Canvas canvas, Paint paint) {
        // Clears the alpha and stroke width left on the shared paint by drawAlertLine before the
        // label is drawn.
        paint.reset();
        textAttr.setFontColor(alertLineColor.getSeriesColor());
        drawText(canvas, paint, alertContent, textAttr, labelBounds);
    }

    protected void drawText(Canvas canvas, Paint paint, String str,
                            IFChartTextAttr textattr, IFChartRect bounds) {

        // 换行处理
        String titleText = dealStringAutoWrap(str, textattr, bounds.getWidth());
        // Line breaks are normalized first so the split on "\n" below catches every break.
        titleText = IFGlyphUtils.changeAllReline2Normal(titleText);// 换行符统改为正常
        String[] al = titleText.split("\n");
        for (int i = 0; i < al.length; i++) {
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[i], textattr);
            double mx = bounds.getX();
            // Rows are stacked by row index times the current row's height, so rows are assumed to
            // be of equal height.
            double my = bounds.getY() + dim.getHeight() * i;

            IFChartRect r = new IFChartRect(mx, my, dim.getWidth(), dim.getHeight());
            // A row is drawn only if its bottom stays inside the bounds; otherwise an ellipsis is
            // drawn at that row's place instead. With bounds height 30 and rows 12 high, rows 0
            // and 1 end at 12 and 24 and are drawn, while row 2 would end at 36, so it becomes an
            // ellipsis.
            if (my + dim.getHeight() <= bounds.getY() + bounds.getHeight()) {
                IFGlyphUtils.drawStrings(canvas, paint, al[i], textattr, r);
            } else {
                IFGlyphUtils.drawStrings(canvas, paint, "\u2026", textattr, r);// "\u2026"代表省略号
            }
        }
    }

    /**
     * Greedy wrap: characters are appended one by one and the pending text is measured after each.
     * When it grows wider than width, all but the last character is emitted with a newline, and
     * the last character starts the next row. With width 20 and 6 px per character, "abcd" breaks
     * at 'd' (24 > 20), giving "abc\nd". A backslash never triggers a break. A first character
     * that alone exceeds the width yields an empty first row.
     */
    private String dealStringAutoWrap(String in, IFChartTextAttr textAttr, double width) {
        // 超出宽度时自动换行
        StringBuffer s = new StringBuffer();
        StringBuffer t2 = new StringBuffer();

        int len = in.length();
        for (int i = 0; i < len; i++) {
            char n = in.charAt(i);
            t2.append(n);

            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(t2.toString(), textAttr);
            if (dim.getWidth() > width && n != '\\') {
                s.append(t2.substring(0, t2.length() - 1) + "\n");
                // Keeps only the character that caused the overflow as the start of the new row.
                t2.delete(0, t2.length() - 1);
            }
        }
        // Whatever is still pending after the last character becomes the final row.
        s.append(t2);
        return s.toString();
    }

    /**
     * 保存绘制预警线所有的信息（根据预警值得到的数据在轴上的位置）
     */
    public void dealWithAlertLine() {
        // The same blank check as draw, so no geometry is built for an empty alert.
        if (IFStringUtils.isBlank(this.alertValueFormula)) {
            return;
        }

        // 分别求出轴上值对应的像素点的坐标
        IFPoint2D centerP = axisGlyph.getPoint2D(Double.valueOf(this.alertValueFormula));
        for (int i = 0; i < lines.length; i++) {// 这里只规定记录一个预警值
            // 新建预警线
            // 左右轴时进行换行处理，把预警说明显示完全
            String text = alertContent;
            // On side axes the label is wrapped to 12% of the plot width, so a 500 px plot gives
            // 60 px rows.
            if (axisGlyph.getPosition() == IFPosition.LEFT || axisGlyph.getPosition() == IFPosition.RIGHT) {
                text = dealStringAutoWrap(alertContent, textAttr, getValueAxisGlyph().getPlotZeroBounds().getWidth() * ALERT_LABEL_MAX_WIDTH_PERCENT);
            }

            // The size is measured on the possibly wrapped text with a fresh text attribute built
            // from the alert font.
            IFChartDimension dimension = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, new IFChartTextAttr(this.alertFont));

            // centerP 为空时不进行预警线处理
            if (centerP != null && dimension != null) {
                dealAlertLineWithPosition(i, centerP, dimension);
            }
        }
    }

    /**
     * 根据轴的位置计算预警线与标签区域
     *
     * @param i        index
     * @param centerP  center point
     * @param dimension 高 宽
     */
    private void dealAlertLineWithPosition(int i, IFPoint2D centerP, IFChartDimension dimension) {

        if (centerP == null || dimension == null) {
            return;
        }

        IFPosition position = axisGlyph.getPosition();

        // TOP and BOTTOM go to the vertical-line handler, and every other position goes to the
        // horizontal one, which assigns geometry only for LEFT or RIGHT.
        if (position == IFPosition.BOTTOM || position == IFPosition.TOP) {
            dealAlertLineTopBottom(i, centerP, dimension, position);

        } else {
            dealAlertLineLeftRight(i, centerP, dimension, position);
        }
    }

    /**
     * 左右轴对预警线与预警区域的处理
     *
     * @param i        index
     * @param centerP  center point
     * @param dimension 高 宽
     */
    private void dealAlertLineLeftRight(int i, IFPoint2D centerP, IFChartDimension dimension, IFPosition position) {
        /**
         * 左右轴相关的参数 引出线:是指从y轴到alert line 的横线 预警说明的X，Y 与长宽: 是指alert label的方框相关的参数
         */
        // 标签的方框
        IFChartRect bounds = axisGlyph.getPlotZeroBounds();

        // 添加的水平Alert纠错机制
        double dimY = (centerP.getY() - dimension.getHeight() / 2);
        // The label is centred on the line vertically, then pushed down to the plot top if it
        // sticks out. Centre y 105 with height 20 gives 95, which is raised to 100 when the plot
        // starts at 100.
        dimY = dimY < bounds.getY() ? bounds.getY() : dimY; //dimY 超出轴的上界时修正dimY
        double dimHeight = dimension.getHeight();
        // The height is cut so the label ends at the plot bottom. With the plot spanning 100-300
        // and the label starting at 290 with height 20, the height becomes 10.
        dimHeight = (dimY + dimHeight < bounds.getY() + bounds.getHeight()) ? dimHeight : (bounds.getY()
                + bounds.getHeight() - dimY);

        if (position == IFPosition.LEFT) {
            // On a left axis the line starts at the axis point and runs right across the grid
            // length.
            lines[i] = new IFChartLine2D(centerP.getX(),
                    centerP.getY(),
                    centerP.getX() + this.axisGlyph.getAxisGridLength(),
                    centerP.getY());
            if (this.getAlertPosition() == IFPosition.LEFT) {
                // The label sits left of the axis, beyond the axis labels and the axis title, with
                // two offsets of gap.
                labelBounds = new IFChartRect(centerP.getX() - dimension.getWidth() - this.axisGlyph.getBounds().getWidth() - this.axisGlyph.getTitleDim().getWidth() - 2 * OFFSET,
                        dimY, dimension.getWidth(), dimHeight);
            } else {
                // The right-side x starts at the axis point plus the plot width. It then subtracts
                // the axis's maximum right alert value and the horizontal gap between the last and
                // first plot bounds, and adds one offset.
                labelBounds = new IFChartRect(
                        centerP.getX()
                                + this.axisGlyph.getPlotZeroBounds().getWidth()
                                - this.axisGlyph.getMaxRightAlert()
                                - (this.axisGlyph.getPlotLastBounds().getX() - this.axisGlyph.getPlotZeroBounds().getX())
                                + OFFSET,
                        dimY, dimension.getWidth(), dimHeight);
            }
        }
        if (position == IFPosition.RIGHT) {
            // On a right axis the line runs leftward across the grid length and ends at the axis
            // point.
            lines[i] = new IFChartLine2D(
                    centerP.getX() - this.axisGlyph.getAxisGridLength(),
                    centerP.getY(),
                    centerP.getX(),
                    centerP.getY());
            if (this.getAlertPosition() == IFPosition.LEFT) {
                // The label's right edge is placed at the axis's maximum left alert value, with
                // one offset added.
                labelBounds = new IFChartRect(
                        this.axisGlyph.getMaxLeftAlert() - dimension.getWidth() + OFFSET,
                        dimY, dimension.getWidth(), dimHeight);
            } else {
                // The label sits right of the axis, past its labels and title, with one offset of
                // gap.
                labelBounds = new IFChartRect(
                        centerP.getX() + this.axisGlyph.getBounds().getWidth() + this.axisGlyph.getTitleDim().getWidth()
                                + OFFSET,
                        dimY, dimension.getWidth(), dimHeight);
            }
        }
    }

    /**
     * 上下轴对预警线与预警区域的处理
     *
     * @param i        index
     * @param centerP  center point
     * @param dimension 高 宽
     */
    private void dealAlertLineTopBottom(int i, IFPoint2D centerP, IFChartDimension dimension, IFPosition position) {
        // 标签的方框
        IFChartRect bounds = axisGlyph.getPlotZeroBounds();

        // 添加的水平Alert纠错机制
        double dimX = (centerP.getX() - dimension.getWidth() / 2);
        // The same clamping as the side-axis case, applied horizontally. Centre x 50 with width 40
        // gives 30, which moves to 40 when the plot starts at 40; the width is then cut at the
        // plot's right edge.
        dimX = dimX < bounds.getX() ? bounds.getX() : dimX;
        double dimWidth = dimension.getWidth();
        dimWidth = (dimX + dimWidth < bounds.getX() + bounds.getWidth()) ? dimWidth : (bounds.getX()
                + bounds.getWidth() - dimX);

        if (position == IFPosition.TOP) {
            // On a top axis the line starts at the axis point and runs down across the grid
            // length.
            lines[i] = new IFChartLine2D(centerP.getX(),
                    centerP.getY(),
                    centerP.getX(),
                    centerP.getY() + this.axisGlyph.getAxisGridLength());
            // For a top axis, RIGHT puts the label above the axis beyond its labels and title; any
            // other alert position puts it just below the far end of the line.
            if (this.getAlertPosition() == IFPosition.RIGHT) {
                labelBounds = new IFChartRect(
                        dimX,
                        centerP.getY()
                                - this.axisGlyph.getBounds().getHeight()
                                - dimension.getHeight()
                                - this.axisGlyph.getTitleDim().getHeight()
                                - OFFSET,
                        dimWidth, dimension.getHeight());
            } else {
                labelBounds = new IFChartRect(
                        dimX,
                        centerP.getY() + this.axisGlyph.getAxisGridLength() + OFFSET,
                        dimWidth, dimension.getHeight());
            }
        }
        if (position == IFPosition.BOTTOM) {
            // On a bottom axis the line starts at the axis point and runs up across the grid
            // length.
            lines[i] = new IFChartLine2D(centerP.getX(),
                    centerP.getY(),
                    centerP.getX(),
                    centerP.getY() - this.axisGlyph.getAxisGridLength());
            // For a bottom axis, RIGHT puts the label just above the far end of the line. Any
            // other alert position puts it below the axis, past the title height and the axis
            // label width.
            if (this.getAlertPosition() == IFPosition.RIGHT) {
                labelBounds = new IFChartRect(
                        dimX,
                        centerP.getY() - this.axisGlyph.getAxisGridLength() - OFFSET - dimension.getHeight(),
                        dimWidth, dimension.getHeight());
            } else {
                labelBounds = new IFChartRect(
                        dimX,
                        centerP.getY()
                                + this.axisGlyph.getTitleDim().getHeight()
                                + this.axisGlyph.getAxisLabelWidth()
                                + OFFSET,
                        dimWidth, dimension.getHeight());
            }
        }
    }

}
