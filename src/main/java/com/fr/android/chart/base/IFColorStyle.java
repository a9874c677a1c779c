/*
 * Enumerates the colouring styles of a series by integer code.
 */
package com.fr.android.chart.base;

public enum IFColorStyle {
	COLOR_DEFAULT(0),
	COLOR_ACC(1),
	COLOR_GRADIENT(2);

	private int type = 0;
	private static IFColorStyle[] arrayOfValues;

	private IFColorStyle(int type) {
		this.type = type;
	}

	/**
	 * Caches values() on first use and scans it for a matching code. An unmatched code, such as 5,
	 * yields COLOR_DEFAULT.
	 */
	public static IFColorStyle parse(int colorStyle) {
		if (arrayOfValues == null) {
			arrayOfValues = values();
		}
		for (IFColorStyle ip : arrayOfValues) {
			if (ip.type == colorStyle) {
				return ip;
			}
		}
		return COLOR_DEFAULT;
	}
}
