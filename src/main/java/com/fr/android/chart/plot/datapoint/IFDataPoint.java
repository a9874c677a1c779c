/*
 * Represents one chart value with its series and category position, plus a label, link, tooltip
 * and percent share. Drawing, hit testing and animation are delegated to the drawImpl glyph, and
 * an optional chart style can paint over it. Touch events are forwarded to the owning chart glyph
 * and its plot. Data-tip drawing builds the value text into sValue, then places series, category
 * and value rectangles inside the tip bound from textAttr, labelGap and textGap, shortens the
 * series name when it runs into the value, and draws each text. textAttr's font color is changed
 * temporarily during tip drawing and restored at the end.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionModel;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFShapeGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;

import java.text.Format;

import org.json.JSONObject;

public class IFDataPoint extends IFSpecialGlyph implements IFChartHandler {
    private double value;
    private double percentValue;
    /**
     * When true, drawLabel draws nothing; addDataPoint keeps it true only if both merged points
     * are null.
     */
    private boolean valueIsNull = false;
    protected int categoryIndex;
    protected int seriesIndex;
    protected String categoryName;
    protected String seriesName;

    private String categoryOriginalName;
    private String seriesOriginalName;

    /**
     * Glyph that does the real drawing, hit testing and animation; while null, getShape and
     * getAnimationObject return null, getAnimationType returns NONE and draw paints nothing.
     */
    protected IFGlyph drawImpl;

    private String tooltip = null;
    protected String hyperlink = null;

    private IFChartTextGlyph dataLabel;
    private String secondCate;
    private String thirdCate;
    private IFChartStyle dataPointStyle;
    protected IFChartTextAttr textAttr;
    /**
     * Vertical unit for the tip layout: the category row sits labelGap below the top, and the
     * series and value row sits 2 * labelGap + font size below it.
     */
    protected int labelGap;
    private boolean isSingleSeries = false;
    protected int backGap;
    protected int textGap;
    protected static final String COMMA = " , ";

    protected static final String LEFT_BRACE = "(";
    protected static final String RIGHT_BRACE = ")";
    protected static final String COLON = ":";
    /**
     * Value text built by the latest tip draw; drawDataTipDoubleBackground reads it, so it sizes
     * its band from that text.
     */
    protected String sValue;
    protected static final int TEXT_GAP = 2;
    /**
     * Translucent grey, alpha 38 of 255, for the tip background bands.
     */
    protected static final int BACK_COLOR = Color.argb(38, 180, 180, 180);


    public IFDataPoint() {
        initData();
    }

    /**
     * A null dataLabel leaves the point without a label; otherwise the text is wrapped in a glyph
     * with a default text attribute.
     */
    public IFDataPoint(int si, int ci, String dataLabel, double value, String ss, String cs) {
        this.seriesIndex = si;
        this.categoryIndex = ci;
        this.value = value;
        this.seriesName = ss;
        this.categoryName = cs;

        if (dataLabel != null) {
            this.dataLabel = new IFChartTextGlyph(dataLabel, new IFChartTextAttr());
        }
        initData();
    }

    /**
     * Absent keys fall back to the org.json opt defaults: 0 for ints, "" for strings, NaN for
     * doubles and false for the flag; seriesOriginalName is not read here.
     */
    public IFDataPoint(JSONObject json) {
        if (json == null) {
            return;
        }
        this.categoryIndex = json.optInt("categoryIndex");
        this.categoryName = json.optString("categoryName");
        this.categoryOriginalName = json.optString("categoryOriginalName");
        this.seriesIndex = json.optInt("seriesIndex");
        this.seriesName = json.optString("seriesName");
        this.value = json.optDouble("value");
        this.percentValue = json.optDouble("percentValue");
        this.valueIsNull = json.optBoolean("valueIsNull");
        this.secondCate = json.optString("secondCate");
        this.thirdCate = json.optString("thirdCate");
        JSONObject jl = json.optJSONObject("dataLabel");
        this.dataLabel = jl == null ? null : new IFChartTextGlyph(jl);
        this.hyperlink = json.optString("hyperlink");
        this.tooltip = json.optString("tooltip");

        initData();
    }

    /**
     * Gaps are given in dip and converted to pixels for the current screen: 6 for labels, 2 for
     * the background and 2 for text.
     */
    private void initData() {
        textAttr = new IFChartTextAttr();
        labelGap = IFHelper.dip2px4Chart(6);
        backGap = IFHelper.dip2px4Chart(2);
        textGap = IFHelper.dip2px4Chart(TEXT_GAP);
    }

    public void createHotTooltip(IFChartAttrContents hotTooltipStyle) {
    }

    /**
     * Merges another point into this one: values and percents are summed, and series names and
     * label texts are joined with "&". For example "A"=3 merged with "B"=4 gives "A&B"=7. A side
     * with no label text adds "", so only one label "x" gives "x&". When this point has no label,
     * the other point's label glyph is adopted and its text rewritten, so both points then share
     * that glyph.
     */
    public void addDataPoint(IFDataPoint dp) {
        if (dp == null) {
            return;
        }
        valueIsNull = valueIsNull && dp.valueIsNull;
        value += dp.value;
        percentValue += dp.percentValue;
        seriesName = seriesName + "&" + dp.seriesName;
        if (dataLabel != null || dp.dataLabel != null) {
            String newText = "";
            newText += dataLabel != null && IFStringUtils.isNotEmpty(dataLabel.getText()) ? dataLabel.getText() : "";
            newText += "&";
            newText += dp.dataLabel != null && IFStringUtils.isNotEmpty(dp.dataLabel.getText()) ? dp.dataLabel.getText() : "";
            dataLabel = dataLabel == null ? dp.dataLabel : dataLabel;
            dataLabel.setText(newText);
        }
        tooltip = null;
    }

    @Override
    public IFShape getShape() {
        return drawImpl == null ? null : drawImpl.getShape();
    }

    @Override
    public void setAnimationType(IFAnimationType animationType) {
        if (drawImpl != null) {
            drawImpl.setAnimationType(animationType);
        }
    }

    @Override
    public IFAnimationType getAnimationType() {
        return drawImpl == null ? IFAnimationType.NONE : drawImpl.getAnimationType();
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return drawImpl == null ? null : drawImpl.getAnimationObject();
    }

    public void setShape(IFShape s) {
        this.drawImpl = new IFShapeGlyph(s);
    }

    public void setDataLabel(IFChartTextGlyph tg) {
        this.dataLabel = tg;
    }

    public IFChartTextGlyph getDataLabel() {
        return dataLabel;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A style chosen for the chart paints over the shape, or instead of it when it avoids the
        // plain drawing.
        if (drawImpl != null && (dataPointStyle == null || !dataPointStyle.isAvoidOriginDraw())) {
            drawImpl.draw(canvas, paint);
        }
        if (drawImpl != null && dataPointStyle != null) {
            dataPointStyle.paintStyle(canvas, paint);
        }

    }

    /**
     * This alpha variant draws only the glyph and ignores dataPointStyle.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        if (drawImpl != null) {
            drawImpl.draw(canvas, paint, alpha);
        }
    }

    public void setCategoryIndex(int i) {
        this.categoryIndex = i;
    }

    public int getCategoryIndex() {
        return this.categoryIndex;
    }

    public void setSeriesIndex(int si) {
        this.seriesIndex = si;
    }

    public int getSeriesIndex() {
        return this.seriesIndex;
    }

    public void setSecondCate(String cs) {
        this.secondCate = cs;
    }

    public void setThirdCate(String cs) {
        this.thirdCate = cs;
    }

    public void setValue(double v) {
        this.value = v;
    }

    public double getValue() {
        return this.value;
    }

    /**
     * The base point has no x coordinate or size, so getX and getSizeValue return 0; the bubble
     * point overrides both.
     */
    public double getX() {
        return 0;
    }

    public double getSizeValue() {
        return 0;
    }

    public void setPercentValue(double percentValue) {
        this.percentValue = percentValue;
    }

    public double getPercentValue() {
        return percentValue;
    }

    public void setValueIsNull(boolean flag) {
        this.valueIsNull = flag;
    }

    public boolean isValueIsNull() {
        return this.valueIsNull;
    }

    public void setCategoryName(String c) {
        this.categoryName = c;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getCategoryOriginalName() {
        return categoryOriginalName;
    }

    public void setCategoryOriginalName(String categoryOriginalName) {
        this.categoryOriginalName = categoryOriginalName;
    }

    public void setSeriesName(String s) {
        this.seriesName = s;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesOriginalName() {
        return seriesOriginalName;
    }

    public void setSeriesOriginalName(String seriesOriginalName) {
        this.seriesOriginalName = seriesOriginalName;
    }

    public void setHyperlink( String l) {
        this.hyperlink = l;
    }

    public void setLeadLine( IFChartFoldLine l) {
    }

    public void setTooltip(String t) {
        this.tooltip = t;
    }

    public IFChartStyle getDataPointStyle() {
        return this.dataPointStyle;
    }

    public void setDataPointStyle( IFChartStyle dataPointStyle) {
        this.dataPointStyle = dataPointStyle;
    }

    public void setDrawImpl( IFGlyph drawImpl) {
        this.drawImpl = drawImpl;
    }

    public IFGlyph getDrawImpl() {
        return this.drawImpl;
    }

    public void drawLabel( Canvas canvas,  Paint paint) {
        if (valueIsNull) {
            return;
        }

        if (dataLabel != null) {
            dataLabel.draw(canvas, paint);
        }

    }

    /**
     * The font is copied only when the tooltip style has one. The font color then follows the
     * glyph's background color, or a fixed blue when that color is 0. Without a drawImpl, the
     * color is left unchanged.
     */
    protected void setDataTipAttr( IFChartAttrContents hotTooltipStyle) {
        if (hotTooltipStyle.getTextAttr() != null) {
            if (hotTooltipStyle.getTextAttr().getFont() != null) {
                textAttr.setFont(hotTooltipStyle.getTextAttr().getFont());
            }
        }
        if (null != this.getDrawImpl()) {
            if (this.getDrawImpl().getBackgroundColor() != 0) {
                textAttr.getFont().setColor(this.getDrawImpl().getBackgroundColor());
            } else {
                textAttr.getFont().setColor(Color.rgb(3, 115, 202));
            }
        }
    }

    /**
     * The flag is stored in the field, so later calls to the four-argument overload keep the last
     * value passed here.
     */
    public void drawDataPointTips( Canvas canvas,  Paint paint,  IFChartRect dataTipBound,  IFChartAttrContents hotTooltipStyle, boolean isSingleSeries) {
        this.isSingleSeries = isSingleSeries;
        this.drawDataPointTips(canvas, paint, dataTipBound, hotTooltipStyle);
    }

    /**
     * Each token found in the style's series label adds a part to sValue. VALUE adds the formatted
     * value and PERCENT adds the formatted percent, joined by COMMA only if both are present. With
     * the default "#.##" formats, value 3 and percent 0.5 give "3 , 50%"; percent alone gives
     * "50%".
     */
    public void drawDataPointTips( Canvas canvas,  Paint paint,  IFChartRect dataTipBound,  IFChartAttrContents hotTooltipStyle) {
        if (dataTipBound == null) {
            return;
        }
        setDataTipAttr(hotTooltipStyle);
        String seriesLabel = hotTooltipStyle.getSeriesLabel();
         Format vFormat = IFFormatFactory.string2Format("#.##");
         Format pFormat = IFFormatFactory.string2Format("#.##%");

         sValue = "";
         String sPercent = "";
        if (seriesLabel.contains("VALUE")) {
            if (hotTooltipStyle.getFormat() != null) {
                vFormat = hotTooltipStyle.getFormat();
            }

            sValue = vFormat.format(this.value);

        }
        if (seriesLabel.contains("PERCENT")) {
            if (hotTooltipStyle.getPercentFormat() != null) {
                pFormat = hotTooltipStyle.getPercentFormat();
            }

            sPercent = pFormat.format(this.getPercentValue());

            if (!IFComparatorUtils.equals(sValue, "")) {
                sValue += COMMA;
            }
        }
        sValue += sPercent;

        // The two texts swap colors: for a single series the value text is black and the category
        // uses the tip color, otherwise the reverse. The original color is restored afterwards.
        if (textAttr != null) {
            int oldColor = textAttr.getFontColor();
            int cvColor = isSingleSeries ? Color.BLACK : textAttr.getFontColor();
            int ccColor = isSingleSeries ? textAttr.getFontColor() : Color.BLACK;
            textAttr.setFontColor(cvColor);
            IFChartRect sBound = getSeriesBounds(dataTipBound);
            IFChartRect valueBound = getValueBounds(sValue, dataTipBound);

            // This must run before the value text is drawn, because it may move valueBound right
            // to make room for the series name.
            adjustDataPointTip4Series(canvas, paint, dataTipBound, sBound, valueBound);
            drawDataTipBackground(canvas, paint, dataTipBound);
            IFGlyphUtils.drawStrings(canvas, paint, sValue, textAttr, valueBound);
            textAttr.setFontColor(ccColor);

            IFGlyphUtils.drawStrings(canvas, paint, categoryName, textAttr, getCategoryBounds(dataTipBound));
            textAttr.setFontColor(oldColor);

        }
    }

    /**
     * Empty in the base class; tip drawing calls it after the series name and before the value
     * text.
     */
    protected void drawDataTipBackground(Canvas canvas,  Paint paint,  IFChartRect dataTipBound) {
    }

    /**
     * Paints two full-width bands: one behind the series row, using the value bounds when the
     * series text has zero size, and one behind the category row, only when a category name
     * exists. Each band starts labelGap / 4 above its text and is text height + labelGap / 2 + 2
     * dip tall. With labelGap 6 and text height 20, the integer division gives a start 1 px above
     * the text and a height of 20 + 3 + 2 dip.
     */
    protected void drawDataTipDoubleBackground(Canvas canvas,  Paint paint,  IFChartRect rect) {
        paint.setColor(BACK_COLOR);
        IFChartRect sBound = getSeriesBounds(rect);
        if (sBound.getWidth() == 0 || sBound.getHeight() == 0) {
            sBound = getValueBounds(sValue, rect);
        }
        IFChartRect cBound = getCategoryBounds(rect);
        IFChartRect r1 = new IFChartRect(rect.getX(), sBound.getY() - labelGap / 4, rect.getWidth(), sBound.getHeight() + labelGap / 2
                + IFHelper.dip2px4Chart(2));
        r1.paint(canvas, paint);
        IFChartRect r2 = new IFChartRect(rect.getX(), cBound.getY() - labelGap / 4, rect.getWidth(), cBound.getHeight() + labelGap / 2
                + IFHelper.dip2px4Chart(2));
        if (!IFStringUtils.isEmpty(categoryName)) {
            r2.paint(canvas, paint);
        }
    }

    /**
     * Draws the series name and, when it would run into the value text, narrows it. If the whole
     * name is no wider than "…", it is drawn as is and the value is pushed right past it.
     * Otherwise the name is cut before an ellipsis. paint.reset() first clears any state left on
     * the shared paint.
     */
    protected void adjustDataPointTip4Series( Canvas canvas,  Paint paint,  IFChartRect dataTipBound,  IFChartRect sBound,  IFChartRect valueBound) {
        paint.reset();
        if (sBound.getX() + sBound.getWidth() > valueBound.getX()) {
            double ellipsisWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation("…", textAttr).getWidth();
            double sWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(seriesName, textAttr).getWidth();

            if (sWidth <= ellipsisWidth) {
                valueBound.setRect(dataTipBound.getX() + sWidth, valueBound.getY(), dataTipBound.getWidth() - sWidth,
                        valueBound.getHeight());
                IFGlyphUtils.drawStrings(canvas, paint, seriesName, textAttr, sBound);
            } else {
                // truncate the series name so that it plus the ellipsis fits before the value text
                double width = 0;
                String resultStr = "";
                // Before adding each character, the loop measures the prefix built so far plus the
                // ellipsis and stops at the first one wider than the gap before the value. With a
                // 50 px gap, a 10 px ellipsis and 15 px per character, it measures 10, 25, 40 and
                // 55, stops at "abc" and uses width 55.
                for (int i = 0; i < seriesName.length(); i++) {
                    width = IFGlyphUtils.calculateTextDimensionWithNoRotation(resultStr, textAttr).getWidth() + ellipsisWidth;

                    if (width > valueBound.getX() - sBound.getX()) {
                        break;
                    }

                    resultStr += seriesName.charAt(i);
                }
                resultStr += "…" + "  ";
                sBound.setRect(sBound.getX(), sBound.getY(), width, sBound.getHeight());
                valueBound.setRect(dataTipBound.getX() + width, valueBound.getY(), dataTipBound.getWidth() - width,
                        valueBound.getHeight());
                IFGlyphUtils.drawStrings(canvas, paint, resultStr, textAttr, sBound);
            }
        } else {
            IFGlyphUtils.drawStrings(canvas, paint, seriesName, textAttr, sBound);
        }
    }

    /**
     * The series row is checked first; on a hit, only the series handler is found and the category
     * row is not checked.
     */
    public void findOnMoveDataTips( IFPoint2D mousePos,  IFChartGlyph gs,  IFChartRect dataTipBound,  IFChartHandler sHander,  IFChartHandler cHander) {
        if (dataTipBound == null) {
            return;
        }
        IFChartRect sBound = getSeriesBounds(dataTipBound);
        if (sBound != null && sBound.isContains(mousePos)) {
            gs.findWithGlyph(sHander);
            return;
        }
        IFChartRect cBound = getCategoryBounds(dataTipBound);
        if (cBound != null && cBound.isContains(mousePos)) {
            gs.findWithGlyph(cHander);
        }
    }

    public void findOnMoveDataTips( IFPoint2D mousePos,  IFChartGlyph gs,  IFChartRect dataTipBound,  IFChartHandler linkHandler) {

    }

    /**
     * The row sits textGap in from the left. Its top is 2 * labelGap + font size below the tip
     * top, or labelGap when there is no category name so the series takes the first row. With
     * labelGap 6 and font 12, that is 24 px down.
     */
    protected IFChartRect getSeriesBounds( IFChartRect dataTipBound) {
        IFChartDimension sDimension = IFGlyphUtils.calculateTextDimensionWithNoRotation(seriesName, textAttr);
        double seriesY = labelGap * 2 + textAttr.getFont().getSize();
        if (IFStringUtils.isEmpty(categoryName)) {
            seriesY = labelGap;
        }
        return new IFChartRect(dataTipBound.getX() + textGap, dataTipBound.getY() + seriesY, sDimension.getWidth(),
                sDimension.getHeight());
    }

    /**
     * The category always takes the first row, labelGap below the tip top.
     */
    protected IFChartRect getCategoryBounds( IFChartRect dataTipBound) {
        IFChartDimension cDimension = IFGlyphUtils.calculateTextDimensionWithNoRotation(categoryName, textAttr);
        return new IFChartRect(dataTipBound.getX() + textGap, dataTipBound.getY() + labelGap, cDimension.getWidth(),
                cDimension.getHeight());
    }

    /**
     * Right-aligned on the series row: with a tip at x 0 and 200 wide, text 60 wide and textGap 2,
     * the value starts at x 138.
     */
    protected IFChartRect getValueBounds( String valueTip,  IFChartRect dataTipBound) {
        IFChartDimension vDimension = IFGlyphUtils.calculateTextDimensionWithNoRotation(valueTip, textAttr);
        double valueY = labelGap * 2 + textAttr.getFont().getSize();
        if (IFStringUtils.isEmpty(categoryName)) {
            valueY = labelGap;
        }
        return new IFChartRect(dataTipBound.getX() + dataTipBound.getWidth() - vDimension.getWidth() - textGap, dataTipBound.getY()
                + valueY, vDimension.getWidth(), vDimension.getHeight());
    }

    /**
     * This overload takes an IFDataPoint, so it does not override Object.equals, and it always
     * returns false; isSelf compares points by their indexes.
     */
    public boolean equals( IFDataPoint dp) {
        return false;
    }

    /**
     * Tests the raw touch point against the shape. On a hit, this point is registered with the
     * chart glyph and the chart delegate, if any, is told it was chosen.
     */
    public void findOnMoveGlyph( IFPoint2D mousePos,  IFChartGlyph gs) {
        if (drawImpl != null) {
            IFShape shape = getShape();
            if (shape != null && shape.isContains(mousePos)) {
                gs.findWithGlyph(this);
                if (gs.getChartDelegate() != null) {
                    gs.getChartDelegate().oneChooseDataPoint(this);
                }
            }
        }
    }


    /**
     * The delegate hears of the tap whenever a shape exists, before the hit test. The point is
     * translated into plot coordinates, and the hyperlink is requested only when that point is
     * inside the shape. The data-tip steps that follow run whether or not the touch was inside:
     * animate mode is switched on, x-axis labels are hidden, and, if a data tip exists, the plot
     * handles it for this point's series and category.
     */
    @Override
    public void onClick( IFPoint2D mousePos,  IFChartGlyph gs) {
        if (getShape() == null) {
            return;
        }
        if (gs.getChartDelegate() != null) {
            gs.getChartDelegate().singleTap(this);
        }
        mousePos = gs.getPlotGlyph().getTranslatePoint(mousePos);

        if (getShape().isContains(mousePos)) {
            gs.getClickAttr(hyperlink);

        }


        IFPlotGlyph plotGlyph = gs.getPlotGlyph();
        if (!plotGlyph.isSupportDataTip()) {
            return;
        }
        gs.setActionModel(IFChartActionModel.ANIMATE);
        gs.setNeedAnimateDraw(true);

        if (plotGlyph.getxAxisGlyph() != null && plotGlyph.getxAxisGlyph().isShowAxisLabel()) {
            plotGlyph.getxAxisGlyph().setShowAxisLabel(false);
        }
        if (plotGlyph.getDataTip() == null) {
            return;
        }
        plotGlyph.dealDataTip(seriesIndex, categoryIndex, gs);

    }

    public void doOnLink( IFChartGlyph gs) {
    }

    /**
     * Dragging on a point rotates the whole plot, then refreshes without relayout or axis changes.
     */
    @Override
    public void doOnMove( IFPoint2D mouseStart,  IFPoint2D mouseNow,  IFChartGlyph gs) {
        gs.getPlotGlyph().onRotate(mouseStart, mouseNow, gs);
        gs.refreshNoLayoutNoChangeAxis();
    }

    @Override
    public void onDragEnd( IFPoint2D mouseStart,  IFPoint2D mouseNow,  IFChartGlyph gs) {

    }

    /**
     * Long press is handed to the series found at this point's seriesIndex; nothing happens if the
     * plot has none.
     */
    @Override
    public void findLongPressDragTargetGlyph( IFChartGlyph gs) {
        IFDataSeries dataSeries = gs.getPlotGlyph().getSeries(seriesIndex);
        if (dataSeries != null) {
            dataSeries.findLongPressDragTargetGlyph(gs);
        }
    }

    @Override
    public void findDragTargetGlyph( IFChartGlyph gs) {
        gs.getPlotGlyph().findDragTargetGlyph(gs);
    }

    @Override
    public void onDragStart( IFPoint2D mouseStart,  IFChartGlyph gs) {
    }

    @Override
    public void longDragStart( IFPoint2D mouseStart,  IFChartGlyph gs) {
    }

    @Override
    public void onRotateStart( IFPoint2D mousePos,  IFChartGlyph gs) {
        gs.getPlotGlyph().onRotateStart(mousePos, gs);
    }

    @Override
    public void onRotateEnd( IFPoint2D mouseStart,  IFPoint2D mouseNow,  IFChartGlyph gs) {
        gs.getPlotGlyph().onRotateEnd(mouseStart, mouseNow, gs);
    }

    @Override
    public boolean isDragEnable() {
        return false;
    }

    public void setTextAttr( IFChartTextAttr attr) {
        this.textAttr = attr;
    }

    /**
     * Two points are the same when their series and category indexes match; names and values are
     * ignored.
     */
    public boolean isSelf(IFDataPoint dp) {
        if (dp == null) {
            return false;
        }
        return categoryIndex == dp.categoryIndex && seriesIndex == dp.seriesIndex;
    }

    public String getHyperlink() {
        return hyperlink;
    }
}
