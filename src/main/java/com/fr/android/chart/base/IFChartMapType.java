/*
 * Enumerates map chart styles by integer code: normal, bubble, pie and column.
 */
package com.fr.android.chart.base;

import com.fr.android.base.IFComparatorUtils;

public enum IFChartMapType {
	//地图普通
	Map_Normal(0),
	//地图气泡
	Map_Bubble(1),	
	//地图饼图
	Map_Pie(2),		
	//地图柱图
	Map_Column(3);

	private int mapType;
	private static IFChartMapType[] mapTypes;

	private IFChartMapType(int mapType) {
		this.mapType = mapType;
	}

	/**
	 * Caches values() on first use and compares the code with each constant's number as boxed
	 * Integers. An unknown code, such as 7, falls back to Map_Normal.
	 */
	public static IFChartMapType parse(int type) {
		if(mapTypes == null) {
			mapTypes = values();
		}
		for (IFChartMapType ip : mapTypes) {
			if(IFComparatorUtils.equals(Integer.valueOf(type), Integer.valueOf(ip.mapType))) {
				return ip;
			}
		}
		return Map_Normal;
	}
}
