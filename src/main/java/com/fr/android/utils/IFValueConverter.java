/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat, and from a JSONArray
 * to a string list to a key/value map.
 */
package com.fr.android.utils;

import com.fr.android.stable.IFLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

public class IFValueConverter {

	public static long time2Long(String time, String format) {
		// Unparseable text is logged and yields 0, which cannot be told apart from the epoch
		// instant itself.
		long timeInMs = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			IFLogger.error(e.getMessage());
		}
		if (date != null) {
			timeInMs = date.getTime();
		}
		return timeInMs;
	}

	public static String long2Time(long timeInMs, String format) {
		String time = "";
		// Formats in the default time zone and locale, like the parse in time2Long.
		DateFormat formatter = new SimpleDateFormat(format);
		time = formatter.format(timeInMs);
		return time;
	}

	public static ArrayList<String> JSONArray2List(JSONArray jsonArray) {
		ArrayList<String> list = new ArrayList<String>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.optString(i));
			}
		}
		return list;
	}

    /**
     *
     * 相邻两个值分别作为 key和value
     * @param valueList
     * @return
     */
    public static HashMap<String, String> list2Map(ArrayList<String> valueList) {
        // An empty list returns null rather than an empty map.
        if (valueList.isEmpty()) {
            return null;
        }
        HashMap<String, String> valueMAp = new HashMap<String, String>();
        // Items pair up in order, so [a, 1, b, 2] gives {a=1, b=2}. Callers must pass an even
        // count, since otherwise the last get(i + 1) reads past the end.
        for (int i = 0; i < valueList.size(); i += 2) {
            valueMAp.put(valueList.get(i), valueList.get(i + 1));
        }
        return valueMAp;
    }

}
