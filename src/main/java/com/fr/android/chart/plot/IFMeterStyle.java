/*
 * Holds a meter's settings: the value range, tick size, angles, text attributes, colour intervals,
 * units and meter type. The no-argument constructor keeps the field defaults and an empty interval
 * list, while the JSON constructor overwrites nearly every field from an options object. The
 * double getters for start, end and tick size read the BigDecimal fields as doubles and fall back
 * to START, END or SIZE when a field is null.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.base.IFChartTextAttr;

import java.math.BigDecimal;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFMeterStyle {

	public final static int AUTO = 0;
	public final static int CUSTOM = 1;
	public final static float DEFAULT_CIRCLE_SIZE = 10;
	public final static float DEFAULT_BORDER_SIZE = 3F;

	public static final int PIE270 = 270;

	public static final int CUSTOMSHAPE = 1;
	public static final int CIRCLE = 360;
	public static final int PIE = 180;

	/**
	 * Defaults for the range and tick spacing; the fields below are built from their string forms,
	 * so the range defaults to 0 through 450 with ticks every 50.
	 */
	public static final double START = 0f;
	public static final double END = 450f;
	public static final double SIZE = 50f;
	/**
	 * All three angle fields default to PIE, 180 degrees.
	 */
	private int dialShape = PIE;
	private int maxArrowAngle = PIE;
	private int meterAngle = PIE;
	private int designType = AUTO;
	private BigDecimal startValue = new BigDecimal(START + "");
	private BigDecimal endValue = new BigDecimal(END + "");
	private BigDecimal tickSize = new BigDecimal(SIZE + "");
	private String units = "\u5143";
	private Format unitFormat;
	private boolean tickLabelsVisible = true;

	private IFChartTextAttr titleTextAttr = new IFChartTextAttr();
	private IFChartTextAttr valueTextAttr = new IFChartTextAttr();
	private IFChartTextAttr unitTextAttr = new IFChartTextAttr();
	/**
	 * Raw list whose elements are IFMeterInterval; getInterval casts each one on read.
	 */
	private List intervals;

	private boolean isShowCategoryTitle = false;

	private int order = 0;
	private IFMeterType meterType = IFMeterType.NORMAL;

	public IFMeterStyle() {
		setIntervals(new ArrayList());
	}

	public IFMeterStyle(JSONObject options) {
		if (options == null) {
			// A null options object keeps the field defaults and leaves intervals null, which
			// getIntervalCount and clearAllInterval both handle.
			return;
		}

		// Range values are read as decimals, and a missing key falls back to START or END.
		startValue = BigDecimal.valueOf(options.optDouble("startValue", START));
		endValue = BigDecimal.valueOf(options.optDouble("endValue", END));
		// optInt, optBoolean and optString return 0, false and an empty string for absent keys, so
		// a missing maxArrowAngle, order, designType, dialShape or meter angle becomes 0 rather
		// than the field default, and missing units become empty.
		maxArrowAngle = options.optInt("maxArrowAngle");
		tickLabelsVisible = options.optBoolean("tickLabelsVisible");
		order = options.optInt("order");

		titleTextAttr = new IFChartTextAttr(options.optJSONObject("titleTextAttr"));
		valueTextAttr = new IFChartTextAttr(options.optJSONObject("valueTextAttr"));
		unitTextAttr = new IFChartTextAttr(options.optJSONObject("unitTextAttr"));

		designType = options.optInt("designType");
		dialShape = options.optInt("dialShape");

		JSONArray intervalArray = options.optJSONArray("intervals");
		setIntervals(new ArrayList());
		// optJSONArray returns null when the key is absent, which leaves the list empty.
		if (intervalArray != null) {
			for (int i = 0; i < intervalArray.length(); i++) {
				addInterval(new IFMeterInterval(intervalArray.optJSONObject(i)));
			}
		}
		meterAngle = options.optInt("meterAnge");
		tickSize = BigDecimal.valueOf(options.optDouble("tickSize", SIZE));
		units = options.optString("units");

		isShowCategoryTitle = options.optBoolean("isShowTitle");

		// A missing or unknown meter type code parses to NORMAL.
		meterType = IFMeterType.parse(options.optInt("meterType"));

	}

	public int getDesignType() {
		return designType;
	}

	public void setDesignTyle(int iAuto) {
		designType = iAuto;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getDialShape() {
		return dialShape;
	}

	public void setDialShape(int i) {
		dialShape = i;
	}

	public int getMeterAngle() {
		return meterAngle;
	}

	public void setMeterAngle(int meterAngle) {
		this.meterAngle = meterAngle;
	}

	public void setMaxArrowAngle(int iMaxArrowAngle) {
		maxArrowAngle = iMaxArrowAngle;
	}

	public int getMaxArrowAngle() {
		return maxArrowAngle;
	}

	public BigDecimal getStartValue() {
		return startValue;
	}

	/**
	 * Read through Number so that a null startValue yields START, which is 0.
	 */
	public double getStartValueResult() {
		double start = START;
		Number number = startValue;
		if (number != null) {
			start = number.doubleValue();
		}
		return start;
	}

	public void setStartValue(BigDecimal startValue) {
		this.startValue = startValue;
	}

	public double getEndValueFormula() {
		double end = END;
		Number number = getEndValue();
		if (number != null) {
			end = number.doubleValue();
		}
		return end;
	}

	public BigDecimal getEndValue() {
		return endValue;
	}

	public void setEndValue(BigDecimal endValue) {
		this.endValue = endValue;
	}

	public BigDecimal getTickSize() {
		return tickSize;
	}

	public double getTickSizeFormula() {
		double tick = SIZE;
		Number number = getTickSize();
		if (number != null) {
			tick = number.doubleValue();
		}
		return tick;
	}

	public void setTickSize(BigDecimal tickSize) {
		this.tickSize = tickSize;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public void setUnitFormat(Format unitFormat) {
		this.unitFormat = unitFormat;
	}

	public Format getUnitFormat() {
		return unitFormat;
	}

	public void setTickLabelsVisible(boolean tickLabelsVisible) {
		this.tickLabelsVisible = tickLabelsVisible;
	}

	public boolean isTickLabelsVisible() {
		return tickLabelsVisible;
	}

	public void setTitleTextAttr(IFChartTextAttr titleTextAttr) {
		this.titleTextAttr = titleTextAttr;
	}

	public IFChartTextAttr getTitleTextAttr() {
		return titleTextAttr;
	}

	public void addInterval(IFMeterInterval interval) {
		intervals.add(interval);
	}

	public int getIntervalCount() {
		// Counts zero while intervals is still null.
		return intervals != null ? intervals.size() : 0;
	}

	public IFMeterInterval getInterval(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < getIntervalCount()) {
			return (IFMeterInterval) intervals.get(index);
		} else {
			return null;
		}
	}

	public void clearAllInterval() {
		if (intervals == null) {
			return;
		}
		intervals.clear();
	}

	/**
	 * Keeps a reference to the given list, so later changes made through that list show up here.
	 */
	public void setIntervals(List intervals) {
		this.intervals = intervals;
	}

	public IFMeterType getMeterType() {
		return meterType;
	}

	public void setMeterType(IFMeterType meterType) {
		this.meterType = meterType;
	}

	public IFChartTextAttr getValueTextAttr() {
		return valueTextAttr;
	}

	public IFChartTextAttr getUnitTextAttr() {
		return unitTextAttr;
	}

	public boolean isShowCategoryTitle() {
		return isShowCategoryTitle;
	}



}
