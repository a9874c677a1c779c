/*
 * Category axis for charts: the main labels are a list of objects whose indexes are the axis
 * values, and the range normally runs from 0 to the label count. Labels come from a JSON object or
 * from the add methods, and deletedRepeatLabel resets the range after removing duplicates. When
 * drawing, getTickSamplingTime thins ticks so each gap stays at least MIN_TICK_LENGTH.
 * getLabelSamplingTime then raises the label step until no label bounds overlap. Optional second
 * and third label rows are drawn below the main labels, PRE_LABEL_HEIGHT apart, and the layout
 * methods shrink the plot bounds and move the title to leave room for them.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFDateUtils;
import com.fr.android.base.IFFont;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFUtils;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类轴
 */
public class IFCategoryAxisGlyph extends IFAxisGlyph {
    /**
     * Half-unit offset passed to label bounds and drawing, so labels sit midway between ticks when
     * isDrawBetweenTick is on.
     */
    public static final double LABEL_OFFSET = 0.5;
    /**
     * Main labels; a label's list index is its axis value, and entries may be any object, turned
     * into text by IFUtils.objectToString.
     */
    protected ArrayList categoryLabelList = new ArrayList();
    /**
     * Extra label rows; each non-empty list adds PRE_LABEL_HEIGHT of space below the main labels.
     */
    private ArrayList secondLabels = new ArrayList();
    private ArrayList thirdLabels = new ArrayList();
    private int mainType = 1;
    private int secondType = 1;
    private static final String ELLIPSIS = "…";
    /**
     * Floor for the reported max label width, so it is returned even when the list is empty.
     */
    private static final double DE_LABEL_WIDTH = 8.0d;

    private static final int MORE_FONT_SIZE = 9;
    /**
     * Height reserved per extra label row, also used as the base size of the data tip button
     * space.
     */
    public static final double PRE_LABEL_HEIGHT = 40;

    public IFCategoryAxisGlyph(IFPosition position) {
        this.position = position;
        // Range 0..1 before any labels exist; tickLength 1 gives one tick per category.
        initMinMaxValue(0,1);
        tickLength = 1;
        this.setDrawBetweenTick(true);
    }

