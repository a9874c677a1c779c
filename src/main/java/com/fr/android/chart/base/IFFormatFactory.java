/*
 * Turns a format description string into a java.text Format, chosen by the description's first
 * letter.
 */
package com.fr.android.chart.base;

import com.fr.android.base.IFTextFormat;
import com.fr.android.stable.IFStringUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

public class IFFormatFactory {
	/**
	 * Returns null for empty input. A "D" prefix means the rest is a SimpleDateFormat pattern, so
	 * "Dyyyy-MM-dd" gives "yyyy-MM-dd". A "T" prefix returns IFTextFormat.getInstance(). Anything
	 * else is used whole as a DecimalFormat pattern. An invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static Format string2Format(String formatDes){

		if (IFStringUtils.isEmpty(formatDes)) {
			return null;
		}
	
		Format format = null;
		if (formatDes.startsWith("D")) { // date 格式
			String tmpstr = formatDes.substring(1, formatDes.length());
			format = new SimpleDateFormat(tmpstr);
		} else if (formatDes.startsWith("T")) { // 文本格式
			format = IFTextFormat.getInstance();
		} else { // 数字格式
			format = new DecimalFormat(formatDes);
		}
		return format;
	}
}
