/*
 * Converts display-unit keys into divisors and picks tick increments for a numeric axis.
 * getMoveInt finds the power of ten of the data range, getBaseWithMoveInt turns it into an exact
 * BigDecimal base, and the range divided by that base gives a leading digit that decides the step.
 * The unit map is built on the first lookup and reused afterwards.
 */
package com.fr.android.chart.axis;

import com.fr.android.base.IFUtils;
import com.fr.android.chart.base.IFChartConstants;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class IFAxisHelper {
    
	private static Map unit = null;

	private static final double BAI = 100;
	
    private static final double SHI = 10;
    
	private static final int FIVE = 5;
	
	private static final int EIGHT = 8;
	
	private static final int SIX = 6;
	
	private static final int SEVEN = 7;
	
	public static double getDivideUnit(String key) {
		if(unit == null) {
			unit = new HashMap();
			unit.put(IFChartConstants.UNIT_I18N_KEYS[0], new Double(1));
			double divide = 100;
			// The first key divides by 1; later keys divide by 100, 1000, 10000 and so on.
			for(int i = 1; i< IFChartConstants.UNIT_I18N_KEYS.length; i++) {
				unit.put(IFChartConstants.UNIT_I18N_KEYS[i], new Double(divide));
				divide *= 10;
			}
			unit.put("10000", new Double(10000));
			unit.put("100000", new Double(100000));
			unit.put("10000000", new Double(10000000));
			unit.put("100000000", new Double(100000000));
		}
		if(unit.containsKey(key)) {
			return ((Double)unit.get(key)).doubleValue();
		}
		// Keys missing from the map are parsed as numbers; text that does not parse gets a divisor
		// of 1.
		if(IFUtils.string2Number(key) == null) {
			return 1;
		}
		return IFUtils.string2Number(key).doubleValue();
	}
    
    /**
     * Calulate the increment (int steps) of the axis
     * 
     * @param min the minimum value of the range of data to be plotted.
     * @param max the maximum value of the range of data to be plotted.
     * @return the increment.
     */
    public static BigDecimal calculateIncrement(double min, double max) {
    	if(min >= max) {
    		return new BigDecimal(1);
    	}
    	BigDecimal increValue;
    	double moveInt;
    	BigDecimal base;
    	int creBase;
    	try{
    		// Double.toString keeps the short decimal form of the range rather than the full
    		// binary expansion of the double.
    		increValue = new BigDecimal(Double.toString(max - min));
    		if(increValue.doubleValue() == 1){
    			return new BigDecimal("0.2");
    		}
    		moveInt = getMoveInt(increValue);
    		
    		base = getBaseWithMoveInt(moveInt);
    		// Truncated leading digit: a range of 450 gives moveInt 2, base 100, creBase 4 and a
    		// step of 100; a range of 1800 gives creBase 1 and a step of 500.
    		creBase = (int)((max - min) / base.doubleValue());
    		
    		if(creBase == 2 || creBase == 1) {
    			return base.multiply(new BigDecimal("0.5"));
    		}else if(creBase >= 3 && creBase <= FIVE){
    			return base;
    		}else if(creBase >= SIX && creBase <= SEVEN) {
    			return base.multiply(new BigDecimal("2"));
    		}else if(creBase < EIGHT) {
    			return increValue;
    		}else {
    			// Leading digits 8 and 9 step by three bases; a range of 900 steps by 300.
    			return base.multiply(new BigDecimal("3"));
    		}
    	}catch (Exception e) {
    		return new BigDecimal(1);
		}
    }
    
    public static double calIncreWithTickNumber(double min, double max, int tickNumber) {
    	BigDecimal increValue;
    	double moveInt;
    	BigDecimal base;
    	int creBase;
    	// There is no min >= max guard here, so an empty range gives moveInt 0, creBase 0 and an
    	// increment of 0.
    	increValue = new BigDecimal(Double.toString(max - min));
    	
    	moveInt = getMoveInt(increValue);
    	
    	base = getBaseWithMoveInt(moveInt);
    	creBase = (int)((max - min) / base.doubleValue());
    	
    	// A range of 450 with 4 ticks gives 100 * 4 / 4 = 100, doubled to 200; a tickNumber of 0
    	// yields infinity or NaN.
    	double test = base.doubleValue() * creBase / tickNumber;
    	
    	return test * 2;
    }

	/**
	 * Counts the decimal shifts that bring the value into [1, 10): 0.045 gives -2 and 450 gives 2;
	 * values in [1, 10) or at or below zero give 0.
	 */
	public static double getMoveInt(BigDecimal increValue) {
		double moveInt = 0;
		if (increValue.doubleValue() > 0 && increValue.doubleValue() < 1) {
			while (increValue.doubleValue() < 1) {
				increValue = increValue.multiply(new BigDecimal("10"));
				moveInt--;
			}
		} else if (increValue.doubleValue() >= SHI) {
			while (increValue.doubleValue() >= SHI) {
				increValue = increValue.movePointLeft(1);
				moveInt++;
			}
		}
		return moveInt;
	}

	private static BigDecimal getBaseWithMoveInt(double moveInt) {
		BigDecimal base = new BigDecimal("1");
		if (moveInt > 0) {
			for (int i = 0; i < moveInt; i++) {
				base = base.multiply(new BigDecimal("10"));
			}
		} else if (moveInt < 0) {
			// i counts down from 0 to moveInt, so moveInt -2 shifts twice and gives 0.01.
			for (int i = 0; moveInt < i; i--) {
				base = base.movePointLeft(1);
			}
		}
		return base;
	}
}