    public IFCategoryAxisGlyph(JSONObject json) {
        super(json);
        if(json == null){
            return;
        }
        // Each array replaces its list only when it is present and non-empty; otherwise the list
        // keeps its current contents.
        JSONArray labels =  json.optJSONArray("categoryLabelList");
        if(labels != null && labels.length() > 0){
            categoryLabelList.clear();
            for(int i=0; i<labels.length(); i++){
                categoryLabelList.add(labels.opt(i));
            }
        }

        JSONArray second =  json.optJSONArray("secondLabels");
        if(second != null && second.length() > 0){
            secondLabels.clear();
            for(int i=0; i<second.length(); i++){
                secondLabels.add(second.opt(i));
            }
        }
        JSONArray third =  json.optJSONArray("thirdLabels");
        if(third != null && third.length() > 0){
            thirdLabels.clear();
            for(int i=0; i<third.length(); i++){
                thirdLabels.add(third.opt(i));
            }
        }
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public int getMainType() {
        return mainType;
    }

    public void setSecondType(int secondType) {
        this.secondType = secondType;
    }

    public int getSecondType() {
        return secondType;
    }

    /**
     * 初始化最值和单位
     */
    @Override
    public void initMinMaxValue(double autoMin, double autoMax) {
        // Min and max are taken as given; the callers in this class pass 0 and either 1 or the
        // label count.
        this.maxValue = autoMax;
        this.minValue = autoMin;
        setSecUnit(0.2);
    }

    /**
     * 得到最大的label和初始化起址label的dim
     *
     * @return 返回分类轴最大label占据的长度
     */
    @Override
    protected double getMaxLabelWidthAndInitStartEndLabelDim() {
        // Returns 0 when labels are hidden, or when axis labels are off and no data tip is
        // supported.
        if (!showLabel) {
            return 0.0d;
        }
        if (!isShowAxisLabel && !isSupportDataTip()) {
            return 0.0d;
        }
        // Starting at DE_LABEL_WIDTH keeps the result at least 8: labels 5 and 12 wide give 12,
        // while labels 3 wide give 8.
        double labelWidth = DE_LABEL_WIDTH;
        Object[] ob = categoryLabelList.toArray();
        int len = ob.length;
        for (int i = 0; i < len; i++) {
            IFChartDimension dim = getAxisLabelDim(IFUtils.objectToString(ob[i]));
            // The first label sets startLabelDim and each later one overwrites endLabelDim, so the
            // last label wins; a single label leaves endLabelDim unchanged.
            if (i == 0) {
                startLabelDim = dim;
            } else {
                endLabelDim = dim;
            }
            // shouldBeHeight decides whether space is measured along the label height or its
            // width.
            double tmpWidth = shouldBeHeight() ? dim.getHeight() : dim.getWidth();
            labelWidth = tmpWidth < labelWidth ? labelWidth : tmpWidth;
        }
        return labelWidth;
    }

    @Override
    public double getPreLeftWidth4DataSheet() {
        calculateTitleDimension();
        // The title counts its width plus a 5 gap, but only when it has a width.
        double titlePreWidth = titleDim.getWidth() > 0 ? titleDim.getWidth() + 5.0 : 0;
        double labelWidth = getMaxLabelWidthAndInitStartEndLabelDim();
        // Only a left axis reserves space; other positions return 0, though the label dims are
        // still initialised by the call above.
        return position == IFPosition.LEFT ? labelWidth + titlePreWidth : 0;
    }

    /**
     * List<LabelString> 有重复项
     */
    public void deletedRepeatLabel() {
        // Keeps the first occurrence of each label in order, compared by equals, then resets the
        // range: [A, B, A] becomes [A, B] with max 2.
        ArrayList newList = new ArrayList();
        Object tmp;
        for (Iterator iterator = categoryLabelList.iterator(); iterator.hasNext();) {
            tmp = iterator.next();
            if (!newList.contains(tmp)) {
                newList.add(tmp);
            }
        }
        categoryLabelList.clear();
        categoryLabelList = newList;
        this.initMinMaxValue(0.0d, categoryLabelList.size());
    }

    /**
     * 计算最值之间的坐标轴长度对应的数值长度(最值区间 对应的值)
     */
    @Override
    protected void calculateAxisLengthUnit() {
        // Number of category units between min and max.
        double tickNumber =  getMaxValue() - getMinValue();
        // An empty or inverted range falls back to 1 per unit, so the division below never runs
        // with zero.
        if (tickNumber <= 0) {
            unitLength = 1;
            return;
        }
        // Between-tick mode gives each category a full slot, so 5 labels on a 500 axis give 100
        // per unit. Otherwise labels sit on ticks with count-1 gaps, giving 500/4 = 125, and the
        // divisor is at least 1.
        if(this.isDrawBetweenTick()) {
            unitLength = axisLength / tickNumber;
        } else {
            unitLength = axisLength / Math.max(1, (tickNumber - 1));
        }
    }

    @Override
    protected IFChartRect getBottomTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        // The title sits below the labels, the data tip gap and a 5 gap, and is pushed further
        // down by each non-empty extra row.
        double titleY = getAxisLabelWidth() + 5.0 + getBounds().getY() + dataTipGap;
        if (!secondLabels.isEmpty()) {
            titleY += PRE_LABEL_HEIGHT;
        }
        if (!thirdLabels.isEmpty()) {
            titleY += PRE_LABEL_HEIGHT;
        }
        return new IFChartRect(getTopBottomX(titlePosition), titleY, titleDim.getWidth(), titleDim.getHeight());
    }

