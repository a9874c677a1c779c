/*
 * Holds the settings of a numeric value axis read from JSON options (unit label, log scale and
 * base, percentage mode, alert lines) and turns raw data bounds into rounded axis bounds.
 * initMinMaxValue first fixes the bounds from custom or automatic values, then picks step sizes,
 * then rounds the bounds to whole steps on a linear axis or clamps them for a log axis, and
 * finally makes sure the maximum exceeds the minimum.
 */
package com.fr.android.chart.axis;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IFNumberAxisGlyph extends IFAxisGlyph {
    public static final double UNIT_HEIGHT = 18;
	private static final double DIV_4_SECOND = 5;
	private static final double MAX_MORE_THAN_MIN = 10;
	private static final double LOG_MIN_VALUE = 0.0000000001;
	private String showUnit = null;

	private boolean isLog = false;
	private double baseLog = 10;  //只有带对数才有效，默认为10
    private boolean isPercentage = false;//是否是百分比形式
	private IFChartAlertValueGlyph[] alertValues = null;

	protected transient double maxLeftAlert;
	protected transient double maxRightAlert;

	public IFNumberAxisGlyph(){
		super();
	}

	public IFNumberAxisGlyph(JSONObject valueOptions) {
		super(valueOptions);
		if(valueOptions == null){
			return;
		}
		if (valueOptions.has("showUnit")){
            showUnit = valueOptions.optString("showUnit");
		}
        
		isLog = valueOptions.optBoolean("isLog");
		// If the key is absent, the default of 10 is kept.
		baseLog = valueOptions.optDouble("baseLog", baseLog);
		isPercentage = valueOptions.optBoolean("isPercentage");
		JSONArray alertArray = valueOptions.optJSONArray("alertValueList");
		if(alertArray != null){
			alertValues = new IFChartAlertValueGlyph[alertArray.length()];
			for (int i = 0; i < alertArray.length(); i ++){
    			// Each alert line keeps a reference back to this axis.
    			alertValues[i] = new IFChartAlertValueGlyph(alertArray.optJSONObject(i));
    			alertValues[i].setValueAxisGlyph(this);
			}
		}
	}

	public double getMaxLeftAlert(){
		return maxLeftAlert;
	}

	public double getMaxRightAlert(){
		return  maxRightAlert;
	}

	public boolean isLog() {
		return isLog;
	}

	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}

	public void setBaseLog(double baseLog) {
		this.baseLog = baseLog;
	}

	public double getBaseLog() {
		return baseLog;
	}

	public void setAlertValues(IFChartAlertValueGlyph[] alertValues) {
		this.alertValues = alertValues;
	}

	public IFChartAlertValueGlyph[] getAlertValues() {
		// Callers get an empty array rather than null when no alerts were configured.
		return alertValues == null ? new IFChartAlertValueGlyph[0] : alertValues;
	}


	public void setPercentage(boolean isPercentage) {
		this.isPercentage = isPercentage;
	}

	public boolean isPercentage() {
		return isPercentage;
	}

	public void setShowUnit(String showUnit) {
		this.showUnit = showUnit;
	}

	public String getShowUnit() {
		return showUnit;
	}
	public void initMinMaxValue(double autoMin, double autoMax){
		double resMin = createResMinValue(autoMin);
		double resMax = createResMaxValue(autoMax);
		// 计算刻度单位
		if (isLog()){
			calculateUnitWithLog();
		} else if (resMax - resMin > 0){
			calculateUnitWidthoutLog(resMin, resMax);
		}
		// 对数坐标轴
		if (isLog()){
			recalculateMinMaxValueWithLog();
			// A log scale cannot start at 0, so a custom minimum of 0 becomes 1.
			if (minValue == 0) {
				minValue = 1;
			}
		} else {
			recalculateMinValue();
			recalculateMaxValue();
		}
		dealWhenMaxIsLessThanMin();
	}

	private void calculateUnitWithLog(){
		// On a log axis the main step is the log base, and the secondary step is a fifth of it.
		setMainUnit(new BigDecimal(Double.toString(getBaseLog())));
		setSecUnit(getMainUnit() / DIV_4_SECOND);
	}

	private double createResMinValue(double autoMin){
		if(!isCustomMinValue()){
			setMinValue(autoMin);
		}
		return getMinValue();
	}

	private double createResMaxValue(double autoMax){
		if(!isCustomMaxValue()){
			setMaxValue(autoMax);
		}
		return getMaxValue();
	}

	private void calculateUnitWidthoutLog(double resMin, double resMax){
		if(isCustomMainUnit()){
			if(isPercentage()){
				tickLength = tickLength;
			}
		} else {
			// Only an automatic main unit takes its tick length from the helper's increment for
			// the resolved range.
			tickLength = IFAxisHelper.calculateIncrement(resMin, resMax).doubleValue();
		}
		if(!isCustomSecUnit()){
			setSecUnit(getMainUnit() / DIV_4_SECOND);
		}
	}

	private void recalculateMinValue(){
		// Example with step 5: a minimum of -7 gives minT 1 and becomes -10, a minimum of 7
		// becomes 5, and 0 stays 0.
		int minT = (int)(Math.abs(getMinValue()) / getMainUnit());
		if (!isCustomMinValue()) {
			if(minValue < 0.0D) {
				minValue = (-(minT + 1)) * getMainUnit();
			} else if(minValue > 0.0D) {
				minValue = minT * getMainUnit();
			}
		}
	}

	private void recalculateMaxValue(){
		int sizeT = (int)((maxValue - minValue) / getMainUnit());
		double countValue = (maxValue - minValue) / getMainUnit();
		// Example with step 5 and min 5: max 23 gives 3.6 steps, rounded up to 4, so max 25; max
		// 20 gives exactly 3, which becomes 4 (max 25) except in percentage mode, where max stays
		// at 20.
		if(countValue == sizeT){
			if(!isPercentage){
				sizeT += 1;
			}
		} else {
			sizeT += 1;
		}
		if (!isCustomMaxValue) {
			maxValue = minValue + sizeT * getMainUnit();
		}
	}

	private void dealWhenMaxIsLessThanMin(){
		if (minValue >= maxValue) {
			if (tickLength > 0.0D) {
				maxValue = minValue + tickLength * 3.0D;
			} else {
				int order = 1;
				double testValue = minValue;
				// Counts powers of ten in the minimum: 250 gives order 3, so the maximum becomes
				// 250 + 1000 = 1250; any minimum up to 10 adds 10.
				while((testValue = testValue / MAX_MORE_THAN_MIN) > 1) {
					order ++;
				}
				double maxMore = Math.pow(MAX_MORE_THAN_MIN, order);
				maxValue = minValue + maxMore;
			}
		}
	}

	private void recalculateMinMaxValueWithLog() {
		if (!isCustomMinValue) {
			if (minValue <= LOG_MIN_VALUE) {
				minValue = 1.0D;
			} else if (minValue < 1.0D) {
				// Rounds down to a power of the tick length: with 10 and a minimum of 0.05, log is
				// -1.3, minus 1 rounds to -2, giving 0.01.
				minValue = Math.pow(tickLength, Math.round(Math.log(minValue) / Math.log(tickLength) - 1.0D));
			} else if (minValue >= 1.0D) {
				minValue = 1.0D;
			}
		}
		if (!isCustomMaxValue && maxValue <= 0) {
			maxValue = MAX_MORE_THAN_MIN;
		}
	}
}
