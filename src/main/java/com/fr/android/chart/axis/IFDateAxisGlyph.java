/*
 * Lays out and draws a date-based category axis: a minimum and maximum date are turned into
 * integers in the axis's main date type, then spread along the axis length and walked step by step
 * to draw grid lines, ticks and labels. initMinMaxValue must run first, since the bounds and units
 * it sets are read by calculateAxisLengthUnit, label sizing and every drawing method. All date
 * walks advance a single Date with nextDate, which changes that object in place, so each loop
 * starts from a fresh Date built from minValue.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFDateUtils;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import java.math.BigDecimal;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class IFDateAxisGlyph extends IFCategoryAxisGlyph {
	private static final double MAXMOREVALUE = 10;
	private static final double FIVE = 5;
	private static final double MONTHDAY = 30;
	private static final double YEARDAY = 365;
	private static final double LABEL_WIDTH = 8;
	public IFDateAxisGlyph(JSONObject valueOptions) {
		super(valueOptions);
		if(valueOptions == null){
			return;
		}
	}

	/**
	 * Order matters: both bounds are converted to the main type before the units are chosen, and
	 * the final maximum is padded using the converted values captured here.
	 */
	public void initMinMaxValue(double autoMin , double autoMax){
		makeSureMinValue(autoMin);
		makeSureMaxValuePreliminary(autoMax);
		double minResValue = getMinValue();
		double maxResValue = getMaxValue();
		calculate4Unit(minResValue, maxResValue);
		makeSureMaxValueFinally(minResValue, maxResValue);
	}

    /**
     * 当日期类标签位于两个刻度中间时实际可绘制刻度数目比刻度数要多一个，因此需要做一下调整
     * @return 日期类找到的刻度和可绘制刻度数差距值
     */
    protected int tickNumberChangeUponLabelLocation(){
        // With labels centred between ticks the count stays as found; otherwise one fewer interval
        // is drawn, hence -1.
        return isDrawBetweenTick() ? 0 : -1;
    }

	private double getRealMinValue(){
		return getMinValue();
	}

	private double getRealMaxValue(){
        // One extra unit past the maximum, so the last date still has room on the axis.
        return getMaxValue() + 1;
	}

    protected void calculateAxisLengthUnit(){
        // Example: min 0, max 9 gives a real max of 10, so 10 intervals with labels between ticks
        // and 9 without; an axis 300 long then gets 30 or about 33.3 per unit.
        double tickNumber = getRealMaxValue() - getRealMinValue() + tickNumberChangeUponLabelLocation();
        if(tickNumber <= 0){
            // A non-positive count would divide by zero or flip the axis, so a length of 1 per
            // unit is used instead.
            unitLength = 1;
            return ;
        }
        unitLength = axisLength / Math.max(1, tickNumber);
    }
	private void makeSureMinValue(double autoMin){


		// A custom minimum is already held in minValue, so it is reconverted from itself;
		// otherwise the automatic minimum is converted.
		if(isCustomMinValue()){
			Date minDate = IFChartBaseUtils.long2Date((long)getMinValue(),6);
			double typeMin = IFChartBaseUtils.date2Int(minDate,getMainType());
			setMinValue(typeMin);
 		}else{
			Date minDate = IFChartBaseUtils.long2Date((long)autoMin,6);
			double typeMin = IFChartBaseUtils.date2Int(minDate,getMainType());
			setMinValue(typeMin);
		}
	}

	private void makeSureMaxValuePreliminary(double autoMax) {
		if(isCustomMaxValue()){
			Date maxDate = IFChartBaseUtils.long2Date((long)getMaxValue(),6);
			double typeMax = IFChartBaseUtils.date2Int(maxDate,getMainType());
			setMaxValue(typeMax);
		}else{
			Date maxDate = IFChartBaseUtils.long2Date((long)autoMax,6);
			double typeMax = IFChartBaseUtils.date2Int(maxDate,getMainType());
			setMaxValue(typeMax);
		}
	}

	private void calculate4Unit( double minResValue,double maxResValue){
		if (maxResValue <= minResValue) {
			maxResValue = minResValue + MAXMOREVALUE;
		}
		if(!isCustomMainUnit()){
			// Default main step is 5 units of the main type, and the secondary step then becomes 5
			// / 5 = 1.
			setMainUnit(new BigDecimal("5"));
		}
		if(!isCustomSecUnit()){
			setSecUnit((int)getMainUnit() / FIVE);
		}
	}

	private void makeSureMaxValueFinally(double minResValue,double maxResValue){
		// Rounds the span up to a whole number of main steps. Example: min 3, max 15, step 5: span
		// 12 leaves 2, so max becomes 15 + 5 - 2 = 18; without a custom maximum it is stored as 18
		// + 5 = 23.
		if((maxResValue - minResValue) % getMainUnit() != 0){
			maxResValue = maxResValue + getMainUnit() -(maxResValue - minResValue) % getMainUnit();
		}
		if(!isCustomMaxValue()){
			setMaxValue(maxResValue + getMainUnit());
		}
		// Keeps the range non-empty by opening it to ten units above the minimum.
		if(getMinValue() >= getMaxValue()){
			setMaxValue(getMinValue() + MAXMOREVALUE);
		}
	}

	@Override
	protected double getDateTypeNumber() {
		// Rough day count of one main-type unit: 30 for months, 365 for years, 1 for any other
		// type.
		double dateTypeNumber = 1;
		// 2：月，3：年
		if(getMainType() == 2){
			dateTypeNumber = MONTHDAY;
		} else if(getMainType() == 3){
			dateTypeNumber = YEARDAY;
		}
		return dateTypeNumber;
	}

	@Override
	public int getTickIndex4Value(int value){
		// The parameter is an index into categoryLabelList, and the label there is converted to a
		// date and then to its integer in the main type.
		return (int)IFChartBaseUtils.date2Int(IFDateUtils.object2Date(categoryLabelList.get(value),true),getMainType());
	}

	/**
	 * 遍历坐标轴标签列表，取得最大的坐标轴标签宽度
	 */
	@Override
	protected double getMaxLabelWidthAndInitStartEndLabelDim(){
		if(!showLabel){
			return 0;
		}
		if(!isShowAxisLabel && !isSupportDataTip()){
			return 0;
		}
		// Widths start at 8, so the result is never below that while labels are shown.
		double labelWidth = LABEL_WIDTH;
		Date minDate = IFChartBaseUtils.long2Date((long)minValue, getMainType());
		Date maxDate = IFChartBaseUtils.long2Date((long)maxValue, getMainType());
		int first = 0;
		int tickSamplingTime = getTickNumber4CalDim();
		// An explicit label interval wins; otherwise every sampled tick gets a label.
		int labelCrement = getLabelNumber() > 0 ? getLabelNumber() : tickSamplingTime;
		while(isBeyondDateRange(minDate, maxDate, (int)getMainUnit() * labelCrement)){
			String valueString = "";
			if(format != null){
				valueString = format.format(minDate);
			} else {
				// Without a configured format, dates are measured as year-month-day text.
				Format simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				valueString = simpleDateFormat.format(minDate);
			}
			IFChartDimension dim = getAxisLabelDim(valueString);
			// The first formatted label fills startLabelDim and each later one overwrites
			// endLabelDim, so after the loop it holds the last label's size.
			if(first == 0){
				startLabelDim = dim;
				first ++;
			} else {
				endLabelDim = dim;
			}
			double tmpWidth = getAxisLabelWidth(valueString);
			labelWidth = tmpWidth < labelWidth ? labelWidth : tmpWidth;
			minDate = nextDate(minDate, getMainType(), (int)getMainUnit() * labelCrement);
		}
		return labelWidth;
	}

	@Override
    public IFPoint2D getPoint2D(double value){
        // Positions are measured from the cross value, which is the axis minimum, so the minimum
        // lands on originPoint.
        value -= getCrossValue();
        if(getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT ) {
            // Vertical axes grow upward, so the screen y decreases as the value rises.
            return new IFPoint2D(originPoint.getX(), originPoint.getY() - unitLength * value);
        } else {
            return new IFPoint2D(originPoint.getX() + unitLength * value, originPoint.getY());
        }
	}

	/**
	 * 绘制坐标轴网格线
	 * @param canvas
     * @param paint
	 */
	public void drawAxisGrid(Canvas canvas, Paint paint){
		if(needDrawMainAxisGrid()) {
			drawGridLine(canvas, paint, getMainGridStyle(), getMainGridColor(), (int)getMainUnit(), getMainType());
		}
	}

	private boolean needDrawMainAxisGrid(){
		// A grid is drawn only with a visible style, a positive step and a non-zero colour.
		return getMainGridStyle() != IFLine.NONE && getMainUnit() > 0 && getMainGridColor() != 0;
	}

	private void drawGridLine(Canvas canvas, Paint paint, IFLine lineStyle, int lineColor, int unitValue, int type){
		canvas.save();
		paint.setColor(lineColor);
		paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
		Date minDate = IFChartBaseUtils.long2Date((long)minValue, getMainType());
		Date maxDate = IFChartBaseUtils.long2Date((long)maxValue, getMainType());
		int tickSamplingTime = getTickSamplingTime();
		double tmpValue;
		IFDateUtils.object2Date(new Double(getMinValue()), false);
		// Each pass converts the current date back to its axis value to place the lines, then
		// moves the date forward by step times sampling interval.
		while(isBeyondDateRange(minDate, maxDate, unitValue * tickSamplingTime)){
			tmpValue = IFChartBaseUtils.date2Int(minDate, getMainType());
			IFChartLine2D[] lines = getGridLine(tmpValue);
			int lineLength = lines.length;
			for(int i = 0; i < lineLength; i ++){
				lines[i].draw(canvas, paint);
			}
			minDate = nextDate(minDate, type, unitValue * tickSamplingTime);
		}
		canvas.restore();
	}

	/**
	 * 绘制坐标轴主轴线
	 * @param canvas
     * @param paint
	 */
	protected void drawAxisLine(Canvas canvas, Paint paint){
		canvas.save();
		IFLine lineStyle = getLineStyle();
		if (getLineColor() != 0 && lineStyle != IFLine.NONE) {
			if(getMinValue() == getMaxValue()) {
				return;
			}
			paint.setColor(getLineColor());
			paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
			// The axis line runs from the minimum to the real maximum, shortened by one unit when
			// labels sit on the ticks, matching calculateAxisLengthUnit.
			IFChartLine2D line = new IFChartLine2D(getPoint2D(getRealMinValue()), getPoint2D(getRealMaxValue() + tickNumberChangeUponLabelLocation()));
			line.draw(canvas, paint);
			drawArrow(canvas, paint,getPoint2D(getMinValue()),getPoint2D(getMaxValue()));
		}
		drawTicks(canvas, paint);
		canvas.restore();
	}

	protected void drawTicks(Canvas canvas, Paint paint){
		// 如果坐标轴轴长小于15，则不进行刻度绘制
		if(axisLength < 15){
			return ;
		}
		// Ticks are drawn in two passes over the same range: tick marks first, then labels.
		paint.setStrokeWidth(1);
		double tmpValue;
		Date minDate = IFChartBaseUtils.long2Date((long)minValue, getMainType());
		Date maxDate = IFChartBaseUtils.long2Date((long)maxValue, getMainType());
		Format format = getFormat() == null ? new SimpleDateFormat("yyyy-MM-dd") :  getFormat();
		int tickSamplingTime = getTickSamplingTime();
		int labelCrement = getLabelNumber() > 0 ? getLabelNumber() : tickSamplingTime;

		// Half a unit shifts labels into the middle of their interval when they sit between ticks.
		double offset = isDrawBetweenTick() ? 0.5 : 0;
        String valueString;
        while(isBeyondDateRange(minDate, maxDate, (int)getMainUnit())){
            tmpValue = IFChartBaseUtils.date2Int(minDate, getMainType());
            IFChartLine2D line = getTickLine(tmpValue,5, getTickMarkType());
            drawTickLine(canvas, paint, line);
            minDate = nextDate(minDate, getMainType(), (int)getMainUnit() * labelCrement);
        }
		minDate = IFChartBaseUtils.long2Date((long)minValue, getMainType());
		IFBoundsManager boundsPath = new IFBoundsManager();
		IFChartRect labelBounds;
		// Clears the tick stroke settings before label drawing begins.
		paint.reset();
		while(isBeyondDateRange(minDate, maxDate, (int)getMainUnit())){
			tmpValue = IFChartBaseUtils.date2Int(minDate, getMainType());
			valueString = format.format(minDate);
			labelBounds = getLabelBounds(tmpValue,offset,valueString);

			// A label overlapping one already drawn is skipped, so crowded axes thin out their
			// labels from the start.
			if(!boundsPath.isInteract(labelBounds)){
				drawLabel(canvas, paint,tmpValue,offset,valueString);
				boundsPath.addBounds(labelBounds);
			}
			minDate = nextDate(minDate, getMainType(), (int)getMainUnit() * labelCrement);
		}
	}

	/**
	 * True while the current date has not passed the end date and the step is positive; a step of
	 * zero or less ends the loop at once, since the date would never advance.
	 */
	private boolean isBeyondDateRange(Date minDate, Date maxDate, int unitValue) {
		return minDate.getTime() <= maxDate.getTime() && unitValue > 0;
	}

	/**
	 * Changes startDate itself and returns it; out-of-range fields roll over through
	 * java.util.Date's lenient setters, so month 11 plus 3 lands in month 2 of the next year. An
	 * unlisted type leaves the date unchanged.
	 */
	public Date nextDate(Date startDate, int dateType, int addValue){
		// 6：秒，5：分，4：时，2：月，3：年，1：日
		if(dateType == 6){
			startDate.setSeconds(startDate.getSeconds() + addValue);
		} else if(dateType == 5){
			startDate.setMinutes(startDate.getMinutes() + addValue);
		} else if(dateType == 4){
			startDate.setHours(startDate.getHours() + addValue);
		} else if(dateType == 2){
			startDate.setMonth(startDate.getMonth() + addValue);
		} else if(dateType  == 3){
			startDate.setYear(startDate.getYear() + addValue);
		} else if(dateType == 1) {
			startDate.setDate(startDate.getDate() + addValue);
		}
		return startDate;
	}

	@Override
	public double getCrossValue(){
		// The axis crosses at the minimum and its arrow points at one unit past the maximum.
		return getRealMinValue();
	}

	@Override
	public double getArrowValue(){
		return getRealMaxValue();
	}
}