    //对于存在多级标签的情况，继续缩放PlotBounds，去掉轴线下面的标签的空间；
    @Override
    protected void calBoundsWithMoreLabel4Cate(IFChartRect plotBounds) {
        // A bottom axis with visible labels takes PRE_LABEL_HEIGHT of plot height for each
        // non-empty extra row.
        if(getPosition() == IFPosition.BOTTOM && isShowAxisLabel) {
            double height = 0;
            height += secondLabels.isEmpty() ? 0 : PRE_LABEL_HEIGHT;
            height += thirdLabels.isEmpty() ? 0 : PRE_LABEL_HEIGHT;
            plotBounds.setRect(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight() - height);
        }

        // Total label space, including extra rows, is compared with the scaled button height, and
        // only the shortfall is taken from the plot: a button of 60 with labels of 45 takes 15,
        // and labels over 60 take nothing.
        double labelWidth = this.getAxisLabelWidth();
        labelWidth += secondLabels.isEmpty() ? 0 : PRE_LABEL_HEIGHT;
        labelWidth += thirdLabels.isEmpty() ? 0 : PRE_LABEL_HEIGHT;

        float dataTipButtonHeight = IFHelper.calculateSize((float)PRE_LABEL_HEIGHT);
        double height =  dataTipButtonHeight > labelWidth ? dataTipButtonHeight - labelWidth : 0;
        double width  =  dataTipButtonHeight > labelWidth ? dataTipButtonHeight - labelWidth : 0;
        // 有点按钮
        if(isSupportDataTip()) {
            // The shortfall trims the plot on its axis side; top and left also move the origin,
            // while bottom and right only shrink the plot.
            switch (getPosition()) {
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

    /**
     * 添加主标签
     *
     * @param label 标签
     */
    public void addCategoryLabel(Object label) {
        categoryLabelList.add(label);
    }

    /**
     * 清掉自定义标签
     */
    public void clearCategoryLabels() {
        categoryLabelList.clear();
    }

    /**
     * 添加第二标签
     *
     * @param label 标签
     */
    public void addSecondLabel(Object label) {
        secondLabels.add(label);
    }

    /**
     * 添加第三标签
     *
     * @param label 标签
     */
    public void addThirdLabel(Object label) {
        thirdLabels.add(label);
    }
    
    /**
     * Smallest step multiplier that keeps the number of steps at 15 or fewer: a span of 40 gives
     * 3, since ceil(40/2) = 20 > 15 and ceil(40/3) = 14.
     */
    public int getTickNumber4CalDim() {
        int i = 1;
        double tickNumber = getMaxTickValue() - getMinValue();
        while(Math.ceil(tickNumber / (i * getDateTypeNumber())) > 15) {
            i ++;
        }
        return i;
    }
    
    /**
     * 得到当前刻度的采样时间
     * 
     * @return 刻度的采样时间
     */
    @Override
    public int getTickSamplingTime() {
        int i = 1;
        double tickNumber = getMaxTickValue() - getMinValue();
        // Raises i until each sampled tick gap is at least MIN_TICK_LENGTH; an axis no longer than
        // MIN_TICK_LENGTH skips the loop and gets 1.
        while(axisLength > MIN_TICK_LENGTH && axisLength / Math.ceil(tickNumber / (this.tickLength * i * this.getDateTypeNumber())) < MIN_TICK_LENGTH) {
            i++;
        }
        return i;
    }
    
    /**
     * Span factor of one tick used in the sampling loops; 1 for plain categories.
     */
    protected double getDateTypeNumber() {
        return 1;
    }

    /**
     * Lays out the labels at step tickSamplingTime*labelSamplingTime. On the first overlap it
     * restarts with labelSamplingTime+1, so it returns the smallest multiplier, starting from the
     * one passed in, at which no label bounds intersect.
     */
    public int getLabelSamplingTime(int tickSamplingTime,  boolean isToNumer, int labelSamplingTime, double offset) {
        int tmp = tickSamplingTime * labelSamplingTime;
        IFBoundsManager labelPath = new IFBoundsManager();
        for (int i = 0, len = categoryLabelList.size(); i < len; i += tmp) {
            String labelString = getLabelString(i, isToNumer);
            IFChartRect labelBounds = getLabelBounds(i, offset, labelString);
            if (labelPath.isInteract(labelBounds)) {
                labelSamplingTime ++;
                return getLabelSamplingTime(tickSamplingTime, isToNumer, labelSamplingTime, offset);
            } else {
                labelPath.addBounds(labelBounds);
            }
        }
        return labelSamplingTime;
    }
    
    /**
     * True only when every main label converts to a number; an empty list gives true.
     */
    private boolean isToNumber() {
        boolean isToNumber = true;
        for (int i = 0, len = categoryLabelList.size(); i < len; i++) {
            Object[] ob = categoryLabelList.toArray();
            Number number =  IFUtils.objectToNumber(ob[i], true);
            if (number == null) {
                isToNumber = false;
            }
            if (!isToNumber) {
                break;
            }
        }
        return isToNumber;
    }
    
    @Override
    public String getLabelString(int value, boolean isToNumber) {
        // value is a list index and must lie in 0..size-1.
        Object labelObject = categoryLabelList.get(value);
        String labelString = IFUtils.objectToString(labelObject); 
        // With a format set, numeric labels are parsed as doubles and formatted; otherwise the
        // label is tried as a date and kept unchanged if it is not one.
        if (format != null && IFStringUtils.isNotBlank(labelString)) {
            if (isToNumber) {
                labelString = format.format(Double.valueOf(labelString));
            } else {
                Date date = IFDateUtils.object2Date(labelObject, true);
                labelString = date == null ? labelString : format.format(date);
            }
        }
        return labelString;
    }

    @Override
    public void drawAxisGrid(Canvas canvas, Paint paint){
        // Axes 15 or shorter draw no grid; the same cutoff skips ticks and labels.
        if (axisLength <= 15) {
            return;
        }
        double maxTickValue = this.getMaxTickValue();
        int tickSamplingTime = getTickSamplingTime();
        if (getMainGridStyle() != IFLine.NONE && tickLength > 0 && getMainGridColor() != 0) {
            canvas.save();
            paint.setColor(getMainGridColor());
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(getMainGridStyle()));
            // Lines start one sampled step past the cross value and repeat every
            // tickLength*tickSamplingTime up to the max tick: cross 0, tickLength 1, sampling 2
            // and max 6 give lines at 2, 4 and 6.
            for (double value = (tickLength + getCrossValue()) * tickSamplingTime; value <= maxTickValue; value += tickLength * tickSamplingTime) {
                IFChartLine2D[] lines = getGridLine(value);
                for (int i = 0; i < lines.length; i++) {
                    lines[i].draw(canvas, paint);
                }
            }
            canvas.restore();
        }
    }
    @Override
    protected void drawAxisLine(Canvas canvas, Paint paint) {
        canvas.save();
        IFLine lineStyle = getLineStyle();
        // The axis line runs from the cross value to the max tick value, with an arrow at its far
        // end.
        if (getLineColor() != 0 && lineStyle != IFLine.NONE) {
            paint.setColor(lineColor);
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
            IFChartLine2D line = new IFChartLine2D(
                    getPoint2D(getCrossValue()),
                    getPoint2D(getMaxTickValue())
                    );
            line.draw(canvas, paint);
            drawArrow(canvas, paint, line.getP1(), line.getP2());
        }

        // drawTicks resets the paint, so the stroke width is restored before the extra rows are
        // drawn.
        float strokeWidth = paint.getStrokeWidth();
        drawTicks(canvas, paint);
        paint.setStrokeWidth(strokeWidth);
        drawMoreTickLabel(canvas, paint);

        // The paint is reset so that later drawing starts from defaults.
        paint.reset();
        canvas.restore();
    }

    private void drawMoreTickLabel(Canvas canvas, Paint paint){
        if(!isShowAxisLabel){
            return ;
        }
        // Row index 0 is the second row and 1 the third; it sets both the text offset and the tick
        // length.
        drawMore(canvas, paint, secondLabels, 0);
        drawMore(canvas, paint, thirdLabels, 1);
        drawMoreTicks(canvas, paint, 0);
        drawMoreTicks(canvas, paint, 1);
    }

    private void drawMore(Canvas canvas, Paint paint, ArrayList labels, int index){
        // Labels are centred in equal slots across the axis width, and a label that would overlap
        // one already placed is skipped.
        IFBoundsManager labelPath = new IFBoundsManager();
        IFChartTextAttr secondAttr = new IFChartTextAttr();
        IFFont font = new IFFont();
        font.setSize(IFHelper.pcPix2MobilePix4Chart(MORE_FONT_SIZE));
        font.setTypeface("Microsoft YaHei");
        int size = labels.size();
        for(int i=0; i<size; i++){
            String label = IFUtils.objectToString(labels.get(i));
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(label, secondAttr);

            double x = bounds.getX() + getSecondX(i, size);
            // Rows sit below the main labels, each a further PRE_LABEL_HEIGHT down, plus a 7 gap.
            double y = bounds.getY() + axisLabelWidth + index * PRE_LABEL_HEIGHT + 7;   // 7 间隙

            IFChartRect labelBounds = new IFChartRect(x-dim.getWidth() / 2, y, dim.getWidth(), dim.getHeight());
            if (!labelPath.isInteract(labelBounds)) {
                labelPath.addBounds(labelBounds);
                IFGlyphUtils.drawStrings(canvas, paint, label, secondAttr, labelBounds);
            }
        }
    }

    private void drawMoreTicks(Canvas canvas, Paint paint, int index){
          ArrayList labels = (index == 0 ? secondLabels : thirdLabels);
          if(labels == null || labels.isEmpty()){
              return ;
          }
          // The tick reaches down through the main labels and through every row up to and
          // including this one.
          int tickLength = (int)((index + 1) * PRE_LABEL_HEIGHT + axisLabelWidth);
          // Each extra label covers an equal share of categories by integer division: 12 main and
          // 4 second labels give boundary ticks at 0, 3, 6, 9 and 12, so size+1 ticks enclose size
          // slots.
          int firstCount = categoryLabelList.size() / labels.size();
          for (double value =  0; value <= labels.size(); value ++) {
          IFChartLine2D line = getTickLine(value * firstCount, tickLength, this.getTickMarkType());
          drawTickLine(canvas, paint, line);
      }
    }

    @Override
    public void draw4ThreeD(Canvas canvas, Paint paint) {
        // Three-D charts draw only labels, extra rows and the title here, with no axis line or
        // ticks.
        paint.reset();
        drawTickLabel(canvas, paint);
        drawMoreTickLabel(canvas, paint);
        drawAxisTitle(canvas, paint);
    }

    protected void drawTickLabel(Canvas canvas,  Paint paint) {
        if (axisLength <= 15) {
            return;
        }
        int tickSamplingTime = getTickSamplingTime();    
        boolean isToNumer = isToNumber();
        double offset = this.isDrawBetweenTick() ? LABEL_OFFSET : 0;
        // A fixed label number wins; otherwise the step is the overlap-free label multiplier times
        // the tick sampling.
        int labelIncrement = getLabelNumber() > 0 ? getLabelNumber() : getLabelSamplingTime(tickSamplingTime, isToNumer, 1, offset) * tickSamplingTime; 
        for (int i = 0, len = categoryLabelList.size(); i < len; i += labelIncrement) {
            drawLabel(canvas, paint, i, offset, getLabelString(i, isToNumer));
        }
    }
    
    
    
    
    private double getSecondX(double index, double size){
        double length = getBounds().getWidth();
        // Centre of slot index among size equal slots: with width 300 and 3 labels the centres are
        // 50, 150 and 250.
        return length * (index + 0.5) / size;
    }

    @Override
    protected void drawTicks(Canvas canvas, Paint paint) {
        if (axisLength <= 15) {
            return;
        }
        int tickSamplingTime = getTickSamplingTime();
        double maxTickValue = getMaxTickValue();
        // With a second row, main ticks span the full main label width to divide the categories;
        // otherwise they are 5 long.
        int tickLength = secondLabels.isEmpty() ? 5 : (int)this.axisLabelWidth;
        for (double value = getCrossValue() + tickSamplingTime; value <= maxTickValue; value +=tickSamplingTime) {
            IFChartLine2D line = getTickLine(value, tickLength, this.getTickMarkType());
            drawTickLine(canvas, paint, line);
        }
        // Minor ticks, 3 long, are drawn only when ticks are not thinned and a small tick length
        // is set.
        if (tickSamplingTime <= 1 && Math.abs(smallTickLength) > 0) {
            for (double value = getCrossValue() + smallTickLength; value <= maxTickValue; value +=smallTickLength) {
                IFChartLine2D line = getTickLine(value, 3, this.getSecTickMarkType());
                drawTickLine(canvas, paint, line);
            }
        }
        boolean isToNumber = isToNumber();
        double offset = this.isDrawBetweenTick() ? LABEL_OFFSET : 0;
        int labelCrement = getLabelNumber() > 0 ? getLabelNumber() : getLabelSamplingTime(tickSamplingTime, isToNumber, 1, offset) * tickSamplingTime; 
        // Clears the tick colour and stroke before the labels are drawn.
        paint.reset();
        for (int i = 0, len = categoryLabelList.size(); i < len; i += labelCrement) {
            drawLabel(canvas, paint, i, offset, getLabelString(i, isToNumber));
        }
    }

    /**
     * 得到刻度最大值
     *
     * @return 最大刻度值
     */
    protected double getMaxTickValue() {
        double tickValue = getMaxValue();
        // In on-tick mode the last category lands on the final tick, so the max tick is one
        // tickLength below max (5 labels give 4); with one label or in between-tick mode it stays
        // at max.
        if(!this.isDrawBetweenTick() && categoryLabelList != null && categoryLabelList.size() > 1) {
            tickValue -= this.tickLength;
        }
        return tickValue;
    }

    @Override
    public double getCrossValue() {
    	// The axis starts at the minimum, and the arrow value is the maximum.
    	return this.getMinValue();
    }
    
    @Override
    public double getArrowValue() {
    	return this.getMaxValue();
    }
}
