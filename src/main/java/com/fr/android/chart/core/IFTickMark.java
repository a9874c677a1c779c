/*
 * Tick mark placement options, each carrying the int code used to look it up.
 */
package com.fr.android.chart.core;

public enum IFTickMark {
	NONE(0),
	INSIDE(1),
	OUTSIDE(2),
	CROSS(3);
	
	private int mark;
	private IFTickMark(int mark){
		this.mark = mark;
	}
	
	/**
	 * Filled once on first use, because values() returns a new array on every call.
	 */
	private static IFTickMark[] arrayOfValues;
	
	/**
	 * Returns the constant whose code equals m, or NONE for an unknown code: parse(2) gives
	 * OUTSIDE and parse(7) gives NONE.
	 */
	public static IFTickMark parse(int m){
		if(arrayOfValues == null){
			arrayOfValues = IFTickMark.values();
		}
		for(IFTickMark im : arrayOfValues){
			if(im.mark == m){
				return im;
			}
		}
		return NONE;
	}
}
