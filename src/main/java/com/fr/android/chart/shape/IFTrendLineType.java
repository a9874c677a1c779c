/*
 * Trend line kinds, each with an integer code; parse maps a code back to its constant, caching
 * values() on first use and giving LINEAR for unknown codes.
 */
package com.fr.android.chart.shape;

public enum IFTrendLineType {

	LINEAR(0), POLYNOMIAL(1), LOG(2), EXPONENT(3), POWER(4), MA(5);

	private int p;

	private IFTrendLineType(int p){
		this.p=p;
	}

	public int toInt(){
		return this.p;
	}

	private static IFTrendLineType[] arrayOfValues;

	public static IFTrendLineType parse(int p){
		if(arrayOfValues==null)
			arrayOfValues= IFTrendLineType.values();
		for (IFTrendLineType ip:arrayOfValues){
			if(ip.p==p)
				return ip;
		}
		return IFTrendLineType.LINEAR;
	}

}
