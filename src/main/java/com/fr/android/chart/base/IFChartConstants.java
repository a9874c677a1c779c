/*
 * Gathers shared chart constants: layout gaps, renderer type codes, data-tip sizes, time-unit
 * codes with their millisecond factors, a default series palette, and a lookup from unit i18n keys
 * to unit texts.
 */
package com.fr.android.chart.base;

import android.graphics.Color;

import java.util.HashMap;

public class IFChartConstants {
	
	public final static int  ALPHA_MAX = 255;
	
	public final static double  AXIS_LINE_LABEL_GAP = 5;
	public static final double GAP = 4;
	
	/**
	 * PIE_NORMAL has the same value, 1, as BAR_RENDERER, so a code alone does not tell a pie
	 * renderer from a bar renderer.
	 */
	public static final int  BAR_RENDERER = 1;
	public static final int  LINE_RENDERER = 2;
	public static final int  AREA_RENDERER = 4;
	public static final int  BAR_STACK = 3;
	public static final int  LINE_STACK = 5;
	public static final int  AREA_STACK = 6;
	public static final int  BAR3D = 7;
	public static final int  BAR3D_STACK = 8;
	public static final int  PIE_NORMAL = 1;
	
	public static final float DATA_TIP_BOTTOM_OFFSET = 25;
	public static final float DATA_TIP_BOTTOM_HEIGHT = 40;
	public static final float DATA_TIP_TOP_HEIGHT = 46;
	public static final float DATA_TIP_TOP_OFFSET = 31;
	public static final float DATA_TIP_LABEL_GAP = 6;
	public static final float DATA_TIP_BACK_GAP = 2;
	public static final float DATA_TIP_TEXT_GAP = 2;
	
	public static final float ARROW_GAP = 15;
	
	/**
	 * Filled on the first call to getUnitKey2Value and kept for the rest of the process.
	 */
	private static HashMap unit_key_to_value = null;
	
	private static HashMap unit_value_to_key = null;
	
	//The i18n key of Unit value.
	public final static String[] UNIT_I18N_KEYS = {"DataFunction-None", "Unit_Hundred", "Unit_Thousand", "Unit_Ten_Thousand",
		"Unit_Hundred_Thousand", "Unit_Million", "Unit_Ten_Million", "Unit_Hundred_Million", "Unit_Billion"};
	
	//The unit value.
	public final static String[] UNIT_I18N_VALUES = {"", "百", "千", "万",
		"十万", "百万", "千万", "亿", "十亿"};
	
	/**
	 * One Unicode horizontal-ellipsis character, not three dots.
	 */
	public final static String ELLIPSIS = "\u2026";
	
	/**
	 * Two space characters.
	 */
	public final static String  BLANK = "  ";
	
	public final static int BUBBLE_WIDTH = 8;
	
	//时间种类常量 天
	public final static int DAY_TYPE = 1;
	//时间种类常量 月
	public final static int MONTH_TYPE = 2;
	//时间种类常量 年
	public final static int YEAR_TYPE = 3;
	//时间种类常量 时
	public final static int HOUR_TYPE = 4;
	//时间种类常量 分
	public final static int MINUTE_TYPE = 5;
	//时间种类常量 秒
	public final static int SECOND_TYPE = 6;
	
	/**
	 * 86,400,000 fits in an int, but multiplying it by more than 24 days overflows int arithmetic
	 * unless the product is computed as a long.
	 */
	public final static int DAY_2_MILLISECOND = 24*60*60*1000;//一天转换成毫秒的数 
	
	public final static int HOUR_2_MILLISECOND = 60*60*1000;//一小时转换成毫秒的数
	
	public final static int MINUTE_2_MILLISECOND = 60*1000;//一分钟转换成毫秒的数
	
	public final static int SECOND_2_MILLISECOND = 1000;//一秒钟转换成毫秒的数
	
	/**
	 * Default palette of 32 opaque colours built with Color.rgb.
	 */
	public static final int[] CHART_COLOR_ARRAY = new int[]{
			Color.rgb(25, 79, 151),
			Color.rgb(85, 85, 85),
			Color.rgb(189, 107, 8),
			Color.rgb(0, 104, 107),
			Color.rgb(200, 45, 49),
			Color.rgb(98, 91, 161),
			Color.rgb(137, 137, 137),
			Color.rgb(156, 152, 0),
			Color.rgb(0, 127, 84),
			Color.rgb(161, 149, 197),
			Color.rgb(16, 54, 103),
			Color.rgb(241, 146, 114),
			Color.rgb(193, 140, 0),
			Color.rgb(54, 54, 54),
			Color.rgb(66, 111, 179),
			Color.rgb(102, 191, 127),
			Color.rgb(249, 205, 118),
			Color.rgb(57, 40, 132),
			Color.rgb(0, 174, 113),
			Color.rgb(147, 170, 214),
			Color.rgb(73, 7, 97),
			Color.rgb(250, 241, 75),
			Color.rgb(149, 83, 5),
			Color.rgb(1, 98, 65),
			Color.rgb(115, 136, 193),
			Color.rgb(143, 30, 32),
			Color.rgb(249, 205, 118),
			Color.rgb(214, 155, 1),
			Color.rgb(183, 183, 183),
			Color.rgb(81, 31, 144),
			Color.rgb(153, 208, 185),
			Color.rgb(199, 195, 0)
	};
	
	/**
	 * Builds the map lazily by pairing each UNIT_I18N_KEYS entry with the UNIT_I18N_VALUES entry
	 * at the same index. For example, "Unit_Thousand" at index 2 maps to the value at index 2.
	 * Both arrays must keep the same length, or the loop fails with an out-of-bounds index. "None"
	 * is then added as an extra key for the empty string. Unknown keys return null.
	 */
	public static String getUnitKey2Value(String key){
		if(unit_key_to_value == null){
			unit_key_to_value = new HashMap();
			for(int i = 0; i < IFChartConstants.UNIT_I18N_KEYS.length; i++){
				unit_key_to_value.put(IFChartConstants.UNIT_I18N_KEYS[i], IFChartConstants.UNIT_I18N_VALUES[i]);
			}
			unit_key_to_value.put("None", "");
		}
		if(unit_key_to_value.containsKey(key)){
			return unit_key_to_value.get(key).toString();
		}else{
			return null;
		}
	}
	
}
