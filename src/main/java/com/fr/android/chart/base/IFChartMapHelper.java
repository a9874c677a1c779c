/*
 * Keeps one process-wide registry of map attributes, with separate name-keyed tables for bitmap
 * maps and SVG maps. The isSvgMap flag passed to getMapAttr and hasMap chooses which table is
 * read.
 */
package com.fr.android.chart.base;

import java.util.HashMap;

public class IFChartMapHelper {

	/**
	 * Created lazily on the first getInstance call, with no locking around the check.
	 */
	private static IFChartMapHelper mapHelper;
	
	private HashMap<String, IFChartBitMapAttr> bitMapAttr = new HashMap<String, IFChartBitMapAttr>();
	private HashMap<String, IFChartSvgMapAttr> svgMapAttr = new HashMap<String, IFChartSvgMapAttr>();
	
	public static IFChartMapHelper getInstance() {
		if(mapHelper == null) {
			mapHelper = new IFChartMapHelper();
		}
		return mapHelper;
	}
	
	public IFChartBitMapAttr getBitMapAttr(String mapName) {
		return this.bitMapAttr.get(mapName);
	}
	
	public IFChartSvgMapAttr getSvgMapAttr(String mapName) {
		return this.svgMapAttr.get(mapName);
	}
	
	/**
	 * Adding under a name that is already registered replaces the earlier attribute.
	 */
	public void addBitMap(String mapName, IFChartBitMapAttr mapAttr) {
		this.bitMapAttr.put(mapName, mapAttr);
	}
	
	public void addSvgMap(String mapName, IFChartSvgMapAttr mapSvgAttr) {
		this.svgMapAttr.put(mapName, mapSvgAttr);
	}
	
	public boolean hasBitMap(String mapName) {
		return this.bitMapAttr.containsKey(mapName);
	}
	
	public boolean hasSvgMap(String mapName) {
		return this.svgMapAttr.containsKey(mapName);
	}
	
	/**
	 * Returns null when the name is missing from the chosen table, so a map registered only as a
	 * bitmap is not found when isSvgMap is true.
	 */
	public IFChartMapAttr getMapAttr(String mapName,boolean isSvgMap) {
		return isSvgMap ?getSvgMapAttr(mapName):getBitMapAttr(mapName);
	}
	
	public boolean hasMap(String mapName,boolean isSvgMap) {
		return isSvgMap ? hasSvgMap(mapName):hasBitMap(mapName);
	}

}
