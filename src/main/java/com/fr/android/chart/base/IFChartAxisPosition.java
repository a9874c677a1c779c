/*
 * Maps the axis side names "LEFT" and "RIGHT" to enum constants.
 */
package com.fr.android.chart.base;

import com.fr.android.base.IFComparatorUtils;

public enum IFChartAxisPosition {
	AXIS_LEFT("LEFT"),
	AXIS_RIGHT("RIGHT");

	private String axisPosition;
    private static IFChartAxisPosition[] positions;

    private IFChartAxisPosition(String axisPosition) {
		this.axisPosition = axisPosition;
	}

	/**
	 * Caches values() on first use and then compares the name with each constant's text through
	 * IFComparatorUtils.equals. Any other name, such as "TOP", falls back to AXIS_LEFT.
	 */
	public static IFChartAxisPosition parse(String name) {
		if(positions == null) {
			positions = values();
		}
		for (IFChartAxisPosition ip : positions) {
			if(IFComparatorUtils.equals(name, ip.axisPosition)) {
				return ip;
			}
		}
		return AXIS_LEFT;
	}
}
