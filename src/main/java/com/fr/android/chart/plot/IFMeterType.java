/*
 * Meter variants keyed by integer codes; parse caches values() on first use and maps any unknown
 * code to NORMAL.
 */
package com.fr.android.chart.plot;

public enum IFMeterType {

	NORMAL (0),
	BLUE (1),
	SIMPLE (2);
	
	private int type;
	private IFMeterType(int type){
		this.type = type;
	}
	
	public static IFMeterType parse(int type) {
		IFMeterType[] arr = arrayOfValues;
		if (arr == null) {
			arr = arrayOfValues = values();
		}

		for (IFMeterType ip : arr) {
			if (ip.type == type) {
				return ip;
			}
		}
		return NORMAL;
	}

	private static IFMeterType[] arrayOfValues;

}
