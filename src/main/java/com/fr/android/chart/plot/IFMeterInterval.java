package com.fr.android.chart.plot;

import android.graphics.Color;

import com.fr.android.stable.IFHelper;

import java.math.BigDecimal;

import org.json.JSONObject;

public class IFMeterInterval {

	private int backgroundColor = Color.BLACK;
	private BigDecimal beginValue;
	private BigDecimal endValue;
	private String intervalPartName; //区间名称

	/**
	 * 构造函数
	 */
	public IFMeterInterval(){
		this("", new BigDecimal("0.0"),new BigDecimal("5.0"));
	}

	public IFMeterInterval(JSONObject jo) {
		// The begin and end values come from JSON doubles, so the BigDecimal holds the exact
		// binary value, for example 0.1 becomes 0.1000000000000000055…. A missing key gives NaN,
		// which leaves the value null so the result getters fall back to their defaults. intervalPartName
		// stays null on this path.
		double begin = jo.optDouble("beginValue");
		double end = jo.optDouble("endValue");
		beginValue = Double.isNaN(begin) ? null : new BigDecimal(begin);
		endValue = Double.isNaN(end) ? null : new BigDecimal(end);
		backgroundColor = IFHelper.rgb2Color(jo.optString("backgroundColor"));
	}

	/**
	 * 构造函数
	 * @param label 表盘中的提示文字
	 * @param startValue 开始值
	 * @param endValue 结束值
	 */
	public IFMeterInterval(String label, BigDecimal startValue, BigDecimal endValue) {
		// A null label is rejected here, while setIntervalPartName maps null to an empty string.
		if (label == null) {
			throw new IllegalArgumentException("Null 'label' argument.");
		}
		intervalPartName = label;
		beginValue = startValue;
		this.endValue = endValue;
	}

	public String getIntervalPartName(){
		return intervalPartName;
	}

	public void setIntervalPartName(String name){
		if(name == null){
			intervalPartName = "";
		}else {
			intervalPartName = name;
		}
	}

	public BigDecimal getBeginValue() {
		return beginValue;
	}

	/**
	 * Sets the begin value for the interval.
	 *
	 * @param bigDecimal  the new start value.
	 */
	public void setBeginValue(BigDecimal bigDecimal) {
		beginValue = bigDecimal;
	}

	public BigDecimal getEndValue() {
		return endValue;
	}

	/**
	 * Sets the end value for the interval.
	 * @param endValue  the new  end value.
	 */
	public void setEndValue(BigDecimal endValue) {
		this.endValue = endValue;
	}

	/**
	 * 设置该区间的背景颜色
	 * @param bgColor 背景颜色
	 */
	public void setBackgroundColor(int bgColor) {
		backgroundColor = bgColor;
	}

	/**
	 * 得到该区间的背景颜色
	 * @return 背景颜色
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}


	public double getStartValueResult() {
		double result = 0;
		if (beginValue != null) {
			result =  beginValue.doubleValue();
		}
		return result;
	}

	public double getEndValueResult() {
		// With no end value set, this falls back to 450.
		double result = 450;
		if (endValue != null) {
			result = endValue.doubleValue();
		}

		return result;
	}

}
