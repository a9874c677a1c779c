/*
 * Meter style that reports itself as custom and holds four colours: ticks, border, background and
 * pointer. Each colour is a plain field with a setter and getter that apply no checks.
 */
package com.fr.android.chart.plot;

import android.graphics.Color;

public class IFMeterCustomStyle extends IFMeterStyle {
	//默认配色 --- 系列色
	public static final int BC  = Color.rgb(3,129,204);

	/**
	 * Of the public constants, only TICK_C seeds a field (tickColor). The other fields start from
	 * their own literal colours.
	 */
	public static final int BACK_COLOR  = Color.BLUE;
	public static final int ARROW_C = Color.WHITE;
	public static final int TICK_C = Color.rgb(85, 85, 85);


	//刻度颜色
	private int tickColor = TICK_C;
	//边框颜色
	private int borderColor = Color.rgb(66, 111, 179);
	//背景颜色
	private int backgroundColor = Color.rgb(255, 255, 255);
	//指针颜色
	private int arrowColor = Color.rgb(128, 128, 128);

	/**
	 * Returns true for every instance.
	 */
	public boolean isCustomMeter() {
		return true;
	}

	public void setTickColor(int tickColor) {
		this.tickColor = tickColor;
	}

	public int getTickColor() {
		return tickColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

  	public int getBorderColor() {
		return borderColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;

	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setArrowColor(int arrowColor) {
		this.arrowColor = arrowColor;
	}

	public int getArrowColor() {
		return arrowColor;
	}
}
